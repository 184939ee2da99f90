/*
 * Turns share message codes into actions on a GameShareModel. Codes 101 and 110 open
 * RecentContactsActivity or GameShareOtherActivity with the model and share type as extras. The
 * other handled codes call GameUtils.doShare with a fixed platform type, using this engine as the
 * post listener. setShareModel must come before the messages, since every case does nothing while
 * the model is null. Any exception during dispatch shows a share-error toast and is reported to
 * StatisticsManager.
 */
package com.ixdevex.pengpeng.game.gameshare;

import android.content.Intent;
import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.chat.share.recent.RecentContactsActivity;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.game.GameShareModel;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Serves as its own post listener, so share results reach onComplete here.
 */
public class GameShareEngine extends BaseEngine implements SocializeListeners.SnsPostListener {

    private GameShareModel shareModel;
    /**
     * Passed as the "type" extra to the activities it opens; it stays 0 until setShareType is
     * called.
     */
    private int shareType;

    ShareController shareController;

    public GameShareEngine(BaseManager manager, BaseModel model) {
        super(manager, model);
        shareController = ShareController.getInstance(manager.context);
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /**
     * Codes without a case, such as 100, 102 and 103, are ignored.
     */
    public void dispatchMessage(Message msg) {
        try {
            switch (msg.what) {
                case 101:// 分享给最近联系人
                    if (shareModel != null) {
                        Intent intent = new Intent(manager.context, RecentContactsActivity.class);
                        intent.putExtra("play_game_share_object", shareModel);
                        // The same extra key "type" is used for both activity launches.
                        intent.putExtra("type", shareType);
                        manager.context.startActivityAnimation(intent);
                    }
                    break;
                case 104:
                    if (shareModel != null) {
                        // Message 104 shares to platform type 23; the cases below pair 105 with
                        // 21, 106 with 24, 107 with 25, 108 with 19, 109 with 20, 111 with 22 and
                        // 112 with 28.
                        GameUtils.doShare(shareController, manager, shareModel, 23, this);
                    }
                    break;
                case 105:
                    if (shareModel != null) {
                        GameUtils.doShare(shareController, manager, shareModel, 21, this);
                    }
                    break;
                case 106:
                    if (shareModel != null) {
                        GameUtils.doShare(shareController, manager, shareModel, 24, this);
                        // Codes 106 and 107 also show a waiting toast right after the share
                        // starts.
                        manager.showToast(R.string.share_wait_text);
                    }
                    break;
                case 107:
                    if (shareModel != null) {
                        GameUtils.doShare(shareController, manager, shareModel, 25, this);
                        manager.showToast(R.string.share_wait_text);
                    }
                    break;
                case 108:
                    if (shareModel != null) {
                        GameUtils.doShare(shareController, manager, shareModel, 19, this);
                    }
                    break;
                case 109:
                    if (shareModel != null) {
                        GameUtils.doShare(shareController, manager, shareModel, 20, this);
                    }
                    break;
                case 110: //点击其他分享
                    if (shareModel != null) {
                        Intent sIntent = new Intent(manager.context, GameShareOtherActivity.class);
                        sIntent.putExtra("play_game_share_object", shareModel);
                        // arg1 carries the target chosen by the sender (GameShareNormalDC sends 1)
                        // and is passed on as sharetoType.
                        sIntent.putExtra("sharetoType", msg.arg1);
                        sIntent.putExtra("type", shareType);
                        manager.context.startActivityAnimation(sIntent);
                    }
                    break;
                case 111:
                    if (shareModel != null) {
                        GameUtils.doShare(shareController, manager, shareModel, 22, this);
                    }
                    break;

                case 112:
                    if (shareModel != null) {
                        GameUtils.doShare(shareController, manager, shareModel, 28, this);
                    }
                    break;
            }
        } catch (Exception e) {
            // Covers failures from starting activities and from doShare alike.
            manager.showToast(R.string.shareerrortoast);
            StatisticsManager.reportError(manager.context, e);

        }
    }

    public void setShareModel(GameShareModel shareModel) {
        this.shareModel = shareModel;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
        // Only code 5035 produces feedback here; 200 and every other code show nothing.
        if (eCode == 200) {
        } else if (eCode == 5035) {
            manager.showToast(R.string.share_failed_to_no_device);
        }
    }

}
