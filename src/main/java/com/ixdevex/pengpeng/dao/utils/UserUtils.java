/*
 * Static helpers for the signed-in user's social data. One group copies friend aliases from the
 * shared list UserConfigs.friendAliases onto models in place, matching on user id. The other group
 * reads friend, friend-of-friend, mutual and blacklist records from local databases, keyed by
 * UserConfigs.getUserId(). deleteFriendData ties the two halves together: it clears the chat entry
 * and stored friendship, then rebuilds the IM filters from getFriendContactMap and getFofIds, so
 * those read the state left after the removal. Most readers catch exceptions and fall back to
 * false, null or an empty collection; isMyBlack and the blacklist step of
 * filterBlackAndMarkFriendship do not.
 */
package com.ixdevex.pengpeng.dao.utils;

import android.content.Context;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.chat.ChatActivity;
import com.ixdevex.pengpeng.chatlist.ChatlistDao;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.db.user.FriendsDaoImpl;
import com.ixdevex.pengpeng.dao.db.user.MyBlackDaoImpl;
import com.ixdevex.pengpeng.dao.im.ImDataFilterImpl;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.model.chat.ChatListModel;
import com.ixdevex.pengpeng.model.dao.FOFIdListModel;
import com.ixdevex.pengpeng.model.dao.FriendsContactListModel;
import com.ixdevex.pengpeng.model.dao.MyBlack;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.model.event.ChatReceivedEvent;
import com.ixdevex.pengpeng.model.event.ProfileFriDelEvent;
import com.ixdevex.pengpeng.model.feed.FeedCommentUserModel;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.model.feed.FeedMsgShowModel;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pengpeng.model.search.SearchUserModel;
import com.ixdevex.pengpeng.model.user.FriendsSimpleInfo;
import com.ixdevex.pengpeng.model.v3.FriendAliasModel;
import com.ixdevex.pengpeng.model.v3.FriendsListModel;
import com.ixdevex.pengpeng.model.v3.InviteFriMedalModel;
import com.ixdevex.pengpeng.model.v3.SearchNUserModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.db.sqlite.Selector;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * Holds no state of its own; every method is static and opens a new DAO on each call rather than
 * sharing one.
 */
public class UserUtils {

    /**
     * For each feed, scans the alias list and copies the alias of the first entry whose uid equals
     * the feed's uid, so the cost is feeds times aliases. If a feed's uid is null, the outer catch
     * ends the whole pass, and feeds after it keep their old alias.
     */
    public static void applyAliasToFeeds(List<FeedInfoModel> feeds) {
        try {
            // When either the alias list or the feed list is empty, nothing is changed and feeds
            // keep whatever alias they already had.
            if (Utils.isNotEmpty(UserConfigs.friendAliases) && Utils.isNotEmpty(feeds)) {
                for (FeedInfoModel feedInfoModel : feeds) {
                    for (FriendAliasModel friendAliasModel : UserConfigs.friendAliases) {
                        if (feedInfoModel.getUid().equals(friendAliasModel.getUid())) {
                            feedInfoModel.setAlias(friendAliasModel.getAlias());
                            // Stopping at the first match means that if the alias list has two
                            // entries for the same uid, the earlier entry wins.
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same first-match scan as applyAliasToFeeds, applied to user base info models.
     */
    public static void applyAliasToUserBaseInfos(List<UserBaseInfoModel> users) {
        try {
            if (Utils.isNotEmpty(UserConfigs.friendAliases) && Utils.isNotEmpty(users)) {
                for (UserBaseInfoModel modelBase : users) {
                    for (FriendAliasModel friendAliasModel : UserConfigs.friendAliases) {
                        if (modelBase.getUid().equals(friendAliasModel.getUid())) {
                            modelBase.setAlias(friendAliasModel.getAlias());
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same first-match scan, applied to invite medal entries by their uid.
     */
    public static void applyAliasToInviteMedals(List<InviteFriMedalModel> fniars) {
        try {
            if (Utils.isNotEmpty(UserConfigs.friendAliases) && Utils.isNotEmpty(fniars)) {
                for (InviteFriMedalModel modelBase : fniars) {
                    for (FriendAliasModel friendAliasModel : UserConfigs.friendAliases) {
                        if (modelBase.getUid().equals(friendAliasModel.getUid())) {
                            modelBase.setAlias(friendAliasModel.getAlias());
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same first-match scan, applied to the SearchNUserModel results.
     */
    public static void applyAliasToSearchNUsers(List<SearchNUserModel> users) {
        try {
            if (Utils.isNotEmpty(UserConfigs.friendAliases) && Utils.isNotEmpty(users)) {
                for (SearchNUserModel modelBase : users) {
                    for (FriendAliasModel friendAliasModel : UserConfigs.friendAliases) {
                        if (modelBase.getUid().equals(friendAliasModel.getUid())) {
                            modelBase.setAlias(friendAliasModel.getAlias());
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same first-match scan, applied to SearchUserModel results.
     */
    public static void applyAliasToSearchUsers(List<SearchUserModel> users) {
        try {
            if (Utils.isNotEmpty(UserConfigs.friendAliases) && Utils.isNotEmpty(users)) {
                for (SearchUserModel modelBase : users) {
                    for (FriendAliasModel friendAliasModel : UserConfigs.friendAliases) {
                        if (modelBase.getUid().equals(friendAliasModel.getUid())) {
                            modelBase.setAlias(friendAliasModel.getAlias());
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same first-match scan, applied to feed message rows by the uid each row carries.
     */
    public static void applyAliasToFeedMsgs(List<FeedMsgShowModel> feedMsgmodelBases) {
        try {
            if (Utils.isNotEmpty(UserConfigs.friendAliases) && Utils.isNotEmpty(feedMsgmodelBases)) {
                for (FeedMsgShowModel modelBase : feedMsgmodelBases) {
                    for (FriendAliasModel friendAliasModel : UserConfigs.friendAliases) {
                        if (modelBase.getUid().equals(friendAliasModel.getUid())) {
                            modelBase.setAlias(friendAliasModel.getAlias());
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other list variants, the inner loop has no break, so with duplicate alias entries
     * for one uid the last one is kept. For example, with entries (u1, "A") and (u1, "B"), the
     * comment gets "B".
     */
    public static void applyAliasToFeedComments(List<FeedCommentUserModel> feedCommentUserModels) {
        try {
            if (Utils.isNotEmpty(UserConfigs.friendAliases) && Utils.isNotEmpty(feedCommentUserModels)) {
                for (FeedCommentUserModel modelBase : feedCommentUserModels) {
                    for (FriendAliasModel friendAliasModel : UserConfigs.friendAliases) {
                        if (modelBase.getUid().equals(friendAliasModel.getUid())) {
                            modelBase.setAlias(friendAliasModel.getAlias());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only one-to-one chats are changed. Entries with a group id, or with no fuid, are skipped,
     * and matching uses fuid rather than uid.
     */
    public static void applyAliasToChatList(List<ChatListModel> models) {
        try {
            if (Utils.isNotEmpty(UserConfigs.friendAliases) && Utils.isNotEmpty(models)) {
                for (ChatListModel modelBase : models) {
                    if (modelBase.getGroupId() == null && modelBase.getFuid() != null) {
                        for (FriendAliasModel friendAliasModel : UserConfigs.friendAliases) {
                            if (modelBase.getFuid().equals(friendAliasModel.getUid())) {
                                modelBase.setAlias(friendAliasModel.getAlias());
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no null check on the profile, a null argument throws inside the try and is swallowed,
     * leaving nothing changed.
     */
    public static void applyAliasToProfile(ProfileModel modelBase) {
        try {
            if (Utils.isNotEmpty(UserConfigs.friendAliases)) {
                for (FriendAliasModel friendAliasModel : UserConfigs.friendAliases) {
                    if (modelBase.getUid().equals(friendAliasModel.getUid())) {
                        modelBase.setAlias(friendAliasModel.getAlias());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Single-feed version of applyAliasToFeeds; a null feed is ignored.
     */
    public static void applyAliasToFeed(FeedInfoModel modelBase) {
        try {
            if (Utils.isNotEmpty(UserConfigs.friendAliases) && modelBase != null) {
                for (FriendAliasModel friendAliasModel : UserConfigs.friendAliases) {
                    if (modelBase.getUid().equals(friendAliasModel.getUid())) {
                        modelBase.setAlias(friendAliasModel.getAlias());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the first alias whose uid equals the argument. It returns null when the uid is null,
     * the alias list is empty, or no entry matches. For example, with entries (u1, "Ann") and (u2,
     * "Bo"), "u2" gives "Bo" and "u3" gives null.
     */
    public static String getAliasByUid(String uid) {
        try {
            if (Utils.isNotEmpty(UserConfigs.friendAliases) && uid != null) {
                for (FriendAliasModel friendAliasModel : UserConfigs.friendAliases) {
                    if (uid.equals(friendAliasModel.getUid())) {
                        return friendAliasModel.getAlias();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 群成员 获取别名
     */
    public static String getGroupMemberAlias(GroupMemberModel modelBase) {
        // Looks for a matching global friend alias first; the return below falls back to the
        // member's own alias.
        try {
            if (Utils.isNotEmpty(UserConfigs.friendAliases) && modelBase != null) {
                for (FriendAliasModel friendAliasModel : UserConfigs.friendAliases) {
                    if (modelBase.getUid().equals(friendAliasModel.getUid())) {
                        return friendAliasModel.getAlias();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A global friend alias takes precedence; otherwise the member's own alias is returned. A
        // null member yields null.
        return modelBase != null ? modelBase.getUserAlias() : null;
    }


    /**
     * 是否为我的好友
     */
    public static boolean isMyFriend(Context context, String uid) {
        // Defaults to false, which is also the answer when the lookup throws.
        boolean result = false;
        try {
            DbDao db = new DbDaoImpl(context, Configs.userRootDir);
            // The cached contact list record stored under the current user's id is preferred,
            // because its friend ids answer the question directly.
            FriendsContactListModel friendsContactListModel = db.findByColumn(FriendsContactListModel.class, "uid", UserConfigs.getUserId());
            if (friendsContactListModel == null) {
                // Without that record, the fallback counts stored FriendsSimpleInfo rows whose uid
                // equals the argument; any such row makes the result true.
                result = db.countWhere(FriendsSimpleInfo.class, WhereBuilder.b("uid", "=", uid)) > 0;
            } else {
                result = friendsContactListModel.isMyFriend(uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void filterBlackAndMarkFriendship(final Context context, final List<UserBaseInfoModel> list) {
        // The blacklist step runs before the method returns and sits outside any try, so database
        // errors here reach the caller. The friendship marking further down happens later, in
        // callbacks.
        MyBlack myBlack = new DbDaoImpl(context, Configs.userRootDir).findByColumn(MyBlack.class, "uid", UserConfigs.getUserId());
        if (myBlack != null) {
            List<String> myBlacks = myBlack.getDataList();
            if (myBlacks != null) {
                // Removal goes through the iterator so the list can shrink during the walk without
                // a ConcurrentModificationException.
                Iterator<UserBaseInfoModel> iterator = list.iterator();
                while (iterator.hasNext()) {
                    UserBaseInfoModel userBaseInfoModel = iterator.next();
                    boolean isfound = false;
                    for (String uid : myBlacks) {
                        // The comparison reads the public uid field, so a user with a null uid
                        // throws here, not in the blacklist entry.
                        if (userBaseInfoModel.uid.equals(uid)) {
                            isfound = true;
                            break;
                        }
                    }
                    if (isfound) {
                        iterator.remove();
                    }
                }
            }
        }

        // From here the work is asynchronous. The contact friends response starts the
        // friend-of-friend request, and the list is only marked inside that second callback.
        // Callers must keep the same list instance and refresh their view afterwards.
        final UserDaoImpl dao = new UserDaoImpl(context);
        dao.getContactFriends(UserConfigs.getUserId(), true, new DaoResponse.Listener<FriendsContactListModel>() {

            @Override
            public void onResponse(FriendsContactListModel model) {
                if (model != null) {
                    final ArrayList<String> myfriendsid = model.getMyfriendsid();
                    // A missing contact record or friend id list ends the chain quietly, and no
                    // friendship values are set.
                    if (myfriendsid != null) {

                        dao.getFriendOfFriendIds(true, UserConfigs.getUserId(), myfriendsid, new DaoResponse.Listener<FOFIdListModel>() {

                            @Override
                            public void onResponse(FOFIdListModel fofIdListModel) {
                                // Any exception, such as a null friend-of-friend result or id
                                // list, is caught. Marks already set stay in place.
                                try {
                                    int userSize = list.size();
                                    int friendSize = myfriendsid.size();
                                    List<String> basicFof = fofIdListModel.getMyFOFIds();
                                    int fofSize = basicFof.size();
                                    // Sets 1 for a direct friend and 2 for a friend-of-friend;
                                    // users who are neither are left untouched. The fof scan runs
                                    // once for every friend checked before a match, so a later
                                    // friend match overwrites an earlier 2. Example: friends [a,
                                    // b], fof [b, c]. User b gets 2 at j=0, then 1 at j=1. User c
                                    // gets 2 at j=0 and j=1. With no friends at all, nobody is
                                    // marked, not even friends-of-friends.
                                    for (int i = 0; i < userSize; i++) {
                                        for (int j = 0; j < friendSize; j++) {
                                            if (myfriendsid.get(j).equals(list.get(i).getUid())) {
                                                list.get(i).setFriendShip(1);
                                                break;
                                            }
                                            for (int k = 0; k < fofSize; k++) {
                                                if (basicFof.get(k).equals(list.get(i).getUid())) {
                                                    list.get(i).setFriendShip(2);
                                                    // This break leaves only the fof loop; the friend
                                                    // loop keeps going over the remaining friend ids.
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        });

    }


    /**
     * Builds a map from uid to a two-character source code, using three sources in order. The
     * first two sources overwrite earlier keys; the third only adds keys that are still missing.
     * On an exception the map built so far is returned.
     */
    public static Map<String, String> getFriendContactMap(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            DbDao db = new DbDaoImpl(context, Configs.userRootDir);
            FriendsContactListModel models = db.findByColumn(FriendsContactListModel.class, "uid", UserConfigs.getUserId());
            if (models != null) {
                List<String> friendIds = models.getMyfriendsidsAndSource();
                if (friendIds != null) {
                    int size = friendIds.size();
                    for (int i = 0; i < size; i++) {
                        // Each stored entry is a uid with a two-character suffix. For example,
                        // "10086ab" maps "10086" to "ab". An entry shorter than two characters
                        // throws, which ends the build with a partial map.
                        String uid = friendIds.get(i).substring(0, friendIds.get(i).length() - 2);
                        map.put(uid, friendIds.get(i).substring(friendIds.get(i).length() - 2));
                    }
                }
            }

            // db 中的 localFriends
            List<FriendsSimpleInfo> localFriends = db.findWhere(FriendsSimpleInfo.class, WhereBuilder.b("pid", "=", UserConfigs.getUserId()));
            if (localFriends != null) {
                for (FriendsSimpleInfo localFriend : localFriends) {
                    // A contact id longer than two characters contributes its last two characters.
                    // A null or short contact id stores the uid itself as the value.
                    if (localFriend.getContactId() != null && localFriend.getContactId().length() > 2) {
                        map.put(localFriend.getUid(), localFriend.getContactId().substring(localFriend.getContactId().length() - 2));
                    } else {
                        map.put(localFriend.getUid(), localFriend.getUid());
                    }
                }
            }
            // This source is read from the per-user database, not userRootDir. Rows whose fuid is
            // the current user and whose status is "0" add uid mapped to itself, and only when the
            // uid is not yet present.
            List<FriendsListModel> friendLists = new DbDaoImpl(context, UserConfigs.getUserDbName()).
                    findBySelector(Selector.from(FriendsListModel.class).where("fuid", "=", UserConfigs.getUserId()));
            if (Utils.isNotEmpty(friendLists)) {
                for (FriendsListModel friendsSimpleInfo : friendLists) {
                    if (!map.containsKey(friendsSimpleInfo.getUid())) {
                        if ("0".equalsIgnoreCase(friendsSimpleInfo.getStatus())) {
                            map.put(friendsSimpleInfo.getUid(), friendsSimpleInfo.getUid());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }


    /**
     * The order of steps matters. The chat entry is removed before ChatReceivedEvent is posted, so
     * listeners that reload see it gone. The friend is removed from the database before the IM
     * filters are rebuilt, so the rebuilt filters come from data read after the removal.
     */
    public static void deleteFriendData(String friendId) {
        ChatlistDao chatlistDao = new ChatlistDao(PengpengApplication.getInstance());
        chatlistDao.deleteFriendChatEntry(friendId);
        EventUtils.post(new ChatReceivedEvent());
        EventUtils.post(new ProfileFriDelEvent(friendId));
        // 从数据库删除
        FriendsDaoImpl friendsDao = new FriendsDaoImpl(PengpengApplication.getInstance());
        friendsDao.removeFriend(UserConfigs.getUserId(), friendId);

        // 通知IM重置好友的过滤机制
        ImDataFilterImpl.getInstance().setFilters(getFriendContactMap(PengpengApplication.getInstance()),
                getFofIds(PengpengApplication.getInstance()));
        //当前打开的聊天页面，执行刷新操作
        if (ChatActivity.instance != null) {
            // ChatActivity.instance is a static reference; the refresh only happens when a chat
            // screen is currently held there.
            ChatActivity.instance.refresh();
        }
    }


    /**
     * Copies the stored friend-of-friend ids into a set, which drops duplicates. With no stored
     * record, or if the id list is null and the loop throws, the set comes back empty.
     */
    public static Set<String> getFofIds(Context context) {
        Set<String> friendOfFriendIds = new HashSet<String>();
        try {
            DbDao db = new DbDaoImpl(context, Configs.userRootDir);
            FOFIdListModel models = db.findByColumn(FOFIdListModel.class, "uid", UserConfigs.getUserId());
            if (models != null) {
                List<String> fofIds = models.getMyFOFIds();
                for (String string : fofIds) {
                    friendOfFriendIds.add(string);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return friendOfFriendIds;
    }


    /**
     * My friends who are friends of another friend of mine; empty when no record exists or reading fails.
     */
    public static Set<String> getMutualIds(Context context) {
        Set<String> mutualIds = new HashSet<String>();
        try {
            // addAll throws on a null mutual id list; the catch then returns the set still empty.
            FOFIdListModel models = new DbDaoImpl(context, Configs.userRootDir).findByColumn(FOFIdListModel.class, "uid", UserConfigs.getUserId());
            if (models != null) {
                mutualIds.addAll(models.getMutualIds());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mutualIds;
    }

    /**
     * 是否为我的朋友圈
     */
    public static boolean isMyFOF(Context context, String uid) {
        // With no stored friend-of-friend record, the answer is false, as it is when reading
        // throws.
        boolean result = false;
        try {
            DbDao db = new DbDaoImpl(context, Configs.userRootDir);
            FOFIdListModel fofList = db.findByColumn(FOFIdListModel.class, "uid", UserConfigs.getUserId());
            if (fofList == null) {
                result = false;
            } else {
                result = fofList.isMyFOF(uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 是否为我的黑名单
     */
    public static boolean isMyBlack(String uid) {
        // Uses the application context rather than a caller-supplied one and has no try, so DAO
        // exceptions propagate. A missing blacklist record gives false.
        boolean result = false;
        MyBlackDaoImpl myBlackDao = new MyBlackDaoImpl(PengpengApplication.getInstance());
        MyBlack myBlack = (MyBlack) myBlackDao.findByUid(UserConfigs.getUserId());
        if (myBlack != null) {
            result = myBlack.isMyBlack(uid);
        }
        return result;
    }

}
