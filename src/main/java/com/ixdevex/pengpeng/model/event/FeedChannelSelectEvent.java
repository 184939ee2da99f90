/*
 * Event holding a feed channel position, set by its constructor.
 */
package com.ixdevex.pengpeng.model.event;

public class FeedChannelSelectEvent {
    public int position;

    public FeedChannelSelectEvent(int position) {
        this.position = position;
    }
}
