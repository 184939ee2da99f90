/*
 * Sets up the screen for the user's own nickname in a group: a title bar with back, a nickname
 * field whose weighted length is capped at 16, and a submit button. Back hides the soft keyboard
 * and finishes the activity through the manager. Submit runs in onClicked, which rejects filtered
 * words and blank input, then hands the text to the manager as message 10001. setName preloads the
 * current alias and getGroupNewName reads the trimmed text.
 */
package com.ixdevex.pengpeng.group.chat.dc;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.utils.WordFilter;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;
import com.ixdevex.pengpeng.widget.PPTitle;

public class GroupSetAliasDC extends BaseDC {
    PPTitle title;
    EditText nameInput;
    Button submitButton;

    public GroupSetAliasDC(BaseActivity context, int layoutId, BaseManager manager) {
        super(context, layoutId, manager);
        title = (PPTitle) findViewById(R.id.title);
        title.setLeftText(context.getString(R.string.pp_back));
        title.getLeftBtn().setOnClickListener(new OnFastClickListener() {
            @Override
            public void onClicked(View v) {
                hideInput();
                manager.context.finishAnimation();
            }
        });
        title.setCenterText(context.getString(R.string.group_mynickname));
        nameInput = (EditText) findViewById(R.id.nameInput);
        submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Weighs each char 1 if its code point is below 128 and 2 otherwise; an emoji pair
            // adds 4, since both of its indexes see a value of 128 or more.
            @Override
            public void afterTextChanged(Editable editable) {
                String temp = editable.toString();
                int len = 0;
                String newStr = "";
                for(int i=0; i<temp.length(); i++) {
                    //判断是否是双字节
                    len += temp.codePointAt(i)<128?1:2;

                    // Example: 8 Chinese chars sum to 16 and pass; a 9th makes 18 at i = 8, so
                    // only the first 8 are kept. With ASCII, 16 letters fit and the 17th is cut.
                    if(len>16) {
                        // Steps back one char when the overflow lands on the low half of a
                        // surrogate pair, so the pair is not split. The i > 0 test guards charAt(i
                        // - 1).
                        newStr = temp.substring(0, i > 0 && Character.isLowSurrogate(temp.charAt(i)) && Character.isHighSurrogate(temp.charAt(i - 1)) ? i - 1 : i);
                        // setText re-enters this watcher, but the shortened text is within 16, so
                        // the nested pass changes nothing.
                        nameInput.setText(newStr);
                        nameInput.setSelection(newStr.length());//光标移到最后
                        manager.showToast(R.string.group_name_lang_exceed);
                        break;
                    }
                }
            }
        });

    }






    public String getGroupNewName() {
        return nameInput.getText().toString().trim();
    }
    @Override
    public void onClicked(View v) {
        // Only the submit id is handled; any other view id does nothing here.
        switch (v.getId()) {
            case R.id.submitButton:
                // The word filter runs before the emptiness test, so filtered text gets the
                // bad-word toast, not the empty one.
                boolean hasBadWord = WordFilter.hasBadWord(nameInput.getText().toString());
                if (hasBadWord) {
                    showToast(String.format(context.getString(R.string.notice_input_bad_words), context.getString(R.string.name_in_group)));
                    return;
                }
                // Emptiness is judged on trimmed text, so input of only spaces is refused. The
                // message itself carries the text as typed, without trimming.
                if (!TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                    manager.sendMessage(manager.obtainMessage(10001, nameInput.getText().toString()));
                } else {
                    manager.showToast(R.string.msg_not_empty);
                }
                break;
        }
    }

    public void setName(String currentAlias) {
        // A null or empty alias leaves the field unchanged.
        if (!TextUtils.isEmpty(currentAlias)) {
            nameInput.setText(currentAlias);
        }
    }
}
