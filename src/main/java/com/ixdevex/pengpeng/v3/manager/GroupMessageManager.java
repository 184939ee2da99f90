/*
 * Controls the group application message screen, passing messages between GroupMessageEngine and
 * GroupMessageDC. The constructor shows loading and starts loadMessages, whose result arrives as
 * what 10003. Other what codes handle accepting an application, the success or error result of
 * that, refusing one application and clearing all, with any engine-side change made before the DC
 * is updated.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.model.chat.GroupApplyModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.GroupMessageDC;
import com.ixdevex.pengpeng.v3.engine.GroupMessageEngine;

import java.util.List;

public class GroupMessageManager extends BaseManager {

    public GroupMessageDC messageDC;
    public GroupMessageEngine messageEngine;

    public GroupMessageManager(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        super(fragment, inflater, container);
        this.messageDC = new GroupMessageDC(this, inflater, container);
        this.messageEngine = new GroupMessageEngine(this);
        showLoading();
        messageEngine.loadMessages();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10003:
                // Unchecked cast: msg.obj must hold a list of GroupApplyModel.
                List<GroupApplyModel> applies = (List<GroupApplyModel>) msg.obj;
                dismissLoading();
                messageDC.setDatas(applies);
                break;
            case 100:
                // Loading shown here is cleared when the result comes back as 101 or 102.
                showLoading();
                GroupApplyModel apply = (GroupApplyModel) msg.obj;
                messageEngine.acceptApply(apply);
                break;
            case 101:
                dismissLoading();

                GroupApplyModel acceped = (GroupApplyModel) msg.obj;
                messageDC.notifyApplyChanged(acceped);
                break;
            case 102:
                dismissLoading();
                String error = (String) msg.obj;
                // For 102, msg.obj is the error code string; only E000701 gets its own toast.
                if ("E000701".equals(error)) {
                    showToast(R.string.group_id_invalid);
                } else {
                    showToast(R.string.group_in_error);
                }
                break;
            case 103:
                // Neither 103 nor 106 touches the loading indicator; the engine is updated before
                // the DC.
                GroupApplyModel refuseApply = (GroupApplyModel) msg.obj;
                messageEngine.deleteMessage(refuseApply);

                messageDC.removeApply(refuseApply);
                showToast(R.string.group_in_refuse);
                break;
            case 106:
                messageEngine.clearMessages();

                messageDC.clearApplies();
                showToast(R.string.group_refuse_all_success);
                break;
        }
    }
}
