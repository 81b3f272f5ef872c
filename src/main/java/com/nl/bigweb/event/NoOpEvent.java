package com.nl.bigweb.event;

/**
 * Carries nothing and asks for nothing.
 */
public class NoOpEvent {
}
