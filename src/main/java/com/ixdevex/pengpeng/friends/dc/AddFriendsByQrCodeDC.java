/*
 * Sets up the QR-code screen, with a title bar that has a back button and a centred title, and
 * gets the holder of the capture-preview SurfaceView. The class implements SurfaceHolder.Callback.
 * Clicks, the back button included, go to BaseDC.onClick between the trace-engine enter and exit
 * calls.
 */
package com.ixdevex.pengpeng.friends.dc;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class AddFriendsByQrCodeDC extends BaseDC implements SurfaceHolder.Callback {
    private Camera.Parameters cameraParams = null;
    Bundle savedState = null;
    private boolean cameraReady = true;
    /**
     * This initializer runs after the super constructor returns and before the constructor body,
     * which is why the body can use ptTitle straight away.
     */
    PPTitle ptTitle = (PPTitle) findViewById(R.id.friends_code_bar);

    public AddFriendsByQrCodeDC(Context context, int layoutRes, BaseManager manager) {
        super(context, layoutRes, manager);
        ptTitle.setLeftText(context.getString(R.string.addfriends_titlebar_back));
        ptTitle.getLeftBtn().setOnClickListener(this);
        ptTitle.setCenterText(context.getString(R.string.my_msg_tv_29));
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.svCapturePreview)).getHolder();

    }

    // 选项点击事件
    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        view.getId();
        super.onClick(view);
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

}
