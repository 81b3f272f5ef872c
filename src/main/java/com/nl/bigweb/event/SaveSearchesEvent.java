package com.nl.bigweb.event;

/**
 * Asks for the search history to be written to its file.
 */
public class SaveSearchesEvent {
}
