/*
 * Shows the frequently asked questions as a bundled HTML page in a WebView with JavaScript
 * enabled, choosing the page from Configs.language once during construction.
 */
package com.ixdevex.pengpeng.settings.dc;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.widget.PPTitle;

/**
 * 常见问题列表交互类
 */
public class SetQuestinoDC extends BaseDC {

	PPTitle title;

	WebView webView;

	public SetQuestinoDC(Context context, int containerId, BaseManager manager) {
		super(context, containerId, manager);
		initViews();
	}

	/**
	 * 初始化视图和监听
	 */
	private void initViews() {
		title = (PPTitle) findViewById(2131362679);
		webView = (WebView) findViewById(2131363544);
		title.setLeftText(getResources().getString(2131165273));
		title.setCenterText(getResources().getString(
				2131166571));
		title.getLeftBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				manager.context.finishAnimation();
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);// 支持js
		// The comparison is exact and case-sensitive, so only "zh-CN" gets the Chinese page; auto,
		// zh-TW and any other value load the English one.
		if ("zh-CN".equals(Configs.language)) {
			// 简体中文
			webView.loadUrl("file:///android_asset/faq.html");
		} else {
			webView.loadUrl("file:///android_asset/faq-en.html");
		}
	}

}
