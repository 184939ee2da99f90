/*
 * Binds a spy-game join card in the chat list. It inflates one of two layouts by side, looks up
 * the avatar, join button, text and progress views, and enables the join button unless the
 * description status is 1. A tap on the join button posts message 2003, carrying the current chat
 * model, to the manager's handler.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.v3.SpyModel;

public class ChatSpyJoinHolder extends ChatSpyBaseHolder {

	public ImageView avatarView5;
	Button joinButton;
	public LinearLayout container;
	
	private SpyModel spyModel;
	
	/**
	 * Left-side items get the system layout and right-side items the join layout. Only the join
	 * layout also sets iconView. The view fields are then looked up from whichever layout was
	 * inflated.
	 */
	public View inflateView(LayoutInflater layoutInflater, ViewGroup root, boolean isLeft) {
		if (isLeft) {
			view = layoutInflater.inflate(R.layout.item_chat_spy_system, null);
		} else {
			view = layoutInflater.inflate(R.layout.item_chat_spy_join, null);
			iconView = (ImageView) view.findViewById(R.id.chat_info_icon_iv);
		}
		setView(view);
		return super.createView(layoutInflater, root);
	}
	
	@Override
	public void setView(View view) {
		avatarView5 = (ImageView) view.findViewById(R.id.chat_spy_avatar_view5);
		joinButton = (Button) view.findViewById(R.id.chat_spy_join_button);
		container = (LinearLayout) view.findViewById(R.id.chat_contents_layout);
		thumbnailView = (ImageView) view.findViewById(R.id.chat_spy_plate5);
		progressBar = (ProgressBar) view.findViewById(R.id.chat_spy_pb_name_plate);
		textView = (TextView) view.findViewById(R.id.chat_info_text_tv);
		
		joinButton.setOnClickListener(this);
	}
		
	@Override
	public void setChatModel(ChatModel chatModel) {
		super.setChatModel(chatModel);
		if (chatModel != null) {
			spyModel = chatModel.getSpyModel();
			// Status 1 disables joining, and any other value enables it. Setting the state in both
			// branches stops a previous bind from carrying over.
			if (spyModel.getDescStatus() == 1) {
				joinButton.setEnabled(false);
			} else {
				joinButton.setEnabled(true);
			}
		}
	}

	@Override
	public void onClicked(View v) {
		switch (v.getId()) {
		case R.id.chat_spy_join_button:
			manager.sendMessage(manager.obtainMessage(2003, chatModel));
			break;

		default:
			break;
		}
		
	}
}
