package com.ixdevex.pengpeng.settings.dc;

import android.view.View;

/**
 * Focus on the old-password field selects level 1. Losing focus does nothing.
 */
class SetChangePassDC$1 implements View.OnFocusChangeListener {
    final SetChangePassDC owner;

    SetChangePassDC$1(SetChangePassDC dc) {
        owner = dc;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            owner.setllBack(1);
        }
    }
}
