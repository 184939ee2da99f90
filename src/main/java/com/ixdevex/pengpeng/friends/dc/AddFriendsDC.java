/*
 * Builds the menu of ways to add friends, made of seven rows that each use this object as click
 * listener, so BaseDC.onClick handles the choice. The manager passed in is cast to
 * AddFriendsManager, and its extraOpened flag decides whether the screen shows its own title bar
 * and divider. When the flag is false the title bar is never looked up and titleBar stays null, so
 * any code that touches it has to allow for null.
 */
package com.ixdevex.pengpeng.friends.dc;

import android.view.View;
import android.widget.RelativeLayout;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.friends.manager.AddFriendsManager;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class AddFriendsDC extends BaseDC {
    PPTitle titleBar;
    RelativeLayout rowOne;
    RelativeLayout rowTwo;
    RelativeLayout rowThree;
    RelativeLayout rowFour;
    RelativeLayout rowFive;
    RelativeLayout rowSix;
    RelativeLayout rowSeven;

    AddFriendsManager friendsManager;

    public AddFriendsDC(BaseActivity context, int layoutRes, BaseManager manager) {
        super(context, layoutRes, manager);
        // The cast throws ClassCastException if any other BaseManager is passed in, and it has to
        // come before initViews, which reads extraOpened.
        friendsManager = (AddFriendsManager) manager;
        initViews();
    }

    private void initViews() {
        // When the flag is true, the title bar and the divider below it are made visible and given
        // a back button and a title; otherwise they keep the visibility the layout gives them.
        if (friendsManager.extraOpened) {
            titleBar = (PPTitle) findViewById(R.id.friends_query_bar);
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setLeftText(context.getString(R.string.addfriends_titlebar_back));
            titleBar.getLeftBtn().setOnClickListener(this);
            titleBar.setCenterText(context.getString(R.string.addfriends_titlebar_msg4));
            findViewById(R.id.friends_expanded_divider).setVisibility(View.VISIBLE);
        }
        // The rows are found and wired in every case, so the layout must contain all seven ids, or
        // the setOnClickListener calls throw NullPointerException on a null lookup.
        rowOne = (RelativeLayout) findViewById(R.id.friends_query_extra_one);
        rowOne.setOnClickListener(this);
        rowTwo = (RelativeLayout) findViewById(R.id.friends_query_extra_two);
        rowTwo.setOnClickListener(this);
        rowFour = (RelativeLayout) findViewById(R.id.friends_query_extra_four);
        rowFour.setOnClickListener(this);
        rowThree = (RelativeLayout) findViewById(R.id.friends_query_extra_three);
        rowThree.setOnClickListener(this);
        rowFive = (RelativeLayout) findViewById(R.id.friends_query_extra_five);
        rowFive.setOnClickListener(this);
        rowSix = (RelativeLayout) findViewById(R.id.friends_query_extra_six);
        rowSix.setOnClickListener(this);
        rowSeven = (RelativeLayout) findViewById(R.id.friends_query_extra_seven);
        rowSeven.setOnClickListener(this);
    }

    // 选项点击事件
    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        super.onClick(view);
        NBSEventTraceEngine.onClickEventExit();
    }

}
