/*
 * Invite-code step of registration. It prefills any pending code from RegProfileManager, and while
 * the user types it extracts a code wrapped in '#' from pasted text. The submit button is enabled
 * once the field holds at least six characters. Text changes flow through afterTextChanged, which
 * can rewrite the field and then restyle the button. getVerifyCode hides the keyboard and returns
 * the field's current text.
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

import com.ixdevex.pengpeng.common.ui.EtBtnClosteControl;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.manager.RegProfileManager;
import com.ixdevex.pengpeng.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegInviteDC extends TitleBaseDC implements TextWatcher {
    private EditText codeInput;
    private Button clearButton, submitButton;
    
    public RegInviteDC(BaseManager manager, LayoutInflater inflater, ViewGroup container) {
        super(manager, inflater, container);
        view = inflateView(R.layout.activity_reg_invite);
        initView();
    }
    
    private String extractInviteCode(String code) {
        // Null or empty input becomes "". Text with no match is returned unchanged.
        if (TextUtils.isEmpty(code)) {
            code = "";
        } else {
            // Finds the first '#', followed by 11 or more word characters, followed by '#'. For
            // example, "join #abcdefghijk# now" matches "#abcdefghijk#", and stripping '#' gives
            // "abcdefghijk".
            Matcher m = Pattern.compile("#\\w{11,}#").matcher(code);
            if (m.find()) {
                LogInfo.log("personalhaoshi", m.group());
                code = m.group().replace("#", "");
            }
        }
        return code;
    }
    
    @Override
    public void initView() {
        
        setCenterTitleRes(R.string.reg_invite_text);
        title.setLeftText(context.getString(R.string.cancel));
        title.getLeftBtn().setOnClickListener(this);
        submitButton = (Button) view.findViewById(R.id.btn_reg_invite_submit);
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(R.drawable.btn_blue_unable);
        submitButton.setTextColor(getResources().getColor(R.color.btn_blue_no_enable_text_color));
        codeInput = (EditText) view.findViewById(R.id.et_reg_invite_code);
        // The watcher is added before the prefill below, so setting the pending code runs
        // afterTextChanged at once. That cleans the code and sets the button state.
        codeInput.addTextChangedListener(this);
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The keyboard is hidden whenever the field loses focus.
                if (!hasFocus) {
                    hideInput();
                }
            }
        });
        clearButton = (Button) view.findViewById(R.id.btn_et_code_clear);
        
        new EtBtnClosteControl(codeInput, clearButton, true);
        
        // A null or empty pending code leaves the field blank.
        String code = TextUtils.isEmpty(RegProfileManager.pendingInviteCode) ? "" : RegProfileManager.pendingInviteCode;
        codeInput.setText(code);
    }
    
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        try {
            String oldtext = s.toString();
            
            String invite = extractInviteCode(oldtext);
            
            // Replacing the text keeps only the extracted code and triggers afterTextChanged
            // again. The new text contains no '#', so the second pass returns it unchanged and the
            // recursion stops.
            if (!invite.equals(oldtext)) {
                codeInput.setText(invite);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        String code = codeInput.getText().toString();
        // At least 6 characters enables submit: "abc12" keeps it disabled and "abc123" enables it.
        boolean enable = !TextUtils.isEmpty(code) && code.length() > 5;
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
     * Hides the keyboard before reading, so callers that submit also dismiss it.
     */
    public String getVerifyCode() {
        hideInput();
        return codeInput.getText().toString();
    }
}
