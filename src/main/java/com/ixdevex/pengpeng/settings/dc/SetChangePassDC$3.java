package com.ixdevex.pengpeng.settings.dc;

import android.view.View;

/**
 * Focus on the confirm field selects level 3. Losing focus does nothing.
 */
class SetChangePassDC$3 implements View.OnFocusChangeListener {
    final SetChangePassDC owner;

    SetChangePassDC$3(SetChangePassDC dc) {
        owner = dc;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            owner.setllBack(3);
        }
    }
}
