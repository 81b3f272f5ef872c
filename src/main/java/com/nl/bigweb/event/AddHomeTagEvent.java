package com.nl.bigweb.event;

import com.nl.bigweb.bean.HomeUrlTagBean;

/**
 * Asks for the given tag to be put on the home page.
 */
public class AddHomeTagEvent {
    public AddHomeTagEvent(HomeUrlTagBean t){
        this.tag=t;
    }
    public HomeUrlTagBean getTag() {
        return tag;
    }

    HomeUrlTagBean tag;
}
