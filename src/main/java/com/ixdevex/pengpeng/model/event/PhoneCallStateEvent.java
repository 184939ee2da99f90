/*
 * Event carrying one int phone state, set by its constructor.
 */
package com.ixdevex.pengpeng.model.event;

public class PhoneCallStateEvent {
    public int phoneState;

    public PhoneCallStateEvent(int state) {
        this.phoneState = state;
    }
}
