package com.ixdevex.pengpeng.friends;

import android.content.Context;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.SearchPPDao;
import com.ixdevex.pengpeng.dao.users.SearchPPDaoImpl;
import com.ixdevex.pengpeng.dao.users.RegDaoImpl;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.init.InitRegModel;
import com.ixdevex.pengpeng.utils.MD5;
import android.text.TextUtils;
import com.ixdevex.pengpeng.friends.manager.AddFriendsByPhoneManager;
import com.ixdevex.pengpeng.friends.manager.AddFriendsByUidManager;
import com.ixdevex.pengpeng.model.search.SearchUserModel;
import com.ixdevex.pengpeng.model.search.request.SearchUsercoreRequest;
import com.ixdevex.pengpeng.model.friends.PhoneBookModel;
import com.ixdevex.pengpeng.model.v3.FriendsListModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.widget.sortlist.SortModel;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.ppim.im.utils.Json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.xutils.db.sqlite.Selector;

/**
 * The friend lists shared by the friend pickers (group members, share to friends), and the
 * lookups of the add-friend screens (by phone number, by user id) through the user search.
 * The lists are static and are refilled in place, so a screen that holds one sees each reload.
 */
public class FriendsEngine extends BaseEngine {

    public static List<SortModel> friendList = new ArrayList<SortModel>();
    public static List<SortModel> friendSortModels = friendList;
    public static List<SortModel> sortModels = friendList;
    public static List<FriendsListModel> cacheList = new ArrayList<FriendsListModel>();
    /** The cached phone book (PhoneBookDaoImpl.cachePhoneBook) that the phone book list shows and searches. */
    public static List<PhoneBookModel> phoneBookList = new ArrayList<PhoneBookModel>();

    private Context context;
    private SearchPPDao searchDao;

    public FriendsEngine(BaseManager manager, Context context) {
        super(manager, null);
        this.context = context;
        searchDao = new SearchPPDaoImpl(context);
    }

    /**
     * Fills the lists with the current user's friends (status "0") stored in the user database,
     * sorted. fromType tells which picker shows them; it does not change the lists.
     */
    public void loadFriends(boolean fromLocal, int fromType) {
        List<FriendsListModel> friends = new DbDaoImpl(context, UserConfigs.getUserDbName()).findBySelector(
                Selector.from(FriendsListModel.class).where("fuid", "=", UserConfigs.getUserId()).and("status", "=", "0"));
        cacheList.clear();
        friendList.clear();
        if (Utils.isNotEmptyList(friends)) {
            Collections.sort(friends);
            cacheList.addAll(friends);
            for (FriendsListModel friend : friends) {
                friendList.add(new SortModel(friend.getAliasOrUsername(), friend));
            }
        }
    }

    /**
     * Looks the user up by phone number: a match opens the profile, no match offers an invite.
     */
    public void searchByPhone(String phone) {
        SearchUsercoreRequest request = new SearchUsercoreRequest();
        request.mobilephone = phone;
        searchUser(request);
    }

    /**
     * Looks the user up by user id: a match opens the profile, else the user is told none was found.
     */
    public void fetchProfile(String uid) {
        SearchUsercoreRequest request = new SearchUsercoreRequest();
        request.uid = uid;
        searchUser(request);
    }

    /**
     * The in-person invite (AddFriendsByFaceManager, AddFriendsByQrCodeManager): friendJson holds the
     * inviter's uid and the friend's name, phone and gender. The friend's account is signed up with
     * that phone and name, the phone as its password (the invite text tells the friend so) and the
     * inviter's invite code; its new uid comes back as message 1002.
     */
    public void inviteUser(Json friendJson) {
        String phone = friendJson.getString("friendPhone");
        final InitRegModel friend = new InitRegModel();
        friend.setUsername(friendJson.getString("friendName"));
        friend.setMobilePhone(Utils.formatCodeWithPlus(86) + phone);
        friend.setGender(friendJson.getString("friendGender"));
        friend.setPassword(MD5.encode(phone));
        String uid = friendJson.getString("uid");
        friend.setInviteCode(uid + MD5.encode(uid).substring(0, 6).toUpperCase(Locale.ROOT));
        manager.showLoading();
        new RegDaoImpl(context).register(friend, new DaoResponse.Listener<InitRegModel>() {
            @Override
            public void onResponse(InitRegModel answer) {
                manager.dismissLoading();
                if (answer == null || TextUtils.isEmpty(answer.getCode())) {
                    manager.showToast(R.string.net_work_error);
                } else if (BaseModel.isCodeOK(answer.getCode()) && !TextUtils.isEmpty(answer.getUid())) {
                    manager.sendMessage(manager.obtainMessage(1002, answer.getUid()));
                } else {
                    manager.showAlert(context.getString(R.string.mobile_reg_account_error));
                }
            }
        });
    }

    private void searchUser(SearchUsercoreRequest request) {
        manager.showLoading();
        searchDao.searchUsers(null, request, new DaoResponse.Listener<List<SearchUserModel>>() {
            @Override
            public void onResponse(List<SearchUserModel> users) {
                manager.dismissLoading();
                String uid = Utils.isListEmpty(users) ? null : users.get(0).getUid();
                if (manager instanceof AddFriendsByPhoneManager) {
                    if (uid == null) {
                        ((AddFriendsByPhoneManager) manager).showInviteDialog();
                    } else {
                        ((AddFriendsByPhoneManager) manager).jumpToPage(uid);
                    }
                } else if (manager instanceof AddFriendsByUidManager) {
                    if (uid == null) {
                        ((AddFriendsByUidManager) manager).showAlertWithMessage(context.getString(R.string.friends_user_not_found));
                    } else {
                        ((AddFriendsByUidManager) manager).jumpTo(uid);
                    }
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object error) {
                manager.dismissLoading();
                manager.showToast(R.string.net_work_error);
            }
        });
    }
}
