/*
 * About screen showing the app version and channel, an underlined link that opens the agreement
 * activity and, when Debug.g is set, the server domain. Screen size is read in the constructor
 * before the views are set up, and onTouchEvent uses it to count taps landing in 300-pixel squares
 * at the bottom-left and bottom-right corners. After at least three taps in each, a dialog offers
 * environments; confirming writes the choice under "pp_e" in the "pp_environment" preferences,
 * logs the user out and ends the process.
 */
package com.ixdevex.pengpeng.settings.dc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.Debug;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.personalcustom.ContelUtil;
import com.ixdevex.pengpeng.settings.activity.SetAgreementActivity;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.UserCenter;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.ppim.im.core.Xmpp;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.concurrent.atomic.AtomicInteger;

@NBSInstrumented
public class SetAboutDC extends BaseDC {

	private PPTitle titleBar;
	private TextView agreementView;
	private TextView infoView;
	private TextView serverView;

	private int screenWidth = 0;
	private int screenHeight = 0;

	/**
	 * These counters only go back to zero when the dialog opens, so taps may come in any order and
	 * over any time.
	 */
	int leftTapCount = 0;
	int rightTapCount = 0;

	PreferenceUtil preferences;

	public SetAboutDC(Context context, int id, BaseManager manager) {
		super(context, id, manager);
		preferences=new PreferenceUtil(manager.context, "pp_environment");
		// Width and height are captured once here and used as pixel bounds in onTouchEvent.
		DisplayMetrics metric = new DisplayMetrics();
		manager.context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		screenHeight = metric.heightPixels; // 屏幕高度（像素）

		initViews();
		ContelUtil.getConstellationByTime(System.currentTimeMillis() / 1000, context);
	}

	private void initViews() {
		titleBar = (PPTitle) findViewById(R.id.title_bar);
		agreementView = (TextView) findViewById(R.id.agreement_tv);
		infoView = (TextView) findViewById(R.id.info_tv);
		serverView = (TextView) findViewById(R.id.server_tv);

		agreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		titleBar.setLeftText(getResources().getString(R.string.back));
		titleBar.setCenterText(getResources().getString(R.string.set_dc_about));
		titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				manager.back();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		// Agreement taps go to onClick below; the back button uses its own listener.
		agreementView.setOnClickListener(this);

		updateInfo();
	}

	private void updateInfo() {
		if (Debug.g) {
			serverView.setVisibility(View.VISIBLE);
			serverView.setText("http://service.example\n" + "Server:" + Xmpp.domain);
		} else {
			serverView.setVisibility(View.GONE);
		}

		// Tip text, version name and channel code are joined with no separator.
		infoView.setText(getResources().getString(R.string.set_dc_about_tips) + UserConfigs.getAppVersionName(context) + Utils.getChannelCode(context, "UMENG_CHANNEL_CODE"));
	}

	private void showEnvDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
		builder.setTitle("切换开发环境");
		// Mutable holder so the list listener can pass the picked index to the confirm listener;
		// -1 means no item was tapped.
		final AtomicInteger e = new AtomicInteger(-1);
		builder.setSingleChoiceItems(com.ixdevex.pengpeng.R.array.environment_array, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				e.set(which);
			}
		});
		builder.setPositiveButton(context.getString(com.ixdevex.pengpeng.R.string.confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 1 saves "test"; any other index, or confirming without tapping an item,
				// saves an empty value.
				if (e.get() == 1) {
					preferences.putStringAndCommit("pp_e", "test");
				} else {
					preferences.putStringAndCommit("pp_e", "");
				}
				//退出登录
				UserCenter.getInstance().logout(2);
				//退出系统
				System.exit(-1);
			}
		});

		manager.context.showDialog(builder.create());
	}

	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.agreement_tv:
				Intent agreementIntent = new Intent(manager.context, SetAgreementActivity.class);
				manager.context.startActivity(agreementIntent);
				break;
		}
		NBSEventTraceEngine.onClickEventExit();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				float x = event.getX();
				float y = event.getY();
				// Example on a 1080 by 1920 screen: the left square is x 0 to 300 with y 1620 to
				// 1920, and the right square is x 780 to 1080 with the same y range.
				if (x >= 0 && x <= 300 && y >= screenHeight - 300 && y <= screenHeight) {
					leftTapCount++;
				}
				if (x >= screenWidth - 300 && x <= screenWidth && y >= screenHeight - 300 && y
						<= screenHeight) {
					rightTapCount++;
				}

				if (leftTapCount >= 3 && rightTapCount >= 3) {
					leftTapCount = 0;
					rightTapCount = 0;
					showEnvDialog();
				}
				break;
		}
		// Every touch event is consumed, whatever its action.
		return true;
	}
}
