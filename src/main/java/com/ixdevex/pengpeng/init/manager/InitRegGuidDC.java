/*
 * Four-page registration guide in a ViewPager. Each page inflates the same layout with a different
 * image, and four dot views mark the current page. Selecting the last page schedules finishGuide
 * after two seconds, and a settled scroll callback while already on the last page finishes
 * immediately. finishGuide stores the preference flag, opens the main screen if logged in or
 * RegActivity otherwise, and finishes the activity two seconds later. guidFinished makes the jump
 * happen at most once.
 */
package com.ixdevex.pengpeng.init.manager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.CommonPageAdapter;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pengpeng.v3.ui.RegActivity;
import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册流程的引导页
 */
@NBSInstrumented
public class InitRegGuidDC extends BaseDC implements ViewPager.OnPageChangeListener {

    ViewPager pager;

    PreferenceUtil preferences;

    /**
     * Last page on which the pager settled; it is updated only when offsetPixels is 0.
     */
    int currentPage;

    ImageView dotFirst;
    ImageView dotSecond;
    ImageView dotThird;
    ImageView dotFourth;

    /**
     * Guards finishGuide, because both the scheduled runnable and the scroll callback can call it.
     */
    boolean guidFinished = false;

    public InitRegGuidDC(Context c, int layoutId, BaseManager m) {
        super(c, layoutId, m);

        pager = (ViewPager) findViewById(R.id.init_vp);
        preferences = new PreferenceUtil(c, "reg_guid");

        dotFirst = (ImageView) findViewById(R.id.init_dot_first);
        dotSecond = (ImageView) findViewById(R.id.init_dot_second);
        dotThird = (ImageView) findViewById(R.id.init_dot_third);
        dotFourth = (ImageView) findViewById(R.id.init_dot_fourth);

        List<View> list = new ArrayList<>();
        list.add(inflate(c, R.layout.init_module_lead_activity_layout, null));
        list.add(inflate(c, R.layout.init_module_lead_activity_layout, null));
        list.add(inflate(c, R.layout.init_module_lead_activity_layout, null));
        list.add(inflate(c, R.layout.init_module_lead_activity_layout, null));

        ((ImageView) list.get(0).findViewById(R.id.init_nb_nv)).setImageResource(R.drawable.init_background_successbar_previous);
        ((ImageView) list.get(1).findViewById(R.id.init_nb_nv)).setImageResource(R.drawable.init_background_successbar_previous1);
        ((ImageView) list.get(2).findViewById(R.id.init_nb_nv)).setImageResource(R.drawable.init_background_successbar_previous2);
        ((ImageView) list.get(3).findViewById(R.id.init_nb_nv)).setImageResource(R.drawable.init_background_successbar_previous3);

        pager.setAdapter(new CommonPageAdapter(list));
        pager.setOnPageChangeListener(this);
    }

    final void finishGuide() {
        // The flag is written on every call, including calls the guard then stops.
        preferences.putBooleanAndCommit("hasshowguid3.0.0", false);// 保存标志位，不再展示

        if(!guidFinished){
            guidFinished = true;
            if(UserConfigs.isLoggedIn()){//已登录
                JumpUtils.jumpToMain(manager.context);
            } else {//未登录
                JumpUtils.jumpToWithBoolean(manager.context, RegActivity.class, "KEY0", true);
            }
            
            // Finishes this activity two seconds after starting the next screen.
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    manager.context.finish();

                }}, 2000);
        }
    }

    /**
     * Runs finishGuide two seconds after the last page is selected, unless the activity is already
     * finishing by then.
     */
    public void scheduleFinish() {
        manager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!manager.context.isFinishing()) {
                    LogInfo.print("timer to commitRegGuidPreference");
                    finishGuide();
                }
            }
        }, 2000);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        LogInfo.print("position=" + position + ",positionOffset=" + offset + ",positionOffsetPixels=" + offsetPixels);
        // Only settled positions count. Example: on arriving at page 3, currentPage is still 2, so
        // nothing finishes and currentPage becomes 3; any later settled callback at position 3,
        // such as dragging past the end, calls finishGuide.
        if (offsetPixels == 0) {
            if (position == 3) {
                if (currentPage == position) {
                    LogInfo.print("todo commitRegGuidPreference");
                    finishGuide();
                }
            }
            currentPage = position;
        }
    }

    @Override
    public void onPageSelected(int position) {
        NBSEventTraceEngine.onPageSelectedEnter(position, this);
        // All four dots are reset to the unselected image first, so exactly one is highlighted
        // afterwards.
        dotFirst.setImageResource(R.drawable.common_background_huangdian);
        dotSecond.setImageResource(R.drawable.common_background_huangdian);
        dotThird.setImageResource(R.drawable.common_background_huangdian);
        dotFourth.setImageResource(R.drawable.common_background_huangdian);
        switch (position) {
            case 0:
                dotFirst.setImageResource(R.drawable.common_background_huangdian1);
                break;
            case 1:
                dotSecond.setImageResource(R.drawable.common_background_huangdian1);
                break;
            case 2:
                dotThird.setImageResource(R.drawable.common_background_huangdian1);
                break;
            case 3:
                dotFourth.setImageResource(R.drawable.common_background_huangdian1);
                break;
        }
        if (position == 3) {
            scheduleFinish();
        }
        NBSEventTraceEngine.onPageSelectedExit();
    }
}
