package com.nl.bigweb.event;

import com.nl.bigweb.bean.HomeUrlTagBean;

/**
 * Stores the given bean by reference, so later changes to it show through.
 */
public class HomeTagHolder {
    public HomeTagHolder(HomeUrlTagBean t){
        this.tag=t;
    }
    public HomeUrlTagBean getTag() {
        return tag;
    }

    HomeUrlTagBean tag;
}
