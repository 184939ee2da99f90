/*
 * Holder for a group chat broadcast bubble, placed on the right for the user's own messages and on
 * the left otherwise. createView inflates the chosen layout, finds the text, image and bubble
 * views, hands the view to bindViews and then sizes the bubble. setMessage fills the text from the
 * model's first message text and leaves it unchanged for a null model.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.emojiicon.EmojiconTextView;
import com.ixdevex.pengpeng.model.chat.ChatModel;

public class GroupChatBroadHolder extends BaseChatHolder {
    public EmojiconTextView text;
    public ImageView imageView;
    public LinearLayout bubbleLayout;
    private boolean self;
    public GroupChatBroadHolder() {
        super();
    }

    public View createView(LayoutInflater inflater, ViewGroup parent, boolean self){
        if(self){
            view=inflater.inflate(R.layout.chat_item_right_for_group,parent);
        }else{
            view=inflater.inflate(R.layout.chat_item_left_for_group,parent);
        }
        this.self=self;

        text=(EmojiconTextView)view.findViewById(R.id.text);
        imageView=(ImageView)view.findViewById(R.id.imageView);
        bubbleLayout = (LinearLayout)view.findViewById(R.id.bubble_layout);
        bindViews(view);
        updateBubbleWidth();
        return view;
    }

    /**
     * Sets the bubble width to 60% of the screen width.
     */
    public void updateBubbleWidth(){
        ViewGroup.LayoutParams params = bubbleLayout.getLayoutParams();
        // The context is cast to Activity, so it must be one. With a screen width of 1080 the
        // bubble gets 648, and the int cast drops any fraction, so 1001 gives 600.
        params.width = (int)(0.6*CommonUiUtils.getScreenWidth((Activity)manager.context));
        bubbleLayout.setLayoutParams(params);
    }

    @Override
    public void setView(View view) {
        super.setView(view);

    }

    public void setMessage(ChatModel model) {
        if(model!=null){
            text.setText(model.getMsgText1());
        }
    }

}
