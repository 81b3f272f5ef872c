package com.nl.bigweb.download.event;

/**
 * <br> ClassName:   DownloadChangedEvent
 */
public class DownloadChangedEvent {

}
