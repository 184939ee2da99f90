package com.ixdevex.pengpeng.friends.manager;

import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.friends.activity.AddFriendsByInviteCodeActivity;
import com.ixdevex.pengpeng.widget.CommonDialog;

/**
 * Right-button listener for showInviteDialog. It opens AddFriendsByInviteCodeActivity from the
 * owning manager's context.
 */
class AddFriendsByPhoneManager$1 implements CommonDialog.CommonOnClickListener {
    final AddFriendsByPhoneManager manager;

    AddFriendsByPhoneManager$1(AddFriendsByPhoneManager manager) {
        this.manager = manager;
    }


    @Override
    public void onClick(CommonDialog dialog) {
        JumpUtils.jumpTo(this.manager.context, AddFriendsByInviteCodeActivity.class);
    }
}
