/*
 * Swipe-back activity that paints the chat layout's container in the main color and shows
 * ChatSayHiFragment in it.
 */
package com.ixdevex.pengpeng.v3.ui;

import android.os.Bundle;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.ChatSayHiFragment;

public class ChatSayHiActivity extends SwipeBackActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Both the background color and the fragment are applied only when there is no saved
        // state, so a restored fragment is not added again.
        if (savedInstanceState == null) {
            findViewById(R.id.container).setBackgroundColor(getResources().getColor(R.color.main_color));
            ChatSayHiFragment fragment = new ChatSayHiFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
