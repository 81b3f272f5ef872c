package com.nl.bigweb.event;

/**
 * Asks for the search bar to return to its title mode.
 */
public class ResetSearchViewEvent {
}
