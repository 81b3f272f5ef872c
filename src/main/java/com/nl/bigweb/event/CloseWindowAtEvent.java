/*
 * Holds one switcher position set at construction; the constructor always replaces the field's 0
 * default.
 */
package com.nl.bigweb.event;

/**
 * Asks for the window at the given switcher position to be closed.
 */
public class CloseWindowAtEvent {
    public CloseWindowAtEvent(int position){
        this.position=position;
    }
    int position=0;

    public int getPosition() {
        return position;
    }
}
