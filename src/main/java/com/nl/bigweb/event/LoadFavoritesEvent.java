package com.nl.bigweb.event;

/**
 * Asks the favorites screen to load its list.
 */
public class LoadFavoritesEvent {
}
