package com.nl.bigweb.event;

/**
 * Asks for the file at the given URL to be downloaded.
 */
public class StartDownloadEvent {
    String value="";
    public StartDownloadEvent(String value0){
        this.value=value0;
    }

    public String getUrl() {

        return value;
    }
}
