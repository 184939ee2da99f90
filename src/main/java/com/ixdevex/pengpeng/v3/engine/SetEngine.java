/*
 * Builds the settings menu as a list of SetModel rows and hands it to the manager with code 402.
 * It also provides a routine that calls the user DAO's fetchFlag and then logs out through
 * UserCenter.
 */
package com.ixdevex.pengpeng.v3.engine;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.Debug;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.settings.activity.SetLanguageActivity;
import com.ixdevex.pengpeng.v3.UserCenter;
import com.ixdevex.pengpeng.v3.base.BaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.ui.SetAboutNewActivity;
import com.ixdevex.pengpeng.v3.ui.SetAcountSafeActivity;
import com.ixdevex.pengpeng.v3.ui.SetMsgBadgeActivity;

import java.util.ArrayList;
import java.util.List;

public class SetEngine extends BaseEngine {
    public SetEngine(BaseManager manager) {
        super(manager);
    }

    public void loadSettingItems() {
        // Rows are added in a fixed order: message badge (type 0), language (type 1, only when
        // Debug.showLanguage), account security (type 2) and about (type 5), so type values are
        // not list positions.
        List<SetModel> list = new ArrayList<>();

        SetModel model;
        model = new SetModel();
        model.title = manager.context.getString(R.string.setting_msgbadge);
        model.targetActivity = SetMsgBadgeActivity.class;
        model.type = 0;
        list.add(model);

        if (Debug.showLanguage) {
            model = new SetModel();
            model.title = manager.context.getString(R.string.other_language);
            model.targetActivity = SetLanguageActivity.class;
            model.type = 1;
            list.add(model);
        }

        model = new SetModel();
        model.title = manager.context.getString(R.string.personal_account_security);
        model.targetActivity = SetAcountSafeActivity.class;
        model.type = 2;
        list.add(model);

        model = new SetModel();
        model.title = manager.context.getString(R.string.other_about);
        model.targetActivity = SetAboutNewActivity.class;
        // Only the about row sets visible, copied from Configs.debugEnabled; the other rows keep
        // the false default.
        model.visible = Configs.debugEnabled;
        model.type = 5;
        list.add(model);

        // Unlike the send calls in the other engines, this passes the message to handleMessage
        // directly.
        manager.handleMessage(manager.obtainMessage(402, list));
    }

    public void openUserCenter() {
        // The server's session ends first: the request carries the token that logout clears.
        new UserDaoImpl(manager.context).fetchFlag(null);
        UserCenter.getInstance().logout(2);
    }

    /**
     * A non-static inner class, so each SetModel holds a reference to the SetEngine that created
     * it.
     */
    public class SetModel {
        public String title;
        public Class targetActivity;
        public int type;
        public boolean visible = false;
    }
}
