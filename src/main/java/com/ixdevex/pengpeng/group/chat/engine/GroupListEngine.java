/*
 * Loads the current user's groups on a background thread and sends them to the manager's handler
 * twice: first the local database copy, then the result of `syncGroups`. Each time, the groups are
 * split into those the current uid created and those it joined, and each list is sorted with
 * `Utils.sortListByAlpha`. `joinGroup` builds a group request whose behaviour depends on the
 * `type` given to `setSourceAndType`. `setSourceAndType`, and `setGameShare` for type 300, must be
 * called before `joinGroup`, because the request reads those fields.
 */
package com.ixdevex.pengpeng.group.chat.engine;

import android.app.Activity;
import android.graphics.Color;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.group.GroupDao;
import com.ixdevex.pengpeng.dao.group.GroupDaoImpl;
import com.ixdevex.pengpeng.dao.im.GroupReqestFactoryImpl;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.GroupInfoBatchModel;
import com.ixdevex.pengpeng.model.game.GameShareModel;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.utils.Json;

import java.util.List;

public class GroupListEngine extends BaseEngine {
    /**
     * Raw JSON from `setSourceAndType`. `sendJoinRequest` sends it as the request payload, and
     * `getDialogField` parses its "c" object for the dialog.
     */
    String jsonData;
    /**
     * Chooses the `joinGroup` branch and is passed unchanged to `buildGroupRequest`.
     */
    int type;
    GroupDao groupDao;
    /**
     * Read only in the type 300 branch of `joinGroup`, where its JSON replaces `jsonData` as the
     * payload.
     */
    private GameShareModel gameShare;

    public GroupListEngine(BaseManager manager) {
        super(manager);
        groupDao = new GroupDaoImpl(manager.context);
    }

    /**
     * The database read and the sync call both run on the thread named queryGroupThread. Callers
     * only see results as manager messages with what -2147483546.
     */
    public void loadGroups() {
        Thread loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<GroupInfoModel> list = groupDao.getAllGroups();
                GroupInfoBatchModel batchModel = new GroupInfoBatchModel();
                // If the local query returns null, no cached batch is sent and only the synced
                // result reaches the manager.
                if (list != null) {
                    for (GroupInfoModel infoModel : list) {
                        String fPinyinInitial = infoModel.getfPinyinInitial();
                        // A group counts as created when its creator uid equals the logged-in uid;
                        // every other group goes to the joined list.
                        if (infoModel.getCreatorUid().equals(UserConfigs.getUid())) {
                            batchModel.createdGroupDatas.add(infoModel);
                        } else {
                            batchModel.joinedGroupDatas.add(infoModel);
                        }
                    }
                    Utils.sortListByAlpha(batchModel.createdGroupDatas);
                    Utils.sortListByAlpha(batchModel.joinedGroupDatas);
                    //先抛出数据库中的结果
                    manager.sendMessage(manager.obtainMessage(-2147483546, batchModel));
                }
                //抛出数据后再去请求
                groupDao.syncGroups(UserConfigs.getUid(), new DaoResponse.Listener<List<GroupInfoModel>>() {
                    @Override
                    public void onResponse(List<GroupInfoModel> allGroups) {
                        LogInfo.log("getGroupStatusAndUpdateGroupInfo.allGroups=" + allGroups);
                        GroupInfoBatchModel groupInfoBatchModel = new GroupInfoBatchModel();
                        if (allGroups != null) {
                            for (GroupInfoModel infoModel : allGroups) {
                                String fPinyinInitial = infoModel.getfPinyinInitial();
                                if (infoModel.getCreatorUid().equals(UserConfigs.getUid())) {
                                    groupInfoBatchModel.createdGroupDatas.add(infoModel);
                                } else {
                                    groupInfoBatchModel.joinedGroupDatas.add(infoModel);
                                }
                            }
                            Utils.sortListByAlpha(groupInfoBatchModel.createdGroupDatas);
                            Utils.sortListByAlpha(groupInfoBatchModel.joinedGroupDatas);
                        }
                        // Sent even when `allGroups` is null, in which case the batch goes out
                        // without any list being filled or sorted.
                        manager.sendMessage(manager.obtainMessage(-2147483546, groupInfoBatchModel));
                    }
                });

            }
        });
        loadThread.setName("queryGroupThread");
        loadThread.start();

    }

    public void setGameShare(GameShareModel gameShare) {
        this.gameShare = gameShare;
    }

    /**
     * 加入群组
     */
    public void joinGroup(final GroupInfoModel model) {
        if (type == 7) {
            // The dialog icon and text come from `c.imgurl` and `c.title` in `jsonData`. The left
            // button has no listener, so only the right button sends the request.
            CommonDialog dialog = new CommonDialog(manager.context).setCommonIcon(getDialogField(0)).setDesStr(getDialogField(1))
                    .setLeftButton(manager.context.getString(2131165210), null)
                    .setRightButton(manager.context.getString(2131166502), new CommonDialog.CommonOnClickListener() {
                        @Override
                        public void onClick(CommonDialog commonDialog) {
                            sendJoinRequest(model);
                        }
                    });

            // Styling is applied to the built dialog's buttons before `show`.
            dialog.getBtnLeft().setBackgroundResource(2130837589);
            dialog.getBtnright().setBackgroundResource(2130837624);
            dialog.getBtnright().setTextColor(Color.WHITE);

            dialog.show();


        } else if (type == 300) {//邀请进入游戏
            // After sending, the share's creation time is stamped with the current millis as a
            // string and saved through `GameUtils`. The screen then returns RESULT_OK and closes
            // with `finishAnimation` rather than `finish`.
            ImMsg.sendEvent(GroupReqestFactoryImpl.getInstance(manager.context).buildGroupRequest(UserConfigs.getUid(), model.getGroupId(), type, gameShare.toCJson().toString()));
            manager.showToast(2131165420);
            gameShare.setGameCreatTime(System.currentTimeMillis() + "");
            GameUtils.saveGameShare(manager.context, gameShare);
            manager.context.setResult(Activity.RESULT_OK);
            manager.context.finishAnimation();
        } else {
            sendJoinRequest(model);
        }

    }

    /**
     * Sends the request with the current `type` and `jsonData`, shows a toast, sets RESULT_OK and
     * finishes the activity. Nothing on this screen should run after it.
     */
    final void sendJoinRequest(GroupInfoModel model) {
        ImMsg.sendEvent(GroupReqestFactoryImpl.getInstance(manager.context).buildGroupRequest(UserConfigs.getUid(), model.getGroupId(), type, jsonData));
        manager.showToast(2131165420);
        manager.context.setResult(Activity.RESULT_OK);
        manager.context.finish();
    }

    /**
     * The parameter shadows the field: 0 returns `c.imgurl`, 1 returns `c.title`, and any other
     * value returns the initial empty string. `jsonData` is re-parsed on every call.
     */
    private String getDialogField(int type) {
        String field = "";
        Json json = new Json(jsonData);
        switch (type) {
            case 0:
                field = json.getJson("c").getString("imgurl");
                break;
            case 1:
                field = json.getJson("c").getString("title");
                break;
        }
        return field;
    }

    public void setSourceAndType(String jsonData, int type) {
        this.jsonData = jsonData;

        this.type = type;
    }
}
