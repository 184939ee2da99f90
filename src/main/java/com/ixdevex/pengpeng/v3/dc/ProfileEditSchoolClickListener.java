/*
 * Handles the title bar's right button on the school screen by submitting the search box text as
 * the school name, or showing a toast that asks the user to write one when the box is empty.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.text.TextUtils;
import android.view.View;

import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ProfileEditSchoolClickListener implements View.OnClickListener {

    final ProfileEditSchoolDC dc;

    ProfileEditSchoolClickListener(ProfileEditSchoolDC dc) {
        this.dc = dc;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Whitespace-only text counts as not empty here, so it is submitted as typed.
        if (!TextUtils.isEmpty(dc.searchInput.getText().toString())) {
            dc.submitSchool(dc.searchInput.getText().toString());
        } else {
            dc.manager.showToast(R.string.profile_edit_school_manual_write_notice);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
