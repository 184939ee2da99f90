/*
 * Static helpers that open the chat screen from a profile. Each builds a ChatUserInfo from the
 * ProfileModel with source "profile", the uid, alias-or-username, avatar URL, parsed gender and
 * VIP flag, then passes it to JumpUtils.jumpToChat. The three helpers differ only in the FROM
 * value, and the ask variant also prefills the input box with the question. A null context or
 * profile returns without navigating.
 */
package com.ixdevex.pengpeng.chat;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.user.VipStatus;

public class ForwardChat {

    public static void openProfileChat(BaseActivity context, ProfileModel profileModel) {
        if (context == null || profileModel == null)
            return;

        ChatUserInfo u = new ChatUserInfo();
        u.setFrom(ChatUserInfo.FROM.PROFILE);
        u.setSource("profile");
        u.setUid(profileModel.getUid());
        u.setAlias(profileModel.getAliasOrUsername());
        u.setUrl(profileModel.getUrl());
        u.setProfileGender(ProfileModel.parseGender(profileModel.getGender()));
        // VIP is true only when the status computed from vipId and vipExpireTime equals
        // VipStatus.VIP; every other status counts as not VIP.
        u.setVip(VipStatus.getVipStatus(profileModel.vipId, profileModel.vipExpireTime) == VipStatus.VIP);
        JumpUtils.jumpToChat(context, u);
    }

    public static void openProfileAskChat(BaseActivity context, ProfileModel profileModel, String ask) {
        if (context == null || profileModel == null)
            return;

        ChatUserInfo u = new ChatUserInfo();
        u.setFrom(ChatUserInfo.FROM.PROFILE_ASK);
        u.setSource("profile");
        u.setUid(profileModel.getUid());
        u.setAlias(profileModel.getAliasOrUsername());
        u.setUrl(profileModel.getUrl());
        u.setProfileGender(ProfileModel.parseGender(profileModel.getGender()));
        // The ask text becomes defaultInput as given, with no trimming or null check here.
        u.setDefaultInput(ask);
        u.setVip(VipStatus.getVipStatus(profileModel.vipId, profileModel.vipExpireTime) == VipStatus.VIP);
        JumpUtils.jumpToChat(context, u);
    }


    public static void openProfileGameChat(BaseActivity context, ProfileModel profileModel) {

        if (context == null || profileModel == null)
            return;

        ChatUserInfo u = new ChatUserInfo();
        u.setFrom(ChatUserInfo.FROM.PROFILE_GAME);
        u.setSource("profile");
        u.setUid(profileModel.getUid());
        u.setAlias(profileModel.getAliasOrUsername());
        u.setUrl(profileModel.getUrl());
        u.setProfileGender(ProfileModel.parseGender(profileModel.getGender()));
        u.setVip(VipStatus.getVipStatus(profileModel.vipId, profileModel.vipExpireTime) == VipStatus.VIP);
        JumpUtils.jumpToChat(context, u);
    }
}
