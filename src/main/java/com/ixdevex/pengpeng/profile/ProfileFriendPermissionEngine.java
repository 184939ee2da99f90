/*
 * Applies one contact's permission change in two places. updatePermission rewrites the current
 * user's two JSON uid lists in the saved contact record, and postPermission sends the change to
 * the server. updatePermission gets the record through
 * ProfileFriendPermissionManager.requestContacts, so the engine's manager must be of that type. A
 * flag of "0" adds the target uid to a list, and any other value removes it. The two methods share
 * no state, and neither calls the other.
 */
package com.ixdevex.pengpeng.profile;

import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.dao.FriendsContactListModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import org.json.JSONArray;
import org.json.JSONException;

public class ProfileFriendPermissionEngine extends BaseEngine {


    public ProfileFriendPermissionEngine(BaseManager manager) {
        super(manager, null);
    }

    /**
     * 更新本地保存的联系人权限
     */
    public void updatePermission(final String targetUid, final String myAccess, final String heAccess) {
        ((ProfileFriendPermissionManager) manager).requestContacts(new DaoResponse.Listener<FriendsContactListModel>() {
            @Override
            public void onResponse(FriendsContactListModel friendsContactListModel) {
                // A null record ends the update with nothing written.
                if (friendsContactListModel != null) {
                    LogInfo.log(friendsContactListModel.toString());
                    try {
                        String set = friendsContactListModel.getAccessMyFriendsSet();
                        // A set that is null or not in bracketed form is left as it is, yet the
                        // database write below still runs.
                        if (set != null && set.startsWith("[") && set.endsWith("]")) {
                            // 解析我的允许访问列表
                            JSONArray newAccessJsonArray = new JSONArray();
                            JSONArray myAccessJsonArray = new JSONArray(set);
                            // 不允许他看我的
                            if (myAccess.equals("0")) {
                                // 原来的全部入栈
                                for (int i = 0; i < myAccessJsonArray.length(); i++) {
                                    newAccessJsonArray.put(myAccessJsonArray.getString(i));
                                }
                                // 将目标放入队列去
                                newAccessJsonArray.put(targetUid);
                            } else {
                                // 仅仅提取不相同的数组入队
                                for (int i = 0; i < myAccessJsonArray.length(); i++) {
                                    String temp = myAccessJsonArray.getString(i);
                                    if (temp != null && !temp.equals(targetUid)) {
                                        newAccessJsonArray.put(myAccessJsonArray.getString(i));
                                    }
                                }
                            }
                            friendsContactListModel.setAccessMyFriendsSet(newAccessJsonArray.toString());
                        }
                        //他的
                        set = friendsContactListModel.getAccessHeSet();
                        if (set != null && set.startsWith("[") && set.endsWith("]")) {
                            JSONArray newAccessJsonArray = new JSONArray();
                            JSONArray myAccessMyJsonArray = new JSONArray(set);
                            // 我不允许
                            if (heAccess.equals("0")) {
                                // 先把原来的入栈
                                for (int i = 0; i < myAccessMyJsonArray.length(); i++) {
                                    if (myAccessMyJsonArray.getString(i) != null)
                                        newAccessJsonArray.put(myAccessMyJsonArray.getString(i));
                                }
                                // 将目标放入队列去
                                newAccessJsonArray.put(targetUid);
                            } else {
                                // 仅仅提取不相同的数组入队
                                for (int i = 0; i < myAccessMyJsonArray.length(); i++) {
                                    String temp = myAccessMyJsonArray.getString(i);
                                    if (temp != null && !temp.equals(targetUid)) {
                                        newAccessJsonArray.put(myAccessMyJsonArray.getString(i));
                                    }
                                }
                            }
                            friendsContactListModel.setAccessHeSet(newAccessJsonArray.toString());
                        }
                        // update
                        DbDaoImpl dbDao = new DbDaoImpl(manager.context, Configs.userRootDir);
                        dbDao.updateByColumn(friendsContactListModel, "uid", UserConfigs.getUid(), "accessMyFriendsSet", "accessHeSet");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 请求接口更新
     */
    public void postPermission(String myUid, String targetUid, String myAccess, String heAccess, HttpEngineListener httpEngineListener) {
        // 先取消原来的连接
        cancelRequest();
        // The body carries the four arguments as given, under uid, contactId, accessMyFriends and
        // accessHe. It goes out through httpRequestNewThread, and httpEngineListener receives the
        // result.
        Json json = new Json();
        json.putObject("uid", myUid);
        json.putObject("contactId", targetUid);
        json.putObject("accessMyFriends", myAccess);
        json.putObject("accessHe", heAccess);
        httpRequestNewThread("https://api.example/permission/setPermission", json.toString(), httpEngineListener);
    }

}
