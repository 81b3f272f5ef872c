package com.nl.bigweb.event;

/**
 * A favorites row was checked or unchecked.
 */
public class FavoriteSelectionEvent {
}
