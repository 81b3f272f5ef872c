package com.nl.bigweb.event;

/**
 * Asks for the temporary picture directory to be wiped.
 */
public class DeletePicCacheEvent {
}
