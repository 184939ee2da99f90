/*
 * Builds a loading dialog from a layout with a progress bar and a message text, and offers setters
 * that return the dialog so calls can be chained before showing it. The message setters change
 * only the text view and its container.
 */
package com.ixdevex.pengpeng.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;

public class RequestDialog extends Dialog {
    Context activity;
    ProgressBar pbReqdg;
    TextView tvRequestMsg;
    private LinearLayout llDialog;

    public RequestDialog(Context context, int theme) {
        super(context, R.style.dialog_activity_style);

        this.activity = context;

        View view = getLayoutInflater().inflate(R.layout.req_dialog, null);
        // Views are bound before setContentView, so every setter can be called right after
        // construction.
        initViews(view);
        setContentView(view);
    }

    private void initViews(View view) {
        pbReqdg = (ProgressBar) view.findViewById(R.id.pbReqdg);
        llDialog = (LinearLayout) view.findViewById(R.id.llReqdg);
        tvRequestMsg = (TextView) view.findViewById(R.id.tvRequestMsg);
    }

    public RequestDialog setNoRequestMsg() {
        tvRequestMsg.setVisibility(View.GONE);
        return this;
    }

    /**
     * 显示网络请求消息
     *
     * @param id
     */
    public RequestDialog setRequestMsg(int id) {
        // -1 means keep the current text. Visibility is left as it is, so after setNoRequestMsg
        // the text stays hidden.
        if (id != -1) {
            tvRequestMsg.setText(id);
        }
        return this;
    }

    /**
     * 显示网络请求消息
     *
     * @param content
     */
    public RequestDialog setRequestMsg(String content) {
        if (!TextUtils.isEmpty(content)) {
            tvRequestMsg.setVisibility(View.VISIBLE);
            tvRequestMsg.setText(content);
            // For non-empty content, the container is stretched to the full display size in pixels
            // and filled black at alpha 0xb2 (178 of 255, about 70%), which turns the dialog into
            // a dimmed full-screen overlay. Null or empty content changes nothing.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels);
            llDialog.setLayoutParams(params);
            tvRequestMsg.setTextColor(Color.WHITE);
            llDialog.setBackgroundColor(Color.argb(0xb2, 0, 0, 0));
        }
        return this;
    }
}
