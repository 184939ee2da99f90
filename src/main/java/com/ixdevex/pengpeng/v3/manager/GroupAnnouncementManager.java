/*
 * Publishes a group announcement. The constructor reads the group from the serializable
 * "groupinfo" extra. Message 1004 carries the text to confirmAnnouncement, which asks for
 * confirmation and then calls saveAnnouncement. That method checks the network, sends the text to
 * the group as a notice, shows success, tells the view controller and closes the screen.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.dao.group.GroupDao;
import com.ixdevex.pengpeng.dao.group.GroupDaoImpl;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.GroupAnnouncementDC;
import com.ixdevex.pengpeng.v3.utils.MsgUtils;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.ppim.im.utils.HttpUtils;

/**
 * 群公告页
 */
public class GroupAnnouncementManager extends BaseManager {

    public GroupAnnouncementDC announcementDC;
    private GroupDao groupDao;
    private GroupInfoModel groupInfo;

    public GroupAnnouncementManager(Fragment fragment, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        super(fragment, layoutInflater, viewGroup);
        announcementDC = new GroupAnnouncementDC(this, layoutInflater, viewGroup);
        groupDao = new GroupDaoImpl(context);

        // Stays null if the extra is absent, and then confirmAnnouncement ignores every request.
        groupInfo = (GroupInfoModel) context.getIntent().getSerializableExtra("groupinfo");

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1004:
                confirmAnnouncement((String) msg.obj);
                break;
        }
    }

    /**
     * 确认后保存公告
     */
    public void confirmAnnouncement(final String content) {
        // Null group info or empty text shows no dialog and gives no feedback; whitespace-only
        // text passes, since isEmpty does not trim.
        if (groupInfo != null && !TextUtils.isEmpty(content)) {
            showAlert(context.getString(R.string.group_announce_push), new CommonDialog.CommonOnClickListener() {
                @Override
                public void onClick(CommonDialog dialog) {
                    // Saving runs before the dialog is dismissed, and saving itself may close the
                    // screen.
                    saveAnnouncement(content);
                    dialog.dismiss();
                }
            }, new CommonDialog.CommonOnClickListener() {
                @Override
                public void onClick(CommonDialog dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * groupInfo must be non-null here because its group id is read; the confirm path guarantees
     * this, and direct callers must too.
     */
    public void saveAnnouncement(String annoucement) {
        if (!HttpUtils.isNetworkAvailable(context)) {
            showToast(R.string.net_work_error);
        } else {
            showLoading();
            // sendGroupTextNotice returns nothing used here, so the success toast, the view
            // callback and the close run right after it whenever the network check passed.
            MsgUtils.sendGroupTextNotice(groupInfo.getGroupId(), annoucement);
            dismissLoading();
            showToast(R.string.group_announce_push_suc);
            announcementDC.onAnnouncementSaved();
            context.finishAnimation();
        }
    }
}
