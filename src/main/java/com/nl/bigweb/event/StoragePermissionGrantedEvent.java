package com.nl.bigweb.event;

/**
 * Storage access is granted.
 */
public class StoragePermissionGrantedEvent {
}
