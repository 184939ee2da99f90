/*
 * Binds the share screen layout: nine platform rows, a description line and a title bar whose back
 * button finishes the activity. onClick turns each tapped view id into a message code sent through
 * the manager, and GameShareNormalManager routes those codes to GameShareEngine. For item3_tv2 it
 * builds a message with what 110 and arg1 1 instead of an empty one. Window focus changes dismiss
 * the activity's loading indicator. setTopTitleAndDes fills the title and description from a
 * GameShareModel through GameEngine.
 */
package com.ixdevex.pengpeng.game.gameshare;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.game.game.GameEngine;
import com.ixdevex.pengpeng.model.game.GameShareModel;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Acts as the click listener for every platform row it binds.
 */
@NBSInstrumented
public class GameShareNormalDC extends BaseDC {

    PPTitle titleBar;
    RelativeLayout firstLayout, secondLayout, thirdLayout, fourthLayout, fifthLayout, chatLayout, sixthLayout, seventhLayout, eighthLayout;
    private TextView descText;

    public GameShareNormalDC(Context context, int layoutId, BaseManager manager) {
        super(context, layoutId, manager);
        initViews();
    }

    private void initViews() {
        titleBar = (PPTitle) findViewById(R.id.title_bar_dc);
        fourthLayout = (RelativeLayout) findViewById(R.id.item4);
        firstLayout = (RelativeLayout) findViewById(R.id.item);
        chatLayout = (RelativeLayout) findViewById(R.id.item_chat);
        descText = (TextView) findViewById(R.id.share_desc);
        secondLayout = (RelativeLayout) findViewById(R.id.item2);
        thirdLayout = (RelativeLayout) findViewById(R.id.item3);
        fifthLayout = (RelativeLayout) findViewById(R.id.item5);
        sixthLayout = (RelativeLayout) findViewById(R.id.item6);
        seventhLayout = (RelativeLayout) findViewById(R.id.item7);
        eighthLayout = (RelativeLayout) findViewById(R.id.item8);
        // Each row, including the chat row, routes through this DC's onClick.
        fourthLayout.setOnClickListener(this);
        firstLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        thirdLayout.setOnClickListener(this);
        fifthLayout.setOnClickListener(this);
        sixthLayout.setOnClickListener(this);
        seventhLayout.setOnClickListener(this);
        eighthLayout.setOnClickListener(this);
        titleBar.setCenterText(manager.context.getString(R.string.menu_invite));
        titleBar.setLeftText(manager.context.getString(R.string.back_tip));
        // Back finishes the hosting activity.
        titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.context.finishAnimation();
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // item sends 109, item2 sends 111, item3 sends 112, item4 sends 108, item5 sends 105,
        // item6 sends 106, item7 sends 107, item8 sends 104, and item_chat sends 101 to open
        // recent contacts.
        switch (v.getId()) {
            case R.id.item:
                manager.sendEmptyMessage(109);
                break;
            case R.id.item2:
                manager.sendEmptyMessage(111);
                break;
            case R.id.item3:
                manager.sendEmptyMessage(112);
                break;
            case R.id.item4:
                manager.sendEmptyMessage(108);
                break;
            case R.id.item5:
                manager.sendEmptyMessage(105);
                break;
            case R.id.item6:
                manager.sendEmptyMessage(106);
                break;
            case R.id.item7:
                manager.sendEmptyMessage(107);
                break;
            case R.id.item8:
                manager.sendEmptyMessage(104);
                break;
            case R.id.item1:
                manager.sendEmptyMessage(100);
                break;
            case R.id.item3_tv2:
                // The message is obtained from the manager, so sendToTarget delivers it back to
                // the manager's handleMessage with arg1 intact.
                Message msg = manager.obtainMessage();
                msg.what = 110;
                msg.arg1 = 1;
                msg.sendToTarget();
                break;
            case R.id.item_chat:
                manager.sendEmptyMessage(101);
                break;
            case R.id.take_photo_btn:
                manager.sendEmptyMessage(102);
                break;
            case R.id.from_album_btn:
                manager.sendEmptyMessage(103);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, whether focus is gained or lost.
        manager.context.dismissLoading();
    }

    public void setTopTitleAndDes(GameShareModel model) {
        // Title and description both come from the same model that is given to the engine.
        GameEngine.applyShareInfo(titleBar, descText, model);
    }
}
