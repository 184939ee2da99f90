/*
 * Decides where a launch goes: to MainActivity when a user id, token and registered flag are all
 * present, otherwise to an InitManager guide screen or to RegActivity. onCreate jumps straight to
 * main when another activity is alive and the user is logged in. Otherwise, when the "isShowScale"
 * extra is 0, it runs InitTask so OneLoginManager can check the clipboard in the background before
 * navigateNext; any other value navigates at once. If the clipboard check has not failed by the
 * time InitTask posts, navigation is deferred to OneLoginManager's callback into onOneLoginFailed.
 */
package com.ixdevex.pengpeng.init.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.init.InitConstants;
import com.ixdevex.pengpeng.init.manager.InitManager;
import com.ixdevex.pengpeng.init.manager.InitRegGuidManager;
import com.ixdevex.pengpeng.init.manager.OneLoginManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.PengPengTask;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pengpeng.v3.UserCenter;
import com.ixdevex.pengpeng.v3.ui.MainActivity;
import com.ixdevex.pengpeng.v3.ui.RegActivity;

public class InitActivity extends BaseActivity {
    public InitManager initManager;
    public OneLoginManager oneLoginManager;
    /**
     * Set true only on the MainActivity branch of navigateNext; being static it outlives this
     * activity, so a later InitTask skips the clipboard check and navigates directly.
     */
    public static boolean initDone = false;

    ClipboardManager clipboardManager;

    /**
     * Copy of the "isShowScale" extra: 0 starts InitTask, and 1 also suppresses the guide in
     * shouldShowGuide.
     */
    int showScale = 0;

    public InitRegGuidManager regGuidManager;


    /**
     * True only when the "hasshowguid3.0.0" flag is true (true when unset), showScale is not 1 and
     * Configs.language equals "zh-CN"; e.g. showScale 2, "zh-CN" and no stored flag gives true.
     */
    private boolean shouldShowGuide() {

        boolean has = new PreferenceUtil(this, "reg_guid").getBoolean("hasshowguid3.0.0", true);
        boolean show = showScale == 1;

        //中文
        boolean chinese = "zh-CN".equals(Configs.language);

        if (has && !show && chinese) {
            return true;
        } else {
            return false;
        }
    }


    public void navigateNext() {
        // All three checks must pass; an id without a token, or an unregistered user, falls
        // through to the guide or registration.
        if (!TextUtils.isEmpty(UserConfigs.getUserId()) && !TextUtils.isEmpty(UserConfigs.getUserToken()) &&
                UserConfigs.isRegistered()) {
            initDone = true;
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            LogInfo.info("完成初始化");
            finish();
        } else {

            if (shouldShowGuide()) {
                // The guide branch keeps this activity open instead of finishing; onContainerShow
                // later reads initManager as the current manager.
                initManager = new InitManager(this);
                setContentView(initManager.createView());
            } else {
                Intent i = new Intent(this, RegActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(i);
                finish();
                LogInfo.info("完成初始化");
            }

        }
    }

    /**
     * Called by OneLoginManager when the clipboard login fails after InitTask has finished.
     */
    public void onOneLoginFailed() {
        // navigateNext changes the content view and starts activities, so it is posted to the UI
        // thread rather than run on the caller's thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                navigateNext();
            }
        });
    }

    class InitTask extends PengPengTask {

        @Override
        protected void doInBackground() {
            if (!initDone) {
                //检测数字剪贴板
                oneLoginManager.checkClipboardToken(clipboardManager);
            }
        }


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute() {
            if (initDone) {
                navigateNext();
            } else {
                // If the clipboard check is still running, this task does not navigate. It only
                // sets notifyOnFail on OneLoginManager, which then calls onOneLoginFailed.
                if (oneLoginManager.loginFailed) {
                    navigateNext();
                } else {
                    oneLoginManager.notifyOnFail = true;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        dismissLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserCenter.getInstance().init((Context) this);


        // In this branch oneLoginManager is never created and no InitTask runs, so the launched
        // and initialized flags are left untouched.
        if (PengpengApplication.getActivityCount() > 1 && UserConfigs.isLoggedIn()) {
            JumpUtils.jumpToMain(this);
            finish();
        } else {
            oneLoginManager = new OneLoginManager(this);
            clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            showScale = getIntent().getIntExtra("isShowScale", 0);
            if (showScale == 0) {

                //判断是否需要展示引导页，是的话停留在该界面
                new InitTask().execute();

            } else {
                navigateNext();
            }

            // Set as soon as onCreate passes the shortcut, whether navigation already happened or
            // is still pending on InitTask.
            InitConstants.launched = true;
            InitConstants.initialized = true;
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish call in this activity, including those in navigateNext, so
        // leaving it never shows a transition animation.
        overridePendingTransition(0, 0);
    }


    @Override
    public void onContainerShow(ViewGroup container) {
        this.dcEngineContainer = container;
        // initManager is only set on the guide branch of navigateNext, so without that branch this
        // records a null current manager.
        currentManager = initManager;
        regGuidManager = new InitRegGuidManager(this);
        setMainManager(regGuidManager);
        LogInfo.info("完成初始化");
    }


}
