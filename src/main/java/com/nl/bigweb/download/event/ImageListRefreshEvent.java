package com.nl.bigweb.download.event;

/**
 * <br> ClassName:   ImageListRefreshEvent
 */
public class ImageListRefreshEvent {

}
