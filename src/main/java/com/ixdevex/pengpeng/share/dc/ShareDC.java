/*
 * Binds the share layout's views: a title bar with a cancel label on its left button, an
 * invite-code text view and six share option views. All seven clickable views send their clicks to
 * this object. Each click is passed to the base class handler between trace enter and exit calls.
 * setShareInviteCode only replaces the shown code text.
 */
package com.ixdevex.pengpeng.share.dc;

import android.view.View;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class ShareDC extends BaseDC {
    PPTitle titleBar;
    TextView inviteCodeView;
    TextView firstShareOption, secondShareOption, thirdShareOption, fourthShareOption, fifthShareOption, sixthShareOption;


    /**
     * The layout given by resource must contain title_bar, addfriends_invite_code and all six
     * option ids. findViewById returns null for a missing id, which then fails at the first setter
     * call below.
     */
    public ShareDC(BaseActivity context, int resource, BaseManager manager) {
        super(context, resource, manager);

        titleBar = (PPTitle) findViewById(R.id.title_bar);
        titleBar.setLeftText(context.getString(R.string.cancel));
        titleBar.getLeftBtn().setOnClickListener(this);
        titleBar.setCenterText(context.getString(R.string.pp_invitation));
        inviteCodeView = (TextView) findViewById(R.id.addfriends_invite_code);

        firstShareOption = (TextView) findViewById(R.id.first_share_option);
        secondShareOption = (TextView) findViewById(R.id.second_share_option);
        thirdShareOption = (TextView) findViewById(R.id.third_share_option);
        fourthShareOption = (TextView) findViewById(R.id.fourth_share_option);
        fifthShareOption = (TextView) findViewById(R.id.fifth_share_option);
        sixthShareOption = (TextView) findViewById(R.id.sixth_share_option);

        firstShareOption.setOnClickListener(this);
        secondShareOption.setOnClickListener(this);
        thirdShareOption.setOnClickListener(this);
        fourthShareOption.setOnClickListener(this);
        fifthShareOption.setOnClickListener(this);
        sixthShareOption.setOnClickListener(this);
    }


    public void setShareInviteCode(String code) {
        inviteCodeView.setText(code);
    }

    @Override
    public void onClick(View v) {
        // Enter and exit bracket the base handling, so the trace covers the whole click and exit
        // runs only after the base handler returns.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        super.onClick(v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
