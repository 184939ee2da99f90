/*
 * Lists blocked users. The adapter is built over a list this class owns; setAdapter refills that
 * list and attaches the adapter and listeners, and removeUser drops entries and refreshes the
 * view. Tapping a row opens that user's profile; a long press opens a menu whose delete item sends
 * message 2105 with the user id to the manager.
 */
package com.ixdevex.pengpeng.settings.dc;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.v3.dc.adapter.BlackListAdapter;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.TextMenuDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SetBlackListDC extends BaseDC {

	PPTitle titleBar;
	ListView listView;
	List<UserBaseInfoModel> users;
	BlackListAdapter adapter;

	public SetBlackListDC(Context context, int id, BaseManager manager) {
		super(context, id, manager);
		// initViews runs before users and adapter exist; it only touches the title bar and list
		// view.
		initViews();
		users = new ArrayList<UserBaseInfoModel>();
		// The adapter shares the users list, so later clear, addAll and remove on it show after a
		// notify or reattach.
		adapter = new BlackListAdapter(manager.context, users);
	}

	private void showUserMenu(final UserBaseInfoModel model) {
		final TextMenuDialog dialog = new TextMenuDialog(context);
		dialog.setData(new String[]{
				manager.context.getString(R.string.black_list_dc_item_delete),
				manager.context.getString(R.string.cancel)}, new TextMenuDialog.OnItemClickListener() {
			@Override
			public void onClick(int index) {
				switch (index) {
					case 0:
						dialog.dismiss();
						// The dialog is closed before the delete request goes to the manager as
						// message 2105 carrying the user id.
						manager.sendMessage(manager.obtainMessage(2105, model.getUid()));
						break;
					case 1:
						dialog.dismiss();
						break;
					default:
						break;
				}
			}
		});
		dialog.show();
	}

	private void initViews() {
		titleBar = (PPTitle) findViewById(R.id.black_list_title_bar);
		listView = (ListView) findViewById(com.ixdevex.pengpeng.R.id.list);
		titleBar.setLeftText(getResources().getString(R.string.back));
		titleBar.setCenterText(getResources().getString(R.string.black_list));
		titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				manager.context.finishAnimation();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	/**
	 * Hides the list and shows a toast instead.
	 */
	public void showEmptyState() {
		listView.setVisibility(View.GONE);
		showToast(context.getString(R.string.black_list_dc_empty));
	}

	public void removeUser(String userId) {
		// Removing through the iterator avoids a concurrent modification error and drops every
		// entry with that id, duplicates included. userId must not be null.
		for (Iterator<UserBaseInfoModel> it = users.iterator(); it.hasNext(); ) {
			if (userId.equals(it.next().getUid())) {
				it.remove();
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Copies newUsers into the shared list; every call attaches the adapter again and replaces
	 * both listeners.
	 */
	public void setAdapter(List<UserBaseInfoModel> newUsers) {
		users.clear();
		users.addAll(newUsers);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				JumpUtils.jumpToProfileByUserId(manager.context, adapter.getItem(position).getUid());
				NBSEventTraceEngine.onItemClickExit();
			}
		});
		// long press opens the item menu
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Returning true consumes the long press, so the item's click does not also fire.
				UserBaseInfoModel userModel = (UserBaseInfoModel) adapterView.getAdapter().getItem(i);
				showUserMenu(userModel);
				return true;
			}
		});
	}
}
