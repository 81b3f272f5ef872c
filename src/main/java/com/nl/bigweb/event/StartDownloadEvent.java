/*
 * Holds the download URL given to the constructor, and it has no setter.
 */
package com.nl.bigweb.event;

/**
 * Asks for the file at the given URL to be downloaded.
 */
public class StartDownloadEvent {
    String url="";
    public StartDownloadEvent(String url){
        this.url=url;
    }

    public String getUrl() {

        return url;
    }
}
