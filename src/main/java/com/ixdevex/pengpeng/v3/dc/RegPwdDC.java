/*
 * Drives the password step of registration: the next button stays disabled and grey until the
 * field holds at least six characters. The class is itself the TextWatcher on the password field,
 * so each edit runs afterTextChanged, which switches the button between its grey and pink states.
 * A switch toggles the field between masked and plain display, and losing focus hides the input
 * via the inherited hideInput. The caller reads the entered text with getVerifyCode, which also
 * hides the input.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixdevex.pengpeng.common.ui.EtBtnClosteControl;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.widget.PengSwitcher;
import com.ixdevex.pengpeng.R;

public class RegPwdDC extends TitleBaseDC implements TextWatcher {
    
    private Button submitButton;
    EditText passwordField;
    private PengSwitcher visibleSwitcher;
    private Button clearButton;
    
    /**
     * Inflates through the base helper, registers this object for touches, then builds the
     * widgets.
     */
    public RegPwdDC(BaseManager baseManager, LayoutInflater inflater, ViewGroup parent) {
        super(baseManager, inflater, parent);
        view = inflateView(R.layout.v3_reg_pwd);
        view.setOnTouchListener(this);
        initView();
    }
    
    @Override
    public void initView() {
        setCenterTitleRes(R.string.v3_reg_pwd);
        title.setLeftText(context.getString(R.string.common_cancel));
        title.getLeftBtn().setOnClickListener(this);
        
        submitButton = (Button) view.findViewById(R.id.btn_next);
        submitButton.setOnClickListener(this);
        // The button starts in the same disabled grey state that afterTextChanged gives for short
        // text, because the watcher only runs after the first edit.
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(R.drawable.button_grey);
        submitButton.setTextColor(getResources().getColor(R.color.light_gray2));
        
        passwordField = (EditText) view.findViewById(R.id.verificationcode_field);
        passwordField.addTextChangedListener(this);
        // 设置密码不可见
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    hideInput();
                }
            }
        });
        
        clearButton = (Button) view.findViewById(R.id.verificationcode_button);
        
        //密码可视控件
        visibleSwitcher = (PengSwitcher) view.findViewById(R.id.visibleSwitcher);
        // Checked shows plain text and unchecked masks it again; the cursor position is not
        // handled here.
        visibleSwitcher.setOnCheckChangeListener(new PengSwitcher.onCheckChangeListener() {
            @Override
            public void onCheckChanged(boolean isChecked) {
                if (isChecked) {
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        // Sets the starting state to unchecked so that it agrees with the masking applied to the
        // field above.
        visibleSwitcher.setChecked(false);
        
        // Pairs the password field with the button from the layout using the same helper as the
        // profile screen.
        new EtBtnClosteControl(passwordField, clearButton, true);
    }
    
    @Override
    public void afterTextChanged(Editable editable) {
        if (TextUtils.isEmpty(passwordField.getText().toString())
                || passwordField.getText().toString().length() < 6) {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.button_grey);
            submitButton.setTextColor(getResources().getColor(R.color.light_gray2));
        } else {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.button_pink);
            submitButton.setTextColor(getResources().getColor(R.color.white));
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    
    }
    
    /**
     * Hides the input before returning the text, so the caller can use this as the submit step.
     */
    public String getVerifyCode() {
        hideInput();
        return passwordField.getText().toString();
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    
    }
}
