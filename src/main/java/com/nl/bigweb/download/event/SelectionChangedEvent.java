/*
 * Carries a selection list to subscribers. The constructor keeps the reference, so later changes
 * to that list show through getItems.
 */
package com.nl.bigweb.download.event;

import com.nl.bigweb.download.model.DownloadItem;

import java.util.List;

public class SelectionChangedEvent {

    private List<DownloadItem> items;

    public SelectionChangedEvent(List<DownloadItem> items) {
        this.items = items;
    }
    /**
     * This constructor leaves items null, so getItems returns null.
     */
    public SelectionChangedEvent() {}
    public List<DownloadItem> getItems() {
        return items;
    }
}
