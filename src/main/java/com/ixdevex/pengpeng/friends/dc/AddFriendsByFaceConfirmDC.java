/*
 * Builds the confirmation screen of the face-based add flow, with a title bar that has a back
 * button and four text labels. refreshLabels copies four static values of AddFriendsByFaceManager
 * into the labels and only then posts a message to the manager, so the labels are already filled
 * when that message is handled. share passes the chosen platform to a ShareController, which shows
 * its fragment through the hosting activity's support fragment manager. Clicks, the back button
 * included, go to BaseDC.onClick.
 */
package com.ixdevex.pengpeng.friends.dc;

import android.view.View;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.friends.manager.AddFriendsByFaceManager;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class AddFriendsByFaceConfirmDC extends BaseDC {
    /**
     * Java runs this initializer after super(...) returns and before the constructor body, so the
     * lookup sees the views the BaseDC constructor has set up, and ptTitle is ready for the calls
     * below.
     */
    PPTitle ptTitle = (PPTitle) findViewById(R.id.friends_code_bar);
    TextView firstLabel;
    TextView secondLabel;
    TextView thirdLabel;
    TextView lastLabel;

    public AddFriendsByFaceConfirmDC(BaseActivity context,
            int layoutRes, BaseManager manager) {
        super(context, layoutRes, manager);
        ptTitle.setLeftText(context.getString(R.string.addfriends_titlebar_back));
        ptTitle.getLeftBtn().setOnClickListener(this);
        ptTitle.setCenterText(context.getString(R.string.my_msg_tv_29));
        firstLabel = (TextView) findViewById(R.id.addfriends_confirm_code_first);
        secondLabel = (TextView) findViewById(R.id.addfriends_confirm_code_second);
        thirdLabel = (TextView) findViewById(R.id.addfriends_confirm_code_third);
        lastLabel = (TextView) findViewById(R.id.addfriends_confirm_code_last);
    }

    public void refreshLabels() {
        firstLabel.setText(AddFriendsByFaceManager.h);
        secondLabel.setText(AddFriendsByFaceManager.i);
        thirdLabel.setText(AddFriendsByFaceManager.j);
        lastLabel.setText(AddFriendsByFaceManager.k);
        manager.sendEmptyMessage(-2147483548);
    }

    public void share(int platform, ShareController controller) {
        controller.showFragmentAt(platform, manager.context.getSupportFragmentManager(), 4);
    }

    @Override
    public void onClick(View view) {
        // The trace-engine enter and exit calls wrap the base handling, so the click is recorded
        // around BaseDC.onClick.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        super.onClick(view);
        NBSEventTraceEngine.onClickEventExit();
    }

}
