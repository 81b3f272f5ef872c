package com.nl.bigweb.event;

/**
 * Asks for the browser cookies to be cleared.
 */
public class ClearCookiesEvent {
}
