package com.nl.bigweb.event;

/**
 * Asks for the favorite icon of the current page to be updated.
 */
public class RefreshCollectIconEvent {
}
