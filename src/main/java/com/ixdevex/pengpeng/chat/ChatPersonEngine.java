/*
 * Builds paired per-user engines for a chat: one set for the other party (the uid passed in) and
 * one for the signed-in user from UserConfigs, covering truth-or-dare labels, character data, quiz
 * categories and level info. startEngines is the entry point. It requests level info where needed
 * and shows loading when the network is up. It then schedules a 10-second timeout check and starts
 * the profile refreshes and the label, character and category loads. Each load method sends the
 * same needRefresh flag to both the friend and the self engine.
 */
package com.ixdevex.pengpeng.chat;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserLevelModel;
import com.ixdevex.pengpeng.personalcustom.PersonalEngine;
import com.ixdevex.pengpeng.personalcustom.charatorans.PersonalCharatorEngine;
import com.ixdevex.pengpeng.personalcustom.rashanswer.PersonalKnowEngine;
import com.ixdevex.pengpeng.personalcustom.truthdare.PersonalTruthDareEngine;
import com.ixdevex.ppim.im.utils.HttpUtils;

public class ChatPersonEngine extends BaseEngine {
    public PersonalTruthDareEngine truthDareFriend; // 真心话大冒险 查询的是对方或者我自己的
    public PersonalTruthDareEngine truthDareSelf; // 真心话大冒险 查询的是对方或者我自己的
    public PersonalCharatorEngine charatorFriend;
    public PersonalCharatorEngine charatorSelf;
    public PersonalKnowEngine knowFriend;
    public PersonalKnowEngine knowSelf;
    public PersonalEngine personalFriend; // 等级信息
    public PersonalEngine personalSelf; // 等级信息

    public ChatPersonEngine(BaseManager m, BaseModel model, String uid) {
        super(m, model);

        // The integers passed to each sub-engine (2, 0, 1) are the same for friend and self, so
        // the two halves of each pair are built alike and differ only in uid.
        truthDareFriend = new PersonalTruthDareEngine(m, 2, uid);
        charatorFriend = new PersonalCharatorEngine(m, 0, uid);
        knowFriend = new PersonalKnowEngine(m, 1, uid);

        truthDareSelf = new PersonalTruthDareEngine(m, 2, UserConfigs.getUid());
        charatorSelf = new PersonalCharatorEngine(m, 0, UserConfigs.getUid());
        knowSelf = new PersonalKnowEngine(m, 1, UserConfigs.getUid());

        personalFriend = new PersonalEngine(m, new PersonalUserLevelModel(), uid);
        personalSelf = new PersonalEngine(m, new PersonalUserLevelModel(), UserConfigs.getUid());

        // Only the two character engines get ready cleared; the truth-dare and know engines keep
        // whatever state their constructors gave them.
        charatorFriend.ready = false;
        charatorSelf.ready = false;
    }

    /**
     * Refreshes the three friend engines before the three self engines; the two level engines are
     * not touched here.
     */
    public void refreshAll() {
        truthDareFriend.reload();
        charatorFriend.showCurrentUser();
        knowFriend.refreshProfile();

        truthDareSelf.reload();
        charatorSelf.showCurrentUser();
        knowSelf.refreshProfile();
    }

    public void startEngines(boolean needRefresh) {

        // 获取等级信息
        if (!needRefresh || (charatorFriend.userLevel == null ||
                knowFriend.userLevel == null || truthDareFriend.userLevel == null)) {
            // Runs when needRefresh is false, or when any of the three friend engines still has no
            // userLevel. For example, needRefresh true with all three levels set skips the
            // request. The self block below applies the same rule to the self engines.
            personalFriend.requestLevelInfo();
        }

        if (!needRefresh || (charatorSelf.userLevel == null ||
                knowSelf.userLevel == null || truthDareSelf.userLevel == null)) {
            personalSelf.requestLevelInfo();
        }

        // Loading is shown only with a network connection, but the timeout below is posted either
        // way and only acts if loading is still visible.
        if (HttpUtils.isNetworkAvailable(manager.context)) {
            manager.showLoading();
        }
        // 设置超时处理
        manager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 10000 ms, if loading is still showing, an error toast is shown and loading
                // is dismissed; if it is already gone, the runnable does nothing.
                if (manager.loadingIsShow()) { // 超过10s 还没完成加载 则超时处理
                    manager.showToast(manager.context.getString(R.string.http_loading_error));
                    manager.dismissLoading();
                }
            }
        }, 10000);
        // Profile refreshes are started before the truth labels and the character and category
        // loads, all within this one call.
        refreshAll();
        loadTruthDare(needRefresh);
        loadCharatorAndKnow(needRefresh);
    }

    public void loadTruthDare(boolean needRefresh) {
        truthDareSelf.loadTruthLabels(needRefresh);
        truthDareFriend.loadTruthLabels(needRefresh);
    }

    /**
     * Loads dare labels, friend before self, with the same flag; startEngines does not call it, so
     * dare labels load only when a caller invokes this.
     */
    public void refreshTruthDare(boolean needRefresh) {
        truthDareFriend.loadDareLabels(needRefresh);
        truthDareSelf.loadDareLabels(needRefresh);
    }

    /**
     * Character data loads friend then self, while quiz categories load self then friend.
     */
    public void loadCharatorAndKnow(boolean needRefresh) {
        charatorFriend.loadCharacters(needRefresh);
        charatorSelf.loadCharacters(needRefresh);
        knowSelf.loadCategories(needRefresh);
        knowFriend.loadCategories(needRefresh);
    }
}
