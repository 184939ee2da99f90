/*
 * Wraps a root view and shows, hides or checks its visibility; INVISIBLE counts as not shown.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.view.View;

public class ChatSayBaseHolder {
	
	protected View rootView;
	
	public ChatSayBaseHolder(View view) {
		this.rootView = view;
	}
	
	public void hide() {
		this.rootView.setVisibility(View.GONE);
	}
	
	public void show() {
		this.rootView.setVisibility(View.VISIBLE);
	}
	
	public boolean isShown() {
		return this.rootView.getVisibility() == View.VISIBLE;
	}
}
