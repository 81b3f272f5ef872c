package com.nl.bigweb.download.event;

/**
 * <br> ClassName:   DownloadStatusEvent
 */
public class DownloadStatusEvent {

}
