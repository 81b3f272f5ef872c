package com.nl.bigweb.event;

/**
 * Asks for the window at the given switcher position to be closed.
 */
public class CloseWindowAtEvent {
    public CloseWindowAtEvent(int b){
        this.value=b;
    }
    int value=0;

    public int getPosition() {
        return value;
    }
}
