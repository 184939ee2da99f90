/*
 * Hosts the chat background screen. onCreate creates a ChatBgManager bound to this activity and
 * uses its main view as the whole content.
 */
package com.ixdevex.pengpeng.integralmall.chatbg;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;

public class ChatBgActivity extends BaseActivity {
    ChatBgManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = new ChatBgManager(this);
        setContentView(manager.getMainDC());

    }

    @Override
    public void onContainerShow(ViewGroup container) {

    }
}
