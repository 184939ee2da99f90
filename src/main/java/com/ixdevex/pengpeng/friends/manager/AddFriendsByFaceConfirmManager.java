/*
 * Runs the confirmation page of the face-based add flow: it builds the confirm view, opens a share
 * sheet when a message asks for it, and turns a tapped share entry into an SMS, a clipboard copy
 * or a web-page share. Invite text is filled from static fields of AddFriendsByFaceManager
 * (uploadedUid, friendPhone), so these must be set before any share. A result stored through
 * setResultInfo is shown as an anchored toast half a second after the share sheet opens. Back
 * switches the activity to its faceManager instead of finishing it.
 */
package com.ixdevex.pengpeng.friends.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.anim.PengAnimationUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.friends.FriendsEngine;
import com.ixdevex.pengpeng.friends.activity.AddFriendsByFaceActivity;
import com.ixdevex.pengpeng.friends.dc.AddFriendsByFaceConfirmDC;
import com.ixdevex.pengpeng.model.MainFriendsRsModel;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class AddFriendsByFaceConfirmManager extends BaseManager implements AdapterView.OnItemClickListener {
    AddFriendsByFaceConfirmDC confirmDC;
    MainFriendsRsModel friendsModel;
    FriendsEngine friendsEngine;
    /**
     * Stays 0 until setResultInfo stores a value; only a positive code produces the toast in
     * handleMessage.
     */
    int resultCode = 0;
    String resultMessage = "";
    private ShareController shareController;
    /**
     * Filled only by the share message; onItemClick indexes it by list position, so that message
     * must come before any tap.
     */
    private int[] shareMethodIds;

    public AddFriendsByFaceConfirmManager(BaseActivity context) {
        super(context);
        confirmDC = new AddFriendsByFaceConfirmDC(context, 2130903064, this);
        setMainDC(confirmDC);
        friendsModel = new MainFriendsRsModel(context);
        friendsEngine = new FriendsEngine(this, context);
        shareController = ShareController.getInstance((Context) this.context);
    }

    @Override
    public boolean backOnKeyDown() {
        // Unlike the other managers, back does not call finishAnimation. It hands the page back to
        // the activity's faceManager and returns true.
        AddFriendsByFaceActivity.instance.setMainManager(AddFriendsByFaceActivity.instance.faceManager);
        return true;
    }

    @Override
    public View getMainDC() {
        // Labels are refreshed each time the view is fetched, so values set while the page was
        // hidden show when it returns.
        confirmDC.refreshLabels();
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
        LogInfo.logWithTag("SHARE_VIEW_ADD", "AddFriendsByFaceConfirmManager Add Share Fragment！！！msg.what=" + msg.what);

        switch (msg.what) {
            case -2147483548:
                // The array order is the order onItemClick maps positions back to: SMS (23), 19,
                // 21 and copy (26).
                shareMethodIds = new int[]{
                        23,
                        19,
                        21,
                        26};
                shareController.showShareFragment(this, shareMethodIds);
                confirmDC.share(2131361912, shareController);
                // The toast is posted as a separate message 500 ms later, so it runs after the
                // share sheet has been set up.
                sendEmptyMessageDelayed(-2147483547, 500);
                break;
            case -2147483547:
                // The default 0, or any negative code, shows nothing.
                if (resultCode > 0) {
                    PengAnimationUtils.showToastAnchored(context, resultCode, resultMessage, confirmDC);
                }
                break;

        }
    }

    /**
     * Called by AddFriendsByFaceManager when a matching IM event arrives. The pair is read only
     * when the delayed toast message runs, so a value stored after that shows on the next share.
     */
    public void setResultInfo(int code, String msg) {
        resultCode = code;
        resultMessage = msg;

    }

    public void sendSmsInvite(String number, String text) {
        // With a null or empty number the URI stays the bare "smsto:" and no recipient is
        // prefilled. Otherwise, for example, "5551234" gives "smsto:5551234". The text travels in
        // the sms_body extra.
        Uri smsToUri = Uri.parse("smsto:");
        if (number != null && number.length() > 0) {
            smsToUri = Uri.parse("smsto:" + number);
        }
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", text);
        context.startActivity(intent);
    }

    public String buildInviteText(String snsName, String shareUrl) {
        // Replaces $userName, $uid, $password and $url with the user name,
        // AddFriendsByFaceManager.uploadedUid, friendPhone and shareUrl. snsName is not used.
        // String.replace throws on a null replacement, so those values must be non-null.
        String inviteText = context.getString(2131165221);
        inviteText = inviteText.replace("$userName", UserConfigs.getUserName());
        inviteText = inviteText.replace("$uid", AddFriendsByFaceManager.uploadedUid);
        inviteText = inviteText.replace("$password", AddFriendsByFaceManager.friendPhone);
        inviteText = inviteText.replace("$url", shareUrl);
        return inviteText;
    }

    public void showCopySuccessDialog() {
        CommonDialog dialog = new CommonDialog(context, 1);
        dialog.setDesStr(2131165429).setLeftButton(2131165211, null);
        dialog.getBtnright().setVisibility(View.GONE);
        context.showDialog(dialog);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // The position becomes a method id through shareMethodIds, so the list and the array must
        // stay in the same order.
        int shareMethodId = shareMethodIds[position];
        String url = "";
        String title = "";

        switch (shareMethodId) {
            // SMS (23) and copy (26) return early and skip the shareWebPage and directShare calls
            // below. Each return first closes the trace with onItemClickExit.
            case 23:
                url = context.getString(2131166662);
                String sms = buildInviteText("", url);
                sendSmsInvite(AddFriendsByFaceManager.friendPhone, sms);
                NBSEventTraceEngine.onItemClickExit();
                return;
            case 26:
                // Copies the string resource alone, not the built invite text.
                Utils.copyToClipboard(context.getString(2131166631), context);
                showCopySuccessDialog();
                NBSEventTraceEngine.onItemClickExit();
                return;
            //社交平台
            case 19:
                url = context.getString(2131166665);
                title = buildInviteText("", url);
                break;

            case 21:
                url = context.getString(2131166654);
                title = buildInviteText("QQ", url);
                break;
            default:
                break;
        }
        // Receives the resource url and built text for 19 and 21. An id with no case arrives with
        // both strings empty.
        shareController.shareWebPage(shareMethodId, url, title, null);
        shareController.directShare(shareMethodIds[position], null);

        NBSEventTraceEngine.onItemClickExit();
    }

}
