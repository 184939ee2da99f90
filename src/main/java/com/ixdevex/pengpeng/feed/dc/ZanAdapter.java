/*
 * Lists the users who liked one feed as avatar tiles, while an entry with uid "-1" is drawn as a
 * text tile instead. Rows cache their views in a ZanViewHolder, and the adapter handles clicks
 * itself, routing by view id. An avatar opens that user's profile, and the text tile opens
 * FeedLikeActivity with the feed given through setFeed.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.feed.ui.FeedLikeActivity;
import com.ixdevex.pengpeng.model.feed.FUserModel;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pplib.utils.UrlUtils;

import java.util.List;

public class ZanAdapter extends PengBaseAdapter<FUserModel> {
	
	/**
	 * Passed to FeedLikeActivity; setFeed must be called before the text tile is clicked.
	 */
	private FeedInfoModel feed;

	public ZanAdapter(BaseManager manager, List<FUserModel> datas) {
		super(manager, datas);
	}
	
	public void setFeed(FeedInfoModel feed){
		this.feed=feed;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZanViewHolder viewHolder;
		if(convertView==null){
			convertView=inflater(2130903229);
			viewHolder=new ZanViewHolder();
			viewHolder.avatarView=(NetworkImageView) convertView.findViewById(R.id.img_avatar);
			viewHolder.likeView=(TextView) convertView.findViewById(R.id.like);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ZanViewHolder) convertView.getTag();
		}
		FUserModel model=getItem(position);
		// The "-1" entry hides the avatar, and real users hide the like view, because a recycled
		// row may have shown either.
		if(model.getUid().equals("-1")){
			viewHolder.likeView.setVisibility(View.VISIBLE);
			viewHolder.likeView.setOnClickListener(this);
			viewHolder.avatarView.setVisibility(View.GONE);
			
		}else{
			viewHolder.likeView.setVisibility(View.GONE);
			viewHolder.avatarView.setVisibility(View.VISIBLE);
			viewHolder.avatarView.setDefaultImageResId(2130837846);
			viewHolder.avatarView.setImageUrl(UrlUtils.resizeImageUrl(model.getAvatar(), "_100_100"), ImageLoader.ImageType.CIRCLE);
			// Storing the model on the view lets onClicked read the uid without knowing the
			// position.
			viewHolder.avatarView.setTag(model);
			viewHolder.avatarView.setOnClickListener(this);
		}
		return convertView;
	}


	@Override
	public void onClicked(View v) {
		switch (v.getId()) {
		case R.id.img_avatar:
			FUserModel model=(FUserModel) v.getTag();
			JumpUtils.jumpToProfileByUserId(adapterManager.context, model.getUid());
			break;
		case R.id.like:
			JumpUtils.jumpToWithParcelable(adapterManager.context,FeedLikeActivity.class, "feedinfomodel", feed);
			break;
		default:
			break;
		}
	}

	
}
