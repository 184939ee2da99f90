/*
 * Click handler for a voice message. A message with status 1 and a valid file is played, marked
 * read and saved, while any other message triggers a toast and a download. A
 * ChatSingleAdapter$32$1 listener resets the playing flag when playback ends.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.model.chat.GameResultModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatSingleAdapter$32 implements View.OnClickListener {
    final ChatSingleAdapter adapter;
    final GameResultModel model;

    ChatSingleAdapter$32(ChatSingleAdapter adapter, GameResultModel model) {
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        if ((this.model.getmsgStatus() == 1) && (Utils.isValidFile(this.model.getPath()))) {
            this.adapter.chatManager.playAudio(this.model.getPath(), new ChatSingleAdapter$32$1(this));
            this.model.setReadFlag(true);
            this.adapter.chatManager.updateMessage(this.model);
            // The flag is toggled rather than set, so a click starting from false leaves it true,
            // and notifyDataSetChanged redraws the row from it.
            this.model.setAudioPlaying(!this.model.isAudioPlaying());
            this.adapter.notifyDataSetChanged();
        } else {
            this.adapter.chatManager.showToast(2131165301);
            this.adapter.downloadAudio(this.model);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
