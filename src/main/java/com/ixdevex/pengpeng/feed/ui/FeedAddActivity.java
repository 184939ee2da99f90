/*
 * Shows a FeedAddFragment built from the "channel_key" channel and the "image_list" pictures in
 * the launching intent. When a new intent reaches the running activity, the current fragment is
 * swapped for a fresh one built from that intent. The addFragment field is set on both the fresh
 * and the restored path, so it points at the fragment in the container and onNewIntent can remove
 * it.
 */
package com.ixdevex.pengpeng.feed.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedAddFragment;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pplib.utils.LogInfo;

import java.util.ArrayList;

public class FeedAddActivity extends BaseActivity {
    /**
     * Holds the fragment currently in the container; onNewIntent removes the fragment through this
     * reference before adding its replacement.
     */
    FeedAddFragment addFragment;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Logs each key code before normal dispatch and leaves the event's handling unchanged.
        LogInfo.log("FeedAddActivity", " event  " + event.getKeyCode());
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_layout_container);

        if (savedInstanceState == null) {
            final Intent intent = getIntent();
            ArrayList list = intent.getParcelableArrayListExtra("image_list");
            addFragment = FeedAddFragment.newInstance((FeedChannelModel) intent.getParcelableExtra("channel_key"), list);
            getSupportFragmentManager().beginTransaction().add(R.id.container, addFragment).commit();
        } else {
            // After recreation the restored fragment is fetched back from the container, so a
            // later replacement removes the real instance.
            addFragment = (FeedAddFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ArrayList list = intent.getParcelableArrayListExtra("image_list");
        FeedChannelModel channelModel = (FeedChannelModel) intent.getParcelableExtra("channel_key");

        // Removal and addition are two separate commits, and the old fragment is removed first so
        // the container never holds both.
        getSupportFragmentManager().beginTransaction().remove(addFragment).commit();
        addFragment = FeedAddFragment.newInstance(channelModel, list);
        getSupportFragmentManager().beginTransaction().add(R.id.container, addFragment).commit();
    }

    @Override
    public void onContainerShow(ViewGroup container) {

    }
}
