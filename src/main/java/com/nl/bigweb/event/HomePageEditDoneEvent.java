package com.nl.bigweb.event;

/**
 * The home page tile editor was closed.
 */
public class HomePageEditDoneEvent {
}
