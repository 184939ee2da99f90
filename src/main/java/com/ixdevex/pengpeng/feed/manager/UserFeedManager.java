/*
 * Loads and pages one user's feed list. The user's id, name, gender and avatar come from the
 * hosting UserFeedFragment and are handed to the view and the engine, and the constructor starts
 * the first pull. Handler codes then connect them: 1004 calls pullNewUserFeeds with the first
 * shown item, and 1005 calls pullUserFeeds with the last. Codes 1002 and 1003 pass result lists to
 * the view, and 1006 shows a load error. Code 102 sets a list on the view, and 111 stops its
 * loading state.
 */
package com.ixdevex.pengpeng.feed.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.feed.dc.UserFeedDC;
import com.ixdevex.pengpeng.feed.engine.FeedLeftMenuEngine;
import com.ixdevex.pengpeng.feed.engine.UserFeedEngine;
import com.ixdevex.pengpeng.feed.ui.fragment.UserFeedFragment;
import com.ixdevex.pengpeng.v3.base.BaseManager;

import java.util.List;

public class UserFeedManager extends BaseManager {
    public UserFeedDC feedDC;
    public UserFeedEngine feedEngine;

    private String userAvatar;
    private String userId;

    private FeedLeftMenuEngine leftMenuEngine;

    public UserFeedManager(Fragment fragment, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, inflater, parent);
        // The hosting fragment must be a UserFeedFragment; each cast in this constructor depends
        // on that.
        userId = ((UserFeedFragment) fragment).getKey();
        // userAvatar holds the fragment's username, not an avatar. It goes to the view as the
        // alias and to the engine as the user name.
        userAvatar = ((UserFeedFragment) fragment).getUsername();
        feedDC = new UserFeedDC(this, inflater, parent);
        leftMenuEngine = new FeedLeftMenuEngine(this);
        feedDC.setAliasAndUsername(userAvatar, ((UserFeedFragment) fragment).getGender());
        feedDC.setUserAvaterString(((UserFeedFragment) fragment).getAvatar());
        feedDC.setUid(userId);
        feedEngine = new UserFeedEngine(this);
        feedEngine.setUserName2(userAvatar);
        feedEngine.setAvatar2(((UserFeedFragment) fragment).getAvatar());
        // The first pull passes null as the anchor item because nothing is shown yet.
        feedEngine.pullNewUserFeeds(userId, null);
        // The left menu loads only when the shown user's id matches the one in UserConfigs. A null
        // stored id throws here, while a null userId just fails the check.
        if (UserConfigs.getUserId().equals(userId)) {
            leftMenuEngine.loadMenu();
        }
        feedDC.listView.getmHeaderView().setState(2);
    }

    public void refreshFeeds() {
        // Shows the loading indicator at once. After 2200 ms it sends 1004, so that pull uses
        // whichever item is first at that moment.
        showLoading();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                sendEmptyMessage(1004);
            }
        }, 2200);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 102:
                feedDC.setGamedatas((List) msg.obj);
                break;
            case 111:
                feedDC.stopLoading();
                break;
            case 1004:
                feedEngine.pullNewUserFeeds(userId, feedDC.getFirstData());
                break;
            case 1005:
                feedEngine.pullUserFeeds(userId, feedDC.getLastData());
                break;
            case 1002:
                dismissLoading();
                // Both result codes make the same view call, and msg.what tells refreshData which
                // pull the list came from.
                feedDC.refreshData(msg.what, (List) msg.obj);
                break;
            case 1003:
                dismissLoading();
                feedDC.refreshData(msg.what, (List) msg.obj);
                break;
            case 1006:
                // The base loading indicator is closed first. The view then shows both its error
                // state and its own loading state.
                dismissLoading();
                feedDC.showLoadError();
                feedDC.showLoading();
                break;
            default:
                break;
        }
    }
}
