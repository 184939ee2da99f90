package com.ixdevex.pengpeng.chat;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.ChatImageFragment;

/**
 * Full-size view of a chat's pictures. ChatImageManager reads the "data" extra (a ChatImageModel:
 * the urls and the tapped one) and calls exit once its closing animation has run.
 */
public class ChatImageActivity extends SingleFragmentActivity<ChatImageFragment> {

    @Override
    protected ChatImageFragment createFragment() {
        return new ChatImageFragment();
    }

    public void exit() {
        finish();
    }
}
