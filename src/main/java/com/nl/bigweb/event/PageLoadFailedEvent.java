package com.nl.bigweb.event;

/**
 * A page finished loading after an error on its main document.
 */
public class PageLoadFailedEvent {
}
