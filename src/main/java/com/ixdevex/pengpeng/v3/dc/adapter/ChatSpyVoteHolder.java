/*
 * Turns the spy-game description card into a vote prompt: a fixed vote status text, no title, the
 * vote icon and a sentence with the name from the spy model. Voting is enabled, with the icon at
 * full saturation, only when the player has joined and is alive. Otherwise the button is disabled
 * and the icon's saturation drops to 0.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.view.View;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.v3.SpyModel;
import com.ixdevex.pplib.utils.ImageUtils;

public class ChatSpyVoteHolder extends ChatSpyDescHolder {
	@Override
	public void setView(View view) {
		super.setView(view);
		statusView.setText(manager.context.getString(R.string.peng_spy_vote));
		titleView.setVisibility(View.GONE);
	}
	
	@Override
	public void setChatModel(ChatModel chatModel) {
		super.setChatModel(chatModel);
		iconView2.setImageResource(R.drawable.spy_vote);
		
		SpyModel spyModel = chatModel.getSpyModel();
		descView.setText(String.format(manager.context.getString(R.string.peng_spy_vote_desc), spyModel.getName()));
		if (spyModel.hasJoinGame() && spyModel.isAlive()) {
			confirmButton.setEnabled(true);
			ImageUtils.setSaturation(iconView2, 1.0F);
		} else {
			confirmButton.setEnabled(false);
			ImageUtils.setSaturation(iconView2, 0.0F);
		}
	}
	
	@Override
	public void onClicked(View v) {
		SpyModel spyModel = chatModel.getSpyModel();
		// voteStatus 1 posts 2101 with the spy model; any other value posts 2022 with the chat
		// model.
		if (spyModel.voteStatus == 1) {
			manager.sendMessage(manager.obtainMessage(2101, spyModel));
		} else {
			manager.sendMessage(manager.obtainMessage(2022, chatModel));
		}
	}
}
