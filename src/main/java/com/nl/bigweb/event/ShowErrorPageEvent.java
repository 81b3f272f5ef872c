/*
 * Holds one flag fixed at construction; the constructor always replaces the field's false default.
 */
package com.nl.bigweb.event;

/**
 * Shows (true) or hides (false) the error page of the current window.
 */
public class ShowErrorPageEvent {
    public ShowErrorPageEvent(boolean shown){
        this.shown=shown;
    }
    public boolean isShown(){
        return shown;
    }
    boolean shown=false;
}
