/*
 * Shows the user's invite code under a title bar with a back button, and lets the code be shared.
 * Each time the screen is shown, onShow posts a message to the manager. The code text is set only
 * through applyInviteCode or setShareInviteCode, and both write the same TextView. shareInvite
 * passes the chosen platform to a ShareController, which shows its fragment on the activity's
 * support fragment manager.
 */
package com.ixdevex.pengpeng.friends.dc;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@SuppressLint("ViewConstructor")
@NBSInstrumented
public class AddFriendsByInviteCodeDC extends BaseDC {
    PPTitle ptTitle = (PPTitle) findViewById(R.id.friends_code_bar);
    TextView inviteCodeView;
    public AddFriendsByInviteCodeDC(BaseActivity context, int layoutRes, BaseManager manager) {
        super(context, layoutRes, manager);
        ptTitle.setLeftText(context.getString(R.string.addfriends_titlebar_back));
        ptTitle.getLeftBtn().setOnClickListener(this);
        ptTitle.setCenterText(context.getString(R.string.invite_code_title));
        inviteCodeView = (TextView) findViewById(R.id.addfriends_invite_code);
    }

    public void shareInvite(int platform, ShareController controller) {
        controller.showFragment(platform, manager.context.getSupportFragmentManager());
    }

    public void applyInviteCode(String code) {
        // This is a thin alias, so both entry points end in the same setText call.
        setShareInviteCode(code);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        super.onClick(view);
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onShow() {
        super.onShow();
        // The message is sent after super.onShow(), so the base show logic has run first.
        manager.sendEmptyMessage(-2147483546);
    }

    public void setShareInviteCode(String code) {
        inviteCodeView.setText(code);
    }
}
