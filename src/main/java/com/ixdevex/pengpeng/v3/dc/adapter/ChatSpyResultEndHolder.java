/*
 * Shows the final card of a spy-game round: a win or lose title, the spy's avatar and name, both
 * secret words, the vote result rows, a draw notice and a confirm button. It reuses the parent's
 * result list and row adapter but inflates its own layout and looks up every view itself.
 * setChatModel stores the model before binding, so the inherited rows compare uids against the
 * current spy uid. Both click paths post empty message 2001 to the manager's handler.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.v3.SpyModel;
import com.ixdevex.pengpeng.model.v3.SpyVoteResultItemModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.widget.CircleLineImageView;
import com.ixdevex.pengpeng.widget.NoScrollListView;
import com.ixdevex.pplib.utils.ImageLoaderPP;

import java.util.ArrayList;

public class ChatSpyResultEndHolder extends ChatSpyResultConHolder {

	TextView titleText;
	TextView nameText;
	TextView spyWordText;
	TextView cvWordText;
	CircleLineImageView spyAvatar;
	
	Button confirmButton;

	@Override
	public View createView(LayoutInflater layoutInflater, ViewGroup root) {
		view = layoutInflater.inflate(R.layout.item_chat_spy_end, null);
		setView(view);
		resultItems = new ArrayList<SpyVoteResultItemModel>();
		// The parent's inner adapter is bound to this holder, so its rows call isSpyUid against
		// this instance's chatModel.
		resultAdapter = new ChatSpyResultConHolder.SpyConResultAdapter(manager, resultItems);
		resultList.setAdapter(resultAdapter);
		return view;
	}
	
	public void bindSpyModel(int position, SpyModel spyModel) {
		if (spyModel != null) {
			// Only a code of exactly "0" gives the win title; any other code, including null,
			// gives the lose title.
			if ("0".equals(spyModel.getCode())) {
				titleText.setText(manager.context.getString(R.string.peng_spy_win));
			} else {
				titleText.setText(manager.context.getString(R.string.peng_spy_lose));
			}
			// With no avatar URL the image view shows the default avatar.
			if (!TextUtils.isEmpty(spyModel.getSpyAvater())) {
				ImageLoaderPP.getInstance().displayCircleImageWithResId(spyAvatar, spyModel.getSpyAvater(), R.drawable.default_avatar_male);
			} else {
				ImageLoaderPP.getInstance().displayCircleImageWithResId(spyAvatar, null, R.drawable.default_avatar_male);
			}
			nameText.setText(spyModel.getName());
			// Each word is filled into its own format string: the common word here and the spy's
			// word on the next line.
			cvWordText.setText(String.format(manager.context.getString(R.string.peng_spy_word_value), spyModel.getCvWord()));
			spyWordText.setText(String.format(manager.context.getString(R.string.peng_spy_word_value_spy), spyModel.getSpyWord()));
			
			// 投票结果
			if (Utils.isEmpty(spyModel.getResultList())) {
				resultList.setVisibility(View.GONE);
			} else {
				resultList.setVisibility(View.VISIBLE);
				resultItems.clear();
				resultItems.addAll(spyModel.getResultList());
				resultAdapter.notifyDataSetChanged();
			}
			
			// 是否平局
			if (spyModel.getIsPingju() == 0) {
				drawText.setVisibility(View.GONE);
			} else {
				drawText.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Replaces the parent's setView entirely, looking up the result panel, list and draw text
	 * again from this layout, then sets resultReady.
	 */
	@Override
	public void setView(View view) {
		resultLayout = (LinearLayout) view.findViewById(R.id.chat_spy_vote_result_layout);
		titleText = (TextView) view.findViewById(R.id.chat_spy_vote_title);
		nameText = (TextView) view.findViewById(R.id.chat_spy_tx_spy_name_value);
		spyWordText = (TextView) view.findViewById(R.id.chat_spy_tx_spy_word_value);
		cvWordText = (TextView) view.findViewById(R.id.chat_spy_tx_word_value);
		confirmButton = (Button) view.findViewById(R.id.chat_spy_end_confirm_button);
		resultList = (NoScrollListView) view.findViewById(R.id.chat_spy_vote_result_list);
		drawText = (TextView) view.findViewById(R.id.chat_spy_vote_draw);
		spyAvatar = (CircleLineImageView) view.findViewById(R.id.chat_spy_avatar_view);
		confirmButton.setOnClickListener(this);
		
		adjustLayoutWidth(resultLayout);
		resultReady = true;
	}
	
	@Override
	public void setChatModel(ChatModel chatModel) {
		this.chatModel = chatModel;
		bindSpyModel(0, chatModel.getSpyModel());
	}

	@Override
	public void onClick(View v) {
		// Any click handled here posts message 2001, whichever view it came from.
		manager.sendEmptyMessage(2001);
	}
		
	@Override
	public void onClicked(View v) {
		switch (v.getId()) {
		case R.id.chat_spy_end_confirm_button:
			manager.sendEmptyMessage(2001);
			break;

		default:
			break;
		}
	}
}
