/*
 * Event holding a boxed connection flag; passing null leaves isConnect null.
 */
package com.ixdevex.pengpeng.model.event;

public class NetStateEvent {

    public Boolean isConnect = false;

    public NetStateEvent(Boolean is) {
        isConnect = is;
    }
}
