/*
 * Builds the list of emotion packages and keeps it in step with download progress. The `emotions`
 * list is the same instance the adapter reads, so `setEmotionListDatas` replaces its contents in
 * place and then notifies the adapter. The constructor registers a receiver for
 * `"emotion_broadcast_action"` on the manager's context; each broadcast updates the status and
 * progress of models whose URL matches and redraws the list. That registration stays active until
 * `unregisterDownloadReceiver` is called. A tap on the entry text opens `ExpressionActivity`.
 */
package com.ixdevex.pengpeng.integralmall.expression.exmanage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.integralmall.expression.ExpressionActivity;
import com.ixdevex.pengpeng.model.mall.EmotionModel;
import com.ixdevex.pengpeng.peng.PpBaseDC;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class EmotionListDC extends PpBaseDC {

    private ListView listView;
    private EmotionListAdapter adapter;
    /**
     * The adapter holds this same list object, which is why updates go through `clear`/`addAll`
     * rather than assigning a new list.
     */
    private List<EmotionModel> emotions;
    private TextView expressionEntry;
    private LinearLayout emptyLayout;
    private LinearLayout listLayout;
    private EmotionDownloadReceiver downloadReceiver;

    public EmotionListDC(Context context, int layout, BaseManager manager) {
        super(context, layout, manager);
        initViews();
        // Views and the list are created before the receiver is registered, so `onReceive` always
        // finds `emotions` set.
        registerDownloadReceiver();
    }

    private void registerDownloadReceiver() {
        downloadReceiver = new EmotionDownloadReceiver(manager.context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("emotion_broadcast_action");
        // The receiver is registered on `manager.context`, so unregistering must use that same
        // context and receiver object.
        manager.context.registerReceiver(downloadReceiver, intentFilter);
    }

    public void initViews() {
        setTitle2(manager.context.getString(2131166108));
        setPPTitleLeftBack(getStringRes(2131165273));
        listView = (ListView) findViewById(R.id.emotionList);
        expressionEntry = (TextView) findViewById(R.id.expressionEnter);
        emptyLayout = (LinearLayout) findViewById(R.id.expressionEnterLayout);
        listLayout = (LinearLayout) findViewById(R.id.emotionListLayout);
        emotions = new ArrayList<EmotionModel>();
        adapter = new EmotionListAdapter(manager, emotions);
        listView.setAdapter(adapter);
        expressionEntry.setOnClickListener(this);
    }

    public void unregisterDownloadReceiver() {
        // This pairs with the single registration in the constructor; Android throws
        // `IllegalArgumentException` if it is called again after the receiver is already
        // unregistered.
        manager.context.unregisterReceiver(downloadReceiver);
    }

    /**
     * This is the only place the empty layout is made visible; `setEmotionListDatas` hides it once
     * data arrives.
     */
    public void showEmptyState() {
        emptyLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.expressionEnter:
                JumpUtils.startActivity(manager.context, ExpressionActivity.class);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void setEmotionListDatas(List<EmotionModel> datas) {
        // Null or empty data returns before any visibility change, leaving the current list or
        // empty state on screen.
        if (null == datas || datas.size() == 0) return;
        listLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        emotions.clear();
        emotions.addAll(datas);
        adapter.notifyDataSetChanged();
    }

    class EmotionDownloadReceiver extends BroadcastReceiver {

        private Context context;

        public EmotionDownloadReceiver(Context context) {
            this.context = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("emotion_broadcast_action".equals(intent.getAction())) {
                // A broadcast without a flag defaults to 1, so it is handled as a progress update.
                int flag = intent.getIntExtra("emotion_download_flag", 1);
                String downloadUrl = intent.getStringExtra("emotion_dowanl_url");
                // The URL is matched against every model, so all entries with the same URL are
                // updated, not only the first.
                int count = emotions.size();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        EmotionModel model = emotions.get(i);
                        if (downloadUrl.equals(model.getUrl())) {
                            // 1: progress, 2: finished, 3: error, 4: reset
                            switch (flag) {
                                case 1:
                                    model.setLocalStatus(101);
                                    // A missing progress extra gives 0, which the adapter's
                                    // progress setter ignores because it applies only values above
                                    // 12.
                                    model.setProgress(intent.getIntExtra("emotion_download_progress", 0));
                                    break;
                                case 2:
                                    model.setLocalStatus(103);
                                    break;
                                case 3:
                                    LogInfo.log("personallinfeng", "下载出错 " + intent.getStringExtra("emotion_download_msg"));
                                    model.setLocalStatus(100);
                                    break;
                                case 4:
                                    model.setLocalStatus(100);
                                    break;
                            }
                        }
                    }
                    // The adapter is redrawn once after the whole pass, and only when the list is
                    // non-empty.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
