/*
 * Full-screen picture browser that passes the intent's "datas" list and its "current_position"
 * index to a FeedBigPicsFragment in the container; the index defaults to 0.
 */
package com.ixdevex.pengpeng.feed.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedBigPicsFragment;

import java.util.ArrayList;

/**
 * 大图浏览页面
 */
public class FeedBigPicsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_layout_container);
        final Intent intent = getIntent();
        // The list is read on every create but is used only when the fragment is added on a fresh
        // start; a restored fragment keeps the arguments it was created with.
        ArrayList arrayList = intent.getParcelableArrayListExtra("datas");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, FeedBigPicsFragment.newInstance(arrayList, intent.getIntExtra("current_position", 0))).commit();

        }
    }

    @Override
    public void onContainerShow(ViewGroup container) {

    }
}
