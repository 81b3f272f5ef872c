/*
 * Carries the channel object rather than a position, so the receiver can find it even after rows
 * were reordered.
 */
package com.nl.bigweb.event;

import com.nl.bigweb.bean.ClazzifyList;

/**
 * Asks for the given channel to move from the other channels to the subscribed ones.
 */
public class SubscribeChannelEvent {
    public SubscribeChannelEvent(ClazzifyList.InfoBean channel){
        this.channel=channel;
    }

    ClazzifyList.InfoBean channel;

    public ClazzifyList.InfoBean getChannel() {
        return channel;
    }
}
