/*
 * Drives an SMS code verification screen that has a send button and a submit button.
 * startCountdown disables the send button and starts a 60-second countdown. Each onCountdownTick
 * call lowers the count, shows it on the button and schedules manager message 20001 one second
 * later. When the count reaches zero, the tick restores the button instead. Typing in the code
 * field enables the submit button once at least six characters are present.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;

public class SmsCodeVerifyDC extends TitleBaseDC implements TextWatcher {
    /**
     * Spaces placed on both sides of every label the send button shows.
     */
    String paddingText = "          ";

    Button sendCodeButton;
    Button submitButton;
    EditText codeInput;
    /**
     * Seconds left in the countdown; only meaningful after startCountdown sets it to 60.
     */
    int countdownSeconds;

    public SmsCodeVerifyDC(BaseManager m, LayoutInflater inflater, ViewGroup container) {
        super(m, inflater, container);
        view = inflateView(R.layout.sms_verify);
        view.setOnTouchListener(this);
        initView();
    }

    public void onCountdownTick() {
        countdownSeconds--;
        // Trace: the tick that startCountdown calls shows 59. The tick that brings the count to 0
        // takes the else branch, schedules nothing more and re-enables the button.
        if(countdownSeconds > 0) {
            sendCodeButton.setText(paddingText + countdownSeconds + getResources().getString(R.string.count_down_text) + paddingText);
            manager.sendEmptyMessageDelayed(20001, 1000);
        }
        else {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setBackgroundResource(R.drawable.btn_selector);
            sendCodeButton.setTextColor(getResources().getColor(R.color.white));
            sendCodeButton.setText(paddingText + getResources().getString(R.string.sms_verify_send) + paddingText);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Length is the only real test: "12345" keeps submit disabled, and "123456" or longer
        // enables it.
        if(!TextUtils.isEmpty(getVerifyCode()) && getVerifyCode().length() >= 6) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.btn_selector);
            submitButton.setTextColor(getResources().getColor(R.color.white));
        }
        else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.btn_unable);
            submitButton.setTextColor(getResources().getColor(R.color.btn_text_able));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.sms_confirm);
        title.setLeftText(context.getString(R.string.cancel));
        title.getLeftBtn().setOnClickListener(this);

        sendCodeButton = (Button) view.findViewById(R.id.bt_send_code);
        sendCodeButton.setOnClickListener(this);
        // The send button only gets the inactive look here; setEnabled is not called, so it keeps
        // its default enabled state.
        sendCodeButton.setBackgroundResource(R.drawable.btn_unable);
        sendCodeButton.setTextColor(getResources().getColor(R.color.btn_text_able));

        submitButton = (Button) view.findViewById(R.id.bt_submit_code);
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(R.drawable.btn_unable);
        submitButton.setTextColor(getResources().getColor(R.color.btn_text_able));

        codeInput = (EditText) view.findViewById(R.id.et_sms_code_input);
        // When the code field loses focus, hideInput is called.
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    hideInput();
                }
            }
        });

        codeInput.addTextChangedListener(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void startCountdown() {
        countdownSeconds = 60;
        sendCodeButton.setEnabled(false);
        sendCodeButton.setBackgroundResource(R.drawable.btn_unable);
        sendCodeButton.setTextColor(getResources().getColor(R.color.btn_text_able));
        // Calling the tick at once puts the first value on the button without waiting a second.
        onCountdownTick();
    }


    public String getVerifyCode() {
        return codeInput.getText().toString();
    }
}
