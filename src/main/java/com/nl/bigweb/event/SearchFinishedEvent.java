package com.nl.bigweb.event;

/**
 * A search was started from the home search bar.
 */
public class SearchFinishedEvent {
}
