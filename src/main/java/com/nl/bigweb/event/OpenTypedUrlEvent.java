/*
 * Holds the address-bar text as typed. setValue replaces it in place on this same event object.
 */
package com.nl.bigweb.event;

/**
 * Text typed in a window's address bar, to be loaded as a URL or searched for.
 */
public class OpenTypedUrlEvent {
    String value="";
    public OpenTypedUrlEvent(String value){
        this.value=value;
    }
    public String getValue(){
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
