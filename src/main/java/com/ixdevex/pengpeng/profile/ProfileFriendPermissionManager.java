/*
 * Sends a change of a friend's permission to the server and, once a non-null reply arrives, stores
 * the same change locally through the engine. The constructor builds ProfileFriendPermissionDC as
 * the main view with this manager as its handler, then creates the engine. A message whose obj
 * holds the friend uid and whose arg1 and arg2 hold the permission type and value starts the post.
 * Loading shows on start and is dismissed when the response is processed. requestContacts fetches
 * the current user's contact friends, and the back key or left title button closes the screen.
 */
package com.ixdevex.pengpeng.profile;

import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.UserDao;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.model.dao.FriendsContactListModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pplib.dao.DaoResponse;

public class ProfileFriendPermissionManager extends BaseManager {

    /**
     * Field initializers run after super(ppActivity) returns, so context here is whatever
     * BaseManager's constructor left in it.
     */
    private UserDao userDao = new UserDaoImpl(context);
    ProfileFriendPermissionDC permissionDC;

    ProfileFriendPermissionEngine permissionEngine;

    public ProfileFriendPermissionManager(BaseActivity ppActivity) {
        super(ppActivity);
        permissionDC = new ProfileFriendPermissionDC(ppActivity, R.layout.profile_friend_permission_dc, this);
        setMainDC(permissionDC);

        permissionEngine = new ProfileFriendPermissionEngine(this);
    }

    public void requestContacts(DaoResponse.Listener<FriendsContactListModel> listener) {
        // The current user id comes from UserConfigs, and the true flag is passed through
        // unchanged; results reach the caller only through listener.
        userDao.getContactFriends(UserConfigs.getUserId(), true, listener);
    }

    @Override
    public boolean backOnKeyDown() {
        context.finishAnimation();
        // The screen closes with its exit animation before true is returned for the back key.
        return true;
    }

    /**
     * handleMessage writes these. The post callback uses a copy of them taken per request.
     */
    String friendUid = "";
    String permissionType = "";
    String permissionValue = "";

    @Override
    public void onClicked(int viewId) {
        switch (viewId) {
            case R.id.btn_left:
            case R.id.llPpLeft:
                context.finishAnimation();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2147483534: {
                friendUid = (String) msg.obj;
                // arg1 and arg2 are ints turned into decimal strings, for example arg1 of 3
                // becomes "3", because the engine takes string values.
                permissionType = msg.arg1 + "";
                permissionValue = msg.arg2 + "";
                // Java lets the anonymous listener capture only final or effectively final locals,
                // so the field values are copied into these before the post.
                final String requestUid = friendUid;
                final String requestType = permissionType;
                final String requestValue = permissionValue;
                permissionEngine.postPermission(UserConfigs.getUserId(), friendUid, permissionType, permissionValue, new BaseEngine.HttpEngineListener() {
                    @Override
                    public String processResponse(String response) {
                        dismissLoading();
                        return response;
                    }

                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onResult(String response) {
                        // A null response stops here, so the local permission changes only after
                        // the server has answered.
                        if (response == null) {
                            return;
                        }

                        permissionEngine.updatePermission(requestUid, requestType, requestValue);

                        LogInfo.log(response);
                    }
                });
            }
            break;
            default:
                break;
        }
    }
}
