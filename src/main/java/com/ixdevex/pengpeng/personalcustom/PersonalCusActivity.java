/*
 * Builds a user profile screen. onCreate creates both managers, takes the user id from the intent
 * or from the logged-in user, and applies optional scroll and selection settings from an intent
 * bundle. It then sets the page view and opens the tab for the requested game type.
 * onContainerShow later stores the container and makes personalManager current and
 * personalThreeManager main, so it depends on onCreate having built both.
 */
package com.ixdevex.pengpeng.personalcustom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;

public class PersonalCusActivity extends BaseActivity {
    public PersonalManager personalManager;
    public PersonalThreeManager personalThreeManager;
    String userId;
    int tabIndex = 0;

    @Override
    public void onContainerShow(ViewGroup dcEngineContainer) {
        this.dcEngineContainer = dcEngineContainer;

        currentManager = personalManager;
        setMainManager(personalThreeManager);
        LogInfo.print("===> PersonalCusActivity onContainerShow");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            personalManager = new PersonalManager(this);
            userId = getIntent().getStringExtra("uid");

            // Fall back to the logged-in user when no uid was passed
            if (TextUtils.isEmpty(userId)) {
                userId = UserConfigs.getUid();
            }
            // Built only after userId is resolved, so it gets either the passed uid or the
            // logged-in one.
            personalThreeManager = new PersonalThreeManager(this, userId);

            // Errors here are reported separately, so a bad bundle does not stop the page from
            // being shown.
            try {
                Bundle extra = getIntent().getBundleExtra("BUndle");
                if (extra != null) {
                    boolean needScroll = extra.getBoolean("scrollvew", false);
                    personalThreeManager.setLoadingFlag(needScroll);
                    // The level is -1 when the bundle lacks the key.
                    int level = extra.getInt("scrollviewlevel", -1);
                    personalThreeManager.setCharaSelection(level);
                }
                // The mode is 1 when the intent has no person_gender extra.
                personalThreeManager.setTruthDareMode(getIntent().getIntExtra("person_gender", 1));
            } catch (Exception ex) {
                StatisticsManager.reportError(personalManager.context, ex);
            }

            setContentView(personalManager.showPersonalPage());
            // Map the requested game type to its tab position
            int gameType = 0;
            // For example, 1002 gives tab 1 and 1003 gives tab 2, while a missing value (-1), 1001
            // or any other value gives tab 0.
            switch (getIntent().getIntExtra("gameType", -1)) {
                case -1:
                    gameType = 0;
                    break;
                case 1001:
                    gameType = 0;
                    break;
                case 1002:
                    gameType = 1;
                    break;
                case 1003:
                    gameType = 2;
                    break;
                default:
                    gameType = 0;
                    break;
            }
            // The same index is passed to showTab and to recordTabStats.
            personalThreeManager.showTab(gameType, false);
            personalThreeManager.reloadData();
            personalThreeManager.personalDc.recordTabStats(gameType);
            LogInfo.log("personalhaoshi", "PersonActivity Oncreate ");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
