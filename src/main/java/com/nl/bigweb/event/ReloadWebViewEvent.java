package com.nl.bigweb.event;

/**
 * Asks for the current web view to be reloaded.
 */
public class ReloadWebViewEvent {
}
