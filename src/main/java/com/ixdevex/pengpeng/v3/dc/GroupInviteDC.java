/*
 * Shows the group invitation screen and routes its title back button and invite-related rows to
 * this object's click handling, with methods to show or hide the invite button.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;

public class GroupInviteDC extends TitleBaseDC {
    public GroupInviteDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        view = inflater.inflate(R.layout.v3_layout_group_invite, null);
        // Touch events on the root view go to this object, which acts as the touch listener.
        view.setOnTouchListener(this);
        initView();
    }

    @Override
    public void initView() {
        setCenterTitle(context.getString(R.string.v3_group_invited));
        title.setLeftText(context.getString(R.string.back));
        title.getLeftBtn().setOnClickListener(this);
        view.findViewById(R.id.add_friends).setOnClickListener(this);
        view.findViewById(R.id.group_invite_common_add_1).setOnClickListener(this);
        view.findViewById(R.id.group_invite_common_add_2).setOnClickListener(this);
        view.findViewById(R.id.group_invite_common_locked).setOnClickListener(this);
        view.findViewById(R.id.group_invite_btn).setOnClickListener(this);
    }

    /**
     * showInviteEntry and hideInviteEntry both look up the same button by id on each call and only
     * switch its visibility between VISIBLE and GONE.
     */
    public void showInviteEntry() {
        view.findViewById(R.id.group_invite_btn).setVisibility(View.VISIBLE);
    }

    public void hideInviteEntry() {
        view.findViewById(R.id.group_invite_btn).setVisibility(View.GONE);
    }

}
