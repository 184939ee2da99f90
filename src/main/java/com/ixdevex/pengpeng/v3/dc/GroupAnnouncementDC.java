/*
 * Collects a broadcast text for a group and hands it to the manager's Handler. The back button
 * hides the keyboard and closes the page. onAnnouncementSaved empties the field and hides the
 * keyboard so the page is ready for another broadcast.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;

/**
 * 群广播: the text to push to all members; send posts it to the manager as message 1004, which
 * asks for confirmation.
 */
public class GroupAnnouncementDC extends TitleBaseDC {
    private EditText contentInput;

    public GroupAnnouncementDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        view = inflater.inflate(R.layout.v3_layout_group_announcement, null);
        view.setOnTouchListener(this);
        initView();
    }

    @Override
    public void initView() {
        setCenterTitle(context.getString(R.string.group_announcement_title));
        title.setLeftText(context.getString(R.string.back));
        title.getLeftBtn().setOnClickListener(this);
        contentInput = (EditText) view.findViewById(R.id.group_announcement_input);
        view.findViewById(R.id.group_announcement_send).setOnClickListener(this);
    }

    @Override
    public void onClicked(View v) {
        // Every click other than send is treated as back; the only other view wired here is the
        // title's left button.
        if (v.getId() == R.id.group_announcement_send) {
            // The text is trimmed and posted even when empty; it travels through the manager's
            // message queue rather than a direct call.
            manager.obtainMessage(1004, contentInput.getText().toString().trim()).sendToTarget();
        } else {
            // The keyboard is hidden before the page closes, so it does not linger over the next
            // screen.
            hideInput();
            manager.context.finishAnimation();
        }
    }

    public void onAnnouncementSaved() {
        contentInput.setText("");
        hideInput();
    }
}
