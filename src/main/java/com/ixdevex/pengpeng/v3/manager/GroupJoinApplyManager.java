/*
 * Builds the join-application screen's controller: it creates the GroupJoinApplyDC view holder and
 * hands it the GroupInfoModel passed as the serializable "groupinfo" extra of the hosting
 * activity's intent.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.GroupJoinApplyDC;

public class GroupJoinApplyManager extends BaseManager {

    public GroupJoinApplyDC joinApplyDC;

    public GroupJoinApplyManager(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        super(fragment, inflater, container);
        this.joinApplyDC = new GroupJoinApplyDC(this, inflater, container);

        Intent intent = context.getIntent();
        // A missing extra yields a null model, which is passed to the DC unchanged.
        joinApplyDC.setInfoModel((GroupInfoModel) intent.getSerializableExtra("groupinfo"));
    }
}
