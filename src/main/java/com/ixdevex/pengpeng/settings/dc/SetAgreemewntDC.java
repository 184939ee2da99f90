/*
 * Shows the terms of service from a bundled HTML asset in a WebView, the Chinese file when
 * Configs.language is "zh-CN" and the English one otherwise, with the tip text hidden in both
 * cases. Back taps reach onClick, which passes them to BaseDC.
 */
package com.ixdevex.pengpeng.settings.dc;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class SetAgreemewntDC extends BaseDC {

	PPTitle titleBar;
	WebView webView;
	TextView tipView;

	public SetAgreemewntDC(Context context, int id, BaseManager manager) {
		super(context, id, manager);
		initViews();
	}

	private void initViews() {
		titleBar = (PPTitle) findViewById(R.id.title_bar);
		titleBar.setLeftText(getResources().getString(R.string.back));
		titleBar.setCenterText(getResources().getString(R.string.set_agreement_title));
		// The back button's listener is this object, so its clicks go through onClick and on to
		// the base class.
		titleBar.getLeftBtn().setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview);
		tipView = (TextView) findViewById(R.id.tips_tv);
		// The constant is on the left, so a null language gives the English page.
		if (!"zh-CN".equals(Configs.language)) {
			webView.loadUrl("file:///android_asset/terms_en.html");
			webView.setVisibility(View.VISIBLE);
			tipView.setVisibility(View.GONE);
		} else {
			webView.loadUrl("file:///android_asset/terms_cn.html");
			webView.setVisibility(View.VISIBLE);
			tipView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		super.onClick(v);
		NBSEventTraceEngine.onClickEventExit();
	}

}
