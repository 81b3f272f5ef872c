package com.nl.bigweb.event;

/**
 * Asks for the open windows to be written to their file.
 */
public class SaveWindowsEvent {
}
