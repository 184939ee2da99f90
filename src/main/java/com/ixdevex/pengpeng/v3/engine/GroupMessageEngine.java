/*
 * Handles stored requests to join a group. It loads them from the local message store on a
 * background thread, accepts one by asking the server to add the applicant to the group, and
 * clears or deletes stored entries. Results go to the manager as message codes: 10003 for the
 * loaded list, 101 for a successful accept and 102 for a rejected one.
 */
package com.ixdevex.pengpeng.v3.engine;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.chat.GroupMsgDao;
import com.ixdevex.pengpeng.dao.chat.GroupMsgDaoImpl;
import com.ixdevex.pengpeng.dao.group.GroupDao;
import com.ixdevex.pengpeng.dao.group.GroupDaoImpl;
import com.ixdevex.pengpeng.model.chat.GroupApplyModel;
import com.ixdevex.pengpeng.model.group.chat.GroupResponseModel;
import com.ixdevex.pengpeng.model.v3.request.GroupAddMemRequest;
import com.ixdevex.pengpeng.v3.base.BaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.ArrayList;
import java.util.List;

public class GroupMessageEngine extends BaseEngine {

    GroupMsgDao msgDao;

    GroupDao groupDao;
    GroupApplyModel apply;

    public GroupMessageEngine(BaseManager manager) {
        super(manager);
        msgDao = new GroupMsgDaoImpl();
        groupDao = new GroupDaoImpl(manager.context);
    }

    public void loadMessages() {
        // A new thread is started on each call, so the store is read off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<GroupApplyModel> applyModels = msgDao.getAll();
                // Entries are read before they are marked shown, and the list posted is the one
                // read.
                msgDao.markAllShown();
                manager.sendMessage(manager.obtainMessage(10003, applyModels));
            }
        }).start();
    }

    public void acceptApply(final GroupApplyModel applyModel) {
        if (applyModel == null) {
            return;
        }
        // The response callback reads the parameter rather than this field, so a later
        // acceptApply call does not affect it.
        this.apply = applyModel;
        // The request asks to add only the applicant's uid to the applied group, on behalf of the
        // current user.
        GroupAddMemRequest request = new GroupAddMemRequest();
        List<String> members = new ArrayList<>();
        members.add(apply.getUid());
        request.setMembers(members);
        request.setUid(UserConfigs.getUserId());
        request.setGid(apply.getGid());
        request.setSource(4);


        groupDao.addMembers(request, new DaoResponse.Listener<GroupResponseModel>() {
            @Override
            public void onResponse(GroupResponseModel response) {
                // Only code "N000000" counts as success. The application is then marked dealt with
                // and shown, saved back, and posted as 101; any other code is posted as 102 with
                // that code.
                if ("N000000".equals(response.getCode())) {
                    applyModel.setIsDealed(true);
                    applyModel.setIsShown(true);
                    msgDao.save(applyModel);
                    manager.sendMessage(manager.obtainMessage(101, applyModel));
                } else {
                    manager.sendMessage(manager.obtainMessage(102, response.getCode()));
                }
            }
        });
    }

    /**
     * Unlike loadMessages, clear and delete run on the calling thread and post no message.
     */
    public void clearMessages() {
        msgDao.clear();
    }

    public void deleteMessage(GroupApplyModel applyModel) {
        msgDao.delete(applyModel);
    }
}
