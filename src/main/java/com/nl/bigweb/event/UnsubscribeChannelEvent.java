/*
 * Posted by DragChannelAdapter's remove button with the channel read at tap time, so it names the
 * row that was actually tapped.
 */
package com.nl.bigweb.event;

import com.nl.bigweb.bean.ClazzifyList;

/**
 * Asks for the given channel to move from the subscribed channels back to the others.
 */
public class UnsubscribeChannelEvent {
    public UnsubscribeChannelEvent(ClazzifyList.InfoBean channel){
        this.channel=channel;
    }

    ClazzifyList.InfoBean channel;

    public ClazzifyList.InfoBean getChannel() {
        return channel;
    }
}
