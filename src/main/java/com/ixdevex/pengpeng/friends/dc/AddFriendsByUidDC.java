/*
 * Builds the search-by-id screen on the same view ids as the phone search screen, but without a
 * country row. The next button and the back button use this object as click listener, so
 * BaseDC.onClick handles them. getPhoneOrUid returns the typed text as it is, and an empty field
 * gives an empty string.
 */
package com.ixdevex.pengpeng.friends.dc;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.widget.ClearEditText;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@SuppressLint("ViewConstructor")
@NBSInstrumented
public class AddFriendsByUidDC extends BaseDC {
    PPTitle ptTitle = (PPTitle) findViewById(R.id.friends_query_bar);
    ClearEditText uidInput;
    Button nextButton;

    public AddFriendsByUidDC(BaseActivity context, int layoutRes, BaseManager manager) {
        super(context, layoutRes, manager);
        ptTitle.setLeftText(context.getString(R.string.addfriends_titlebar_back));
        ptTitle.getLeftBtn().setOnClickListener(this);
        ptTitle.setCenterText(context.getString(R.string.addfriends_titlebar_msg4));
        uidInput = (ClearEditText) findViewById(R.id.friends_phone_input);
        // The hint is set in code, so the shared input shows the register_edit_msg2 hint in place
        // of whatever hint the layout gives it.
        uidInput.setHint(R.string.register_edit_msg2);
        nextButton = (Button) findViewById(R.id.addfriends_query_next);
        nextButton.setOnClickListener(this);
        // The background is set in code to the primary selector, which overrides the drawable that
        // the layout gives the shared button.
        nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_primary_bg_selector));
    }

    public void validateInput() {
        if (uidInput != null) {

        }
    }

    public String getPhoneOrUid() {
        return uidInput.getText().toString();
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        super.onClick(view);
        NBSEventTraceEngine.onClickEventExit();
    }

}
