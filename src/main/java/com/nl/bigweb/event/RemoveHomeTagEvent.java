/*
 * Carries the tile object that DragAdapter read at tap time, so the receiver can find it whatever
 * rows moved.
 */
package com.nl.bigweb.event;

import com.nl.bigweb.bean.HomeUrlTagBean;

/**
 * Asks for the given tag to be taken off the home page.
 */
public class RemoveHomeTagEvent {
    public RemoveHomeTagEvent(HomeUrlTagBean tag){
        this.tag=tag;
    }
    public HomeUrlTagBean getTag() {
        return tag;
    }

    HomeUrlTagBean tag;
}
