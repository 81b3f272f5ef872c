package com.nl.bigweb.event;

/**
 * Asks for the blocked tag at the given list position to be taken off the list.
 */
public class RemoveBlockedTagEvent {
    public RemoveBlockedTagEvent(int b){
        this.value=b;
    }
    public int getPosition(){
        return value;
    }
    private int value;
}
