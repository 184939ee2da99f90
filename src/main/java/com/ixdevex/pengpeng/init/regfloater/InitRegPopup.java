/*
 * Shows the one-tap sign-up form full screen over the activity's window. The confirm tap is
 * reported with the uid set beforehand, the typed password and a gender of "M" or "F". The chosen
 * gender is held in a field until show inflates the radio buttons; from then on the buttons hold
 * it, and confirm reads them. Confirm does not close the form: the owner calls dismiss, and the
 * dismiss listener runs whenever the window closes.
 */
package com.ixdevex.pengpeng.init.regfloater;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.ixdevex.pengpeng.R;

/**
 * The floating form of a one-tap sign-up: the account exists, the user sets its password and
 * gender. Confirm hands them to the listener as (uid, password, gender).
 */
public class InitRegPopup {

    public interface OnRegListener {
        void onRegister(int type, String... param);
    }

    private final Activity activity;
    private final OnRegListener listener;
    private final PopupWindow.OnDismissListener dismissListener;
    private PopupWindow popupWindow;
    private String uid;
    private String gender = "M";
    private RadioButton maleButton, femaleButton;

    public InitRegPopup(Activity activity, OnRegListener listener, PopupWindow.OnDismissListener dismissListener) {
        this.activity = activity;
        this.listener = listener;
        this.dismissListener = dismissListener;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setGender(String gender) {
        // Anything other than "F" in either case, null included, becomes "M"; "f" gives "F".
        this.gender = "F".equalsIgnoreCase(gender) ? "F" : "M";
        // Before the first show the buttons don't exist, so only the field is set, and show
        // applies it later.
        if (maleButton != null) {
            maleButton.setChecked("M".equals(this.gender));
            femaleButton.setChecked("F".equals(this.gender));
        }
    }

    /** Shows the form over the window of anchor's activity; type comes back in onRegister. */
    public void show(View anchor, final int type) {
        View content = LayoutInflater.from(activity).inflate(R.layout.init_reg_popup, null);
        final EditText passwordInput = (EditText) content.findViewById(R.id.reg_popup_password);
        maleButton = (RadioButton) content.findViewById(R.id.reg_popup_male);
        femaleButton = (RadioButton) content.findViewById(R.id.reg_popup_female);
        setGender(gender);
        content.findViewById(R.id.reg_popup_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons decide, so a gender the user taps after show wins over one set by
                // setGender.
                String chosen = femaleButton.isChecked() ? "F" : "M";
                // The password is passed as typed, not trimmed; uid is whatever setUid stored, or
                // null if it was never called.
                listener.onRegister(type, uid, passwordInput.getText().toString(), chosen);
            }
        });
        // The fourth argument makes the window focusable, which the password field needs in order
        // to take typing.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        popupWindow.setOnDismissListener(dismissListener);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
