/*
 * Mutable network flag that reads as normal (true) until setNetworkStateNormal changes it.
 */
package com.ixdevex.pengpeng.model.event;

public class NetworkStateEvent {

    private boolean isNetworkStateNormal = true;

    public boolean isNetworkStateNormal(){
        return isNetworkStateNormal;
    }

    public void setNetworkStateNormal(boolean normal){
        isNetworkStateNormal = normal;
    }
}
