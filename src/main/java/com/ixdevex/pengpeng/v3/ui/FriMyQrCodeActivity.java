/*
 * Shows FriMyQrCodeFragment and turns the back key into a jump to the scanner: pressing back opens
 * CaptureActivity and closes this page with its finish animation.
 */
package com.ixdevex.pengpeng.v3.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.qrcode.CaptureActivity;
import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.FriMyQrCodeFragment;

// 我的二维码
public class FriMyQrCodeActivity extends SwipeBackActivity {


    @Override
    public void onContainerShow(ViewGroup rootContainer) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FriMyQrCodeFragment fragment = new FriMyQrCodeFragment();
        setContentView(R.layout.content_frame);
        // Added only on a fresh start, so recreation does not stack a second fragment over the
        // restored one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back event counts (repeat count 0). It is consumed by returning true, so
        // the default back handling does not run, while held repeats and all other keys go to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //拦截返回按键
            JumpUtils.startActivity((Context) FriMyQrCodeActivity.this, CaptureActivity.class);
            finishAnimation();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
