/*
 * Base view that a manager puts in its activity's container: it inflates an optional layout and
 * records screen size and orientation. Clicks go through onClick, which dismisses the guide
 * floater, hides the keyboard and throttles repeats before passing the view id to the manager. The
 * guide floater methods show at most one popup per view, and skip an icon when the cache marks it
 * for the current user. Alerts and toasts are delegated to the manager, so they need a non-null
 * manager.
 */
package com.ixdevex.pengpeng.base;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.guide.GuideFloaterPopup;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.ACache;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseConstant;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 视图的基类，用于组织视图控件
 */
@NBSInstrumented
public abstract class BaseDC extends FrameLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Static, so it is shared by every view; setTypeFace applies it.
     */
    public static Typeface typeface = null;
    public BaseManager manager;
    public Context context;     //上下文
    public int screenHeight, screenWidth;   //屏幕高度、宽度
    /**
     * Both values are in milliseconds; lastClickTime moves only when a click is accepted.
     */
    public long lastClickTime = 0, clickInterval = BaseConstant.DEFAULT_DELAY;
    public InputMethodManager inputMethodManager;   //软键盘管理器
    /**
     * When true, onClick drops clicks that come within clickInterval of the last accepted one.
     */
    public boolean lanjieFastClick = true;  //默认拦截快速连续点击
    /**
     * Orientation last seen; checkOrientation compares the current configuration against it.
     */
    int orientation;
    /**
     * Non-null while a popup created here is referenced; the showGuideFloater methods create no
     * other popup until onGuidFloadterDismiss clears it.
     */
    private GuideFloaterPopup guideFloater = null;

    public BaseDC(Context context, BaseManager manager) {
        this(context, -1, manager);
    }

    /**
     * A layout of -1 skips inflation; otherwise the layout is inflated into this FrameLayout.
     * Screen size is read only once, here.
     */
    public BaseDC(Context context, int layout, BaseManager manager) {
        super(context);
        this.context = context;
        this.manager = manager;
        if (layout != -1) {
            inflate(context, layout, this);
        }
        screenHeight = Utils.getScreenHeight(getContext());
        screenWidth = Utils.getScreenWidth(getContext());

        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        orientation = getResources().getConfiguration().orientation;
        if (null == typeface) {
        }

        setBackgroupByGender();
    }

    private void setBackgroupByGender() {
        setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * 点击是否未超过设置的间隔
     */
    public boolean canNotClick() {
        // Inverts notAnimition, which records the click time when the interval has passed, so a
        // false result also counts as the accepted click.
        return !notAnimition();
    }

    /**
     * 检测屏幕是否变化
     */
    public void checkOrientation() {
        // When the orientation changed, updates it and calls onConfigurationChanged. In every case
        // it then resets the width to the screenWidth read at construction, which needs layout
        // params to exist.
        if (getResources().getConfiguration().orientation != orientation) {
            orientation = getResources().getConfiguration().orientation;
            onConfigurationChanged(getResources().getConfiguration());
        }
        // 纠正view的大小
        getLayoutParams().width = screenWidth;
    }

    /**
     * 隐藏漂浮的引导层
     */
    public void hideGuidFloater() {
        if (guideFloater != null) {
            guideFloater.dismiss();
        }
    }

    /**
     * 隐藏键盘输入
     */
    public void hideInput() {
        // Hides only when the input method is active and the manager's activity has a focused
        // view, whose window token is used.
        if (inputMethodManager.isActive() && manager != null && manager.context != null && manager.context.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(manager.context.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public boolean isMale() {
        return "m".equalsIgnoreCase(UserConfigs.getUserGender());
    }

    /**
     * 判断上次点击是否超过指定的时间间隔，超过则可以，不超过则不予处理
     */
    public boolean notAnimition() {
        // Example with clickInterval 500: clicks at 1000 and 1300 give true then false, and
        // lastClickTime stays 1000, so a click at 1600 is accepted.
        if (java.lang.Math.abs(System.currentTimeMillis() - lastClickTime) > clickInterval) {
            lastClickTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach re-runs onShow, so the view regains focus and clickability when its manager
        // puts it back in the container.
        onShow();
    }

    @Override
    public void onClick(View view) {
        // The trace enter and exit calls bracket all click handling.
        NBSEventTraceEngine.onClickEventEnter(view, this);

        if (null != guideFloater) {
            guideFloater.dismiss();
        }

        hideInput();

        // With throttling on, a rejected click still dismisses the floater and hides the keyboard.
        if (lanjieFastClick) {
            if (notAnimition()) {
                onClicked(view);
            }
        } else {
            onClicked(view);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void onClicked(View view) {
        if (this.manager != null) {
            // The manager receives only the view id.
            this.manager.onClicked(view.getId());
        } else {
            LogInfo.error("onClick manager = null,dc=" + this);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        orientation = newConfig.orientation;
        super.onConfigurationChanged(newConfig);
    }

    public void onGuidFloadterDismiss() {
        guideFloater = null;
    }

    public void onShow() {
        requestFocus();
        setEnabled(true);
        setClickable(true);

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returns false so the touched view still handles the event.
        System.gc();
        hideInput();

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        System.gc();
        hideInput();
        return super.onTouchEvent(event);
    }

    public void setCanSetBackByGender(boolean flag) {
        setBackgroupByGender();
    }

    public void setTitle(String text) {
        PPTitle ppTitle = (PPTitle) findViewById(R.id.ppTitle);
        if (ppTitle != null) {
            ppTitle.setCenterText(text);
        }
    }

    /**
     * 递归设置默认字体
     */
    public void setTypeFace(ViewGroup container) {
        // Any TextView, including Button and EditText, gets the shared typeface; nested ViewGroups
        // are walked recursively.
        for (int i = 0; i < container.getChildCount(); i++) {
            View childView = container.getChildAt(i);
            if (childView instanceof TextView) {
                ((TextView) childView).setTypeface(typeface);
            } else if (childView instanceof Button) {
                ((Button) childView).setTypeface(typeface);
            } else if (childView instanceof EditText) {
                ((EditText) childView).setTypeface(typeface);
            } else if (childView instanceof ViewGroup) {
                setTypeFace((ViewGroup) childView);
            }
        }
    }

    public Dialog showAlert(String content) {
        return manager.showAlert(content);
    }

    public Dialog showAlert(String content, CommonDialog.CommonOnClickListener doudou, CommonDialog.CommonOnClickListener home) {
        return manager.showAlert(content, doudou, home);
    }

    public void showGuideFloater(int icon, final View.OnClickListener click) {
        try {
            if (manager.context != null && !manager.context.isFinishing()) {
                // Builds the cache key from the user key prefix, uid and icon; the prefix is a
                // static field on GuideFloaterPopup, shared by all popups.
                GuideFloaterPopup.cacheKeyPrefix = UserConfigs.getKeyPrefix(context) + UserConfigs.getUid() + "GuideFloater";
                String guid = ACache.getInstance(manager.context).getAsString(GuideFloaterPopup.cacheKeyPrefix + icon);
                // A cached value of "GuideFloater" marks this icon as done for the user, so no
                // popup is shown.
                if (guid != null && guid.equals("GuideFloater")) {
                    LogInfo.info("GuideFloaterPopup will be show!");
                } else {
                    if (guideFloater == null) {
                        guideFloater = new GuideFloaterPopup(manager.context, BaseDC.this);
                        guideFloater.setClickListener(click);
                        guideFloater.show(getRootView(), icon);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are reported to statistics instead of thrown.
            StatisticsManager.reportError(manager.context, e);
        }
    }

    /**
     * Returns true only when this call created and showed a new popup; the popup gets no click
     * listener and is anchored on the root view.
     */
    public boolean showGuideFloater(int icon) {
        boolean show = false;
        try {
            if (manager.context != null && !manager.context.isFinishing()) {
                //漂浮引导
                GuideFloaterPopup.cacheKeyPrefix = UserConfigs.getKeyPrefix(context) + UserConfigs.getUid() + "GuideFloater";
                String guid = ACache.getInstance(manager.context).getAsString(GuideFloaterPopup.cacheKeyPrefix + icon);
                if (guid != null && guid.equals("GuideFloater")) {
                    LogInfo.info("GuideFloaterPopup will be show!");
                } else {
                    if (guideFloater == null) {
                        guideFloater = new GuideFloaterPopup(manager.context, BaseDC.this);
                        guideFloater.setClickListener(null);
                        guideFloater.show(getRootView(), icon);
                        show = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            StatisticsManager.reportError(manager.context, e);
        }
        return show;
    }

    /**
     * Same as showGuideFloater(int) but anchored on the given view.
     */
    public boolean showGuideFloater(View view, int icon) {
        boolean show = false;
        try {
            if (manager.context != null && !manager.context.isFinishing()) {
                //漂浮引导
                GuideFloaterPopup.cacheKeyPrefix = UserConfigs.getKeyPrefix(context) + UserConfigs.getUid() + "GuideFloater";
                String guid = ACache.getInstance(manager.context).getAsString(GuideFloaterPopup.cacheKeyPrefix + icon);
                if (guid != null && guid.equals("GuideFloater")) {
                    LogInfo.info("GuideFloaterPopup will be show!");
                } else {
                    if (guideFloater == null) {
                        guideFloater = new GuideFloaterPopup(manager.context, BaseDC.this);
                        guideFloater.setClickListener(null);
                        guideFloater.show(view, icon);
                        show = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            StatisticsManager.reportError(manager.context, e);
        }
        return show;
    }

    /**
     * 输入键盘
     *
     * @param input 键盘作用到的输入框
     */
    public void showInput(EditText input) {
        if (input != null) {
            input.requestFocus();
            // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
            inputMethodManager.showSoftInput(input, 1);
        }
    }

    public void showToast(String text) {
        manager.showToast(text);
    }

}
