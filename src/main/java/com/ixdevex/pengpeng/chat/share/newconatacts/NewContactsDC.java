/*
 * The friend-picker view. Its title bar has a back button and a confirm button, and confirm sends
 * the selected friend positions to the manager as message 1024. The FriendsFragment is created
 * when the view attaches to the window, from the engine's share data, so that data must be set
 * before then. Emotion mode and the contact list are kept in fields so they can be given to a
 * fragment that does not exist yet.
 */
package com.ixdevex.pengpeng.chat.share.newconatacts;

import android.annotation.SuppressLint;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.main.FriendsFragment;
import com.ixdevex.pengpeng.model.game.GameShareModel;
import com.ixdevex.pengpeng.model.user.FriendsSimpleInfo;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.sortlist.SortModel;

import java.util.List;

@SuppressLint("ViewConstructor")
public class NewContactsDC extends BaseDC {
    private PPTitle titleBar;
    FriendsFragment friendsFragment;
    private boolean emotionMode = false;
    private String emotionId;
    List<SortModel> contactList;


    public NewContactsDC(BaseActivity context, int layoutId, BaseManager manager) {
        super(context, layoutId, manager);
        titleBar = (PPTitle) findViewById(R.id.dc_new_contacts_title);
        titleBar.setCenterText(getResources().getString(R.string.select_contacts));
        titleBar.setLeftText(getResources().getString(R.string.Back));
        titleBar.getLeftBtn().setOnClickListener(this);
        titleBar.setRightText(manager.context.getString(R.string.confirm));
        titleBar.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSelectedContacts();
            }
        });
    }

    /**
     * Does nothing if the fragment has not been created yet or no friend is selected.
     */
    final void sendSelectedContacts() {
        if (friendsFragment != null) {
            //获取到点击的用户id集合
            List<Integer> ids = friendsFragment.getSelectedIds();
            if (ids != null && ids.size() > 0) {
                // obj carries the List<Integer> of positions, which the manager casts back to that
                // type.
                Message msg = manager.obtainMessage(1024, ids);
                manager.sendMessage(msg);
            }
        }
    }


    /**
     * Each call builds a new fragment and replaces whatever fragment ll_friends_list held, so any
     * earlier selection is lost.
     */
    public void showFriendsFragment(String jsonData, final int shareType, GameShareModel shareModel) {
        friendsFragment = new FriendsFragment(manager, jsonData, shareType, shareModel);
        // The stored mode is applied here because setEmotionMode may have run before any fragment
        // existed.
        friendsFragment.setEmotionMode(emotionMode, emotionId);
        FragmentManager fragManager = manager.context.getSupportFragmentManager();
        FragmentTransaction fragTransaction = fragManager.beginTransaction();
        fragTransaction.replace(R.id.ll_friends_list, friendsFragment);
        fragTransaction.commit();
    }



    public void setFriendsData(List<FriendsSimpleInfo> friends) {
        if (friendsFragment != null) {
            friendsFragment.setFriendsData(friends);
        }
    }

    /**
     * The activity calls this in onCreate, before attachment, so the values are stored first and
     * forwarded only if a fragment exists. Confirm is hidden in emotion mode, and passing false
     * later does not show it again.
     */
    public void setEmotionMode(boolean emotionMode, String emotionId) {
        this.emotionMode = emotionMode;
        this.emotionId = emotionId;
        if (friendsFragment != null) {
            friendsFragment.setEmotionMode(emotionMode, emotionId);
        }
        if (emotionMode) {
            titleBar.getRightBtn().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // The engine's data is read at attach time, which is why the activity sets it before
        // setContentView.
        showFriendsFragment(((NewContactsManager) manager).engine.getJsonData(),
                ((NewContactsManager) manager).engine.getShareType(), ((NewContactsManager) manager).engine.getGameShare());
        // contactList is null unless setContactListData ran earlier; the manager calls it from
        // initData.
        friendsFragment.setContactList(contactList);
        super.onAttachedToWindow();
    }

    public void setContactListData(List<SortModel> contactList) {
        this.contactList = contactList;
    }

    /**
     * For example, size 3 shows the confirm text followed by "(3)", and size 0 shows the plain
     * confirm text.
     */
    public void setRightText(int size){
        if (size == 0){
            titleBar.setRightText(manager.context.getString(R.string.confirm));
        }else {
            titleBar.setRightText(manager.context.getString(R.string.confirm)+"("+size+")");
        }
    }
}
