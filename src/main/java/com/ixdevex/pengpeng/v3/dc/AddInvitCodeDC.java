/*
 * Builds an invite-code entry screen under a title bar with a back button. A text watcher on the
 * input field cuts pasted text down to the bare code. The submit button then checks the input, and
 * only input that passes every check is handed on through sendMessage. Each failed check shows a
 * toast and sends nothing.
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
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.v3.base.BaseManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddInvitCodeDC extends TitleBaseDC {
    EditText inviteCodeInput;
    Button submitButton;

    public AddInvitCodeDC(BaseManager baseManager, LayoutInflater inflater, ViewGroup container) {
        super(baseManager, inflater, container);
        // The layout must be inflated before initView runs, because initView looks up the input
        // and button inside this.view.
        this.view = inflate(baseManager.context, 2130903070, null);
        initView();
    }

    @Override
    public void initView() {
        setCenterTitleRes(2131165976);
        initLeftBack();
        this.inviteCodeInput = (EditText) this.view.findViewById(R.id.add_invitcode_layout_input);
        this.submitButton = (Button) this.view.findViewById(R.id.add_invitcode_layout_submit_btn);
        this.submitButton.setOnClickListener(this);
        // afterTextChanged calls setText only when filtering changed the text. That setText fires
        // this watcher again, but the second pass finds nothing to change, so the rewrite happens
        // once and does not loop.
        this.inviteCodeInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                try {
                    String inviCode = editable.toString();
                    String filtered = filterInviteCode(inviCode);
                    if (!filtered.equals(inviCode)) {
                        AddInvitCodeDC.this.inviteCodeInput.setText(filtered);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    // pulls the code out of pasted text of the form "#code#"
    final String filterInviteCode(String inviCode) {
        // Empty or null input returns "" rather than null, so the caller's equals call is safe to
        // make.
        if (TextUtils.isEmpty(inviCode)) {
            return "";
        }
        // Only the first run of a hash, at least eleven word characters and a hash is used. For
        // example, "join #abc12345678XY# now" becomes "abc12345678XY". Text with no such run is
        // returned unchanged.
        Matcher m = Pattern.compile("#\\w{11,}#").matcher(inviCode);
        if (m.find()) {
            LogInfo.log("personalhaoshi", m.group());
            inviCode = m.group().replace("#", "");
        }
        return inviCode;
    }

    private void submit() {
        // The checks run in order: empty, shorter than six characters, then the user's own code.
        // The third check compares the text minus its last six characters with the uid.
        if (TextUtils.isEmpty(this.inviteCodeInput.getText().toString())) {
            this.manager.showToast(2131165974);
        } else if (this.inviteCodeInput.getText().toString().length() < 6) {
            this.manager.showToast(2131165973);
        } else if (this.inviteCodeInput.getText().toString().substring(0, this.inviteCodeInput.getText().toString().length() - 6).equals(UserConfigs.getUid())) {
            // a code made of the current user's uid plus six characters is the user's own
            this.manager.showToast(2131165975);
        } else {
            // Reached only when all three checks pass. For example, with uid "12345", the input
            // "12345abcdef" stops at the own-code toast, while "99999abcdef" is sent as message
            // 10001.
            sendMessage(10001, this.inviteCodeInput.getText().toString());
        }
    }

    @Override
    public void onClicked(View v) {
        // The switch dispatches on view id, and only the submit button has a case here.
        switch (v.getId()) {
            case R.id.add_invitcode_layout_submit_btn /*2131361960*/:
                submit();
            default:
        }
    }
}
