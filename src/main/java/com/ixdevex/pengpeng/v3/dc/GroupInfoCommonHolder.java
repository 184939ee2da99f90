/*
 * Binds a group's level label from a group info model and handles taps on it. setView must run
 * before setGroupInfo, because setGroupInfo writes to levelText. A tap, when the level URL is
 * non-empty, stores that URL through GameUtils.saveGameListUrl.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.v3.base.BaseHolder;

public class GroupInfoCommonHolder extends BaseHolder {
    public TextView levelText;
    public GroupInfoModel groupInfo;

    @Override
    public void setView(View view) {
        this.levelText =  (TextView) view.findViewById(R.id.levelText);
    }

    /**
     * A null model changes nothing and keeps any earlier groupInfo. An empty level hides the label
     * and adds no click listener.
     */
    public void setGroupInfo(GroupInfoModel m) {
        if (m != null) {
            groupInfo = m;
            if (!TextUtils.isEmpty(m.getGroupLevel())) {
                levelText.setVisibility(View.VISIBLE);
                levelText.setText(m.getGroupLevel());
                levelText.setOnClickListener(this);
            } else {
                levelText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.levelText:
                if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getLevelUrl())) {
                    GameUtils.saveGameListUrl(manager.context, groupInfo.getLevelUrl());
                }
                break;
        }
    }
}
