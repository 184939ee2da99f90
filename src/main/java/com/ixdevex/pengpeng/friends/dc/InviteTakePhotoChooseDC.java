/*
 * Sets up the screen for choosing a photo for an invite, with a title bar that has a back button
 * and a title, two buttons and an image view. All four clickable views use this object as click
 * listener, so BaseDC.onClick decides what each tap does, between the trace-engine enter and exit
 * calls.
 */
package com.ixdevex.pengpeng.friends.dc;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class InviteTakePhotoChooseDC extends BaseDC {
    PPTitle ptTitle = (PPTitle) findViewById(R.id.friends_query_bar);
    private Button firstButton;
    private Button secondButton;
    private ImageView photoView;

    public InviteTakePhotoChooseDC(Context context, int layoutRes, BaseManager manager) {
        super(context, layoutRes, manager);
        ptTitle.setCenterText(context.getString(2131165224));
        ptTitle.setLeftText(context.getString(R.string.addfriends_titlebar_back));
        ptTitle.getLeftBtn().setOnClickListener(this);
        firstButton = (Button) findViewById(R.id.btn_local_photo);
        secondButton = (Button) findViewById(R.id.btn_local_camera);
        photoView = (ImageView) findViewById(R.id.layout_local_camera);
        // The image view is clickable as well, so taps on it reach the same handler as taps on the
        // two buttons.
        photoView.setOnClickListener(this);
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
    }

    // 选项点击事件
    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        super.onClick(view);
        NBSEventTraceEngine.onClickEventExit();
    }

}
