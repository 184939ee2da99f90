/*
 * Shows the vote result of one spy-game round as a chat item: a width-limited panel with a nested,
 * non-scrolling list of per-player rows and an optional draw notice. createView inflates the
 * layout, fills the view fields through setView, and attaches an adapter that shares the
 * resultItems list. setChatModel then refreshes the rows by refilling that list in place. Each row
 * is bound by the inner ViewHolder, which picks its sentence from the row status. For status 2 it
 * also checks whether the row's uid is the spy uid of the holder's current chat model.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.v3.SpyModel;
import com.ixdevex.pengpeng.model.v3.SpyVoteResultItemModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pengpeng.widget.CircleLineImageView;
import com.ixdevex.pengpeng.widget.NoScrollListView;
import com.ixdevex.pplib.utils.ImageLoaderPP;

import java.util.ArrayList;
import java.util.List;

public class ChatSpyResultConHolder extends ChatSpyBaseHolder {

	NoScrollListView resultList;
	LinearLayout resultLayout;
	TextView drawText;
	
	List<SpyVoteResultItemModel> resultItems;
	SpyConResultAdapter resultAdapter;
	
	protected boolean resultReady = false;
	
	@Override
	public View createView(LayoutInflater layoutInflater, ViewGroup root) {
		// setView must run before setAdapter, since setView is what assigns resultList.
		view = layoutInflater.inflate(R.layout.item_chat_spy_vote_result, null);
		setView(view);
		resultItems = new ArrayList<SpyVoteResultItemModel>();
		resultAdapter = new SpyConResultAdapter(manager, resultItems);
		resultList.setAdapter(resultAdapter);
		return view;
	}
	
	@Override
	public void setView(View view) {
		super.setView(view);
		
		resultList = (NoScrollListView) view.findViewById(R.id.chat_spy_vote_result_list);
		
		resultLayout = (LinearLayout) view.findViewById(R.id.chat_spy_vote_result_layout);
		
		drawText = (TextView) view.findViewById(R.id.chat_spy_vote_draw);
		
		adjustLayoutWidth(resultLayout);
	}
	
	/**
	 * Sets the result panel to 70% of the screen width; for example, 1080 px gives 756 px after
	 * the int cast truncates. It works on the resultLayout field, and manager.context must be an
	 * Activity for the cast to succeed.
	 */
	public void adjustLayoutWidth(LinearLayout layout) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) resultLayout.getLayoutParams();
		params.width = (int) (CommonUiUtils.getScreenWidth((Activity) manager.context) * 0.7);
		resultLayout.setLayoutParams(params);
	}
	
	@Override
	public void setChatModel(ChatModel chatModel) {
		super.setChatModel(chatModel);
		SpyModel spyModel = chatModel.getSpyModel();
		
		// 投票结果
		if (Utils.isEmpty(spyModel.getResultList())) {
			resultList.setVisibility(View.GONE);
		} else {
			resultList.setVisibility(View.VISIBLE);
			// Clearing and refilling the same list object keeps the adapter's reference valid, and
			// notifyDataSetChanged then redraws the rows.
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
	
	/**
	 * Returns false when there is no chat or spy model. Otherwise uid must be non-null, because
	 * equals is called on it.
	 */
	public boolean isSpyUid(String uid) {
		if (chatModel != null && chatModel.getSpyModel() != null) {
			return uid.equals(chatModel.getSpyModel().getSpyUid());
		}
		return false;
	}
	
	class SpyConResultAdapter extends PengBaseAdapter<SpyVoteResultItemModel> {

		public SpyConResultAdapter(BaseManager manager, List<SpyVoteResultItemModel> itemList) {
			super(manager, itemList);
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new ViewHolder is created and stored as the view's tag only
			// when there is no convertView to reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				holder.setManager(this.adapterManager);
				convertView = holder.createView(inflater, parent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SpyVoteResultItemModel item = getItem(postion);
			holder.bindItem(postion, item);
			return convertView;
		}
	}
	
	class ViewHolder extends BaseHolder {
		TextView descText;
		CircleLineImageView avatar;
		
		@Override
		public View createView(LayoutInflater layoutInflater, ViewGroup root) {
			view = layoutInflater.inflate(R.layout.item_chat_spy_vote_result_con, null);
			setView(view);
			return super.createView(layoutInflater, root);
		}
		
		@Override
		public void setView(View view) {
			super.setView(view);
			descText = (TextView) view.findViewById(R.id.chat_spy_vote_title);
			avatar = (CircleLineImageView) view.findViewById(R.id.chat_spy_avatar_view);
		}

		public void bindItem(int position, SpyVoteResultItemModel item) {
			super.updatePosition(position);
			if (item != null) {
				ImageLoaderPP.getInstance().displayCircleImageWithResId(avatar, item.getUrl(), R.drawable.default_avatar_male);
				// Status 0 shows the name with its vote count, and 1 shows a give-up sentence with
				// the name only. Status 2 picks one of two wrong-vote sentences by whether the row
				// is the spy. Any other status leaves the text as it was.
				switch (item.getStatus()) {
				case 0:
					descText.setText(String.format(manager.context.getString(R.string.peng_spy_vote_result_ok_desc), item.getName(), item.getVotes()));
					break;
				case 1:
					descText.setText(String.format(manager.context.getString(R.string.peng_spy_vote_result_giveup_desc), item.getName()));
					break;
				case 2:
					int id = isSpyUid(item.getUid()) ? R.string.peng_spy_vote_result_wrong_desc : R.string.peng_spy_vote_result_wrong_desc1;
					descText.setText(String.format(manager.context.getString(id), item.getName(), item.getVotes()));
					break;
				default:
					break;
				}
			}
		}
	}
}
