package com.nl.bigweb.event;

/**
 * Asks for the web layer to be hidden so the home page shows.
 */
public class HideWebHomeEvent {
}
