package com.nl.bigweb.event;

import com.nl.bigweb.bean.HomeUrlTagBean;

/**
 * Stores the given bean by reference and offers no setter to replace it.
 */
public class HomeTagWrapper {
    public HomeTagWrapper(HomeUrlTagBean t){
        this.tag=t;
    }
    public HomeUrlTagBean getTag() {
        return tag;
    }

    HomeUrlTagBean tag;
}
