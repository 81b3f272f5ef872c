/*
 * Empty class with no fields or methods, so only its type carries meaning.
 */
package com.nl.bigweb.download.event;

public class DownloadsDeletedEvent {

}
