package com.nl.bigweb.event;

/**
 * The scroll view has hidden its header.
 */
public class HeaderHiddenEvent {
}
