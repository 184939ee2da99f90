package com.ixdevex.pengpeng.init.dc;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.utils.Utils;

/**
 * The bind-phone page: country, phone number, SMS code with its send button and countdown, and
 * the password. Clicks go to the manager by view id.
 */
public class InitRegBindPhoneNumberDC extends BaseDC {

    /** true while the send button counts down; the manager's timer drives it */
    public boolean counting = false;

    private boolean hasClick = false;
    private int countryNumber;
    private TextView countryText, countryCodeText, getCodeText, codeSentText;
    private EditText mobileInput, codeInput, passwordInput;

    public InitRegBindPhoneNumberDC(Context context, int layout, BaseManager manager) {
        super(context, layout, manager);
        findViewById(R.id.iv).setOnClickListener(this);
        findViewById(R.id.selcountry).setOnClickListener(this);
        countryText = (TextView) findViewById(R.id.bind_phone_country);
        countryCodeText = (TextView) findViewById(R.id.bind_phone_country_code);
        mobileInput = (EditText) findViewById(R.id.bind_phone_number);
        codeInput = (EditText) findViewById(R.id.bind_phone_code);
        passwordInput = (EditText) findViewById(R.id.bind_phone_password);
        codeSentText = (TextView) findViewById(R.id.bind_phone_code_sent);
        getCodeText = (TextView) findViewById(R.id.init_reg_get_code_tv);
        getCodeText.setOnClickListener(this);
        findViewById(R.id.init_reg_mainbtn).setOnClickListener(this);
        setCountry(null, UserConfigs.getCountryNumber());
    }

    /** A null name keeps the shown one; the calling code is shown as "+86". */
    public void setCountry(String countryName, int number) {
        countryNumber = number;
        if (countryName != null) {
            countryText.setText(countryName);
        }
        countryCodeText.setText(Utils.formatCodeWithPlus(number));
    }

    public int getMobileCountry() {
        return countryNumber;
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

    /** Whether a code was asked for on this page. */
    public boolean hasClicked() {
        return hasClick;
    }

    public void setHasClick(boolean hasClick) {
        this.hasClick = hasClick;
    }

    /** Shows where the code went; c is the countdown it starts with. */
    public void updateCodeSent(String msg, int c) {
        codeSentText.setText(msg);
        updateCountdown(String.format(context.getString(R.string.init_sms_wait_time_tip), c), 0);
    }

    /** state 0: counting down, the button is off; 1: the button is on again with text. */
    public void updateCountdown(String text, int state) {
        getCodeText.setText(text);
        getCodeText.setEnabled(state == 1);
    }
}
