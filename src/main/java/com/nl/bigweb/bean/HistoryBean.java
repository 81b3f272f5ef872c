/*
 * Pairs a visited page's URL and title, both set by the constructor; without setters, code here
 * cannot change an entry afterwards.
 */
package com.nl.bigweb.bean;

/**
 * One visited page. Saved with Gson in the history file, so the field names are the stored keys.
 */
public class HistoryBean {

    private String url;
    private String title;

    public HistoryBean(String url, String title) {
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
