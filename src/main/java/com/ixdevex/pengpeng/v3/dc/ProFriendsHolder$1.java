package com.ixdevex.pengpeng.v3.dc;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 单选项：只记录选中下标，不立刻发请求，由「确定」按钮提交。
 */
class ProFriendsHolder$1 implements DialogInterface.OnClickListener {

    final ProFriendsHolder holder;
    final AtomicInteger clicked;

    ProFriendsHolder$1(ProFriendsHolder holder, AtomicInteger atomicInteger) {
        this.holder = holder;
        this.clicked = atomicInteger;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // Only records the index. The positive button decides whether to send it.
        this.clicked.set(which);
    }
}
