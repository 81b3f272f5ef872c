/*
 * Pairs a download URL with a selection flag that can be changed later, while the URL is set only
 * by the constructor.
 */
package com.nl.bigweb.download.model;

public class DownloadItem {
    private String url = "";
    private Boolean selected = false;

    public DownloadItem(String url, Boolean selected) {
        this.url = url;
        this.selected = selected;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The flag is a boxed Boolean, so null is accepted and getSelected then returns null.
     */
    public void setSelected(Boolean s) {
        selected = s;
    }

    public Boolean getSelected() {
        return selected;
    }
}
