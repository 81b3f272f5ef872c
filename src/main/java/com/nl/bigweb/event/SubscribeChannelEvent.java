package com.nl.bigweb.event;

import com.nl.bigweb.bean.ClazzifyList;

/**
 * Asks for the given channel to move from the other channels to the subscribed ones.
 */
public class SubscribeChannelEvent {
    public SubscribeChannelEvent(ClazzifyList.InfoBean s){
        this.info=s;
    }

    ClazzifyList.InfoBean info;

    public ClazzifyList.InfoBean getChannel() {
        return info;
    }
}
