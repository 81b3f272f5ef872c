/*
 * Holds a list index, not the tag itself, so it is only right while that list keeps its order.
 */
package com.nl.bigweb.event;

/**
 * Asks for the blocked tag at the given list position to be taken off the list.
 */
public class RemoveBlockedTagEvent {
    public RemoveBlockedTagEvent(int position){
        this.position=position;
    }
    public int getPosition(){
        return position;
    }
    private int position;
}
