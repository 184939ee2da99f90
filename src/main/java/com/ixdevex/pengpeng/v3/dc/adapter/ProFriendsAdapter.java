/*
 * Shows a profile's friends list with three row kinds chosen by each item's uid: friend rows, an
 * age row for uid -2, and an add row for uid -1. getItemViewType maps the uid to a type, and
 * getView sends each position to the matching builder, each keeping its own holder class in the
 * view tag. Friend rows show a gender-based default avatar and a friendship badge that also
 * depends on the profile and the hideBadge switch. The age row asks the attached ProFriendsHolder
 * to reload friends.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.friends.activity.AddFriendsActivity;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.v3.base.BaseFastClickListener;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pengpeng.v3.dc.ProFriendsHolder;
import com.ixdevex.pengpeng.v3.utils.UserType;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class ProFriendsAdapter extends PengBaseAdapter<UserBaseInfoModel> {
	/**
	 * Read when binding a row with friendship 2, so it must be set before such rows are shown.
	 */
	public ProfileModel profile;
	/**
	 * The age row's tap does nothing while this is null.
	 */
	ProFriendsHolder friendsHolder;
	public void setProfile(ProfileModel profile) {
		this.profile = profile;
	}

	private boolean hideBadge = false;

	public void setFriendsHolder(ProFriendsHolder friendsHolder) {
		this.friendsHolder = friendsHolder;
	}

	public void setHideBadge(boolean hideBadge) {
		this.hideBadge = hideBadge;
	}

	public ProFriendsAdapter(BaseManager adapterManager, List<UserBaseInfoModel> dataList) {
		super(adapterManager, dataList);
	}

	public View getUserView(int postion, View converView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (converView == null) {
			converView = inflater(R.layout.item_profile_friends);
			viewHolder = new ViewHolder();
			viewHolder.setView(converView);
			converView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) converView.getTag();
		}
		final UserBaseInfoModel model = getItem(postion);

		viewHolder.bindData(model);

		// The listener is replaced on each bind so a recycled row opens the uid of its current
		// item.
		viewHolder.avatar.setOnClickListener(new BaseFastClickListener() {
			@Override
			public void onClicked(View view) {
				JumpUtils.jumpToProfileByUserId(adapterManager.context, model.getUid());
			}
		});


		return converView;
	}

	public View getAddView(int postion, View converView, ViewGroup parent) {
		FirstHolder viewHolder;
		if (converView == null) {
			converView = inflater(R.layout.item_profile_add);
			viewHolder = new FirstHolder();
			viewHolder.setView(converView);
			converView.setTag(viewHolder);
		} else {
			viewHolder = (FirstHolder) converView.getTag();
		}

		viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view,this);
				// Casts the manager's context to Context before starting the add-friends screen.
				JumpUtils.startActivity((Context) adapterManager.context, AddFriendsActivity.class);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		return converView;
	}

	public View getAgeView(int postion, View converView, ViewGroup parent) {
		LastHolder viewHolder;
		if (converView == null) {
			converView = inflater(R.layout.item_messgae_age);
			viewHolder = new LastHolder();
			viewHolder.setView(converView);
			converView.setTag(viewHolder);
		} else {
			viewHolder = (LastHolder) converView.getTag();
		}
		// Formats the current item's age into the label; this item is the special one with uid -2.
		viewHolder.ageText.setText(String.format(adapterManager.context.getString(R.string.str_yuehui_age), getItem(postion).getAge()));


		viewHolder.ageText.setOnClickListener(new BaseFastClickListener() {
			@Override
			public void onClicked(View view) {
				if(friendsHolder!=null){
					friendsHolder.reloadFriends();
				}
			}
		});

		return converView;
	}

	/**
	 * 是用来控制在哪一个index位置加载哪一个item布局
     */
	@Override
	public int getItemViewType(int postion) {
		// Types 0, 1 and 2 must stay below getViewTypeCount, which is 3, so the list recycles each
		// row only into a view of its own kind; any other uid, null included, is a friend row.
		UserBaseInfoModel model = getItem(postion);
		if("-2".equals(model.getUid())){
			return 1;
		}else if("-1".equals(model.getUid())){
			return 2;
		}else {
			return 0;
		}
	}

	@Override
	public View getView(int postion, View converView, ViewGroup parent) {
		View view;
		// Dispatches on the same type the list uses for recycling, so converView carries the
		// holder class that the chosen builder casts to.
		switch (getItemViewType(postion)) {
			case 0:
				view=getUserView(postion,converView,parent);
				break;
			case 1:
				view = getAgeView(postion, converView,parent);
				break;
			case 2:
				view = getAddView(postion, converView,parent);
				break;
			default:
				 view=super.getView(postion,converView,parent);
				break;
		}

		return view;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	class FirstHolder extends BaseHolder {
		//新建一个按钮
		FrameLayout addButton;

		@Override
		public void setView(View view) {
			addButton = (FrameLayout)view.findViewById(R.id.item_profile_add_container);
		}
	}

	class LastHolder extends BaseHolder {
		public TextView ageText;

		@Override
		public void setView(View view) {
			ageText = (TextView) view.findViewById(R.id.tv_message_age);
		}
	}


	class ViewHolder extends BaseHolder {
		ImageView avatar;
		ImageView badge;

		@Override
		public void setView(View view) {
			avatar = (ImageView) view.findViewById(R.id.message_newfriends_img);
			badge = (ImageView) view.findViewById(R.id.item__icon);
		}

		public void bindData(UserBaseInfoModel model) {
			if (model == null) {
				return;
			}

			// Only a gender of m, in any case, picks the male default image; anything else, null
			// included, picks the female one.
			int placeHolder  = "m".equalsIgnoreCase(model.getGender()) ?
					R.drawable.img_default_friends_male : R.drawable.img_default_friends_female;


			ImageLoaderPP.getInstance().displayCircleImageWithResId(avatar, model.getUrl(), placeHolder);

			// hideBadge takes precedence over friendship. Value 1 shows the close-friend badge;
			// value 2 shows the friend badge unless the profile's user type is UserType.F; any
			// other value hides it. Every branch sets visibility, so a recycled row does not keep
			// an old badge.
			if(hideBadge){
				badge.setVisibility(View.GONE);
			}else if (model.getFriendShip() == 1) {
				badge.setVisibility(View.VISIBLE);
				badge.setBackgroundResource(R.drawable.ic_close_friend);

			}else if(model.getFriendShip() == 2){


				if(profile.getUserType() == UserType.F) {
					badge.setVisibility(View.GONE);
				}else {
					badge.setVisibility(View.VISIBLE);
					badge.setBackgroundResource(R.drawable.ic_friend);
				}

			}else {
				badge.setVisibility(View.GONE);
			}


		}
	}

}
