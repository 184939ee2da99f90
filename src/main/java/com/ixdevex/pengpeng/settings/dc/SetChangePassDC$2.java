package com.ixdevex.pengpeng.settings.dc;

import android.view.View;

/**
 * Focus on the new-password field selects level 2. Losing focus does nothing.
 */
class SetChangePassDC$2 implements View.OnFocusChangeListener {
    final SetChangePassDC owner;

    SetChangePassDC$2(SetChangePassDC dc) {
        owner = dc;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            owner.setllBack(2);
        }
    }
}
