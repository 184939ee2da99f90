/*
 * Validates an optional invite code during registration. The click with id 2131363378 reads the
 * code from RegInviteDC and checks its length and suffix. An accepted code is stored in the static
 * RegProfileManager.pendingInviteCode and the screen goes back. The back view only goes back.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.utils.MD5;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.RegInviteDC;

public class RegInviteManager extends BaseManager {

    public RegInviteDC dc;

    public RegInviteManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);
        dc = new RegInviteDC(this, inflater, container);
    }

    @Override
    public void onClicked(int vid) {
        switch (vid) {
        case 2131363378:
            final String code = dc.getVerifyCode();

            // An empty or null code skips validation and is stored as is, so the user can continue
            // without one.
            if (!TextUtils.isEmpty(code)) {
                // Codes shorter than 11 characters are rejected, which leaves at least 5
                // characters before the 6-character suffix. An 11-character code, for example,
                // checks its first 5 characters.
                if (code.length() < 11) {
                    showAlert(context.getString(R.string.com_verify_code_is_error));
                    return;
                }

                // the last 6 characters must match the start of the MD5 of the rest
                final String begin = code.substring(0, code.length() - 6);
                // The comparison ignores case, so an upper- or lower-case hex suffix both pass.
                final String verify = MD5.md5(begin).substring(0, 6);

                if (!verify.equalsIgnoreCase(code.substring(code.length() - 6))) {
                    showAlert(context.getString(R.string.com_verify_code_is_error));
                    return;
                }
            }

            // No break follows: after storing the code, execution falls into the backView case and
            // goes back. Rejected codes have already returned without storing or going back.
            RegProfileManager.pendingInviteCode = code;
        case R.id.backView:
            backOnKeyDown();
            break;
        }
    }

    @Override
    public void handleMessage(Message message) {
    }
}
