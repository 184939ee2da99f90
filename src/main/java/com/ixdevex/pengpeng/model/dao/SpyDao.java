/*
 * Reads and writes SpyStatusModel rows per gid through the DbDao that UserConfigs.getUserDao
 * returns at construction. saveSpy merges an incoming SpyModel into the stored row for its gid: on
 * status 70 it deletes the row, it drops messages that the row reports as late, and it copies only
 * non-empty fields before stamping updateTime and saving.
 */
package com.ixdevex.pengpeng.model.dao;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.v3.SpyModel;
import com.ixdevex.pengpeng.model.v3.SpyStatusModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.dao.db.base.DbDao;

import org.xutils.db.sqlite.WhereBuilder;

public class SpyDao {
    public Context context;
    public DbDao dbDao;

    public SpyDao(Context context) {
        this.context = context;
        // The dao is fetched once here, and this instance keeps using that same object afterwards.
        this.dbDao = UserConfigs.getUserDao();
    }

    public void cleraSpyData(String gid) {
        // A null or empty gid deletes nothing; otherwise every row with that gid is removed.
        if (!TextUtils.isEmpty(gid)) {
            this.dbDao.deleteWhere(SpyStatusModel.class, WhereBuilder.b("gid", "=", gid));
        }
    }

    public SpyStatusModel getSpyStatus(String gid) {
        return this.dbDao.findFirstWhere(SpyStatusModel.class, WhereBuilder.b("gid", "=", gid));
    }

    public void saveSpy(String gid, SpyModel spyModel) {
        SpyStatusModel statusModel = this.dbDao.findFirstWhere(SpyStatusModel.class, WhereBuilder.b("gid", "=", gid));
        if (statusModel == null) {
            statusModel = new SpyStatusModel();
            statusModel.setGid(gid);
        }
        // Status 0 or below leaves the stored status unchanged and skips the late check; for
        // example, stored status 3 with incoming status 0 and votes 2 keeps status 3 and saves
        // votes 2.
        if (spyModel.getStatus() > 0) {
            // status 70 clears the stored game state
            if (70 == spyModel.getStatus()) {
                cleraSpyData(gid);
                return;
            }
            if (statusModel.isLateMessage(spyModel)) {
                return;
            }
            statusModel.setStatus(spyModel.getStatus());
        }
        if (Utils.isNotEmpty(spyModel.getUserList())) {
            statusModel.setCurrentVoteResultJson(JSON.toJSONString(spyModel.getUserList()));
            statusModel.setVoteResultItemModels(spyModel.getUserList());
        }
        if (!TextUtils.isEmpty(spyModel.getStartUid())) {
            statusModel.setStartUid(spyModel.getStartUid());
        }
        if (Utils.isNotEmpty(spyModel.getUserList())) {
            statusModel.setsub(spyModel.getUserList());
        }
        if (!TextUtils.isEmpty(spyModel.getGameId())) {
            statusModel.setGameId(spyModel.getGameId());
        }
        if (!TextUtils.isEmpty(spyModel.getRoundId())) {
            statusModel.setRoundId(spyModel.getRoundId());
        }
        // count replaces the stored value only when positive, while votes also accepts 0, so an
        // incoming 0 resets the stored votes.
        if (spyModel.getCount() > 0) {
            statusModel.setCount(spyModel.getCount());
        }
        if (spyModel.getVotes() >= 0) {
            statusModel.setVotes(spyModel.getVotes());
        }
        statusModel.setUpdateTime(System.currentTimeMillis());
        this.dbDao.save(statusModel);
    }

    public void saveSpyDao(SpyStatusModel model) {
        // Saves only when the model is non-null, has a non-empty gid and a status above 0;
        // otherwise the call does nothing.
        if (!(model == null || TextUtils.isEmpty(model.getGid()) || model.getStatus() <= 0)) {
            this.dbDao.save(model);
        }
    }
}
