package com.nl.bigweb.event;

/**
 * Asks for the current page to be reloaded.
 */
public class RefreshEvent {
}
