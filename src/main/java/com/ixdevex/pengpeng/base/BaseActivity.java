/*
 * Base activity that hosts a stack of managers, whose views are swapped inside dcEngineContainer,
 * plus a fragment back stack, dialogs, a loading spinner, a toast and page statistics. Each
 * instance adds its unique id to a static set on create, start, restart and resume, and removes it
 * on pause, stop and destroy, so an empty set means no instance is counted as visible. That set
 * and the static pause time drive a counter of returns to the foreground, which can prompt phone
 * binding. Back presses go to the current manager first, then the manager stack, then the fragment
 * stack, then finish. Dialogs requested while the activity is not showing are held until onResume.
 */
package com.ixdevex.pengpeng.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.init.fb.FBManager;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.toast.ToastNewGame;
import com.ixdevex.pengpeng.toast.ToastText;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrefenrenceFactory;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrfcWarnTip;
import com.ixdevex.pengpeng.v3.utils.AlertUtils;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pengpeng.widget.RequestDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;

public abstract class BaseActivity extends FragmentActivity implements BaseContainer.OnShowInterface {
    /**
     * Set in onPause by every activity except InitActivity; onAppStartOrRestart ignores calls
     * within 1000 ms of it, so moving between this app's own screens is not counted as a return.
     */
    public static long lastActivityPauseTime = 0;
    /**
     * Ids of instances that are between start or resume and pause or stop; static, so it is shared
     * by all instances, and empty means none of them is visible.
     */
    protected static HashSet<String> isAppMovedBack = new HashSet<String>();
    public RequestDialog requestDialog;
    /**
     * Manager whose view is on screen; back handling asks it first.
     */
    public BaseManager currentManager;
    /**
     * Views in this container are replaced by setMainManager and setSubManager; it is null here,
     * so manager views attach only after a subclass assigns it.
     */
    public ViewGroup dcEngineContainer;
    /**
     * Manager history with the root at the bottom and, normally, currentManager on top.
     */
    public Stack<BaseManager> managerStack = new Stack<BaseManager>();
    public Stack<Fragment> fragmentBackStack = new Stack<Fragment>();
    public String event = null;//为空说明不做统计
    /**
     * Event parameters sent with event in onStop; startTime is in seconds.
     */
    public Map<String, String> map = new HashMap<>();
    public long startTime;
    private ToastText mToast;
    private Dialog tempDialog;
    /**
     * Dialog requested while the activity was not showing; onResume shows it and clears it, and
     * only the latest one is kept.
     */
    private Dialog toDialog = null;

    private boolean isShowing = true; //当前是否是前台页面
    protected String activityId = "";

    /**
     * Counts a return to the foreground only when at least 1000 ms have passed since any pause, no
     * instance id is in the set, the user is logged in with login type 7, and this is not
     * InitActivity. Callers run it before adding their own id, so onStart after onRestart sees a
     * non-empty set and does not count again.
     */
    private void onAppStartOrRestart() {
        if ((System.currentTimeMillis() - lastActivityPauseTime) > 1000) {
            if (isAppMovedBack() && UserConfigs.isLoggedIn() && UserConfigs.getLoginType() == 7 && !activityId.contains("InitActivity")) {
                PrfcWarnTip prfc = PrefenrenceFactory.getWarnTipPrefs();
                prfc.incrementStart(UserConfigs.getUid());
                LogInfo.infoWithTag("PengPeng", "onAppStartOrRestart.actId=" + activityId + ",size=" + isAppMovedBack.size() + ",num=" + prfc.getStart(UserConfigs.getUid()));
                // The prompt fires once the per-uid start count reaches 10 and the phone tip flag
                // is not set. It is posted 500 ms later onto whichever activity is on top by then.
                if (prfc.getStart(UserConfigs.getUid()) >= 10 && !prfc.isPhoneTip(UserConfigs.getUid())) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AlertUtils.showBindPhoneDialog(PengpengApplication.getTopActivity());
                        }
                    }, 500);
                }
            }
        }
    }

    /**
     * Drops the reference so the next showLoading builds a new dialog; exceptions from dismiss are
     * printed, not thrown.
     */
    public void dismissLoading() {
        try {
            if (requestDialog != null) {
                requestDialog.dismiss();
                requestDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        FBManager.getInstance().release();
        if (ShareController.getInstance(getApplicationContext()) != null)
            ShareController.getInstance(getApplicationContext()).release(this);
        LogInfo.debugWithTag("requestcontext", this.getClass().getSimpleName());
        super.finish();
    }

    /**
     * 淡入淡出
     */
    public void finishAnimation() {
        // Calling overridePendingTransition right after finish applies the fade to this exit.
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    public void finishOnKeyUp() {
        // Keeps at least one fragment; with one or none on the stack the activity finishes
        // instead.
        if (fragmentBackStack.size() > 1) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment front = fragmentBackStack.pop();
            transaction.hide(front);
            Fragment next = fragmentBackStack.peek();
            transaction.show(next);
            transaction.commit();
        } else {
            finishAnimation();
        }
    }

    public boolean isAppMovedBack() {
        // True when no instance id is in the set.
        return isAppMovedBack.size() == 0;
    }

    /**
     * 查看设置的管理器是否是当前想象的那个
     */
    public boolean isNowManager(BaseManager m) {
        // Compares by identity, not equals.
        return managerStack != null && managerStack.size() > 0 && managerStack.peek() == m;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void leaveToMain() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A random UUID makes ids unique even for two instances of the same class; the class name
        // prefix lets contains("InitActivity") match.
        activityId = getClass().getName() + UUID.randomUUID().toString();
        onAppStartOrRestart();
        isAppMovedBack.add(activityId);
        PengpengApplication.addActivity(this);
        // requestWindowFeature has to run before setContentView or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.base_frame);
    }

    @Override
    protected void onDestroy() {
        isShowing = false;

        isAppMovedBack.remove(activityId);
        PengpengApplication.removeActivity(this);

        super.onDestroy();
    }

    public void onEventValue(String id, Map<String, String> map) {
        // An empty map is stored as null, so onStop reports the event without parameters.
        if (map != null && map.size() > 0) {
            this.map = map;
        } else {
            this.map = null;
        }
        this.event = id;
        if (startTime == 0) startTime = System.currentTimeMillis() / 1000;
    }

    public void onEventValue(String eventId, String... params) {
        // From 1 to 10 params are stored as k1..k10 in the existing map, overwriting equal keys;
        // e.g. ("e", "qq", "2") adds k1=qq and k2=2. With 0 or more than 10 params the map is
        // untouched, but event is still set.
        if (params.length > 0 && params.length < 11) {
            if (map == null) map = new HashMap<>();
            for (int i = 0; i < params.length; i++) {
                map.put("k" + (i + 1), params[i]);
            }
        }
        this.event = eventId;
        if (startTime == 0) startTime = System.currentTimeMillis() / 1000;
    }

    boolean isBack = false;
    long lastKeyDown = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the down event and marks it, so onKeyUp acts only on a back press whose down
        // also reached this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isBack = true;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isBack) {
                isBack = false;
            } else {
                // A back up without a matching down is swallowed.
                return true;
            }
            // Runs only if more than 500 ms have passed since the last manager-driven back and
            // backOnKeyDown returns false; true means the manager handled it. Example: with stack
            // [A,B,C], C is popped, then B is popped and passed to setSubManager, which pushes it
            // back and shows its view.
            if (currentManager != null && Math.abs(System.currentTimeMillis() - lastKeyDown) > 500
                    && !currentManager.backOnKeyDown()) {
                lastKeyDown = System.currentTimeMillis();
                if (managerStack.size() > 0) {
                    managerStack.pop();
                }
                if (managerStack.size() > 0) {
                    // 切换到管理器栈最上层的管理器
                    if (managerStack.size() > 1) {
                        setSubManager(managerStack.pop());
                    } else {
                        // With one manager left it is popped so setMainManager, seeing an empty
                        // stack, rebuilds the stack with it as root.
                        setMainManager(managerStack.pop());
                    }
                } else {
                    // The last manager is pushed back so the stack keeps its root while fragments
                    // are popped or the activity finishes.
                    managerStack.push(currentManager);
                    finishOnKeyUp();
                }
            } else {
                // A back press within 500 ms, or one the manager handled, is swallowed when a
                // manager exists.
                if (currentManager == null) {
                    finishOnKeyUp();
                }
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent.
        setIntent(intent);
        if (getIntent().hasExtra("t") || getIntent().hasExtra("fuid") || getIntent().hasExtra("gid")) {
            PengpengApplication.skipSplash = true;
        }
    }

    @Override
    protected void onPause() {
        if (!activityId.contains("InitActivity")) {
            lastActivityPauseTime = System.currentTimeMillis();
        }

        super.onPause();
        StatisticsManager.onPageEnd(getClass().getSimpleName());
        StatisticsManager.onPause(this);
        isShowing = false;
        isAppMovedBack.remove(activityId);
        // Once no instance id is left in the set, the new-game toast is dismissed.
        if (isAppMovedBack()) {
            ToastNewGame.dismiss();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        onAppStartOrRestart();
        isAppMovedBack.add(activityId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogInfo.info("Jump to Activity : " + this.getClass().getSimpleName());
        // Restarts timing on every resume, so onStop reports only the last visible span.
        if (event != null)
            startTime = System.currentTimeMillis() / 1000;
        Utils.setLocale(getBaseContext(), UserConfigs.getLanguage());
        PengpengApplication.onAppResumed();
        onAppStartOrRestart();
        isAppMovedBack.add(activityId);
        StatisticsManager.onPageStart(getClass().getSimpleName());
        StatisticsManager.onResume(this);
        isShowing = true;
        // Shows a dialog that showDialog held while the activity was not showing.
        if (toDialog != null) {
            toDialog.show();
            toDialog = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        onAppStartOrRestart();
        isAppMovedBack.add(activityId);

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!TextUtils.isEmpty(event)) {
            // Duration is in whole seconds; e.g. startTime 100 and a stop at 160 report 60.
            StatisticsManager.onEventValue(this, event, map, (int) (System.currentTimeMillis() / 1000 - startTime));
        }
        isAppMovedBack.remove(activityId);
        PengpengApplication.onActivityStopped(this);
    }

    public void setMainManager(BaseManager manager) {
        // If this manager is already on top, nothing happens and its view is not added again.
        if (managerStack.size() > 0 && managerStack.peek() == manager) {
            return;
        }

        // Clears the history so this manager becomes the only entry.
        managerStack.clear();
        managerStack.push(manager);

        if (dcEngineContainer != null) {
            dcEngineContainer.removeAllViews();
            dcEngineContainer.addView(manager.getMainDC(), new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        currentManager = manager;
    }

    public void setSubManager(BaseManager manager) {
        try {
            // Pushes and swaps views only when a root exists and the top differs; on an empty
            // stack only currentManager changes. Exceptions are printed.
            if (managerStack.size() > 0 && managerStack.peek() != manager) {
                managerStack.push(manager);
                dcEngineContainer.removeAllViews();
                dcEngineContainer.addView(manager.getMainDC(), new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }

            currentManager = manager;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Dialog showAlert(String content) {
        return showAlert(content, null);
    }

    public Dialog showAlert(String content, final CommonDialog.CommonOnClickListener listener) {
        return showDialog(new CommonDialog(this, R.style.Transparent)
                .setTitleStr(R.string.show_alert)
                .setDesStr(content)
                .setOneButton(getResources().getString(R.string.sure),
                        listener));
    }

    public Dialog showDialog(Dialog dialog) {
        // Only one shown dialog is tracked; the previous one is dismissed first.
        if (tempDialog != null && tempDialog.isShowing()) {
            tempDialog.dismiss();
        }

        if (isShowing && !isFinishing()) {
            tempDialog = dialog;
            tempDialog.show();
        } else {
            // Replaces any dialog already waiting for onResume.
            toDialog = dialog;
        }
        return dialog;
    }

    public void showLoading(String message) {
        showLoading(message, null, true);
    }

    public void showLoading(String message, DialogInterface.OnCancelListener l, boolean isCancel) {
        // A dialog that is already showing is reused as is, so new listener and cancel settings
        // apply only when a new dialog is built.
        if (requestDialog == null || !requestDialog.isShowing()) {
            if (requestDialog != null) {
                requestDialog.dismiss();
            }
            requestDialog = new RequestDialog(this, R.style.Transparent);
            requestDialog.setTitle(getString(R.string.show_alert));
            requestDialog.setCanceledOnTouchOutside(false);
            requestDialog.setCancelable(isCancel);
            requestDialog.setOnCancelListener(l);
            // Consumes only the search key, so back can still cancel when cancelable.
            requestDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_SEARCH;
                }
            });
        }
        try {
            // show can throw when the activity window is gone; the exception is printed.
            requestDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoadingText(String message, DialogInterface.OnCancelListener l, boolean isCancel) {
        if (requestDialog == null || !requestDialog.isShowing()) {
            if (requestDialog != null) {
                requestDialog.dismiss();
            }
            requestDialog = new RequestDialog(this, R.style.Transparent);
            requestDialog.setTitle(getString(R.string.show_alert));
            requestDialog.setCanceledOnTouchOutside(false);
            // Same as showLoading except that the message is set on the dialog.
            requestDialog.setRequestMsg(message);
            requestDialog.setCancelable(isCancel);
            requestDialog.setOnCancelListener(l);
            requestDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_SEARCH;
                }
            });
        }
        try {
            requestDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(String message) {
        // One toast is reused: it is created once with the application context, centered with a
        // 2000 duration, and later calls only change its text.
        if (mToast == null) {
            mToast = ToastText.makeText(getApplicationContext(), message, 2000);
            mToast.setPosition(Gravity.CENTER, 0, 0);
        }
        mToast.setText(message);
        mToast.show();
    }

    public void startActivityAnimation(Intent intent) {
        startActivity(intent);
        // Applies the alpha_in2/alpha_out2 fade to the transition.
        overridePendingTransition(R.anim.alpha_in2, R.anim.alpha_out2);
    }

    public void startActivityForResultAnimation(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.alpha_in2, R.anim.alpha_out2);
    }
}
