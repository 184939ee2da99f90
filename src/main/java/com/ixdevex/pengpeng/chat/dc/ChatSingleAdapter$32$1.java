/*
 * Playback-finished callback that clears the played message's audio flag and redraws the list so
 * its row stops showing as playing.
 */
package com.ixdevex.pengpeng.chat.dc;

import com.ixdevex.pengpeng.aaclow.AmrPlayer;

class ChatSingleAdapter$32$1 implements AmrPlayer.Listener {
    final ChatSingleAdapter$32 listener;

    ChatSingleAdapter$32$1(ChatSingleAdapter$32 listener) {
        this.listener = listener;
    }

    @Override
    public void onFinished() {
        this.listener.model.setAudioPlaying(false);
        this.listener.adapter.notifyDataSetChanged();
    }
}
