/*
 * Keeps the current user's friend data in the per-user database in two tables. FriendsListModel
 * rows describe each friend with a status code and a short sort code, and a
 * FriendsContactListModel row per uid keeps that uid's friend ids as a JSON array in contactsId.
 * saveFriend and deleteFriend write status "0", removeFromList writes "2", and removeFriend
 * deletes the friend rows outright. addFriendFromProfile, deleteFriend, removeFromList and
 * removeFriend post a FriendsUpdateEvent through EventUtils after writing.
 */
package com.ixdevex.pengpeng.dao.db.user;

import android.content.Context;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.dao.FriendsContactListModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.v3.FriendsListModel;
import com.ixdevex.pengpeng.model.v3.FriendsUpdateEvent;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.xutils.db.sqlite.Selector;
import org.xutils.db.sqlite.WhereBuilder;

@NBSInstrumented
public class FriendsDaoImpl extends DbDaoImpl implements UserDBDao {

    /**
     * Opens the database whose name UserConfigs.getUserDbName returns; the second constructor
     * accepts any database name.
     */
    public FriendsDaoImpl(Context context) {
        this(context, UserConfigs.getUserDbName());
    }

    public FriendsDaoImpl(Context context, String dbName) {
        super(context, dbName);
    }

    /**
     * Looks the row up by its uid column; addToList treats a null result as meaning no row exists
     * yet.
     */
    public FriendsContactListModel getContactList(String uid) {
        return findByColumn(FriendsContactListModel.class, "uid", uid);
    }

    public void addFriendFromProfile(ProfileModel user) {
        FriendsListModel fm = new FriendsListModel();
        fm.setFuid(UserConfigs.getUserId());
        fm.setUid(user.getUid());
        fm.setUsername(user.getAliasOrUsername());
        fm.setAvatar(user.getUrl());
        // The sort code is the first three characters of what Utils.toPinyin returns: "zhangsan"
        // gives "zha", while "li" is kept whole. A null result leaves the sort code unset.
        String sort = Utils.toPinyin(fm.getAliasOrUsername());
        if(sort!=null)
            if(sort.length()>3)
                fm.setSortCode(sort.substring(0, 3));
            else
                fm.setSortCode(sort);
        fm.setGender(user.getGender());
        saveFriend(fm);
        EventUtils.post(new FriendsUpdateEvent());
    }


    /**
     * Forces the status to "0". Every existing row with the same uid is deleted first, so one row
     * for this friend uid remains even if duplicates were stored before.
     */
    public void saveFriend(FriendsListModel friend) {
        friend.setStatus("0");
        deleteWhere(FriendsListModel.class, WhereBuilder.b("uid", "=", friend.getUid()));
        saveOrUpdate(friend);
    }


    /**
     * Appends friendUid to uid's contactsId array and creates the row if none exists. Returns true
     * when the id was added or already present, and false if any step throws. No event is posted
     * here.
     */
    @Override
    public boolean addToList(String uid, String friendUid) {
        try {
            FriendsContactListModel list = findByColumn(FriendsContactListModel.class, "uid", uid);
            boolean exists = true;
            if(list == null) {
                list = new FriendsContactListModel();
                exists = false;
            }
            String friendContactListIds = list.getContactsId();
            List<String> fuids = list.getMyfriendsidsAndSource();
            if(fuids == null)fuids = new ArrayList<>();
            // This tests the stored ids for an entry equal to friendUid. If one exists, nothing
            // is added and true is returned.
            if(friendContactListIds != null && fuids.contains(friendUid)) {
                return true;
            }
            fuids.add(friendUid);
            JSONArray serialize = new JSONArray(fuids);
            list.setContactsId(serialize.toString());
            // An existing row has only its contactsId column updated, while a new row gets its uid
            // set and is inserted through saveOrUpdate.
            if(exists) {
                updateByColumn(list, "uid", uid, "contactsId");
            } else {
                list.setUid(uid);
                saveOrUpdate(list);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public Object findByUid(String uid) {
        return getContactList(uid);
    }

    /**
     * Does nothing for a null user or when no friend row has that uid. Otherwise it sets status
     * "0", writes just that column, puts the uid back in the current user's contact list through
     * addToList, and posts the event.
     */
    public void deleteFriend(ProfileModel user) {
        if (user != null) {
            FriendsListModel friend = (FriendsListModel) findFirstBySelector(Selector.from(FriendsListModel.class).where("uid", "=", user.getUid()));
            if (friend != null) {
                friend.setStatus("0");
                updateByColumn(friend, "uid", user.getUid(), "status");
                addToList(UserConfigs.getUserId(), user.getUid());
                EventUtils.post(new FriendsUpdateEvent());
            }
        }
    }

    /**
     * Returns false when uid has no contact-list row, when its id list is null, or when any step
     * throws. On success the id is gone from contactsId, and the friend's rows remain with status
     * "2".
     */
    @Override
    public boolean removeFromList(String uid, String friendUid) {
        try {
            FriendsContactListModel list = findByColumn(FriendsContactListModel.class, "uid", uid);
            if(list == null)
                return false;
            List<String> fuids = list.getMyfriendsidsAndSource();
            if(fuids != null) {
                // With friendUid "123", the entries "123" and "12345" match, but "1234" and
                // "123456" do not.
                for(Iterator<String> iter = fuids.iterator();iter.hasNext();) {
                    String s = iter.next();
                    // Matches the uid with or without its two-character source and removes only
                    // the first matching entry.
                    if(s.equals(friendUid) || s.startsWith(friendUid) && s.length() == friendUid.length() + 2) {
                        iter.remove();
                        break;
                    }
                }
                JSONArray serialize = new JSONArray(fuids);
                list.setContactsId(serialize.toString());
                updateByColumn(list, "uid", uid, "contactsId");
                // The row is loaded only to carry the new status; updateWhere then writes status
                // "2" to every row with this uid.
                FriendsListModel friendsListModel = (FriendsListModel) findFirstBySelector(Selector.from(FriendsListModel.class).where("uid", "=", friendUid));
                friendsListModel.setStatus("2");
                updateWhere(friendsListModel, WhereBuilder.b("uid", "=", friendUid), "status");
                EventUtils.post(new FriendsUpdateEvent());
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Removes the id from uid's contactsId with the same matching and false cases as
     * removeFromList, but deletes the friend's rows instead of marking them.
     */
    public boolean removeFriend(String uid, String friendUid) {
        try {
            FriendsContactListModel list = findByColumn(FriendsContactListModel.class, "uid", uid);
            if(list == null)
                return false;
            List<String> fuids = list.getMyfriendsidsAndSource();
            if(fuids != null) {
                for(Iterator<String> iter = fuids.iterator();iter.hasNext();) {
                    String s = iter.next();
                    if(s.equals(friendUid) || s.startsWith(friendUid) && s.length() == friendUid.length() + 2) {
                        iter.remove();
                        break;
                    }
                }
                JSONArray serialize = new JSONArray(fuids);
                list.setContactsId(serialize.toString());
                updateByColumn(list, "uid", uid, "contactsId");
                deleteWhere(FriendsListModel.class, WhereBuilder.b("uid", "=", friendUid));
                // Aliases are reloaded after the delete, so UserConfigs.loadFriendAliases reads
                // the table without this friend.
                UserConfigs.loadFriendAliases();
                EventUtils.post(new FriendsUpdateEvent());
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Returns false when no friend row has this uid. Otherwise it sets the alias and rebuilds the
     * sort code with the same three-character rule. It writes only the alias and sortCode columns
     * and returns updateByColumn's result.
     */
    public boolean updateAlias(String uid, String alias) {
        FriendsListModel friendsListModel = (FriendsListModel) findFirstBySelector(Selector.from(FriendsListModel.class).where("uid", "=", uid));
        if(friendsListModel == null) {
            return false;
        } else {
            friendsListModel.setAlias(alias);
            String sort = Utils.toPinyin(friendsListModel.getAliasOrUsername());
            if(sort!=null)
                if(sort.length()>3)
                    friendsListModel.setSortCode(sort.substring(0, 3));
                else
                    friendsListModel.setSortCode(sort);
            return updateByColumn(friendsListModel, "uid", uid, "alias","sortCode");
        }
    }
}
