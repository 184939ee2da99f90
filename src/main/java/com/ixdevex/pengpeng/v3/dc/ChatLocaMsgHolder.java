/*
 * Shows a bar with the number of locally stored chat messages, capped at 500. A click asks the
 * manager to load them. setView must run before setMsgCount, because it finds the bar and its
 * text.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;
import com.ixdevex.pengpeng.R;

public class ChatLocaMsgHolder extends BaseHolder {
    private LinearLayout msgLayout;
    private TextView msgCountText;
    int msgCount = 0;

    public ChatLocaMsgHolder(BaseManager manager) {
        super(manager);
    }

    /**
     * Zero hides the bar. Counts above 500 show as "500+" and store 500, so 750 stores 500.
     */
    public void setMsgCount(int count) {
        if (count == 0) msgLayout.setVisibility(View.GONE);
        else {
            String text;
            if (count > 500) {
                text = String.valueOf(500) + "+";
                msgCount = 500;
            } else {
                text = String.valueOf(count);
                msgCount = count;
            }
            msgLayout.setVisibility(View.VISIBLE);
            msgCountText.setText(String.format(manager.context.getString(R.string.local_chat_history), text));
        }
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        msgLayout = (LinearLayout) view.findViewById(R.id.llt_local_msg);
        msgCountText = (TextView) view.findViewById(R.id.tv_local_msg_num);
        initClickListener();
    }

    public void initClickListener() {
        msgLayout.setOnClickListener(new OnFastClickListener() {
            @Override
            public void onClicked(View v) {
                // A stored count of zero or less makes the click a no-op.
                if (msgCount <= 0) return;
                // Sends message 45 with arg1 ten below the count and arg2 1: 500 gives 490, and 5
                // gives -5.
                manager.sendMessage(manager.obtainMessage(45, msgCount - 10, 1));
            }
        });

    }
}
