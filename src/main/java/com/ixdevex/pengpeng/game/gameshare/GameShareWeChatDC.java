/*
 * Shows the main share screen with two direct share rows, an entry to further options, and an
 * optional two-step guide overlay. Row taps record a statistics event and then send a numeric code
 * to the manager; the "other" row uses an obtained Message so it can carry arg1. The guide panel's
 * visibility is decided once in the constructor, and its close button saves the switcher's choice
 * to preferences. Each window focus change dismisses the activity's loading indicator, and
 * setTopTitleAndDes fills the title and description from a share model.
 */
package com.ixdevex.pengpeng.game.gameshare;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.game.game.GameEngine;
import com.ixdevex.pengpeng.model.game.GameShareModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.PengSwitcher;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class GameShareWeChatDC extends BaseDC {

    PPTitle title;
    LinearLayout qzoneItem;
    LinearLayout wechatCircleItem;
    RelativeLayout otherItem;


    LinearLayout guidePanel;
    FrameLayout maskLayout;
    LinearLayout guideStepOne;
    LinearLayout guideStepTwo;
    Button guideNextButton;
    Button guideCloseButton;
    PengSwitcher guideSwitcher;
    private TextView titleDesText;

    /**
     * Starts false and is set only by the switcher listener, as the inverse of its open state;
     * saveGuidePreference writes it.
     */
    boolean dontShowGuide = false;

    public GameShareWeChatDC(Context context, int resourceID, BaseManager manager) {
        super(context, resourceID, manager);
        initViews();
        // Runs after initViews because it uses guidePanel; since isGuideEnabled returns false, the
        // panel is set GONE and gets no click listener.
        updateGuideVisibility();
    }

    private void updateGuideVisibility(){
        if(isGuideEnabled()){
            guidePanel.setVisibility(View.VISIBLE);
            // onClick has no case for the panel's ID, so a tap on it sends no message.
            guidePanel.setOnClickListener(this);
        }else{
            guidePanel.setVisibility(View.GONE);
        }
    }

    /**
     * 判断是否需要显示引导栏
     */
    private boolean isGuideEnabled() {
        return false;
    }

    private void saveGuidePreference() {
        // Called only from the close button; it stores dontShowGuide under the key "showgameguid"
        // in the "gamepreference" file, and nothing is saved until commit runs.
        PreferenceUtil preferenceUtil = new PreferenceUtil(manager.context);
        preferenceUtil.open("gamepreference");
        preferenceUtil.putBoolean("showgameguid", dontShowGuide);
        preferenceUtil.commit();
    }

    private void initViews() {
        title = (PPTitle) findViewById(R.id.title);
        qzoneItem = (LinearLayout) findViewById(R.id.item_qzone);
        wechatCircleItem = (LinearLayout) findViewById(R.id.item_wechat_circle);
        otherItem = (RelativeLayout) findViewById(R.id.other);

        guidePanel = (LinearLayout) findViewById(R.id.game_guide_layout);
        maskLayout = (FrameLayout) findViewById(R.id.mask_layout);
        // Alpha 204 out of 255 makes the mask black at 80% opacity.
        int maskColor = Color.argb(204, 0, 0, 0);
        maskLayout.setBackgroundColor(maskColor);
        guideStepOne = (LinearLayout) findViewById(R.id.step_one);
        guideStepTwo = (LinearLayout) findViewById(R.id.step_two);
        guideNextButton = (Button) findViewById(R.id.next_button);
        guideCloseButton = (Button) findViewById(R.id.close_button);
        titleDesText = (TextView) findViewById(R.id.game_title_des);

        guideNextButton.setOnClickListener(this);
        guideCloseButton.setOnClickListener(this);

        guideSwitcher = (PengSwitcher) findViewById(R.id.no_show_guide_checker);
        guideSwitcher.setOnCheckChangeListener(new PengSwitcher.onCheckChangeListener() {
            @Override
            public void onCheckChanged(boolean isOpen) {
                // An open switch gives dontShowGuide false and a closed one gives true.
                dontShowGuide = !isOpen;
            }
        });
        guideSwitcher.setCheckResouces(R.drawable.share_checked, R.drawable.share_unchecked, true);


        qzoneItem.setOnClickListener(this);
        wechatCircleItem.setOnClickListener(this);
        otherItem.setOnClickListener(this);

        title.setCenterText(manager.context.getString(R.string.sharedialog_dg_topic_postwechat));
        title.setLeftText(manager.context.getString(R.string.app_back));
        title.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                manager.context.finishAnimation();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.item_wechat_circle:
                // Each share tap counts its statistics event before sending its code.
                StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_game_share_weixincircle_onclick"));
                manager.sendEmptyMessage(109);
                break;
            case R.id.item_qzone:
                StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_game_share_qzone_onclick"));
                manager.sendEmptyMessage(105);
                break;
            case R.id.other:
                StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_game_share_other_onclick"));
                // obtainMessage is used instead of sendEmptyMessage so arg1 can be set to 0;
                // sendToTarget delivers it to manager, whose handleMessage passes it to the
                // engine.
                Message msg = manager.obtainMessage();
                msg.what = 110;
                msg.arg1 = 0;
                msg.sendToTarget();
                break;
            case R.id.next_button:
                // Moves the guide from step one to step two; nothing in this class shows step one
                // again.
                guideStepOne.setVisibility(View.GONE);
                guideStepTwo.setVisibility(View.VISIBLE);
                break;
            case R.id.close_button:
                // Closing hides the guide and saves the switcher's current choice.
                guidePanel.setVisibility(View.GONE);
                saveGuidePreference();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Any focus change, gained or lost, dismisses the activity's loading indicator.
        super.onWindowFocusChanged(hasFocus);
        manager.context.dismissLoading();
    }

    public void setTopTitleAndDes(GameShareModel shareModel) {
        // Called from GameShareWeChatManager.setShareModel each time a share model is set.
        GameEngine.applyShareInfo(title, titleDesText, shareModel);
    }
}
