/*
 * Hosts the recent-contacts screen used for sharing. It copies the share payload from the
 * launching intent into a RecentContactsManager and builds its view through InitManager. When the
 * container is shown, the activity makes that manager its current and main manager. Contacts are
 * reloaded on every resume, and the screen finishes with an animation when request 102 returns
 * result code -1.
 */
package com.ixdevex.pengpeng.chat.share.recent;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.init.manager.InitManager;
import com.ixdevex.pengpeng.model.game.GameShareModel;

public class RecentContactsActivity extends BaseActivity {
    public InitManager initManager;
    public RecentContactsManager recentContactsManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recentContactsManager = new RecentContactsManager(this);
        initManager = new InitManager(this);

        // The "data" extra selects the payload, and 1 is also the default when the extra is
        // absent. A value of 1 means a text message with an item type (default 7) plus an optional
        // game share object; any other value means an emotion id only.
        int type = getIntent().getIntExtra("data", 1);
        if (type == 1) {
            String content = getIntent().getStringExtra("message");
            int itemType = getIntent().getIntExtra("type", 7);
            recentContactsManager.setShareSource(content, itemType);
            recentContactsManager.setShareModel((GameShareModel) getIntent().getParcelableExtra("play_game_share_object"));
        } else {
            recentContactsManager.setEmotionId(getIntent().getStringExtra("emotionid"));
        }

        setContentView(initManager.createView());

    }

    @Override
    public void onContainerShow(ViewGroup container) {
        this.dcEngineContainer = container;
        currentManager = recentContactsManager;
        setMainManager(recentContactsManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        recentContactsManager.loadRecentContacts();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == -1) {
            finishAnimation();
        }
    }
}
