/*
 * Builds and shows a full-image popup from a push event whose data is JSON for a SysAlertModel.
 * The Builder constructor parses the data, rejects alerts that isShow refuses for the given type
 * or whose time window excludes the present, and otherwise loads the image asynchronously. Only a
 * completed load calls create and shows the dialog. Closing the dialog by any path marks the push
 * event handled, and showing and clicking record statistics events.
 */
package com.ixdevex.pengpeng.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.advert.SysAlertModel;
import com.ixdevex.pengpeng.model.badge.ImPushCommonEvent;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class PlaqueDialog extends Dialog {

    private PlaqueDialog(BaseActivity context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        SysAlertModel sysAlertPack = null;
        ImPushCommonEvent imPushCommonEvent;

        public Builder(final BaseActivity context, ImPushCommonEvent imPushCommonEvent, int type) {
            this.imPushCommonEvent = imPushCommonEvent;
            try {
                // A parse failure, or a null result that later throws, lands in the catch and the
                // constructor returns without loading anything.
                sysAlertPack = JSON.parseObject(imPushCommonEvent.data, SysAlertModel.class);
                long currentTime = System.currentTimeMillis() / 1000;

                if (sysAlertPack.isShow(type) == false) {
                    this.imPushCommonEvent = null;
                    sysAlertPack = null;
                    return;
                }
                // currentTime is in seconds, so startTime and endTime are compared as epoch
                // seconds; the alert shows only when startTime <= now <= endTime.
                if ((sysAlertPack.startTime) > (currentTime) || (sysAlertPack.endTime) < (currentTime)) {
                    this.imPushCommonEvent = null;
                    sysAlertPack = null;
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // Loading runs asynchronously; failure and cancellation leave the dialog unshown.
            ImageLoader.getInstance().loadImage(sysAlertPack.image, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    create(context, bitmap, sysAlertPack).show();
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        }

        /**
         * Can also be called directly; the bitmap may be null, in which case the image view keeps
         * its layout content.
         */
        public PlaqueDialog create(final BaseActivity context, Bitmap bitmap, final SysAlertModel sysAlertPack) {
            final PlaqueDialog dialog = new PlaqueDialog(context, R.style.dialogNoBackground);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_card, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.findViewById(R.id.cacel).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismissal also triggers the dismiss listener, so the event is marked handled
                    // again; the same happens on an image click.
                    UserConfigs.markPushEventHandled(imPushCommonEvent);
                    dialog.dismiss();
                }
            });
            ImageView imgView = ((ImageView) layout.findViewById(R.id.img));
            if (bitmap != null) {
                imgView.setImageBitmap(bitmap);
            }

            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Navigation runs before the dialog closes, using the alert's jump name and
                    // target.
                    GameUtils.handleJumpCode(context, String.valueOf(sysAlertPack.jumpName), sysAlertPack.jumpTarget);
                    UserConfigs.markPushEventHandled(imPushCommonEvent);
                    dialog.dismiss();
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_ops_popup_click"));
                }
            });
            dialog.setContentView(layout);

            // Covers closing paths that bypass the buttons, such as the back key.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    UserConfigs.markPushEventHandled(imPushCommonEvent);
                }
            });

            // The shown event is counted here in create, before the caller calls show.
            StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_ops_popup_shown"));
            return dialog;
        }
    }

}
