/*
 * Drives a group recruitment screen. The constructor builds the group model from the hosting
 * activity's intent, hands it to the GroupZmDC view, and restores a "sent" state from a timestamp
 * kept in the user database. A recruit click sends an invite request with this manager as the
 * listener. onResponse then either saves a new timestamp and shows a timed hint, or shows a toast
 * or alert. The key "gzm" plus the group id links the timestamp written on success to the lookup
 * in the constructor.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.group.GroupDao;
import com.ixdevex.pengpeng.dao.group.GroupDaoImpl;
import com.ixdevex.pengpeng.group.chat.engine.GroupChatEngine;
import com.ixdevex.pengpeng.model.TimeModel;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupResponseModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.GroupZmDC;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import org.xutils.db.sqlite.WhereBuilder;

public class GroupZmManager extends BaseManager implements DaoResponse.Listener<GroupResponseModel> {

    public GroupZmDC groupZmDc;
    GroupInfoModel groupInfo = new GroupInfoModel();
    GroupDao groupDao;

    public GroupZmManager(Fragment fragment, LayoutInflater inflates, ViewGroup container) {
        super(fragment, inflates, container);
        this.groupZmDc = new GroupZmDC(this, inflates, container);

        // The group id comes from the "KEY0" string extra and is set first, so the model passed to
        // fillGroupInfo and then to the view already carries it.
        String groupId = context.getIntent().getStringExtra("KEY0");
        groupInfo.setGroupId(groupId);

        groupDao = new GroupDaoImpl(context);
        GroupChatEngine.fillGroupInfo(groupInfo, context);
        groupZmDc.setGroupInfo(groupInfo);

        // Reads the timestamp saved by a successful response. For example, one saved 30 minutes
        // ago gives 1,800,000 ms, below the 3,600,000 ms limit, so the success state is shown; one
        // saved 61 minutes ago gives 3,660,000 ms and is not.
        TimeModel timeModel = UserConfigs.getUserDao().findFirstWhere(TimeModel.class,
                WhereBuilder.b("timeName", "=", "gzm" + groupInfo.getGroupId()));
        // a recruitment sent within the last hour is still shown as done
        if (timeModel != null && System.currentTimeMillis() - timeModel.timeValue < 60 * 60 * 1000) {
            groupZmDc.showSuccess();
        }
    }



    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onClicked(int res) {
        switch (res) {
            case R.id.groupZmRec:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_recruit_start"));
                showLoading();
                // The reply arrives in onResponse, which dismisses the loading shown just before.
                groupDao.inviteMember(groupInfo.getGroupId(),1,this);
                break;
            case R.id.head_back:
                backOnKeyDown();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(GroupResponseModel model) {
        dismissLoading();
        // A null model gets an alert, while any unlisted code gets the same network-error text as
        // a toast.
        if(model == null){
            showAlert(context.getString(R.string.pp_info_network_error));
        }else if("N000000".equals(model.getCode())){

            TimeModel timeModel = new TimeModel();
            timeModel.timeName = "gzm" + groupInfo.getGroupId();
            timeModel.timeValue = System.currentTimeMillis();
            UserConfigs.getUserDao().save(timeModel);
            groupZmDc.showTimedHint();

        } else if ("E000709".equals(model.getCode())) {
            showToast(context.getString(R.string.toast_e000709));

        } else if ("E000702".equals(model.getCode())) {
            showToast(context.getString(R.string.toast_e000702));

        } else if ("E000701".equals(model.getCode())) {
            showToast(context.getString(R.string.toast_e000701));

        } else if ("E000705".equals(model.getCode())) {
            showToast(context.getString(R.string.toast_e000705));

        } else if ("E000706".equals(model.getCode())) {
            showToast(context.getString(R.string.toast_e000706));

        } else if ("E000707".equals(model.getCode())) {
            showToast(context.getString(R.string.toast_e000706));

        } else if ("E000708".equals(model.getCode())) {
            showToast(context.getString(R.string.toast_e000708));

        } else {
            showToast(context.getString(R.string.pp_info_network_error));
        }
    }
}
