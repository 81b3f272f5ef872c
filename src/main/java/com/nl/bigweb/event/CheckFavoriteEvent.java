package com.nl.bigweb.event;

/**
 * Asks the add-to-favorites screen to check whether the page is already a favorite.
 */
public class CheckFavoriteEvent {
}
