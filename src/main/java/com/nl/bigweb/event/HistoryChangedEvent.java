package com.nl.bigweb.event;

/**
 * History entries were deleted or cleared.
 */
public class HistoryChangedEvent {
}
