/*
 * Renders one list row per `EmotionModel` and turns taps into download, delete or navigation
 * actions. The row's button and progress bar follow the model's local status: 100 shows the action
 * button, 101 hides it and shows download progress, and 103 shows the other button style. Each
 * row's root and button carry the row position as a tag, so the single `onClick` can find the
 * item. Tapping the button starts `EmotionDownloadService` for a status-100 item, or deletes the
 * local files, resets a status-103 item to 100 and broadcasts a refresh. Tapping the row opens
 * `SingleExpressionActivity` with the package id. Status values are set outside this class, so the
 * adapter only reads them, except when it resets a deleted item to 100.
 */
package com.ixdevex.pengpeng.integralmall.expression.exmanage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.common.ui.ViewHolder;
import com.ixdevex.pengpeng.integralmall.expression.EmotionDownloadService;
import com.ixdevex.pengpeng.integralmall.expression.ExpressionEngine;
import com.ixdevex.pengpeng.integralmall.expression.SingleExpressionActivity;
import com.ixdevex.pengpeng.integralmall.expression.SingleExpressionDC;
import com.ixdevex.pengpeng.model.mall.EmotionModel;
import com.ixdevex.pengpeng.model.mall.EmotionPackageModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.widget.ProgressView;
import com.ixdevex.ppim.im.utils.HttpUtils;
import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class EmotionListAdapter extends PengBaseAdapter<EmotionModel> implements View.OnClickListener {

    public EmotionListAdapter(BaseManager manager, List<EmotionModel> datas) {
        super(manager, datas);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        // A recycled view is reused as is, and the child views are fetched by id on both paths
        // before binding.
        if (convertView == null) {
            view = inflater.inflate(2130903215, null);
        } else {
            view = convertView;
        }

        RelativeLayout root = ViewHolder.findCachedView(view, R.id.emotionItem);
        NetworkImageView emtionImage = ViewHolder.findCachedView(view, R.id.emotionLogo);
        TextView emotionName = ViewHolder.findCachedView(view, R.id.emotionTitle);
        Button emotionAction = ViewHolder.findCachedView(view, R.id.emotionAction);
        ProgressView progressBar = ViewHolder.findCachedView(view, R.id.emotionDownloadProgress);

        EmotionModel emotioModel = getItem(position);
        SingleExpressionDC.styleProgress(progressBar);

        // For a null item the view is returned without being bound.
        if (null != emotioModel) {

            updateButtonState(emotionAction, progressBar, emotioModel);

            if (!TextUtils.isEmpty(emotioModel.getEmotionPackageName())) {
                emotionName.setText(emotioModel.getEmotionPackageName());
            }

            emotionName.setText(emotioModel.getEmotionPackageName());
            emtionImage.setImageUrl(emotioModel.getEmotionPackageLogo(), ImageLoader.ImageType.RECT);

            // The position tag is what `onClick` casts back to `Integer`, so both the root and the
            // button must get it for their clicks to resolve to the right item.
            root.setTag(position);
            root.setOnClickListener(this);
            emotionAction.setTag(position);
            emotionAction.setOnClickListener(this);
        }
        return view;
    }

    private void updateButtonState(Button emotionAction, ProgressView progressBar, EmotionModel emotioModel) {

        // Status codes other than 100, 101 and 103 change neither the button nor the progress bar.
        switch (emotioModel.getLocalStatus()) {
            case 100:
                emotionAction.setText(context.getString(2131165506));
                emotionAction.setBackgroundResource(2130838046);
                emotionAction.setTextColor(adapterManager.context.getResources().getColor(R.color.white));
                emotionAction.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            case 101:
                emotionAction.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // The maximum is 100, so `getProgress()` is treated as a percentage.
                progressBar.setMax(100);
                setDownloadProgress(progressBar, emotioModel.getProgress());
                break;
            case 103:
                emotionAction.setText(context.getString(2131165512));
                emotionAction.setBackgroundResource(2130838043);
                emotionAction.setTextColor(adapterManager.context.getResources().getColor(2131296419));
                emotionAction.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Only values above 12 are applied. A report of 10 leaves the bar at its previous value, while
     * 13 sets it to 13.
     */
    public static void setDownloadProgress(ProgressView progressBar, int percent) {
        if (percent > 12) {
            progressBar.setProgress(percent);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.emotionAction:
                // The tag is the boxed position stored in `getView`, so it indexes straight into
                // the adapter's data.
                int position = (Integer) v.getTag();
                EmotionModel emotionModel = getItem(position);
                handleAction(emotionModel);
                break;
            case R.id.emotionItem:
                int pos = (Integer) v.getTag();
                EmotionModel emotionModelNew = getItem(pos);
                JumpUtils.jumpToAnimatedWithString(adapterManager.context, SingleExpressionActivity.class, "data", emotionModelNew.getEmotionPackageId());
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void handleAction(EmotionModel model) {

        // Status 100 downloads only when the network is available and shows a toast otherwise.
        // Status 103 deletes the files, marks the item 100 and redraws immediately, then sends the
        // refresh broadcast through `ExpressionEngine`. Status 101 and any other status do
        // nothing.
        switch (model.getLocalStatus()) {
            case 100:
                if (HttpUtils.isNetworkAvailable(adapterManager.context)) {
                    startDownload(adapterManager.context, model);
                } else {

                    adapterManager.showToast(2131166113);
                }
                break;
            case 103:
                EmotionDownloadService.deleteDownloadFiles(model.getEmotionPackageId());
                model.setLocalStatus(100);
                this.notifyDataSetChanged();
                ExpressionEngine.sendRefreshBroadcast(adapterManager.context);
                break;
            default:
                break;
        }
    }

    /**
     * The parameter type is `EmotionPackageModel`, and `handleAction` passes an `EmotionModel`, so
     * that class is a subtype of it. A missing id or URL only logs and starts no service. The save
     * path comes from `ExpressionEngine.getEmotionZipPath`, the same path
     * `EmotionListEngine.updateLocalStatus` checks to decide whether a package is downloaded.
     */
    public void startDownload(Context context, EmotionPackageModel model) {

        if (TextUtils.isEmpty(model.getEmotionPackageId()) || TextUtils.isEmpty(model.getUrl())) {
            LogInfo.log("personallinfeng", "emotion url or id is null");
        } else {
            Intent mIntent = new Intent();
            mIntent.setClass(context, EmotionDownloadService.class);
            mIntent.putExtra("emotion_download_flag", "emotion_download_start");
            mIntent.putExtra("emotion_dowanl_url", model.getUrl());
            mIntent.putExtra("emotion_download_package", model.getEmotionPackageId());
            mIntent.putExtra("emotion_download_savepath", ExpressionEngine.getEmotionZipPath(model.getEmotionPackageId()));

            context.startService(mIntent);
        }
    }
}
