/*
 * Shows a one-line word hint in the chat list. It inflates the hint layout, prepares its text view
 * through initTextView, and leaves binding to the parent's setChatModel.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.model.chat.ChatModel;

public class ChatSpyWordHintHolder extends ChatSpyBaseHolder {

	TextView hintText;
	
	@Override
	public View createView(LayoutInflater layoutInflater, ViewGroup root) {
		view = layoutInflater.inflate(R.layout.item_chat_spy_hint, null);
		hintText = (TextView) view.findViewById(R.id.chat_spy_word_hint_text);
		initTextView(hintText);
		return super.createView(layoutInflater, root);
	}
	
	@Override
	public void setChatModel(ChatModel chatModel) {
		super.setChatModel(chatModel);
	}
}
