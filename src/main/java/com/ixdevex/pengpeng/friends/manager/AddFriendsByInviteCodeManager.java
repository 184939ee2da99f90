/*
 * Shows the user's invite code and shares it. Each time the view is fetched, the code is rebuilt
 * from the user id and its MD5 and handed to the view. A share message fills an eight-entry list
 * of method ids and opens the share sheet. A tap on an entry reports the platform to statistics,
 * builds the invite text from a template, and passes it to that platform's share call, to
 * FBManager for 28 or to the clipboard for 30. Back finishes the activity.
 */
package com.ixdevex.pengpeng.friends.manager;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.friends.FriendsEngine;
import com.ixdevex.pengpeng.friends.dc.AddFriendsByInviteCodeDC;
import com.ixdevex.pengpeng.init.fb.FBManager;
import com.ixdevex.pengpeng.model.MainFriendsRsModel;
import com.ixdevex.pengpeng.model.fb.FBShareModel;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.MD5;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Locale;

@NBSInstrumented
public class AddFriendsByInviteCodeManager extends BaseManager implements AdapterView.OnItemClickListener {
    private ShareController shareController;
    private int[] shareMethodIds;
    AddFriendsByInviteCodeDC inviteCodeDC;
    MainFriendsRsModel friendsModel;
    FriendsEngine friendsEngine;
    public String appName;
    /**
     * Set by getMainDC and read by buildInviteText, so the view must be fetched before any share.
     */
    public String inviteCode;

    public AddFriendsByInviteCodeManager(BaseActivity context) {
        super(context);
        inviteCodeDC = new AddFriendsByInviteCodeDC(context, 2130903067, this);
        setMainDC(inviteCodeDC);
        friendsModel = new MainFriendsRsModel(context);
        friendsEngine = new FriendsEngine(this, context);
        appName = context.getString(R.string.app_name);
        shareController = ShareController.getInstance((Context) this.context);
    }

    @Override
    public boolean backOnKeyDown() {
        context.finishAnimation();
        return true;
    }

    /**
     * The code is the user id followed by the first six characters of MD5.getMD5(user id),
     * upper-cased. For example, id "1001" with a digest starting "a1b2c3" gives "1001A1B2C3".
     * Locale.ROOT keeps the upper-casing free of locale-specific rules.
     */
    @Override
    public View getMainDC() {
        //生成的邀请码
        inviteCode = UserConfigs.getUserId() + MD5.getMD5(UserConfigs.getUserId()).substring(0, 6).toUpperCase(Locale.ROOT);
        inviteCodeDC.applyInviteCode(inviteCode);
        return super.getMainDC();
    }

    @Override
    public void onClicked(int id) {
        switch (id) {
            case 2131363154:
                backOnKeyDown();
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -2147483546:
                // The array order is the sheet's display order, which onItemClick maps back by
                // position.
                shareMethodIds = new int[]{
                        20,
                        22,
                        28,
                        19,
                        21,
                        24,
                        23,
                        30};
                shareController.showShareFragment(this, shareMethodIds);
                inviteCodeDC.shareInvite(2131361912, shareController);
                break;
        }

    }


    public String buildInviteText(String copyUrl) {
        // Puts the code between # marks in place of $inviteCode, for example "#1001A1B2C3#", and
        // fills $url with copyUrl. Most callers pass a platform string resource as copyUrl.
        String inviteText = context.getString(2131165968);
        inviteText = inviteText.replace("$inviteCode", "#" + inviteCode + "#");
        inviteText = inviteText.replace("$url", copyUrl);
        return inviteText;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        int shareMethodId = shareMethodIds[position];
        // This default url is the last argument for the QQ, Renren, QZone, Facebook and web
        // shares. The SMS case clears it to null.
        String url = "http://f.qcloudcos.com/1000401/game/html5/NewLogo120.png";
        String title = "";
        String cont = "";

        // Facebook shares go through FBManager, all others through the share controller
        if (shareMethodId != 28) {
            shareController.selectPlatform(shareMethodId, "\u9080\u8bf7\u7801");
        }

        switch (shareMethodId) {
            // 19, 20, 21, 25 and 22 each call their own share method and directShare, then return.
            // Only 24 and 23 fall through to the generic shareWebPage call at the end.
            case 19:
                StatisticsManager.reportPlatform("wechat_friends", context);
                title = context.getString(2131166665);
                cont = buildInviteText(title);
                shareController.shareWeixinWithPath(context.getString(2131165226), title, cont, (String) null);
                shareController.directShare(shareMethodId, null);
                NBSEventTraceEngine.onItemClickExit();
                return;
            case 20:
                StatisticsManager.reportPlatform("wechat_circle", context);
                title = context.getString(2131166664);
                cont = buildInviteText(title);
                shareController.shareWeixinCircleWithPath(context.getString(2131165226), title, cont, null);
                shareController.directShare(shareMethodId, null);
                NBSEventTraceEngine.onItemClickExit();
                return;
            case 24:
                StatisticsManager.reportPlatform("sina", context);
                title = context.getString(2131166666);
                cont = buildInviteText(title);
                break;
            case 21:
                StatisticsManager.reportPlatform("qq", context);
                title = context.getString(2131166654);
                cont = buildInviteText(title);
                shareController.shareQQWithPath(context.getString(2131165226), title, cont, url);
                shareController.directShare(shareMethodId, null);
                NBSEventTraceEngine.onItemClickExit();
                return;
            case 25:
                StatisticsManager.reportPlatform("wechat_friends", context);
                title = context.getString(2131166656);
                cont = buildInviteText(title);
                shareController.shareRenrenWithPath(context.getString(2131165226), title, cont, url);
                shareController.directShare(shareMethodId, null);
                NBSEventTraceEngine.onItemClickExit();
                return;
            case 22:
                StatisticsManager.reportPlatform("qzone", context);
                title = context.getString(2131166655);
                cont = buildInviteText(title);
                shareController.shareQZoneWithPath("", title, cont, url);
                shareController.directShare(shareMethodId, null);
                NBSEventTraceEngine.onItemClickExit();
                return;
            case 23:
                StatisticsManager.reportPlatform("sms", context);
                title = context.getString(2131166662);
                // SMS passes a null url to shareWebPage.
                url = null;
                cont = buildInviteText(title);
                break;
            case 30:
                StatisticsManager.reportPlatform("copy_url", context);
                // Copy builds the full invite text around the copy-url resource, whereas the face
                // confirm page copies the resource alone.
                String copyUrl = context.getString(2131166631);
                copyUrl = buildInviteText(copyUrl);
                Utils.copyToClipboard(copyUrl, context);
                showCopySuccessDialog();
                NBSEventTraceEngine.onItemClickExit();
                return;
            case 28:
                String copyUrl2 = context.getString(2131166631);
                String shareText = buildInviteText(copyUrl2);
                // Facebook skips selectPlatform and directShare. The model gets the app name
                // joined with a suffix resource, the app name, the invite text, the copy url and
                // the default url, in that order.
                FBManager.getInstance().share(context,
                        new FBShareModel(context.getString(R.string.app_name) + context.getString(2131165969),
                                context.getString(R.string.app_name),
                                shareText,
                                copyUrl2,
                                url));
                NBSEventTraceEngine.onItemClickExit();
                return;
        }
        // Reached only by 24 and 23, with that platform's title and invite text.
        shareController.shareWebPage(shareMethodId, title, cont, url);
        shareController.directShare(shareMethodId, null);
        NBSEventTraceEngine.onItemClickExit();
    }

    public void showCopySuccessDialog() {
        // Same one-button dialog as the face confirm page: the left button has no listener and the
        // right button is hidden.
        CommonDialog dialog = new CommonDialog(context, 1);
        dialog.setDesStr(2131165429).setLeftButton(2131165211, null);
        dialog.getBtnright().setVisibility(View.GONE);
        context.showDialog(dialog);
    }
}
