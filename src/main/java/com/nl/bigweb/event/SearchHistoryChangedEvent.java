package com.nl.bigweb.event;

/**
 * The search history changed and its list must be redrawn.
 */
public class SearchHistoryChangedEvent {
}
