/*
 * Sets up the rename-group screen: a title bar with a back button, a name field whose weighted
 * length is capped at 32, and a submit button. Both buttons send their clicks to the base class
 * handler, but onClick first stops a submit whose text contains a filtered word. showGroupName
 * fills the field from a group model, and getGroupNewName reads the trimmed text back.
 */
package com.ixdevex.pengpeng.group.chat.dc;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.utils.WordFilter;
import com.ixdevex.pengpeng.widget.PPTitle;

public class GroupRenameDC extends BaseDC {
    PPTitle title;
    EditText nameInput;
    Button submitButton;

    public GroupRenameDC(BaseActivity context, int layoutId, BaseManager manager) {
        super(context, layoutId, manager);
        title = (PPTitle) findViewById(R.id.title);
        title.setLeftText(context.getString(R.string.pp_back));
        title.getLeftBtn().setOnClickListener(this);
        title.setCenterText(context.getString(R.string.edit_group_name));
        nameInput = (EditText) findViewById(R.id.nameInput);
        nameInput.setHint(R.string.group_name_lang);
        submitButton = (Button) findViewById(R.id.renameButton);
        submitButton.setOnClickListener(this);
        // Cuts the text at the first char that pushes the running total past 32. A char whose code
        // point is below 128 counts 1 and any other char counts 2.
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String temp = editable.toString();
                int len = 0;
                String newStr = "";
                for (int i = 0; i < temp.length(); i++) {
                    //判断是否是双字节
                    len += temp.codePointAt(i) < 128 ? 1 : 2;
                    // Example: 16 Chinese chars sum to 32 and pass. A 17th makes 34 at i = 16, so
                    // the text is cut to its first 16 chars.
                    if (len > 32) {
                        // If the overflowing char is the low half of a surrogate pair, the cut
                        // moves back one so the pair stays whole. Each char adds at most 2, so i
                        // is at least 16 here and i - 1 is in range.
                        newStr = temp.substring(0, Character.isLowSurrogate(temp.charAt(i)) && Character.isHighSurrogate(temp.charAt(i - 1)) ? i - 1 : i);
                        // setText fires this watcher again, but the cut text is within the limit,
                        // so the nested pass trims nothing.
                        nameInput.setText(newStr);
                        nameInput.setSelection(newStr.length());//光标移到最后
                        manager.showToast(R.string.group_name_lang_exceed);
                        break;
                    }
                }
            }

        });

    }


    public void showGroupName(GroupInfoModel groupInfoModel) {
        // A group with no name gets an empty field so the hint shows instead.
        if (groupInfoModel.isNoName()) {
            nameInput.setText("");
        } else {
            nameInput.setText(groupInfoModel.getGroupName());
        }
    }

    public String getGroupNewName() {
        return nameInput.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // Only submit is checked against the word filter; the back button always reaches the base
        // handler.
        if (v == submitButton && WordFilter.hasBadWord(nameInput.getText().toString())) {
            showToast(String.format(context.getString(R.string.notice_input_bad_words), context.getString(R.string.groupName2)));
            return;
        }
        super.onClick(v);
    }
}
