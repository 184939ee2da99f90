/*
 * Sets the user's own nickname in one group. The constructor takes the group id from the "data"
 * extra and the current name from "name". The DC posts message 10001 with the new nickname, and
 * saveAlias sends it to the server with the logged-in uid. Only after the server agrees is the
 * nickname written locally, to both the member row and the group row, and the screen closed. A
 * refusal or a network error leaves the screen open and shows a toast.
 */
package com.ixdevex.pengpeng.group.chat.manager;

import android.content.Intent;
import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.group.GroupDao;
import com.ixdevex.pengpeng.dao.group.GroupDaoImpl;
import com.ixdevex.pengpeng.group.chat.dc.GroupSetAliasDC;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pplib.dao.DaoResponse;

import org.xutils.db.sqlite.WhereBuilder;

/**
 * Sends the nickname that GroupSetAliasDC posts as message 10001 to the server; on success it is
 * written to the stored member row and group, and the screen closes.
 */
public class GroupSetAliasManager extends BaseManager {
    GroupSetAliasDC aliasDC;
    GroupDao groupDao;
    String groupId;

    public GroupSetAliasManager(BaseActivity activity) {
        super(activity);
        aliasDC = new GroupSetAliasDC(activity, R.layout.activity_group_set_alias, this);
        setMainDC(aliasDC);
        groupDao = new GroupDaoImpl(activity);
        Intent intent = context.getIntent();
        if (intent != null) {
            groupId = intent.getStringExtra("data");
            aliasDC.setName(intent.getStringExtra("name"));
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored; msg.obj must be the nickname String or the cast throws.
        if (msg.what == 10001) {
            saveAlias((String) msg.obj);
        }
    }

    private void saveAlias(final String alias) {
        showLoading();
        final String uid = UserConfigs.getUserId();
        groupDao.setMemberAlias(uid, alias, groupId, new DaoResponse.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean ok) {
                dismissLoading();
                // A null result counts as a refusal, so nothing local changes unless the server
                // answered true.
                if (ok != null && ok) {
                    GroupMemberModel member = new GroupMemberModel();
                    member.setUserAlias(alias);
                    // Only the userAlias column is written, on the row matching both this group
                    // and uid; the other fields of the new, empty model are not saved.
                    UserConfigs.getUserDao().updateWhere(member, WhereBuilder.b("groupId", "=", groupId).and("uid", "=", uid), "userAlias");
                    GroupInfoModel group = new GroupInfoModel();
                    group.setUserAlias(alias);
                    UserConfigs.getUserDao().updateWhere(group, WhereBuilder.b("groupId", "=", groupId), "userAlias");
                    showToast(R.string.common_update_success);
                    aliasDC.hideInput();
                    context.finishAnimation();
                } else {
                    showToast(R.string.common_update_fail);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object error) {
                dismissLoading();
                showToast(R.string.msg_offline_network_fail);
            }
        });
    }
}
