/*
 * Base class for spy-game chat bubbles. It keeps the ChatModel a row shows and can set a bubble
 * layout to 70% of the screen width, for example 756 pixels on a 1080-pixel screen. The manager's
 * context must be an Activity.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.model.chat.ChatModel;

public class ChatSpyBaseHolder extends BaseChatHolder {

    protected ChatModel chatModel;

    public void setChatModel(ChatModel chatModel) {
        this.chatModel = chatModel;
    }

    public void setBubbleWidth(View layout) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
        lp.width = (int) (CommonUiUtils.getScreenWidth((Activity) manager.context) * 0.7);
        layout.setLayoutParams(lp);
    }
}
