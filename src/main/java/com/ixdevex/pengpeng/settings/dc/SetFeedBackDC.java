/*
 * Drives the feedback screen: a type label that opens a four-option dialog, a content field and a
 * submit button, all routed through this object's onClick by view id. Choosing an option dismisses
 * the dialog, updates the label and sets feedbackType to a value from 1 to 4. That value starts at
 * 1, or at 4 when the screen opens logged in. Submitting sends uid, type and content to the
 * manager as message 100, and showSubmitResult later takes a result code and shows one of two
 * toasts.
 */
package com.ixdevex.pengpeng.settings.dc;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.dao.request.FeedbackRequest;
import com.ixdevex.pengpeng.widget.PPTitle;

/**
 * 问题反馈交互详情类
 */
public class SetFeedBackDC extends BaseDC {

	PPTitle title;

	private TextView typeText;

	private EditText contentInput;

	private Button submitButton;

	/**
	 * Built once in initViews and reused; tapping typeText shows it, and choosing an option or
	 * touching outside closes it.
	 */
	private Dialog typeDialog;

	private TextView typeOption3;

	private TextView typeOption1;

	private TextView typeOption2;

	private TextView typeOption4;

	// 反馈类型
	private int feedbackType = 1;

	public SetFeedBackDC(Context context, int containerId,
			BaseManager manager, boolean isLogin) {
		super(context, containerId, manager);
		initViews(isLogin);
	}

	/**
	 * 提交反馈信息
	 */
	private void submitFeedback() {

		// The trim only serves this emptiness check, so whitespace-only input is rejected, while
		// the request below still carries the untrimmed text.
		if (TextUtils.isEmpty(contentInput.getText().toString().trim())) {
			showToast(manager.context.getResources().getString(
					2131166548));
		} else {
			// The message is obtained from the manager and goes back to it through sendToTarget,
			// tagged with code 100.
			Message msg = manager.obtainMessage();
			msg.what = 100;
			FeedbackRequest request = new FeedbackRequest();
			request.setUid(UserConfigs.getUid());
			request.setType(feedbackType);
			request.setContent(contentInput.getText().toString());
			msg.obj = request;
			msg.sendToTarget();
		}
	}

	/**
	 * 初始化视图和监听
	 */
	private void initViews(boolean isLogin) {
		title = (PPTitle) findViewById(2131362679);
		typeText = (TextView) findViewById(2131363533);
		contentInput = (EditText) findViewById(2131362390);
		submitButton = (Button) findViewById(2131363534);

		typeText.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		typeDialog = new Dialog(getContext(), 2131492947);
		View root = manager.context.getLayoutInflater().inflate(
				2130903263, null);
		typeOption3 = (TextView) root.findViewById(2131362496);
		typeOption1 = (TextView) root.findViewById(2131362494);
		typeOption2 = (TextView) root.findViewById(2131362495);
		typeOption4 = (TextView) root.findViewById(2131362497);
		typeDialog.setCanceledOnTouchOutside(true);
		typeDialog.setContentView(root);

		typeOption3.setOnClickListener(this);
		typeOption1.setOnClickListener(this);
		typeOption2.setOnClickListener(this);
		typeOption4.setOnClickListener(this);

		title.setLeftText(getResources().getString(2131165273));
		title.setCenterText(getResources().getString(
				2131166551));
		title.getLeftBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				manager.context.finishAnimation();
			}
		});

		// A logged-in open presets type 4 and shows the same label text that choosing the fourth
		// option sets; otherwise the type stays 1.
		if (isLogin) {
			typeText.setText(2131165589);
			feedbackType = 4;
		}
	}

	/**
	 * 反馈结果提示
	 * 
	 * @param result
	 */
	public void showSubmitResult(int result) {
		// Only code 101 clears the input and shows the first toast; any other value shows the
		// second toast and leaves the text in place for another try.
		if (result == 101) {
			contentInput.setText("");
			showToast(getResources().getString(2131165414));
		} else {
			showToast(getResources().getString(2131165413));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 2131362494:
			typeDialog.dismiss();
			typeText.setText(2131165586);
			feedbackType = 1;
			break;
		case 2131362495:
			typeDialog.dismiss();
			typeText.setText(2131165587);
			feedbackType = 2;
			break;
		case 2131362496:
			typeDialog.dismiss();
			typeText.setText(2131165588);
			feedbackType = 3;
			break;
		case 2131362497:
			typeDialog.dismiss();
			typeText.setText(2131165589);
			feedbackType = 4;
			break;
		case 2131363533:
			typeDialog.show();
			break;
		case 2131363534:
			submitFeedback();
			break;
		}
	}
}
