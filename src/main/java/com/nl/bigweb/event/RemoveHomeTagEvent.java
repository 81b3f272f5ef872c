package com.nl.bigweb.event;

import com.nl.bigweb.bean.HomeUrlTagBean;

/**
 * Asks for the given tag to be taken off the home page.
 */
public class RemoveHomeTagEvent {
    public RemoveHomeTagEvent(HomeUrlTagBean t){
        this.tag=t;
    }
    public HomeUrlTagBean getTag() {
        return tag;
    }

    HomeUrlTagBean tag;
}
