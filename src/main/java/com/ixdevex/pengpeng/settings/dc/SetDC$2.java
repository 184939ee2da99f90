package com.ixdevex.pengpeng.settings.dc;

import com.ixdevex.pengpeng.utils.PpPrefenrence;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrefenrenceFactory;
import com.ixdevex.pengpeng.widget.PengSwitcher;

/**
 * One switch drives two settings: the sound preference and the shake preferences both receive the
 * same value.
 */
class SetDC$2 implements PengSwitcher.onCheckChangeListener {
    final SetDC owner;

    SetDC$2(SetDC dc) {
        owner = dc;
    }

    @Override
    public void onCheckChanged(boolean isChecked) {
        PpPrefenrence.setSoundEnabled(owner.manager.context, isChecked);
        PrefenrenceFactory.getShakePrefs().setSound(isChecked);
    }
}
