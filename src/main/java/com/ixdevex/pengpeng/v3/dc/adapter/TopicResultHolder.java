/*
 * Shows a topic's result as a list of participants with their counts and offers a retry action.
 * The constructor creates one results list and hands it to ResultAdapter, so bindResult refills
 * that same list in place and then notifies the adapter. setView connects the list, the retry
 * button and the container width. A retry tap records statistics events and sends message 207 with
 * a TopicPartInfo built from the last bound model, and tapping a result row opens that user's
 * profile by uid.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.v3.TopicPartInfo;
import com.ixdevex.pengpeng.model.v3.TopicResultItem;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pengpeng.widget.NoScrollListView;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class TopicResultHolder extends BaseHolder implements View.OnClickListener {

    BaseManager manager3;

    /**
     * Last model whose result list was non-empty; onRetry does nothing while it is null.
     */
    ChatModel model;

    NoScrollListView resultList;

    ResultAdapter adapter;

    Button retryButton;

    /**
     * Shared by reference with adapter, so it must be changed in place rather than reassigned, or
     * the adapter would keep showing the old list.
     */
    private List<TopicResultItem> results;

    /**
     * Chooses between chat-page and group-page event names in onRetry; it is true unless
     * setChatPage changes it.
     */
    private boolean chatPage = true;

    public LinearLayout container;

    public TopicResultHolder(BaseManager manager) {
        super();
        this.manager3 = manager;
        this.results = new ArrayList<>();
        adapter = new ResultAdapter(manager, results);
    }

    /**
     * Sets the container to 65% of the screen width, for example 702 pixels on a 1080-pixel
     * screen. A null container is skipped, and the cast requires manager3.context to be an
     * Activity.
     */
    public void adjustWidth(){
        if (container != null) {
            int width = CommonUiUtils.getScreenWidth((Activity)manager3.context);
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) container.getLayoutParams();
            llp.width = (int) (width * 0.65);
            container.setLayoutParams(llp);
        }
    }

    /**
     * A null view leaves every field unset. The adapter is attached once here, and later binds
     * only change its data.
     */
    @Override
    public void setView(View view) {
        if (view != null) {
            container = (LinearLayout) view.findViewById(R.id.resultContainer);
            resultList = (NoScrollListView) view.findViewById(R.id.resultList);
            retryButton = (Button) view.findViewById(R.id.retryButton);
            resultList.setAdapter(adapter);
            retryButton.setOnClickListener(this);
            adjustWidth();
        }


    }

    /**
     * An empty result list is ignored entirely, so the views and the stored model keep the
     * previous result and retry uses that earlier model.
     */
    public void bindResult(ChatModel model) {

        if (!Utils.isEmptyList(model.getTopicResult())) {
            this.model = model;
            results.clear();
            results.addAll(model.getTopicResult());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void recordEvent(String name) {
        StatisticsManager.onEventHappenCount(new StatisticsModel(manager3.context, name));
    }

    public void setChatPage(boolean chatPage) {
        this.chatPage = chatPage;
    }

    /**
     * The events recorded depend on chatPage and on the type in msgText5. Chat pages add a respond
     * event for type "3", and type 1 adds a truth event on either page. parseInt is unguarded
     * here, so a non-empty msgText5 must be numeric.
     */
    public void onRetry() {
        if (model != null) {
            if (chatPage) {
                recordEvent("e_chat_page_topic_score_oncemore");
                if ("3".equals(model.getMsgText5())) {
                    recordEvent("e_chat_page_topic_respond_oncemore_click");
                }
            } else {
                recordEvent("e_group_chat_page_topic_score_oncemore");
            }

            if (!TextUtils.isEmpty(model.getMsgText5()) && 1 == Integer.parseInt(model.getMsgText5())) {
                StatisticsManager.onEventHappenCount(new StatisticsModel(manager3.context, "e_chat_page_topic_truth_oncemore_click"));
            }

            TopicPartInfo partInfo = new TopicPartInfo(model.getMsgText2(), model.getMsgText4());
            partInfo.setType(model.getMsgText5());
            // The retry carries msgText2, msgText4 and the type to the manager as the object of
            // message 207.
            manager3.sendMessage(manager3.obtainMessage(207, partInfo));
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.retryButton:
                onRetry();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Renders the shared results list, showing an avatar, a name and a count on each row.
     */
    class ResultAdapter extends PengBaseAdapter<TopicResultItem> {

        public ResultAdapter(BaseManager manager, List<TopicResultItem> items) {
            super(manager, items);
        }

        @Override
        public void onClicked(View view) {
            switch (view.getId()) {
                case (R.id.itemContainer):
                    // The row tag holds the uid set in ViewHolder.bind.
                    JumpUtils.jumpToProfileByUserId(manager3.context, (String) view.getTag());
                    break;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder h;
            if (convertView == null) {
                convertView = inflater((R.layout.item_topic_result));
                h = new ViewHolder();
                h.setView(convertView);
                convertView.setTag(h);
            } else {
                h = (ViewHolder) convertView.getTag();
            }
            // The manager is reassigned on every bind, recycled rows included.
            h.manager = manager3;
            h.bind(getItem(position));
            h.itemContainer.setOnClickListener(this);
            return convertView;
        }

        class ViewHolder extends BaseHolder {
            NetworkImageView avatar;
            TextView nameText;
            TextView countText;
            LinearLayout itemContainer;

            @Override
            public void setView(View view) {
                if (view != null) {
                    avatar = (NetworkImageView) view.findViewById(R.id.avatar);
                    nameText = (TextView) view.findViewById(R.id.nameText);
                    countText = (TextView) view.findViewById(R.id.countText);
                    itemContainer = (LinearLayout) view.findViewById(R.id.itemContainer);
                }
            }

            public void bind(TopicResultItem item) {
                if (item != null) {
                    // The default avatar is set before the URL so it shows while the circular
                    // avatar loads.
                    avatar.setDefaultImageResId(R.drawable.icon_default_avator_chat);
                    avatar.setImageUrl(item.getUrl(), ImageLoader.ImageType.CIRCLE);
                    nameText.setText(item.getShowName());
                    countText.setText(item.getCount());
                    itemContainer.setTag(item.getUid());
                }
            }
        }


    }
}
