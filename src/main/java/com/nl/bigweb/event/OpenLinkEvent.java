/*
 * Holds one link string given at construction. setValue changes it in place, so every holder of
 * this event object sees the new text.
 */
package com.nl.bigweb.event;

/**
 * A link picked from the history, the favorites, the news or the home tiles, to be opened.
 */
public class OpenLinkEvent {
    String value="";
    public OpenLinkEvent(String value){
        this.value=value;
    }
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
