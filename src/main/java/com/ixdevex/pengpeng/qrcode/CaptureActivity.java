/*
 * Hosts the QR scanning screen and forwards lifecycle calls to CaptureManager. Resume, stop and
 * destroy go straight through, while pause is posted with a 400L delay. The screen is kept on for
 * the whole activity, and the hardware camera key is consumed.
 */
package com.ixdevex.pengpeng.qrcode;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.init.manager.InitManager;
import com.ixdevex.pplib.utils.LogInfo;

public class CaptureActivity extends BaseActivity {

    public static final String TAG = "CaptureActivity";
    public CaptureManager captureManager;

    @Override
    public void onContainerShow(ViewGroup container) {
        this.dcEngineContainer = container;
        setMainManager(captureManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_KEEP_SCREEN_ON stops the display from sleeping while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        captureManager = new CaptureManager(this);
        setContentView(new InitManager(this).createView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    protected void onPause() {
        LogInfo.log(TAG, "onPause");
        // captureManager.onPause is not called within this method; it is handed to the manager's
        // postDelayed with a 400L delay.
        captureManager.postDelayed(new Runnable() {
            @Override
            public void run() {
                //延时暂停扫描
                captureManager.onPause();
            }
        }, 400L);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        captureManager.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        LogInfo.log(TAG, "onStop");
        captureManager.onStop();
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true marks the camera key as handled, so super.onKeyDown never sees it;
            // every other key goes to the base class.
            case KeyEvent.KEYCODE_CAMERA:
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
