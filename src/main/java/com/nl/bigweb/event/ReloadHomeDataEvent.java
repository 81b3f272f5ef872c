package com.nl.bigweb.event;

/**
 * Asks for the home page data to be loaded again.
 */
public class ReloadHomeDataEvent {
}
