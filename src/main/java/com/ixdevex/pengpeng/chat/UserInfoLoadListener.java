/*
 * Applies a fetched user profile to the current chat partner. Only the first list entry is used,
 * and it updates the alias (falling back to the username), the avatar URL and the parsed gender.
 */
package com.ixdevex.pengpeng.chat;

import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

class UserInfoLoadListener implements DaoResponse.Listener<List<UserBaseInfoModel>> {

    final ChatManager manager;

    UserInfoLoadListener(ChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(List<UserBaseInfoModel> userBaseInfoModels) {
        // A null or empty list leaves the user info unchanged.
        if (userBaseInfoModels != null && userBaseInfoModels.size() > 0) {
            UserBaseInfoModel userBaseInfoModel = userBaseInfoModels.get(0);
            // The uid must match the current chat partner, so a reply about another user cannot
            // overwrite their details.
            if (userBaseInfoModel.getUid() != null && userBaseInfoModel
                    .getUid().equals(manager.userInfo.getUid())) {
                manager.userInfo.setAlias(userBaseInfoModel.getAliasOrUsername());
                manager.userInfo.setUrl(userBaseInfoModel.getUrl());
                manager.userInfo.setProfileGender(ProfileModel.parseGender(userBaseInfoModel
                        .getGender()));
            }
        }
    }
}
