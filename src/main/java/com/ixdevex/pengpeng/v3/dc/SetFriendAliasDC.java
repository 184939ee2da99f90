/*
 * Edits one friend's alias. setFriendInfo fills the field from the current alias and uses the
 * username as the hint. The title's save button hides the keyboard and posts the trimmed text to
 * the manager's Handler.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;

/**
 * Edits a friend's alias; save sends the typed alias to the manager as 100.
 */
public class SetFriendAliasDC extends TitleBaseDC {

    private EditText aliasEdit;

    public SetFriendAliasDC(BaseManager manager, LayoutInflater inflater, ViewGroup container) {
        super(manager, inflater, container);
        this.view = inflateView(R.layout.v3_set_friend_alias);
        initView();
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.set_friend_alias_title);
        initLeftBack();
        aliasEdit = (EditText) view.findViewById(R.id.set_friend_alias_edit);
        title.setRightText(R.string.save);
        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput();
                // The trimmed text is sent even when empty, and the page stays open on this path.
                manager.sendMessage(manager.obtainMessage(100, aliasEdit.getText().toString().trim()));
            }
        });
    }

    /**
     * Shows the alias when there is one, else the username as the hint.
     */
    public void setFriendInfo(String username, String alias) {
        aliasEdit.setHint(username);
        // A null or empty alias leaves the field's text untouched; the hint is still replaced.
        if (!TextUtils.isEmpty(alias)) {
            aliasEdit.setText(alias);
            // Puts the cursor after the loaded alias so typing continues it.
            aliasEdit.setSelection(alias.length());
        }
    }
}
