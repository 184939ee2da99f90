package com.ixdevex.pengpeng.v3.dc;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.v3.FriendsListModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.adapter.FriendsAdapter;
import com.ixdevex.pengpeng.v3.ui.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The friend list. type is the screen's from_type: 0 picks friends for a group (its members are
 * shown checked and can't be unchecked, and the group holds at most MAX_NUMBER people), 1 picks
 * friends to share with, 2 is the plain list (a tap opens the chat), 3 sends an emotion. In types 0
 * and 1 the title's right button sends the checked friends: 117 creates a group, 118 adds them to
 * the group groupId, 112 shares with them.
 */
public class FriendsDC extends TitleBaseDC {
    private ListView listView;
    private FriendsAdapter adapter;
    private List<FriendsListModel> friends;
    private List<String> groupMembers;
    private String groupId;
    private int type;
    private int MAX_NUMBER;

    public FriendsDC(BaseManager manager, LayoutInflater inflater, ViewGroup container) {
        super(manager, inflater, container);
        view = inflater.inflate(R.layout.v3_fragment_friends, container, false);
        initView();
    }

    @Override
    protected void initView() {
        friends = new ArrayList<FriendsListModel>();
        groupMembers = new ArrayList<String>();
        type = 2;
        MAX_NUMBER = 50;
        setCenterTitleRes(R.string.friends_title);
        initLeftBack();
        // In the main screen's Chats tab, whose title bar holds the tabs, the list has no title bar of its own.
        if (manager.context instanceof MainActivity) {
            title.setVisibility(View.GONE);
        }
        initEmptyViews();
        listView = (ListView) view.findViewById(R.id.friends_list);
        adapter = new FriendsAdapter(manager, friends, type);
        listView.setAdapter(adapter);
        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChecked();
            }
        });
        title.getRightBtn().setVisibility(View.GONE);
    }

    public void setType(int type) {
        this.type = type;
        adapter.setMode(type);
        if (type == 3) {
            adapter.setSource(manager.context.getIntent().getStringExtra("emotionId"));
        }
        if (type == 0 || type == 1) {
            title.setRightText(R.string.common_done);
            title.getRightBtn().setVisibility(View.VISIBLE);
        } else {
            title.getRightBtn().setVisibility(View.GONE);
        }
    }

    public void setMAX_NUMBER(int maxNumber) {
        this.MAX_NUMBER = maxNumber;
    }

    public void setGroupMembers(String[] memberIds, String groupId) {
        this.groupId = groupId;
        groupMembers.clear();
        if (memberIds != null) {
            groupMembers.addAll(Arrays.asList(memberIds));
        }
        markMembers();
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks the manager to load the friends again.
     */
    public void refresh() {
        manager.sendEmptyMessage(10001);
    }

    public void onVisible() {
        refresh();
    }

    public void onSettingsChanged() {
        adapter.notifyDataSetChanged();
    }

    public void setFriendsDatas(List<FriendsListModel> list) {
        friends.clear();
        if (list != null) {
            friends.addAll(list);
        }
        markMembers();
        if (emptyLayout != null) {
            emptyLayout.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
        }
        adapter.notifyDataSetChanged();
        updateCheckedCount();
    }

    public void showEmptyView() {
        friends.clear();
        adapter.notifyDataSetChanged();
        if (emptyLayout != null) {
            emptyText.setText(R.string.friends_empty);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called after a row was checked or unchecked in type 1.
     */
    public void initList() {
        updateCheckedCount();
    }

    /**
     * Called after a row was checked or unchecked in type 0; a check past MAX_NUMBER is undone.
     */
    public void onAddFriend(FriendsListModel model) {
        if (model != null && model.checked && getChecked().size() + groupMembers.size() > MAX_NUMBER) {
            model.checked = false;
            manager.showToast(String.format(context.getString(R.string.friends_group_full), MAX_NUMBER));
            adapter.notifyDataSetChanged();
        }
        updateCheckedCount();
    }

    public void showDetail(FriendsListModel model) {
        if (model != null) {
            JumpUtils.jumpToProfileByUserId(manager.context, model.getUid());
        }
    }

    public void removeFriend(FriendsListModel model) {
        friends.remove(model);
        adapter.notifyDataSetChanged();
        if (friends.isEmpty()) {
            showEmptyView();
        }
    }

    /**
     * The member left the group, so the friend can be picked again.
     */
    public void removeMember(String uid) {
        groupMembers.remove(uid);
        for (FriendsListModel model : friends) {
            if (model.getUid().equals(uid)) {
                model.canCheck = true;
                model.checked = false;
            }
        }
        adapter.notifyDataSetChanged();
        updateCheckedCount();
    }

    public void removeMembers(String[] uids) {
        for (String uid : uids) {
            removeMember(uid);
        }
    }

    private void markMembers() {
        for (FriendsListModel model : friends) {
            if (groupMembers.contains(model.getUid())) {
                model.canCheck = false;
                model.checked = true;
            }
        }
    }

    /**
     * The friends checked here, less the group's members.
     */
    private List<FriendsListModel> getChecked() {
        List<FriendsListModel> checked = new ArrayList<FriendsListModel>();
        for (FriendsListModel model : friends) {
            if (model.checked && model.canCheck) {
                checked.add(model);
            }
        }
        return checked;
    }

    private void updateCheckedCount() {
        if (type == 0 || type == 1) {
            int count = getChecked().size();
            title.setRightText(count == 0 ? context.getString(R.string.common_done)
                    : String.format(context.getString(R.string.friends_done_count), count));
        }
    }

    private void sendChecked() {
        List<FriendsListModel> checked = getChecked();
        if (checked.isEmpty()) {
            manager.showToast(R.string.friends_none_checked);
        } else if (type == 0) {
            manager.sendMessage(manager.obtainMessage(TextUtils.isEmpty(groupId) ? 117 : 118, checked));
        } else if (type == 1) {
            manager.sendMessage(manager.obtainMessage(112, checked));
        }
    }
}
