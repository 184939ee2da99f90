/*
 * Shows the bound phone number and offers to change it. setMyPhone keeps the raw number for the
 * change button and formats a copy for display. The change button hands the raw number to
 * SetChangePhoneActivity as extra "phone" and closes this activity, as the back button does.
 */
package com.ixdevex.pengpeng.settings.dc;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.settings.activity.SetChangePhoneActivity;
import com.ixdevex.pengpeng.widget.PPTitle;

/**
 * 弹出我绑定的手机号交互类
 */
public class SetMyBindDC extends BaseDC {

	/** 更换手机号按钮 **/
	Button changeButton;
	/** 已绑定手机号显示 **/
	TextView phoneText;
	/** 格式化后的手机号码 **/
	String displayPhone;
	/** 已绑定手机号码 **/
	String phone;
	PPTitle title;

	public SetMyBindDC(Context context, int containerId, BaseManager manager) {
		super(context, containerId, manager);
		changeButton = (Button) findViewById(2131363515);
		phoneText = (TextView) findViewById(2131363517);
		title = (PPTitle) findViewById(2131362679);
		title.setLeftText(getContext().getString(2131165273));
		title.setCenterText(getContext().getString(2131166565));
		title.getLeftBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SetMyBindDC.this.manager.context.finish();
			}
		});

		changeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetMyBindDC.this.manager.context,
						SetChangePhoneActivity.class);
				intent.putExtra("phone", phone);
				SetMyBindDC.this.manager.context.startActivity(intent);
				SetMyBindDC.this.manager.context.finish();
			}
		});
	}

	public void setMyPhone(String phone) {

		this.phone = phone;
		if (!TextUtils.isEmpty(phone)) {
			// The four characters after "+" are parsed as an integer, which drops leading zeros:
			// "+00861381234" shows as "+86 1381234"; they must be digits or parseInt throws
			// NumberFormatException.
			if (phone.startsWith("+") && phone.length() > 5) {
				displayPhone = "+"
						+ Integer.parseInt(phone.substring(1, 5)) + " "
						+ phone.substring(5);
			} else {
				displayPhone = phone;
			}

		}
		// An empty phone leaves displayPhone as it was, so the text shows the previous value, or
		// null on a first call.
		phoneText.setText(String.format(
				context.getString(2131166582), displayPhone));
	}
}
