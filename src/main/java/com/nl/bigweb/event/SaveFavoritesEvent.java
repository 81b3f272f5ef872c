package com.nl.bigweb.event;

/**
 * Asks for the favorites to be written to their file.
 */
public class SaveFavoritesEvent {
}
