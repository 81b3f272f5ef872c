package com.nl.bigweb.event;

/**
 * Asks for the home page tiles to be written to their file.
 */
public class SaveHomeUrlTagsEvent {
}
