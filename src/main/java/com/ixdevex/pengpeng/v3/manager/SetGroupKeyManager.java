/*
 * Edits a group's command question and answer for the group passed as the "groupinfo" extra. The
 * view sends 1007 or 1010 with a GroupUpdateRequest, and the manager shows loading and calls
 * updateGroupOwner or updateGroupSettings. Messages 1008 and 1011 dismiss loading, show a toast,
 * copy the request's command fields into groupInfo, post and store it, then close the screen.
 * Messages 1009, 1012 and 10 only dismiss loading and show a toast.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.group.chat.engine.GroupProfileEngine;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.v3.request.GroupUpdateRequest;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.SetGroupKeyDC;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

public class SetGroupKeyManager extends BaseManager {

    public SetGroupKeyDC setGroupKeyDC;
    public GroupProfileEngine groupProfileEngine;

    private DbDao dbDao;
    private GroupInfoModel groupInfo;

    public SetGroupKeyManager(Fragment fragment, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, inflater, parent);
        setGroupKeyDC = new SetGroupKeyDC(this, inflater, parent);
        groupProfileEngine = new GroupProfileEngine(this);
        dbDao = new DbDaoImpl(context, UserConfigs.getUserDbName());
        // The same groupInfo object is handed to the view and later changed by saveGroupInfo.
        groupInfo = (GroupInfoModel) context.getIntent().getSerializableExtra("groupinfo");
        setGroupKeyDC.setGroupinfo(groupInfo);

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1007:
                showLoading();
                groupProfileEngine.updateGroupOwner((GroupUpdateRequest) msg.obj);
                break;
            case 1008:
                dismissLoading();
                showToast(2131165851);
                // msg.obj must still be the GroupUpdateRequest that was sent, because its fields
                // are copied into the local group.
                saveGroupInfo((GroupUpdateRequest) msg.obj);
                context.finishAnimation();
                break;
            case 1009:
                dismissLoading();
                showToast(2131165850);
                break;
            case 1010:
                showLoading();
                groupProfileEngine.updateGroupSettings((GroupUpdateRequest) msg.obj);
                break;
            case 1011:
                dismissLoading();
                showToast(2131165855);
                saveGroupInfo((GroupUpdateRequest) msg.obj);
                context.finishAnimation();
                break;
            case 1012:
                dismissLoading();
                showToast(2131165853);
                break;
            case 10:
                dismissLoading();
                showToast(2131166113);
                break;
        }
    }

    /**
     * Does nothing for a null request. Otherwise it copies only the three command fields into
     * groupInfo, posts the updated object as an event, and then writes it to the user's database.
     */
    public void saveGroupInfo(GroupUpdateRequest request) {
        if (request != null) {
            groupInfo.setCommandAnswer(request.getCommandAnswer());
            groupInfo.setCommandQuestion(request.getCommandQuestion());
            groupInfo.setHasCommand(request.getHasCommand());
            EventUtils.post(groupInfo);
            dbDao.update(groupInfo);
        }
    }
}
