/*
 * Hides the soft keyboard when the school list is touched, while letting the list handle the touch
 * as usual.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.MotionEvent;
import android.view.View;

class ProfileEditSchoolTouchListener implements View.OnTouchListener {

    final ProfileEditSchoolDC dc;

    ProfileEditSchoolTouchListener(ProfileEditSchoolDC dc) {
        this.dc = dc;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dc.hideInput();
        // Returning false leaves the event unconsumed, so scrolling and row clicks still work.
        return false;
    }
}
