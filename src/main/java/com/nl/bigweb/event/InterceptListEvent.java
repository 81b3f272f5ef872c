package com.nl.bigweb.event;

/**
 * Asks for the ad-block list to be read again from preferences.
 */
public class InterceptListEvent {
}
