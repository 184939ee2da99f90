/*
 * Renders one user's feed timeline on top of the base feed adapter, adding per-day time labels and
 * a pinned header filled from those labels. getItemViewType maps each feed type to a row kind, and
 * getView picks the matching builder. Real-time game rows are built here from the feed's JSON
 * content. Labels come from getTimeforUserFeed, which UserFeedDC sets, and a row hides its label
 * when it equals the previous row's. Scroll events go to the list, which repositions its header
 * using getPinnedHeaderState and configurePinnedHeader.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.feed.FeedListRTGameHolder;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.model.game.FeedGameModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;
import com.ixdevex.pengpeng.widget.PinnedHeaderListView;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.ixdevex.pplib.utils.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 *
 * 个人动态主页处理
 *
 *
 */
public class UserFeedListAdapter extends FeedListAdapter implements AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

	public String username;
	private String avatar;
	private String alias;

	public UserFeedListAdapter(BaseManager manager, List<FeedInfoModel> datas) {
		super(manager, datas);
		showChannel=true;
	}

	/**
	 * Fills a real-time game row: the avatar opens the poster's profile and timeText shows the
	 * alias or username. The game's icon, text, name and url come from the parsed content, and a
	 * tap anywhere on the row starts the game from that url.
	 */
	protected void fillRTGameHolder(final FeedListRTGameHolder holder, final FeedInfoModel feedInfoModel, int pos) {
		// 渲染顶部
		ImageLoaderPP.getInstance().displayCircleImageWithResId(holder.avatarImage, UrlUtils.resizeImageUrl(feedInfoModel.getAvatar(), "_100_100"), "m".equals(feedInfoModel.getGender()) ? 2130837845 : 2130837844);
		holder.avatarImage.setOnClickListener(new OnFastClickListener() {

			@Override
			public void onClicked(View v) {
				JumpUtils.jumpToProfileByUserId(adapterManager.context, feedInfoModel.getUid());
			}
		});
		holder.timeText.setText(feedInfoModel.getAliasOrUsername());
		holder.updateMedalVisibility(feedInfoModel.medals, false);

		// content must be JSON matching FeedGameModel; every game field below is read from this
		// parsed object.
		final FeedGameModel feedGameModel = JSON.parseObject(feedInfoModel.content, FeedGameModel.class);

		holder.photoImage.setVisibility(View.GONE);
		holder.tagText.setText(Html.fromHtml(String.format(context.getString(2131165526), "实时对战")));
		ImageLoaderPP.getInstance().displayImage(holder.thumbnail, feedGameModel.icon);
		holder.titleView.setText(feedGameModel.content);
		holder.countView.setText(feedGameModel.name);
		Integer friendShip = feedInfoModel.getFriendShip();
		// Null, or any value other than 1 or 2, hides the badge.
		if (friendShip == null) {
			holder.friendShipImage.setVisibility(View.GONE);
		} else if (friendShip == 1) { // 好友
			holder.friendShipImage.setVisibility(View.VISIBLE);
			holder.friendShipImage.setImageResource(2130838191);
		} else if (friendShip == 2) { // 陌生人
			holder.friendShipImage.setVisibility(View.VISIBLE);
			holder.friendShipImage.setImageResource(2130838190);
		} else { // 未知情况
			holder.friendShipImage.setVisibility(View.GONE);
		}
		holder.rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				GameUtils.playGameByUrl((BaseActivity) context, feedGameModel.url);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		// 设置用户动态的头部时间。
		if (TextUtils.isEmpty(feedInfoModel.getTimeforUserFeed())) {
			holder.locationText.setVisibility(View.GONE);
		} else  {
			if (pos > 0) {
				if (datas.get(pos).getTimeforUserFeed().equals(datas.get(pos -1).getTimeforUserFeed())) {
					holder.locationText.setVisibility(View.GONE);
				} else {
					holder.locationText.setText(feedInfoModel.getTimeforUserFeed());
					holder.locationText.setVisibility(View.VISIBLE);
				}
			} else {
				holder.locationText.setText(feedInfoModel.getTimeforUserFeed());
				holder.locationText.setVisibility(View.VISIBLE);
			}
		}

		
		// Relative time is shown only when the channel's showTime is "1"; updTime is compared with
		// the current time in seconds.
		if (channel != null && "1".equals(channel.showTime)) {
			holder.contentText.setVisibility(View.VISIBLE);
			holder.contentText.setText(Utils.formatTimeDiff(context, "" + feedInfoModel.getUpdTime(), "" + System.currentTimeMillis() / 1000, false));
		} else {
			holder.contentText.setVisibility(View.GONE);
		}
	}

	@Override
	public void bindCommonInfo(FeedInfoModel feedInfoModel, FeedListBaseHolder holder, int pos) {
		super.bindCommonInfo(feedInfoModel, holder, pos);
		// 设置用户动态的头部时间。
		if (TextUtils.isEmpty(feedInfoModel.getTimeforUserFeed())) {
			holder.locationText.setVisibility(View.GONE);
		} else  {
			if (pos > 0) {
				if (datas.get(pos).getTimeforUserFeed().equals(datas.get(pos -1).getTimeforUserFeed())) {
					holder.locationText.setVisibility(View.GONE);
				} else {
					holder.locationText.setText(feedInfoModel.getTimeforUserFeed());
					holder.locationText.setVisibility(View.VISIBLE);
				}
			} else {
				holder.locationText.setText(feedInfoModel.getTimeforUserFeed());
				holder.locationText.setVisibility(View.VISIBLE);
			}
		}
		
		holder.updateMedalVisibility(feedInfoModel.medals, false);
		
		// The last row gets 40 px of bottom padding; the others are reset to 0 because a recycled
		// view may still carry it.
		if (pos == getCount()-1) {
			
			holder.commentLayout.setPadding(0,0,0,40);
		} else {
			holder.commentLayout.setPadding(0,0,0,0);
		}
	}

	/**
	 * Each of these setters stores its value and then redraws all rows.
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
		notifyDataSetChanged();
	}

	public void setAlias(String alias) {
		this.alias=alias;
		notifyDataSetChanged();
	}

	public void setUsername(String username) {
		this.username=username;
		notifyDataSetChanged();
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		if (datas.size() == 0) {

		} else 	if (position > 0) {
			TextView text = (TextView) header.findViewById(R.id.header_text);
			text.setText(datas.get(position -1).getTimeforUserFeed());
		} else {
			TextView text = (TextView) header.findViewById(R.id.header_text);
			text.setText(datas.get(position).getTimeforUserFeed());
		}
		
	}
	

	/**
	 * Reuses the holder in convertView when one is given and relies on the view type to get back
	 * only this row kind. New rows are inflated without a parent and have their divider hidden.
	 */
	protected View getRTGameView(View view, FeedInfoModel feedInfoModel, int pos) {
		FeedListRTGameHolder holder;
		if (view == null) {
			view = inflater.inflate(2130903269, null);
			view.findViewById(R.id.divider).setVisibility(View.GONE);
			holder = new FeedListRTGameHolder();
			holder.bindViews2(view);
			view.setTag(holder);
		} else {
			holder = (FeedListRTGameHolder) view.getTag();
		}
		fillRTGameHolder(holder, feedInfoModel, pos);
		return view;
	}
	
	@Override
	public int getItemViewType(int position) {
		FeedInfoModel feed = datas.get(position);
		int type;
		switch (feed.getFeedType()) {
		case 5:
			type = 3;
			break;
		case 101:
			type = 5;
			break;
		case 109:
			type = 6;
			break;
			
		// No images gives 0; exactly one image on a top feed ("1") at position 0 gives 1; anything
		// else gives 2. Example: one image at position 3 gives 2.
		case 6:
		case 1:
			List<String> images = feed.getFc().getImages();
			if (Utils.isEmptyList(images)) {
				type = 0;
			} else if (images.size() == 1 && position ==0 && "1".equals(feed.getIsTop())) {
				type = 1;
			} else {
				type = 2;
			}
			break;
		case 103:
			type = 5;
			break;
		case 105:
			type = 5;
			break;
		case 107:
			type = 5;
			break;
		case 4:
			type = 4;
			break;
		default:
			type = 0;
			break;
		}
		return type;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		if (position <= 0) {
			return 0;
		} else if (position + 1 < datas.size() && !TextUtils.isEmpty(datas.get(position+1).getTimeforUserFeed())) {
			return 2;
		} else {
			return 1;
			
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		int type = getItemViewType(position);
		final FeedInfoModel feedInfoModel = datas.get(position);
		switch (type) {
		case 0:
			view = getTxtItemView(convertView, feedInfoModel, position);
			break;
		case 1:
			view = getTxtPicSingleView(convertView, feedInfoModel, position);
			break;
		case 2:
			view = getTxtPicManyView(convertView, feedInfoModel, position);
			break;
		case 3:
			view = getH5GameView(convertView, feedInfoModel, position);
			break;
		case 4:
			view = getTxtPicLinkView(convertView, feedInfoModel, position);
			break;
		case 5:
			view = getPlainH5GameView(convertView, feedInfoModel, position);
			break;
		case 6:
			view = getRTGameView(convertView, feedInfoModel, position);
			break;
		default:
			view = getTxtItemView(convertView, feedInfoModel, position);
			break;
		}
		return view;
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}
