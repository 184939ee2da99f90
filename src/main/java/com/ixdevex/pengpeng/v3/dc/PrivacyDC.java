/*
 * Shows a privacy settings screen where exactly one of three options is marked and saved. The
 * constructor inflates the layout before initView, because initView looks up every row and check
 * image inside it. Tapping one of the three rows records its index in checkState and shows only
 * that row's check image. The fourth row opens the blacklist screen instead. The title bar's save
 * button passes checkState to the manager as message 402, hides the keyboard, closes the screen
 * with its animation and counts a statistics event.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.settings.activity.SetBlackListActivity;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class PrivacyDC extends TitleBaseDC implements View.OnClickListener {

    /**
     * Index 0–2 of the chosen option, sent on save; it is 0 until setCheckState runs, whatever the
     * check images show.
     */
    int checkState;
    /**
     * Filled in initView in the same 0–2 order that onClick passes to setCheckState, so
     * setCheckState must not run before initView.
     */
    View[] tabViews = new ImageView[3];

    public PrivacyDC(BaseManager managerTopFragment, LayoutInflater inflater, ViewGroup contentView) {
        super(managerTopFragment, inflater, contentView);
        this.view = inflateView(R.layout.dc_privacy_setting);
        initView();
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.privacy);
        initLeftBack();
        title.setRightText(R.string.save);
        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The choice is handed to the manager as message 402 with checkState boxed as its
                // object, before the input is hidden and the screen finishes.
                manager.sendMessage(manager.obtainMessage(402, Integer.valueOf(checkState)));
                hideInput();
                manager.context.finishAnimation();
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_settings_page_privacy_status"));
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        title.setRightIconWidthHeight(R.dimen.title_right_icon_size);
        view.findViewById(R.id.ll_check1).setOnClickListener(this);
        view.findViewById(R.id.ll_check2).setOnClickListener(this);
        view.findViewById(R.id.ll_check3).setOnClickListener(this);
        view.findViewById(R.id.rl_checkR).setOnClickListener(this);

        tabViews[0] = view.findViewById(R.id.img_check1);
        tabViews[1] = view.findViewById(R.id.img_check2);
        tabViews[2] = view.findViewById(R.id.img_check3);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Ids not listed here are ignored; only the trace enter and exit calls run.
        switch (v.getId()) {
            case R.id.ll_check1:
                setCheckState(0);
                break;
            case R.id.ll_check2:
                setCheckState(1);
                break;
            case R.id.ll_check3:
                setCheckState(2);
                break;
            case R.id.rl_checkR:
                JumpUtils.startActivity(manager.context, SetBlackListActivity.class);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Stores num and shows only the matching check image: num 1 shows img_check2 and hides the
     * other two. A value outside 0–2 is still stored but hides all three.
     */
    public void setCheckState(int num) {
        checkState = num;
        for (int i = 0; i < 3; i++) {
            tabViews[i].setVisibility(i == num ? View.VISIBLE : View.GONE);
        }
    }
}
