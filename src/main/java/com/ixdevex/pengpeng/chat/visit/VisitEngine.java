/*
 * Fetches visitor lists and starts navigation for VisitManager, reporting results through numbered
 * messages. requestVisitors asks ProfileVipDao for visitors and posts 10008 with a non-empty list,
 * 10009 for an empty one and 10006 on error. VisitManager answers the last two by calling
 * loadVisitors, which reads the local database and posts 10008 with whatever it finds. The open
 * methods log a statistics event and jump to another screen, markVisitorsRead marks the user's
 * visitor record shown, and refreshFriendFlags recomputes friend type codes.
 */
package com.ixdevex.pengpeng.chat.visit;

import android.text.TextUtils;

import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.im.ImDataFilterImpl;
import com.ixdevex.pengpeng.dao.users.ProfileVipDao;
import com.ixdevex.pengpeng.dao.users.ProfileVipDaoImpl;
import com.ixdevex.pengpeng.model.chat.VisitModel;
import com.ixdevex.pengpeng.model.chat.VisitorInfoModel;
import com.ixdevex.pengpeng.model.dao.NewVisitorModel;
import com.ixdevex.pengpeng.peng.MsgBaseEngine;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.ArrayList;
import java.util.List;

public class VisitEngine extends MsgBaseEngine {
    /**
     * Models whose ftype refreshFriendFlags recomputes.
     */
    List<VisitModel> visitModels = new ArrayList<>();
    int pageIndex = 0;
    ProfileVipDao vipDao;
    /**
     * Taken once, when the engine is built, from UserConfigs; markVisitorsRead writes through it.
     */
    DbDao dao = UserConfigs.getUserDao();


    public VisitEngine(BaseManager manager, BaseModel baseModel) {
        super(manager, baseModel);
        vipDao = new ProfileVipDaoImpl(manager.context);
    }


    public void loadVisitors() {
        // Local fallback: reads every stored VisitorInfoModel under the user root directory and
        // posts 10008 even for an empty result, which VisitManager turns into the empty view.
        List<VisitorInfoModel> visitors = new DbDaoImpl(manager.context, Configs.userRootDir).findAll(VisitorInfoModel.class);
        postMessage(10008, visitors);
    }

    public void openVisitorProfile(VisitorInfoModel model){
        // The event is counted before the null check, so a null model is still logged but opens
        // nothing.
        StatisticsManager.onEventHappenCount(new StatisticsModel(this.manager.context, "e_visitors_page_avatar"));
        if (model != null) {
            ChatUserInfo info = new ChatUserInfo();
            info.setFrom(ChatUserInfo.FROM.FRIENDS);
            info.setSource("最近访客");
            info.setUid(model.getUid());
            // The visitor's username, not an alias, fills the chat target's alias.
            info.setAlias(model.getUsername());
            info.setUrl(model.getUrl());
            info.setProfileGender(model.getSex());
            info.setVip(model.isVip());
            JumpUtils.jumpToChat(this.manager.context, info);
        }
    }

    public void openVisitorChat(String uid){
        StatisticsManager.onEventHappenCount(new StatisticsModel(this.manager.context, "e_visitors_page_avatar"));
        // Opens the visitor's profile screen with the same source text that openVisitorProfile
        // uses.
        JumpUtils.jumpToProfileWithSource(this.manager.context, uid, "最近访客");
    }

    public void requestVisitors(){
        vipDao.getVisitors(new DaoResponse.Listener<List<VisitorInfoModel>>() {
            @Override
            public void onResponse(List<VisitorInfoModel> response) {
                // An empty response is sent as 10009 rather than 10008, so VisitManager falls back
                // to the local copy instead of showing the empty view.
                if(Utils.isEmpty(response)){
                    postEmptyMessage(10009);
                }else{
                    /**传递给UI进行展示**/
                    postMessage(10008, response);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object errorResponse) {
                // Errors carry no payload; VisitManager treats 10006 like 10009 and loads from the
                // database.
                postEmptyMessage(10006);
            }
        });
    }

    public void markVisitorsRead() {
        NewVisitorModel newVisitorModel = new NewVisitorModel();
        newVisitorModel.setMyId(UserConfigs.getUserId());
        newVisitorModel.setShown(true);
        // Updates by the myId column and names isShown as the column to write, so the current
        // user's NewVisitorModel record is set to shown.
        dao.updateByColumn(newVisitorModel, "myId", newVisitorModel.getMyId(), "isShown");
    }

    public void refreshFriendFlags() {
        if(Utils.isNotEmpty(visitModels)) {
            for(VisitModel visitModel : visitModels) {
                if(visitModel != null && !TextUtils.isEmpty(visitModel.getFriendId())) {
                    // Priority: an accepted sender gives 1, else a filtered one gives 2, else 0; a
                    // mutual match then overrides any of these with 3. Null models and blank
                    // friend ids keep their ftype. These are the codes VisitAdapter maps to flag
                    // icons.
                    if(ImDataFilterImpl.getInstance().acceptSender(visitModel.getFriendId())) {
                        visitModel.setFtype(1);
                    } else if(ImDataFilterImpl.getInstance().inFilterSet(visitModel.getFriendId())) {
                        visitModel.setFtype(2);
                    } else {
                        visitModel.setFtype(0);
                    }

                    if(ImDataFilterImpl.getInstance().inMutualSet(visitModel.getFriendId())) {
                        visitModel.setFtype(3);
                    }
                }
            }
        }

        // Sends 101 whether or not any model changed, including for an empty list.
        manager.sendEmptyMessage(101);
    }
}
