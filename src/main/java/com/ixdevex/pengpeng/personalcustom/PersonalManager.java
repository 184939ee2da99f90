/*
 * Builds the personal page. The constructor creates a PersonalDC from layout_personal_custom.
 * showPersonalPage swaps a new BaseContainer fragment into mcontentlayout, calls onShow, and
 * returns the DC as the page's View. handleMessage ignores every message.
 */
package com.ixdevex.pengpeng.personalcustom;

import android.os.Message;
import android.view.View;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseContainer;
import com.ixdevex.pengpeng.base.BaseManager;

public class PersonalManager extends BaseManager {

    PersonalDC personalDC;

    public PersonalManager(BaseActivity context) {
        super(context);
        personalDC = new PersonalDC(this.context, R.layout.layout_personal_custom, this);
    }

    @Override
    public void handleMessage(Message msg) {
    }

    public View showPersonalPage() {
        BaseContainer fragment = new BaseContainer();
        fragment.setContext(context);
        // commitAllowingStateLoss commits even after the activity has saved its state, where
        // commit would throw; the change may then be lost if the activity is restored.
        context.getSupportFragmentManager().beginTransaction().replace(R.id.mcontentlayout, fragment).commitAllowingStateLoss();
        personalDC.onShow();

        return personalDC;
    }
}
