/*
 * Builds the change-phone screen from its layout and routes its clicks. The code and submit
 * buttons check the inputs and then pass the work to the manager as messages. The country row
 * opens a country picker with request code 1004. setCountry updates both country texts and the
 * code that is prefixed to the number. The full phone is "+", the country code and the trimmed
 * input, and countingDown, set from outside, stops the code button from sending while a countdown
 * runs.
 */
package com.ixdevex.pengpeng.settings.dc;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.init.ui.SelectCountryActivity;
import com.ixdevex.pengpeng.settings.model.SetChangePhoneRequest;
import com.ixdevex.pengpeng.widget.PPTitle;

/**
 * Change-phone screen: the new phone with its country code, the SMS code and its button. The code
 * button sends the full phone to the manager as 100, submit sends a SetChangePhoneRequest as 101.
 */
public class SetChangePhoneDC extends BaseDC {

    /** True while the manager's countdown for the code button runs. */
    public boolean countingDown;
    /**
     * The current phone as given to setPhone; submit sends it as the old phone, so it is null if
     * setPhone was never called.
     */
    private String phone;
    /**
     * Default used before the constructor's setCountry call; setCountry keeps it in step with the
     * shown "+code" text.
     */
    private int countryCode = 86;
    private PPTitle titleBar;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button codeButton;
    private Button submitButton;
    private TextView countryNameText;
    private TextView countryCodeText;

    public SetChangePhoneDC(Context context, int layoutId, BaseManager manager) {
        super(context, layoutId, manager);
        titleBar = (PPTitle) findViewById(R.id.common_title);
        phoneEdit = (EditText) findViewById(R.id.set_phone_new);
        codeEdit = (EditText) findViewById(R.id.set_phone_code);
        codeButton = (Button) findViewById(R.id.set_phone_get_code);
        submitButton = (Button) findViewById(R.id.btn_submit);
        countryNameText = (TextView) findViewById(R.id.tv_country_name);
        countryCodeText = (TextView) findViewById(R.id.tv_area_code);
        codeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        findViewById(R.id.lay_country).setOnClickListener(this);
        titleBar.setLeftText(getResources().getString(R.string.back));
        titleBar.setCenterText(getResources().getString(R.string.set_change_phone_title));
        // The title's left button closes the screen with the manager's finishing animation rather
        // than sending a message.
        titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetChangePhoneDC.this.manager.context.finishAnimation();
            }
        });
        // Setting China with 86 makes the shown texts agree with the countryCode default.
        setCountry(context.getString(R.string.china), 86);
    }

    /** The current phone, shown as a hint for the new one. */
    public void setPhone(String phone) {
        this.phone = phone;
        // A null or empty phone leaves the layout's own hint in place.
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setHint(phone);
        }
    }

    /** Opened from another screen: the given phone is the one to verify, so it is filled in. */
    public void setFromSetDc(String protocol) {
        if (!TextUtils.isEmpty(protocol)) {
            phoneEdit.setText(protocol);
        }
    }

    public void setCountry(String countryName, int code) {
        countryCode = code;
        countryNameText.setText(countryName);
        countryCodeText.setText("+" + code);
    }

    /**
     * Only checks that the trimmed text is not empty; digits and length are not checked, so " 1 "
     * passes.
     */
    public boolean isPhoneValid() {
        return phoneEdit.getText().toString().trim().length() > 0;
    }

    /**
     * Example: code 44 and input " 12345 " give "+4412345", with no separator between the code and
     * the number.
     */
    private String getFullPhone() {
        return "+" + countryCode + phoneEdit.getText().toString().trim();
    }

    /** arg1 1 is the idle state: the button can be pressed again. */
    public void setCodeButtonText(String text, int arg1) {
        codeButton.setText(text);
        // Any arg1 other than 1 disables the button, so it cannot be pressed while a countdown
        // text is shown.
        codeButton.setEnabled(arg1 == 1);
    }

    public void updateCountdownText(String text, int arg1) {
        setCodeButtonText(text, arg1);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.set_phone_get_code) {
            // While countingDown is true or the phone is empty the click does nothing; otherwise
            // message 100 carries the full phone as obj.
            if (!countingDown && isPhoneValid()) {
                manager.sendMessage(manager.obtainMessage(100, getFullPhone()));
            }
        } else if (id == R.id.btn_submit) {
            String code = codeEdit.getText().toString().trim();
            // Submit needs both a non-empty phone and a non-empty code; without them the click is
            // silently ignored.
            if (isPhoneValid() && !TextUtils.isEmpty(code)) {
                SetChangePhoneRequest request = new SetChangePhoneRequest();
                // The old phone comes from setPhone, while the new one is the typed number with
                // its country code.
                request.setPhone(phone);
                request.setNewPhone(getFullPhone());
                request.setCode(code);
                manager.sendMessage(manager.obtainMessage(101, request));
            }
        } else if (id == R.id.lay_country) {
            // Request code 1004 lets the activity recognise the country picker's result when it
            // returns.
            manager.context.startActivityForResultAnimation(new Intent(manager.context, SelectCountryActivity.class), 1004);
        }
    }
}
