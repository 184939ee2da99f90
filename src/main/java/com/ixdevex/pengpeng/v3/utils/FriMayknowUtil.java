/*
 * Share and tip helpers for the recommended-friends page. Each share method logs its own event and
 * loads the share title, content and text. It replaces "#nickname#" in the text with an empty
 * string, reports the platform and passes everything to ShareController. It then calls directShare
 * with a numeric code and a null listener, so no post callback is registered here. The two share
 * methods differ only in the event name and that code. showMayKnowTip displays a one-button
 * explanation dialog.
 */
package com.ixdevex.pengpeng.v3.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class FriMayknowUtil {
    /**
     * 分享给微信好友
     */
    public static void shareToWechatFriends(Activity activity) {
        ShareController share = ShareController.getInstance((Context) activity);
        StatisticsManager.onEventHappenCount(new StatisticsModel(activity, "e_recommend_friends_page_wechat_share"));
        String title = activity.getString(R.string.share_title);
        String content = activity.getString(R.string.share_content);
        String text = activity.getString(R.string.share_text);
        String url = "http://static.example/game/html5/NewLogo120.png";
        String nickName = "";
        // The nickname is empty here, so any "#nickname#" marker is simply removed from the shared
        // text.
        text = text.replace("#nickname#", nickName);
        StatisticsManager.reportPlatform("wechat_friends", activity);
        share.shareWeixinWithPath(title, content, text, url);
        share.directShare(19, (SocializeListeners.SnsPostListener) null);
    }

    public static void shareToContacts(Activity activity) {
        ShareController share = ShareController.getInstance((Context) activity);
        StatisticsManager.onEventHappenCount(new StatisticsModel(activity, "e_recommend_friends_page_contact_share"));
        String title = activity.getString(R.string.share_title);
        String content = activity.getString(R.string.share_content);
        String text = activity.getString(R.string.share_text);
        String url = "http://static.example/game/html5/NewLogo120.png";
        String nickName = "";
        text = text.replace("#nickname#", nickName);
        StatisticsManager.reportPlatform("wechat_friends", activity);
        share.shareWeixinWithPath(title, content, text, url);
        share.directShare(23, (SocializeListeners.SnsPostListener) null);
    }

    /**
     * Tells where the people you may know come from; OK is the only button.
     */
    public static void showMayKnowTip(Activity activity) {
        CommonDialog dialog = new CommonDialog(activity, 1);
        dialog.setDesStr(activity.getString(R.string.fri_may_know_tip)).setLeftButton(R.string.global_ok, null);
        // The right button is hidden, so the dialog shows only the left OK button.
        dialog.getBtnright().setVisibility(View.GONE);
        dialog.show();
    }
}
