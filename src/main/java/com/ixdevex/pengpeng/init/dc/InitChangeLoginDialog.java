/*
 * Shows a dialog of alternative sign-in choices, reports the tapped one to the caller's Handler as
 * an empty message, then closes itself. The QQ and Weibo entries are visible only when
 * Configs.language is "zh-CN". The message codes 1001 to 1006 are the only link back to the
 * caller, so they must stay in step with what its Handler checks.
 */
package com.ixdevex.pengpeng.init.dc;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.config.Configs;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class InitChangeLoginDialog extends Dialog implements View.OnClickListener {

    Handler handler;

    public InitChangeLoginDialog(Context context, Handler handler) {
        super(context, R.style.common_back_dialog);
        this.handler = handler;
        setupViews();
        // Tapping outside the dialog closes it without sending any message.
        setCanceledOnTouchOutside(true);
    }

    private void setupViews() {
        setContentView(R.layout.pengpeng_v3_reg_change_login);
        if ("zh-CN".equals(Configs.language)) {// zh-CN
            findViewById(R.id.reg_change_qq).setVisibility(View.VISIBLE);
            findViewById(R.id.reg_change_weibo).setVisibility(View.VISIBLE);
        } else {
            // Hidden entries still get listeners below, but a GONE view takes no taps, so outside
            // zh-CN the codes 1004 and 1006 are not sent.
            findViewById(R.id.reg_change_qq).setVisibility(View.GONE);
            findViewById(R.id.reg_change_weibo).setVisibility(View.GONE);
        }
        findViewById(R.id.reg_change_face).setOnClickListener(this);
        findViewById(R.id.reg_change_gu).setOnClickListener(this);
        findViewById(R.id.reg_change_phone).setOnClickListener(this);
        findViewById(R.id.reg_change_qq).setOnClickListener(this);
        findViewById(R.id.reg_change_twitter).setOnClickListener(this);
        findViewById(R.id.reg_change_weibo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.reg_change_face:
                handler.sendEmptyMessage(1001);
                break;
            case R.id.reg_change_gu:
                handler.sendEmptyMessage(1002);
                break;
            case R.id.reg_change_phone:
                handler.sendEmptyMessage(1003);
                break;
            case R.id.reg_change_qq:
                handler.sendEmptyMessage(1004);
                break;
            case R.id.reg_change_twitter:
                handler.sendEmptyMessage(1005);
                break;
            case R.id.reg_change_weibo:
                handler.sendEmptyMessage(1006);
                break;
            default:
                break;
        }
        // The dialog closes after every tap, including an id that matches no case, in which case
        // nothing is sent.
        this.dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }

}
