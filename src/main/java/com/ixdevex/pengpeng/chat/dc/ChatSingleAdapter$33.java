package com.ixdevex.pengpeng.chat.dc;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

//截取标记的视图图像并发送
@NBSInstrumented
class ChatSingleAdapter$33 implements View.OnClickListener {
    final ChatSingleAdapter adapter;

    ChatSingleAdapter$33(ChatSingleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The tag must hold a View, or the cast fails.
        View tagView = (View) view.getTag();
        tagView.setDrawingCacheEnabled(true);
        // Both specs are UNSPECIFIED, so the view is measured and laid out at its
        // natural size before its drawing cache bitmap is captured and sent as message 8.
        tagView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tagView.layout(0, 0, tagView.getMeasuredWidth(), tagView.getMeasuredHeight());
        tagView.buildDrawingCache();
        this.adapter.chatManager.sendMessage(this.adapter.chatManager.obtainMessage(8, tagView.getDrawingCache()));
        NBSEventTraceEngine.onClickEventExit();
    }
}
