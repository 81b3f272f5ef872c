/*
 * Pairs a search entry's URL with its text, both set once by the constructor; only the text has a
 * getter.
 */
package com.nl.bigweb.bean;

/**
 * One search history entry; title holds the searched text. Saved with Gson in the search file.
 */
public class SearchBean {

    private String url;
    private String title;

    public SearchBean(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
