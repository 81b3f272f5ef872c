package com.nl.bigweb.event;

/**
 * The web view layer changed its visibility.
 */
public class WebViewVisibilityEvent {
}
