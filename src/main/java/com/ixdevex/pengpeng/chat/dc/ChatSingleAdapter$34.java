/*
 * Click handler for a game result image that asks chatDc to show it, passing the list position and
 * the image view captured when the row was bound.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.view.View;
import android.widget.ImageView;

import com.ixdevex.pengpeng.model.chat.GameResultModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatSingleAdapter$34 implements View.OnClickListener {
    final ChatSingleAdapter adapter;
    final ImageView imageView;
    final GameResultModel model;
    final int position;

    ChatSingleAdapter$34(ChatSingleAdapter adapter, int position, GameResultModel model, ImageView imageView) {
        this.adapter = adapter;
        this.position = position;
        this.model = model;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The key joins the game id and the answer value with a comma, so id 12 and value abc give
        // "12,abc".
        this.adapter.chatDc.showImage(this.position, this.model.getGameId() + "," + this.model.getAnswerValue(), this.imageView);
        NBSEventTraceEngine.onClickEventExit();
    }
}
