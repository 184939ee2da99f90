/*
 * Runs a four-page swipe guide and, once the user is done, leaves it for the main screen or
 * sign-up. Three routes end the guide: tapping the last page's image, a repeated settled scroll
 * report on the last page, and a 2-second timer started when the last page is selected. All three
 * call finishGuide, which writes the preference on every call but jumps and schedules finishing
 * the activity only once, guarded by hasJumped. The page dots are reset and redrawn on each page
 * change.
 */
package com.ixdevex.pengpeng.init.dc;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.CommonPageAdapter;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pengpeng.v3.ui.RegActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 新功能导航页DC
 */
@NBSInstrumented
public class InitNewFeatureGuidDC extends BaseDC implements ViewPager.OnPageChangeListener {
    /**
     * Last whole page reported by onPageScrolled with zero pixel offset; starts at 0.
     */
    int lastPosition;
    /**
     * Set by the first finishGuide call so later calls from the other routes do not open a second
     * screen.
     */
    boolean hasJumped = false;
    ViewPager viewPager;
    PreferenceUtil preferenceUtil;
    ImageView dot1, dot2, dot3, dot4, dot5;

    public InitNewFeatureGuidDC(Context context, int id, BaseManager manager) {
        super(context, id, manager);

        viewPager = (ViewPager) findViewById(R.id.reg_viewpager);
        // Preferences are kept in the "reg_guid" file; finishGuide writes to it.
        preferenceUtil = new PreferenceUtil(context, "reg_guid");
        dot1 = (ImageView) findViewById(R.id.reg_dot1);
        dot2 = (ImageView) findViewById(R.id.reg_dot2);
        dot3 = (ImageView) findViewById(R.id.reg_dot3);
        dot4 = (ImageView) findViewById(R.id.reg_dot4);
        dot5 = (ImageView) findViewById(R.id.reg_dot5);
        dot4.setVisibility(View.GONE);
        dot5.setVisibility(View.GONE);
        List<View> pages = new ArrayList<>();
        pages.add(inflate(context, R.layout.pengpeng_v3_reg_guid, null));
        pages.add(inflate(context, R.layout.pengpeng_v3_reg_guid, null));
        pages.add(inflate(context, R.layout.pengpeng_v3_reg_guid, null));
        pages.add(inflate(context, R.layout.pengpeng_v3_reg_guid, null));
        ((ImageView) pages.get(0).findViewById(R.id.reg_guid_img)).setImageResource(R.drawable.pengpeng_v3_reg_guid_img_1_2);
        ((ImageView) pages.get(1).findViewById(R.id.reg_guid_img)).setImageResource(R.drawable.pengpeng_v3_reg_guid_img_2_2);
        ((ImageView) pages.get(2).findViewById(R.id.reg_guid_img)).setImageResource(R.drawable.pengpeng_v3_reg_guid_img_3_2);
        ((ImageView) pages.get(3).findViewById(R.id.reg_guid_img)).setImageResource(R.drawable.pengpeng_v3_reg_guid_img_4_2);
        // Only the last page's image gets this DC as click listener, so a tap ends the guide only
        // from page 3 (zero-based).
        pages.get(3).findViewById(R.id.reg_guid_img).setOnClickListener(this);

        viewPager.setAdapter(new CommonPageAdapter(pages));
        viewPager.setOnPageChangeListener(this);
    }

    final void finishGuide() {
        // Runs on every call, before the hasJumped check.
        preferenceUtil.putBooleanAndCommit("hasshownew3.7.3", false);
        if (!hasJumped) {
            hasJumped = true;
            if (UserConfigs.isLoggedIn()) {
                JumpUtils.jumpToMain(manager.context);
            } else {
                JumpUtils.jumpToWithBoolean(manager.context, RegActivity.class, "KEY0", true);
            }
            postDelayed(new Runnable() {
                public void run() {
                    manager.context.finish();
                }
            }, 2000);
        }
    }

    public void finishAfterDelay() {
        // The isFinishing check skips finishGuide when another route has already closed the
        // activity; a timer that fires sooner still reaches finishGuide, where hasJumped blocks a
        // second jump.
        manager.postDelayed(new Runnable() {
            @Override
            public void run() {
                //判断当前activity是否正在finish
                if (!manager.context.isFinishing()) {
                    LogInfo.log("timer to commitRegGuidPreference");
                    finishGuide();
                }

            }
        }, 2000);
    }

    @Override
    public void onClicked(android.view.View view) {
        super.onClicked(view);
        LogInfo.log("onClicked to commitRegGuidPreference");
        finishGuide();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LogInfo.log("position=" + position + ",positionOffset=" + positionOffset + ",positionOffsetPixels=" + positionOffsetPixels);
        // Only settled positions count; while a drag is under way offsetPixels is nonzero and the
        // report is ignored.
        if (positionOffsetPixels == 0) {
            // Needs two settled reports of page 3 in a row: arriving there from page 2 sets
            // lastPosition to 3, and a further report at 3 with zero offset, such as another
            // scroll event while already on the last page, ends the guide.
            if (position == 3 && lastPosition == position) {
                LogInfo.log("todo commitRegGuidPreference");
                finishGuide();
            }
            lastPosition = position;
        }
    }

    @Override
    public void onPageSelected(int position) {
        NBSEventTraceEngine.onPageSelectedEnter(position, this);
        // All dots are reset to the off image and dots 1 to 3 made visible before the switch, so
        // leaving page 3 restores the dots it hid.
        dot1.setImageResource(R.drawable.pengpeng_v3_forum_dot);
        dot2.setImageResource(R.drawable.pengpeng_v3_forum_dot);
        dot3.setImageResource(R.drawable.pengpeng_v3_forum_dot);
        dot4.setImageResource(R.drawable.pengpeng_v3_forum_dot);
        dot1.setVisibility(View.VISIBLE);
        dot2.setVisibility(View.VISIBLE);
        dot3.setVisibility(View.VISIBLE);
        switch (position) {
            case 0:
                dot1.setImageResource(R.drawable.pengpeng_v3_forum_dot_on);
                break;
            case 1:
                dot2.setImageResource(R.drawable.pengpeng_v3_forum_dot_on);
                break;
            case 2:
                dot3.setImageResource(R.drawable.pengpeng_v3_forum_dot_on);
                break;
            case 3:
                dot4.setImageResource(R.drawable.pengpeng_v3_forum_dot_on);
                dot1.setVisibility(View.GONE);
                dot2.setVisibility(View.GONE);
                dot3.setVisibility(View.GONE);
                break;
        }
        // Selecting page 3 starts the 2-second timer; the user can still end sooner by tapping or
        // scrolling.
        if (position == 3) {//finish after delay
            finishAfterDelay();
        }
        NBSEventTraceEngine.onPageSelectedExit();
    }

}
