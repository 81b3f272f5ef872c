package com.nl.bigweb.event;

import com.nl.bigweb.bean.ClazzifyList;

/**
 * Asks for the given channel to move from the subscribed channels back to the others.
 */
public class UnsubscribeChannelEvent {
    public UnsubscribeChannelEvent(ClazzifyList.InfoBean s){
        this.info=s;
    }

    ClazzifyList.InfoBean info;

    public ClazzifyList.InfoBean getChannel() {
        return info;
    }
}
