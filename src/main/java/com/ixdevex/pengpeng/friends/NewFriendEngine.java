/*
 * Builds the new-friend list from the NewContactModel rows stored for the current user. Each row
 * is copied into a NewFriendModel, the list is sorted newest first, and it is posted as message
 * 103. Then UserDaoImpl is asked for the base info of all the listed friend ids. When that reply
 * arrives, names, avatars and genders are filled into the same objects and 101 is posted so the
 * screen redraws. loadNewFriends, fill and openFriendAt all use the list field. Opening a friend
 * marks its row read in the database and posts 101 again.
 */
package com.ixdevex.pengpeng.friends;

import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.model.dao.NewContactModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.model.friends.NewFriendModel;
import com.ixdevex.pengpeng.peng.MsgBaseEngine;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The new friends the IM host announced (the stored NewContactModel rows of the current user),
 * newest first, with each friend's name and avatar. Posts 103 with the list, 101 when rows change.
 */
public class NewFriendEngine extends MsgBaseEngine {

    /**
     * Each loadNewFriends call replaces this with a new list. fill and openFriendAt use the
     * current one, so positions match its sorted order.
     */
    List<NewFriendModel> newFriends = new ArrayList<>();

    public NewFriendEngine(BaseManager manager, BaseModel model) {
        super(manager, model);
    }

    public void loadNewFriends() {
        String myId = UserConfigs.getUserId();
        // A null result is caught by the loop guard below and yields an empty list.
        List<NewContactModel> rows = UserConfigs.getUserDao().findAllByColumn(NewContactModel.class, "myId", myId);
        newFriends = new ArrayList<>();
        List<String> uids = new ArrayList<>();
        // The null check sits in the loop condition, so a null rows list simply skips the loop.
        for (int i = 0; rows != null && i < rows.size(); i++) {
            NewContactModel row = rows.get(i);
            NewFriendModel friend = new NewFriendModel();
            friend.setId(row.getId());
            friend.setMyId(row.getMyId());
            friend.setFriendId(row.getFriendId());
            friend.setSource(row.getSource());
            friend.setTime(row.getTime());
            friend.setReaded(row.isReaded());
            friend.setShown(row.isShown());
            // The stored time is integer-divided by 1000 before formatting, so 1700000000123
            // becomes 1700000000.
            friend.setTimeStr(Utils.formatTimeAgo(manager.context, row.getTime() / 1000));
            newFriends.add(friend);
            // uids gets one entry per row, in row order; a friend id that appears in two rows is
            // listed twice.
            uids.add(row.getFriendId());
        }
        Collections.sort(newFriends, new Comparator<NewFriendModel>() {
            @Override
            public int compare(NewFriendModel a, NewFriendModel b) {
                // Comparing b with a reverses the order, so times 300 and 200 put 300 first and
                // the newest row is at position 0. Long.compare avoids the overflow that
                // subtracting two longs could cause.
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        // 103 is posted before names, avatars and genders are filled, and 101 follows once the
        // reply has filled them.
        postMessage(103, newFriends);
        // With no rows the user-info request is skipped, so no 101 follows the 103.
        if (!uids.isEmpty()) {
            new UserDaoImpl(manager.context).getUserBaseInfoList(myId, uids, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                @Override
                public void onResponse(List<UserBaseInfoModel> users) {
                    // A null reply is caught by the loop guard.
                    for (int i = 0; users != null && i < users.size(); i++) {
                        fill(users.get(i));
                    }
                    // 101 is posted even when users is null or empty, so the screen redraws after
                    // every reply.
                    postEmptyMessage(101);
                }
            });
        }
    }

    private void fill(UserBaseInfoModel user) {
        for (NewFriendModel friend : newFriends) {
            // The match is by friend id, and every row with that id is filled. getFriendId must
            // not be null here, or equals throws.
            if (friend.getFriendId().equals(user.getUid())) {
                friend.setName(user.getUsername());
                friend.setAvater(user.getUrl());
                friend.setGender(ProfileModel.parseGender(user.getGender()));
            }
        }
    }

    /** Every row of the current user counts as shown: the new-friend badge clears. */
    public void markAllShown() {
        // The row carries only myId and the shown flag. updateByColumn is given myId as the column
        // to match and isShown as the column to write.
        NewContactModel row = new NewContactModel();
        row.setMyId(UserConfigs.getUserId());
        row.setShown(true);
        UserConfigs.getUserDao().updateByColumn(row, "myId", row.getMyId(), "isShown");
    }

    public void openFriendAt(int position) {
        // Out-of-range positions, including -1, are ignored.
        if (position >= 0 && position < newFriends.size()) {
            openFriend(newFriends.get(position));
        }
    }

    /** Marks the row read and opens the friend's profile. */
    public void openFriend(NewFriendModel friend) {
        // The model in memory is flagged read as well as the database row, so the redraw triggered
        // by 101 shows it read without a reload.
        friend.setReaded(true);
        NewContactModel row = new NewContactModel();
        row.setId(friend.getId());
        row.setReaded(true);
        // The row is matched by its id, turned into a string for updateByColumn, and only isReaded
        // is written.
        UserConfigs.getUserDao().updateByColumn(row, "id", String.valueOf(row.getId()), "isReaded");
        postEmptyMessage(101);
        // The profile opens after 101 has been posted, with the friend's id as the user id.
        JumpUtils.jumpToProfileByUserId(manager.context, friend.getFriendId());
    }
}
