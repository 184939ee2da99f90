package com.ixdevex.pengpeng.v3.dc;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;

/**
 * The reset-password page: country, phone number, SMS code with its send button and countdown,
 * and the new password. The code field opens once a code has been sent.
 */
public class ResetPassDC extends BaseDC {

    /** true while the send button counts down; ResetPassManager's timer drives it */
    public boolean counting = false;

    private TextView regionText, regionNumText;
    private EditText mobileInput, codeInput, passwordInput;
    private Button smsButton;

    public ResetPassDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        view = inflater.inflate(R.layout.v3_reset_pass, parent, false);
        view.findViewById(R.id.header_back).setOnClickListener(this);
        regionText = (TextView) view.findViewById(R.id.reset_pass_region);
        regionText.setOnClickListener(this);
        regionNumText = (TextView) view.findViewById(R.id.reset_pass_region_num);
        regionNumText.setOnClickListener(this);
        mobileInput = (EditText) view.findViewById(R.id.reset_pass_mobile);
        codeInput = (EditText) view.findViewById(R.id.reset_pass_code);
        codeInput.setEnabled(false);
        passwordInput = (EditText) view.findViewById(R.id.reset_pass_pwd);
        smsButton = (Button) view.findViewById(R.id.reset_pass_btn_sms);
        smsButton.setOnClickListener(this);
        view.findViewById(R.id.reset_pass_btn).setOnClickListener(this);
    }

    public void setCountryCode(String countryName, int code) {
        regionText.setText(countryName);
        regionNumText.setText(Utils.formatCodeWithPlus(code));
    }

    /** The calling code as shown, e.g. "+86". */
    public String getCountryNo() {
        return regionNumText.getText().toString();
    }

    public String getMobileNo() {
        return mobileInput.getText().toString().trim();
    }

    public String getVerifyCode() {
        return codeInput.getText().toString().trim();
    }

    public String getPassword() {
        return passwordInput.getText().toString();
    }

    /** A phone number is entered, so the send button may be offered again. */
    public boolean isInputValid() {
        return !TextUtils.isEmpty(getMobileNo());
    }

    /** Called once a code was sent: the code field opens. */
    public void setHasClick(boolean hasClick) {
        codeInput.setEnabled(hasClick);
        if (hasClick) {
            codeInput.requestFocus();
        }
    }

    /** state 0: counting down, the button is off; 1: the button is on again with text. */
    public void updateCountdownText(String text, int state) {
        smsButton.setText(text);
        smsButton.setEnabled(state == 1);
    }
}
