/*
 * Shows group join applications in a list, one row per GroupApplyModel, and turns taps on a row
 * into navigation or messages for the manager. getView reuses or builds a ViewHolder, binds the
 * model, and stores the model as the tag of the action button and of the row container, so the
 * shared onClick and onLongClick handlers can tell which application was touched. Agreeing posts
 * message 100 and deleting posts message 103 through the manager, each carrying that model as its
 * payload. The row only changes once the model's dealt flag is set and the row is bound again.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.model.chat.GroupApplyModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;
import com.ixdevex.pengpeng.v3.base.OnLongItemClickListener;
import com.ixdevex.pengpeng.widget.TextMenuDialog;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class GroupMessageAdapter extends PengBaseAdapter<GroupApplyModel> implements
		View.OnLongClickListener {

	public GroupMessageAdapter(BaseManager manager,
			List<GroupApplyModel> models) {
		super(manager, models);
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		// Recycled rows keep their holder in the view tag; setManager runs before createView and
		// bindData because bindData reads manager.context.
		ViewHolder holder;
		if (converView == null) {
			holder = new ViewHolder();
			holder.setManager(adapterManager);
			converView = holder.createView(LayoutInflater.from(adapterManager.context),
					parent);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder)converView.getTag();
		}
		final GroupApplyModel model = getItem(position);
		holder.bindData(model);
		// Tags and listeners are set again on every bind because a recycled row may have shown
		// another application; the tag is the payload that onClick and onLongClick send on.
		holder.actionButton.setTag(model);
		holder.actionButton.setOnClickListener(this);
		holder.container.setTag(model);
		holder.container.setOnLongClickListener(this);
		// Tapping the row or the avatar opens the applicant's profile by uid; the model is
		// captured as final so each listener keeps the item of its own bind.
		holder.container.setOnClickListener(new OnFastClickListener() {
			@Override
			public void onClicked(View view) {
				JumpUtils.jumpToProfileByUserId(adapterManager.context, model.getUid());
			}
		});

		holder.avatar.setOnClickListener(new OnFastClickListener() {
			@Override
			public void onClicked(View view) {
				JumpUtils.jumpToProfileByUserId(adapterManager.context, model.getUid());
			}
		});

		return converView;
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		// The view id decides the action, and only the action button is handled, so any other view
		// using this listener does nothing.
		switch (view.getId()) {
		case R.id.message_newfriends_button:
			// 100: agree to the group application
			adapterManager.sendMessage(adapterManager.obtainMessage(
					100, view.getTag()));
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public boolean onLongClick(final View v) {
		// Option order matters: index 0 is delete and index 1 is cancel, matched by the switch
		// below.
		String[] strings = { adapterManager.context.getString(R.string.key_delete),
				adapterManager.context.getString(R.string.key_cancel) };
		adapterManager.showLongDialog(strings, new OnLongItemClickListener() {

			@Override
			public void onItemLongClick(int position, TextMenuDialog dialog) {
				switch (position) {
				case 0:
					// 103: delete the group message
					adapterManager.sendMessage(adapterManager.obtainMessage(
							103,
							v.getTag()));
					dialog.dismiss();
					break;
				case 1:
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		});
		// Returning true consumes the long press, so the container's click listener does not also
		// open the profile.
		return true;
	}

	class ViewHolder extends BaseHolder {
		ImageView avatar;
		TextView username;
		TextView groupName;
		TextView remark;
		TextView time;
		Button actionButton;
		RelativeLayout container;

		@Override
		public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
			// Inflates the row and resolves its child views through setView in one step.
			view = inflater.inflate(R.layout.item_group_added_item, null);
			setView(view);
			return view;
		}

		@Override
		public void setView(View view) {
			super.setView(view);
			time = (TextView) view.findViewById(R.id.message_newfriends_time);
			actionButton = (Button) view.findViewById(R.id.message_newfriends_button);
			username = (TextView) view.findViewById(R.id.tv_title);
			groupName = (TextView) view.findViewById(R.id.message_newfriends_group);
			remark = (TextView) view.findViewById(R.id.message_newfriends_remark);
			avatar = (ImageView) view.findViewById(R.id.message_newfriends_img);
			container = (RelativeLayout) view
					.findViewById(R.id.message_newfriends_container);
		}

		public void bindData(GroupApplyModel model) {
			if (model == null) {
				return;
			}

			ImageLoaderPP.getInstance().displayCircleImage(avatar, model.getAvater());
			username.setText(model.getUsername());
			// An empty or null group name falls back to a generic group label before being put
			// into the format string.
			groupName.setText(String.format(manager.context.getString(R.string.str_newfriends_group),
					TextUtils.isEmpty(model.getGroupName()) ? adapterManager.context.getString(R.string.key_group) : model.getGroupName()));
			time.setText(Utils.formatMessageTime(model.getTime()));
			remark.setText(model.getC());
			// A dealt application shows the agreed label in gray with the button disabled, so its
			// click cannot send message 100 again; otherwise the button is enabled again, which a
			// recycled row needs.
			if (model.isDealed()) {
				actionButton.setText(R.string.str_agreed);
				actionButton.setTextColor(manager.context.getResources().getColor(R.color.text_gray_dark));
				actionButton.setEnabled(false);
			} else {
				actionButton.setText(R.string.str_agree);
				actionButton.setTextColor(manager.context.getResources().getColor(R.color.button_text));
				actionButton.setEnabled(true);
			}
		}
	}
}
