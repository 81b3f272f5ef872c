package com.nl.bigweb.event;

/**
 * Asks the history screen to rebuild its list.
 */
public class RefreshHistoryEvent {
}
