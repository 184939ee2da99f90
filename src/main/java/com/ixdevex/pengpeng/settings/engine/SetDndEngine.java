/*
 * Sends do-not-disturb changes to the server and mirrors them in DndSettings only after the server
 * accepts, then tells the manager. loadDnd sends its message at once without any request. Both
 * requests share ReplyListener, which shows and dismisses loading and handles empty and refused
 * replies, so each call only supplies what happens on acceptance.
 */
package com.ixdevex.pengpeng.settings.engine;

import android.text.TextUtils;

import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.settings.DndSettings;
import com.ixdevex.ppim.im.utils.Json;

/**
 * Personal do-not-disturb. The period is kept by DndSettings once the server took it. Replies to
 * the manager: 2147483535 show the stored state, 2147483536 turned on, 2147483534 turned off,
 * 2147483533 refused by the server, 111 no answer.
 */
public class SetDndEngine extends BaseEngine {

    public SetDndEngine(BaseManager manager, BaseModel model) {
        super(manager, model);
    }

    public void loadDnd() {
        manager.sendEmptyMessage(2147483535);
    }

    /**
     * start and end are times as "HH:mm:ss".
     */
    public void setDnd(final String start, final String end) {
        Json json = new Json();
        // Both requests send platform "a" and the uid.
        json.putObject("platform", "a");
        json.putObject("uid", UserConfigs.getUserId());
        json.putObject("start", start);
        json.putObject("end", end);
        httpRequestNewThread("http://service.chatapp.example/profile/setdnd", json.toString(), new ReplyListener() {
            @Override
            void onAccepted() {
                // The setting is saved only on acceptance, so a refused or unanswered request
                // leaves the stored period unchanged.
                DndSettings.getInstance().saveDndSetting(true, start, end);
                manager.sendEmptyMessage(2147483536);
            }
        });
    }

    public void closeDnd() {
        Json json = new Json();
        json.putObject("platform", "a");
        json.putObject("uid", UserConfigs.getUserId());
        httpRequestNewThread("http://service.chatapp.example/profile/canceldnd", json.toString(), new ReplyListener() {
            @Override
            void onAccepted() {
                // Turning off keeps the old period: entries 1 and 2 of the stored setting are
                // reused as start and end, with the flag set to false.
                String[] period = DndSettings.getInstance().loadDndSetting();
                DndSettings.getInstance().saveDndSetting(false, hourTime(period[1]), hourTime(period[2]));
                manager.sendEmptyMessage(2147483534);
            }
        });
    }

    /**
     * Stored hours have no leading zero ("8"); saveDndSetting reads two-digit times.
     */
    private static String hourTime(String hour) {
        // Example: "8" gives "08:00:00" and "22" gives "22:00:00"; a hour that is not a number
        // throws NumberFormatException.
        return String.format("%02d:00:00", Integer.parseInt(hour));
    }

    /**
     * Subclasses supply only onAccepted, which runs for an accepted code after loading has been
     * dismissed.
     */
    private abstract class ReplyListener implements HttpEngineListener {
        abstract void onAccepted();

        @Override
        public void onStart() {
            manager.showLoading();
        }

        @Override
        public String processResponse(String response) {
            return response;
        }

        @Override
        public void onResult(String response) {
            manager.dismissLoading();
            // An empty body gives 111; a non-empty body with a rejected code gives 2147483533.
            if (TextUtils.isEmpty(response)) {
                manager.sendEmptyMessage(111);
            } else if (BaseModel.isCodeOK(new Json(response).getString("code"))) {
                onAccepted();
            } else {
                manager.sendEmptyMessage(2147483533);
            }
        }
    }
}
