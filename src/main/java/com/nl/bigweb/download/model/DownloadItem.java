package com.nl.bigweb.download.model;

/**
 * The selected flag is a boxed Boolean, so it holds null if the constructor or setSelected is
 * given null.
 */
public class DownloadItem {
    private String name = "";
    private Boolean selected = false;

    public DownloadItem(String titel, Boolean value) {
        name = titel;
        selected = value;
    }

    public String getName() {
        return name;
    }

    public void setSelected(Boolean s) {
        selected = s;
    }

    public Boolean getSelected() {
        return selected;
    }
}
