/*
 * Game detail screen that passes the "params" string and the "gametype" int from the intent to a
 * FeedNativeGameFragment in the container.
 */
package com.ixdevex.pengpeng.feed.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedNativeGameFragment;

import java.util.HashMap;

/**
 * 游戏详情页面
 */
public class FeedNativeGameActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_layout_container);
        String model = getIntent().getStringExtra("params");
        // If the "gametype" extra is absent it defaults to 5.
        int currentGameType =getIntent().getIntExtra("gametype",5);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, FeedNativeGameFragment.newInstance(model,currentGameType)).commit();

        }
        // Runs on every create, whether fresh or recreated, with an empty map.
        onEventValue("e_game_imgame_time", new HashMap());
    }

    @Override
    public void onContainerShow(ViewGroup container) {

    }
}
