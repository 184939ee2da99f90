/*
 * Variant of the result holder for truth-type topics that shows a title and a retry button but no
 * result list. setView binds only the retry button, container and title, and does not call the
 * parent's setView. bindResult picks the title and button text from the type in msgText5 and
 * forces chat-page event names. Retry taps reuse the parent's onClick and onRetry.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.model.chat.ChatModel;

public class TopicTruthResultHolder extends TopicResultHolder {

    public TopicTruthResultHolder(BaseManager manager) {
        super(manager);
    }

    public TextView titleText;

    @Override
    public void setView(View view) {
        if (view != null) {
            retryButton = (Button) view.findViewById(R.id.retryButton);
            container = (LinearLayout) view.findViewById(R.id.resultContainer);
            titleText = (TextView) view.findViewById(R.id.truthTitleText);
            retryButton.setText(manager3.context.getString(R.string.v3_truth_topic_continue_ask));
            retryButton.setOnClickListener(this);
            adjustWidth();
        }
    }


    /**
     * The model is stored even when null, and onRetry uses it. A non-numeric msgText5 prints its
     * trace and is treated as 0. Any type other than 1 or 3 leaves the current texts unchanged.
     */
    @Override
    public void bindResult(ChatModel model) {
        this.model = model;
        setChatPage(true);

        if (model != null && !TextUtils.isEmpty(model.getMsgText5())) {
            int type = 0;
            try {
                type = Integer.parseInt(model.getMsgText5());
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (type) {
                case 1:
                    titleText.setText(manager3.context.getString(R.string.v3_truth_topic_truth_tip));
                    retryButton.setText(manager3.context.getString(R.string.v3_truth_topic_continue_ask));
                    break;
                case 3:
                    titleText.setText(manager3.context.getString(R.string.v3_truth_topic_fool_tip));
                    retryButton.setText(manager3.context.getString(R.string.v3_truth_topic_fool));
                    break;
            }

        }
    }
}
