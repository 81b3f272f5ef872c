package com.nl.bigweb.event;

/**
 * Asks for the home tile pager to be rebuilt.
 */
public class RefreshBannerEvent {
}
