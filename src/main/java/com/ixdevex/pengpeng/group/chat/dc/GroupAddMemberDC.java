/*
 * Sets up the add-member screen's title bar, with cancel on the left and confirm on the right,
 * hosts a FriendsFragment in friend_layout, and keeps a count on the confirm label of the people
 * the group will have. The manager must call setData and setFriendListData before the view is
 * attached, because onAttachedToWindow builds the fragment from the stored ids and hands it the
 * stored friend list. Until then updateFriendList and updateSelectedIds leave the fragment alone,
 * and getCheckedFriendsRealtime returns an empty list. The count is the existing ids plus one for
 * the current user when their uid is not already among them.
 */
package com.ixdevex.pengpeng.group.chat.dc;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentTransaction;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.main.FriendsFragment;
import com.ixdevex.pengpeng.model.user.FriendsSimpleInfo;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.sortlist.SortModel;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class GroupAddMemberDC extends BaseDC {

	private String[] data;
	private FriendsFragment friendsFragment;
	private PPTitle title;
	private String groupId;
	List<SortModel> friendList;
	
	public GroupAddMemberDC(BaseActivity context, int layout,
			BaseManager manager, String groupId) {
		super(context, layout, manager);
		this.groupId = groupId;
		title = (PPTitle) findViewById(R.id.title);
		title.setCenterText(context.getResources().getString(
				R.string.add_member_title));
		title.setLeftText(context.getResources().getString(
				R.string.group_create_cancel));
		// Zero makes setOKNum show the confirm label without a count.
		setOKNum(0);
		title.setBtnListener(this);
	}

	public void showFriendsFragment() {
		// The fragment takes whatever ids setData stored last, so setData has to run first.
		friendsFragment = new FriendsFragment(manager, data);
		friendsFragment.setGroupId(groupId);
		FragmentTransaction fragmentTransaction = manager.context.getSupportFragmentManager()
				.beginTransaction();// 开启Fragment事务
		fragmentTransaction.replace(R.id.friend_layout, friendsFragment);// 将Fragment添加到Activity容器中
		fragmentTransaction.commit();
	}
	
	public void updateFriendList(List<FriendsSimpleInfo> data) {
		if(friendsFragment != null){
			friendsFragment.updateFriends(data);
		}
	}
	
	public void updateSelectedIds(String[] data) {
		setData(data);
		if(friendsFragment != null){
			friendsFragment.setMemberIds(data);
			// Example: ids {A, B} without the current user and 3 checked friends give 3 + 2 + 1 =
			// 6; with the current uid among the ids it would be 3 + 2 = 5.
			int plus = friendsFragment.getCheckedFriends().size();
			for (String id : this.data) {
				if(id.equals(UserConfigs.getUid())){
					setOKNum(plus + this.data.length);
					return;
				}
			}
			setOKNum(plus + data.length + 1);
		}
	}
	
	public List<SortModel> getCheckedFriendsRealtime(){
        if(friendsFragment != null){
    		return friendsFragment.getCheckedFriends();
    	}else{
    		// A fresh empty list lets callers iterate without a null check before the fragment
    		// exists.
    		return new ArrayList<SortModel>();
    	}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		showFriendsFragment();
		friendsFragment.setSortModels(friendList);
		// This count leaves out checked friends. Null ids count only the current user (1), and ids
		// {me, A} give 2.
		if (data != null) {
			for (String id : data) {
				if(id.equals(UserConfigs.getUid())){
					setOKNum(data.length);
					return;
				}
			}
			setOKNum(data.length + 1);
		}else{
			setOKNum(1);
		}
	}

	public void setData(String[] data) {
		this.data = data;
	}
	
	public void setFriendListData(List<SortModel> friendList){
		this.friendList = friendList;
	}
	
	public void setOKNum(int number) {
		if (number > 0) {
			title.setRightText(context.getString(R.string.group_create_right)+"("+number+")");
		} else {
			title.setRightText(context.getString(R.string.group_create_right));
		}
	}

}
