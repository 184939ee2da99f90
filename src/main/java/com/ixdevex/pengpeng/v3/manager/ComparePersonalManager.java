/*
 * Coordinates a side-by-side comparison of the current user's and another user's profile data. The
 * constructor builds ComparePersonalDC and starts ChatPersonEngine for the other user's id. The
 * engine's results come back as Handler messages routed to the controller, each with an ismydata
 * bundle flag naming the side it belongs to. Loading stays visible until level-one results (206)
 * and level-two results (200) have arrived for both sides.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.chat.ChatPersonEngine;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserLevelModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.ComparePersonalDC;

import java.util.List;

public class ComparePersonalManager extends BaseManager {
    public ComparePersonalDC personalDc;
    ChatPersonEngine engine;
    // loading is dismissed once first- and second-level data of both users have arrived
    private boolean myLevel1Loaded = false;
    private boolean otherLevel1Loaded = false;
    private boolean myLevel2Loaded = false;
    private boolean otherLevel2Loaded = false;

    private String userId;
    public ComparePersonalManager(Fragment context, LayoutInflater inflater, ViewGroup container, ChatUserInfo user) {
        super(context, inflater, container);
        userId = user.getUid();
        personalDc = new ComparePersonalDC(this, inflater, container, user);
        engine = new ChatPersonEngine(this, null, userId);
        // The controller's view is set up before the engines are started.
        personalDc.initView();
        engine.startEngines(false);
    }

    private void checkAllLoaded() {
        // All four flags must be true, so a missing level-two result for either side keeps loading
        // on screen. Nothing here resets the flags, so a later refresh does not bring loading back
        // through this path.
        if (otherLevel1Loaded && myLevel1Loaded
                && myLevel2Loaded && otherLevel2Loaded) {
            dismissLoading();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                // A full refresh reloads everything and then the character and know data, both
                // with true.
                engine.refreshAll();
                engine.loadCharatorAndKnow(true);
                break;
            case 1001:
                engine.loadTruthDare(true);
                break;
            case 1002:
                engine.refreshTruthDare(true);
                break;
            case 200:

                // A missing ismydata key reads as false, so such a result counts as the other
                // user's.
                boolean ismydata = msg.getData().getBoolean("ismydata", false);
                LogInfo.debug("personalhaoshi", "二级信息" + " ismydata " + ismydata);

                if (ismydata) {
                    myLevel2Loaded = true;
                } else {
                    otherLevel2Loaded = true;
                }
                // The flag is recorded before the data is applied, so the last arrival dismisses
                // loading just before its own data is shown.
                checkAllLoaded();
                personalDc.setCharaData((List) msg.obj, ismydata, msg.getData().getString("uid"));
                break;
            case 204:
                List dimissenNameList = (List) msg.obj;
                personalDc.setCharaDimissenNames(dimissenNameList);

                break;
            case 206:

                boolean isMyLevel1 = msg.getData().getBoolean("ismydata", false);
                LogInfo.debug("personalhaoshi", "一级信息" + " ismydata " + isMyLevel1);

                if (isMyLevel1) {
                    myLevel1Loaded = true;
                } else {
                    otherLevel1Loaded = true;
                }
                checkAllLoaded();
                // Messages 206, 306 and 411 fill levels 0, 1 and 2 of setLevelModel; only 206
                // counts toward the loaded check.
                personalDc.setLevelModel(isMyLevel1, 0, (PersonalUserLevelModel) msg.obj);
                break;
            case 306:
                personalDc.setLevelModel(msg.getData().getBoolean("ismydata", false), 1, (PersonalUserLevelModel) msg.obj);
                break;
            case 300:
                personalDc.fillPkRate(msg.getData().getBoolean("ismydata", false), (List) msg.obj, msg.getData().getString("uid"));
                break;

            case 401:

                personalDc.fillTruthTags(msg.getData().getBoolean("ismydata", false), (List) msg.obj);

                break;

            case 402:
                personalDc.fillTruthTags(msg.getData().getBoolean("ismydata", false), (List) msg.obj);
                break;
            case 411:
                personalDc.setLevelModel(msg.getData().getBoolean("ismydata", false), 2, (PersonalUserLevelModel) msg.obj);
                break;
        }
    }
}
