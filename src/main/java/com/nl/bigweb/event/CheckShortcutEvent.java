package com.nl.bigweb.event;

/**
 * Asks the add-to-favorites screen to check whether the page is already on the home page.
 */
public class CheckShortcutEvent {
}
