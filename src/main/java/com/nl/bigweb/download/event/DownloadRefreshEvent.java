package com.nl.bigweb.download.event;

/**
 * <br> ClassName:   DownloadRefreshEvent
 */
public class DownloadRefreshEvent {

}
