/*
 * Event object holding the index of the page that became selected.
 */
package com.ixdevex.pengpeng.model.feed;

public class CPageSelectedEvent {

    public int position;

    public CPageSelectedEvent(int position) {
        this.position = position;
    }
}
