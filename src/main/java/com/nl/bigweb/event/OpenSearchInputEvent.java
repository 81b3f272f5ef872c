/*
 * Holds the entered text as given at construction. setValue changes it in place for everyone
 * holding the same event object.
 */
package com.nl.bigweb.event;

/**
 * Text from the search screen or the home search bar, to be loaded as a URL or searched for.
 */
public class OpenSearchInputEvent {
    String value="";
    public OpenSearchInputEvent(String value){
        this.value=value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
