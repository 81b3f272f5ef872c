/*
 * Holds the tag passed to the constructor, and getTag returns that same reference unchanged, null
 * included.
 */
package com.nl.bigweb.event;

import com.nl.bigweb.bean.HomeUrlTagBean;

/**
 * Asks for the given tag to be put on the home page.
 */
public class AddHomeTagEvent {
    public AddHomeTagEvent(HomeUrlTagBean tag){
        this.tag=tag;
    }
    public HomeUrlTagBean getTag() {
        return tag;
    }

    HomeUrlTagBean tag;
}
