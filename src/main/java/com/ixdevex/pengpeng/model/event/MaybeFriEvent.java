/*
 * Main2BaseEvent subclass carrying one int, number, set by its constructor.
 */
package com.ixdevex.pengpeng.model.event;

import com.ixdevex.pengpeng.model.v3.Main2BaseEvent;

public class MaybeFriEvent extends Main2BaseEvent {

    public int number;

    public MaybeFriEvent(int number){
        this.number = number;
    }
}
