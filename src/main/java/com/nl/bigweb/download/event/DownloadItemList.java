package com.nl.bigweb.download.event;

import com.nl.bigweb.download.model.DownloadItem;

import java.util.List;

public class DownloadItemList {

    private List<DownloadItem> items;

    public DownloadItemList(List<DownloadItem> items) {
        this.items = items;
    }
    /**
     * This constructor leaves items null, so getItems returns null.
     */
    public DownloadItemList() {}
    public List<DownloadItem> getItems() {
        return items;
    }
}
