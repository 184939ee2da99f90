/*
 * Builds the friend-request screen: a title bar with cancel and send buttons, and one text box for
 * the verification message. The class watches that text box itself. It enables send only while the
 * trimmed text is non-empty, and switches the send label between two color resources.
 * getVerifyString then returns the text as typed, without trimming.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.EtBtnClosteControl;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;

public class FriApplyDC extends TitleBaseDC implements TextWatcher {

    private EditText verifyInput;
    private Button clearButton;

    public FriApplyDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        view = inflateView(R.layout.v3_activity_fri_apply);
        initView();
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.friApply_apply_for_addFriends);
        // Both title buttons use this object as their click listener. The send button starts
        // detached here and is attached only by afterTextChanged.
        title.setLeftText(context.getString(R.string.common_cancel));
        title.getLeftBtn().setOnClickListener(this);

        title.setRightText(R.string.common_send);
        // Send starts with no listener and the first color resource. afterTextChanged attaches the
        // listener once non-blank text is present.
        title.getRightBtn().setOnClickListener(null);
        title.getRightTextView().setTextColor(getResources().getColor(R.color.pp_d1d1d1));

        verifyInput = (EditText) view.findViewById(R.id.et_verify_context);
        verifyInput.addTextChangedListener(this);
        verifyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hideInput();
				}
			}
		});
        clearButton = (Button) view.findViewById(R.id.btn_delete);
        new EtBtnClosteControl(verifyInput, clearButton, true);
        // The default message is set after the watcher is registered, so afterTextChanged runs for
        // it. Send therefore starts enabled whenever that default is non-blank.
        verifyInput.setText(R.string.addFriends_default_verify_msg);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The limit of 32 is applied first, so the emptiness check below sees the limited text.
        // Whitespace-only input counts as empty: for example, "   " leaves send detached.
        Utils.limitCharLength(verifyInput, s, 32);

        if (TextUtils.isEmpty(verifyInput.getText().toString().trim())) {
            title.getRightBtn().setOnClickListener(null);
            title.getRightTextView().setTextColor(getResources().getColor(R.color.pp_d1d1d1));
        } else {
            title.getRightBtn().setOnClickListener(this);
            title.getRightTextView().setTextColor(getResources().getColor(R.color.pp_c28bee));
        }
    }


    public String getVerifyString() {
    	// Input is hidden before reading. The returned text is not trimmed, so leading or trailing
    	// spaces are sent as typed.
    	hideInput();
    	return verifyInput.getText().toString();
    }
}
