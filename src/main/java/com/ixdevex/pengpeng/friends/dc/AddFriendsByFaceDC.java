/*
 * Sets up the face-based invite screen with a title bar, two invite buttons and text inputs for a
 * name and a mobile number. The back button and both invite buttons use this object as click
 * listener, so BaseDC.onClick decides what each tap does. Construction ends by clearing both
 * inputs, so the screen opens with empty fields. Callers read the typed values through getUsername
 * and getMobileNumber, which return the raw text with no trimming or checks.
 */
package com.ixdevex.pengpeng.friends.dc;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.widget.ClearEditText;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Screen with the friend's name and mobile fields plus the buttons that invite him or her; all
 * their clicks go through this class.
 */
@NBSInstrumented
public class AddFriendsByFaceDC extends BaseDC {
    PPTitle ptTitle = (PPTitle) findViewById(R.id.friends_code_bar);
    private ClearEditText usernameInput;
    private ClearEditText mobileInput;
    private Button nextButton;
    private Button forgetButton;

    public AddFriendsByFaceDC(Context context, int layoutRes, BaseManager manager) {
        super(context, layoutRes, manager);
        ptTitle.setLeftText(context.getString(R.string.addfriends_titlebar_back));
        ptTitle.getLeftBtn().setOnClickListener(this);
        ptTitle.setCenterText(context.getString(2131165224));
        nextButton = (Button) findViewById(R.id.face_invite_male);
        forgetButton = (Button) findViewById(R.id.face_invite_female);
        usernameInput = (ClearEditText) findViewById(R.id.addfriends_code_username_input);
        mobileInput = (ClearEditText) findViewById(R.id.addfriends_code_mobile_input);
        nextButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        // This must run after the input lookups above, because calling it earlier would
        // dereference null fields.
        clearInputs();
    }

    public void clearInputs() {
        usernameInput.setText("");
        mobileInput.setText("");
    }

    public void focusUsername() {
        usernameInput.requestFocus();
    }

    public String getMobileNumber() {
        // Returns exactly what was typed, spaces included; an untouched field yields an empty
        // string.
        return mobileInput.getText().toString();
    }

    public String getUsername() {
        return usernameInput.getText().toString();
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        super.onClick(view);
        NBSEventTraceEngine.onClickEventExit();
    }

}
