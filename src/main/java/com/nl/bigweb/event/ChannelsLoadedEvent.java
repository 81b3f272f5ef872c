package com.nl.bigweb.event;

/**
 * One of the two channel lists of the channel screen has arrived.
 */
public class ChannelsLoadedEvent {
}
