package com.nl.bigweb.event;

/**
 * Shows (true) or hides (false) the error page of the current window.
 */
public class ShowErrorPageEvent {
    public ShowErrorPageEvent(boolean b){
        this.flag=b;
    }
    public boolean isShown(){
        return flag;
    }
    boolean flag=false;
}
