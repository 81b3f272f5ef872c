/*
 * Pairs the URL and title of one visited page. Both are stored as given, with no null check and no
 * setters.
 */
package com.nl.bigweb.event;

/**
 * A visited page, to be added to the history.
 */
public class HistoryEvent {
    private String url;
    private String title;

    public HistoryEvent(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
