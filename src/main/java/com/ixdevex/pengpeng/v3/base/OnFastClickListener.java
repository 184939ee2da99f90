/*
 * BaseFastClickListener subclass that passes the optional animEnable flag to its parent.
 */
package com.ixdevex.pengpeng.v3.base;

public class OnFastClickListener extends BaseFastClickListener {
    public OnFastClickListener() {
        super();
    }

    public OnFastClickListener(boolean animEnable) {
        super(animEnable);
    }
}
