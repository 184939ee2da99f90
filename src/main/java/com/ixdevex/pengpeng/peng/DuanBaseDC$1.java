package com.ixdevex.pengpeng.peng;

import android.view.View;

/**
 * Click handler for the title's left button, installed by setPPTitleLeftBack.
 */
class DuanBaseDC$1
        implements View.OnClickListener {
    final DuanBaseDC outerDC;

    DuanBaseDC$1(DuanBaseDC dc) {
        this.outerDC = dc;
    }

    public void onClick(View view) {
        this.outerDC.manager.context.finishAnimation();
    }
}
