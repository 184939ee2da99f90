package com.ixdevex.pengpeng.common.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Ties a button to an input: the button shows only while the input holds text. With clearOnClick
 * the button is the input's clear button and empties it when tapped; otherwise its own click
 * listener is kept.
 */
public class EtBtnClosteControl implements TextWatcher {

    private final EditText editText;
    private final View button;

    public EtBtnClosteControl(EditText editText, View button, boolean clearOnClick) {
        this.editText = editText;
        this.button = button;
        editText.addTextChangedListener(this);
        if (clearOnClick) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EtBtnClosteControl.this.editText.setText("");
                }
            });
        }
        update(editText.getText());
    }

    private void update(CharSequence text) {
        button.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        update(s);
    }
}
