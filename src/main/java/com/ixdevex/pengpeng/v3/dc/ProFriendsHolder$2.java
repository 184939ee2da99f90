package com.ixdevex.pengpeng.v3.dc;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends the new connect setting only when the tapped item differs from the one shown at open.
 */
class ProFriendsHolder$2 implements DialogInterface.OnClickListener {

    final ProFriendsHolder holder;
    final int initialSetting;
    final AtomicInteger clicked;

    ProFriendsHolder$2(ProFriendsHolder holder, AtomicInteger atomicInteger, int i) {
        this.holder = holder;
        this.clicked = atomicInteger;
        this.initialSetting = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        int val = this.clicked.get();
        // 与初始选中一致，或未点选，均不发请求
        if (val < 0) {
            return;
        } else if (val == this.initialSetting) {
            return;
        } else {
            // The chosen index is sent as the message object.
            this.holder.manager.sendMessage(this.holder.manager.obtainMessage(2114, val));
        }
    }
}
