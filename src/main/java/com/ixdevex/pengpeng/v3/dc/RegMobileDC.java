/*
 * Mobile-number step of registration, with a verification-code field, a send-code button, a
 * voice-code link and a submit button. Submit becomes enabled once the code field holds six or
 * more characters. startCountdown disables the send button, and tickCountdown counts down by
 * posting message 20001 to the manager every second until it re-enables the button. Clicks pass
 * through a trace wrapper in onClick before reaching the base handler.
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
import android.widget.TextView;

import com.ixdevex.pengpeng.common.ui.EtBtnClosteControl;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class RegMobileDC extends TitleBaseDC implements TextWatcher {
    
    private EditText mobileInput;
    private View divider;
    private TextView hintText, countText, voiceCodeText;
    private Button submitButton;
    Button sendCodeButton;
    EditText verifyCodeInput;
    /**
     * Seconds left on the send-code countdown; startCountdown sets it to 60 and each tickCountdown
     * call lowers it by one.
     */
    int countdown;
    
    public RegMobileDC(BaseManager manager, LayoutInflater inflater, ViewGroup container) {
        super(manager, inflater, container);
        view = inflateView(R.layout.activity_reg_mobile);
        view.setOnTouchListener(this);
        initView();
    }
    
    @Override
    public void initView() {
        setCenterTitleRes(R.string.reg_mobile_text);
        title.setLeftText(context.getString(R.string.cancel));
        title.getLeftBtn().setOnClickListener(this);
        mobileInput = (EditText) view.findViewById(R.id.et_reg_mobile_no);
        // Taps on the number field reach onClicked, which shows the keyboard for it.
        mobileInput.setOnClickListener(this);
        divider = view.findViewById(R.id.div_reg_mobile_no_hint);
        hintText = (TextView) view.findViewById(R.id.text_reg_mobile_no_hint);
        countText = (TextView) view.findViewById(R.id.text_reg_mobile_no_count);
        hintText.setOnClickListener(this);
        
        voiceCodeText = (TextView) view.findViewById(R.id.text_voice_code);
        voiceCodeText.setOnClickListener(this);
        
        submitButton = (Button) view.findViewById(R.id.btn_reg_mobile_submit);
        submitButton.setOnClickListener(this);
        sendCodeButton = (Button) view.findViewById(R.id.btn_reg_mobile_code);
        sendCodeButton.setOnClickListener(this);
        verifyCodeInput = (EditText) view.findViewById(R.id.et_reg_mobile_code);
        // Only the verification-code field is watched, so typing in the number field does not
        // affect submit.
        verifyCodeInput.addTextChangedListener(this);
        
        Button clearButton = (Button) view.findViewById(R.id.btn_et_mobile_code_clear);
        
        new EtBtnClosteControl(verifyCodeInput, clearButton, true);
        
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(R.drawable.btn_blue_unable);
        submitButton.setTextColor(getResources().getColor(R.color.btn_blue_no_enable_text_color));
        
        // The count is shown in decimal after " +", so countText reads " +86".
        setHint(getStringValue(R.string.reg_mobile_count_hint), 0x56);
        
    }
    
    /**
     * The first tick runs right away, so the button first shows 59 seconds, not 60.
     */
    public void startCountdown(String mobileNo) {
        countdown = 60;
        sendCodeButton.setEnabled(false);
        sendCodeButton.setBackgroundResource(R.drawable.btn_blue_unable);
        sendCodeButton.setTextColor(getResources().getColor(R.color.btn_blue_no_enable_text_color));
        tickCountdown();
    }
    
    public void setHint(String hint, int count) {
        hintText.setText(hint);
        countText.setText(" +" + count);
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        // Submit is enabled at six or more characters: "12345" keeps it disabled and "123456"
        // enables it.
        boolean enable = !TextUtils.isEmpty(getVerifyCode()) && getVerifyCode().length() >= 6;
        if (!enable) {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.btn_blue_unable);
            submitButton.setTextColor(getResources().getColor(R.color.btn_blue_no_enable_text_color));
        } else {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.btn_blue_circle);
            submitButton.setTextColor(getResources().getColor(R.color.white));
        }
    }
    
    /**
     * Each call lowers the count by one. While it stays positive, the remaining seconds are shown
     * and message 20001 is posted after 1000 ms; the countdown continues only if the manager
     * handles that message by calling this method again. When the count reaches 0, the send button
     * is restored, about 59 seconds after startCountdown.
     */
    public void tickCountdown() {
        countdown--;
        if (countdown > 0) {
            sendCodeButton.setText(countdown + getResources().getString(R.string.second));
            manager.sendEmptyMessageDelayed(20001, 1000);
        } else {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setBackgroundResource(R.drawable.btn_blue_circle);
            sendCodeButton.setTextColor(getResources().getColor(R.color.white));
            sendCodeButton.setText(getResources().getString(R.string.reg_mobile_code_send));
        }
    }
    
    public String getMobileNo() {
        return mobileInput.getText().toString();
    }
    
    public String getVerifyCode() {
        return verifyCodeInput.getText().toString();
    }
    
    @Override
    public void onClick(View v) {
        // The trace engine's enter and exit calls bracket the base click handling.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        super.onClick(v);
        NBSEventTraceEngine.onClickEventExit();
    }
    
    @Override
    public void onClicked(View view) {
        super.onClicked(view);
        // Matched by identity against the number field; other views get only the base handling.
        if (view == mobileInput) {
            showInput(mobileInput);
        }
    }
}
