/*
 * Looks up MGameLevelInfo rows in mpreload.db. findLevelInfo returns the first row matching a type
 * and level id. listLevelInfos returns every row of a type in the language held by
 * Configs.language at the time of the call. Type and level id are compared as strings.
 */
package com.ixdevex.pengpeng.personalcustom;

import android.content.Context;

import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.model.preload.multi.MGameLevelInfo;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.dao.db.base.DbDaoMuliImpl;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

/**
 * 个人主页预加载的数据管理类
 */
public class PersonalPreDao {

    private Context context;
    private DbDao preloadDb;

    private DbDao multiDb;

    public PersonalPreDao(Context context) {
        this.context = context;
        preloadDb = new DbDaoImpl(this.context, "preload2.db");
        multiDb = new DbDaoMuliImpl(context, "mpreload.db");
    }

    /**
     * 按游戏类型和等级id查找等级信息
     *
     * @param type 游戏类型
     * @param levelId 等级id
     */
    public MGameLevelInfo findLevelInfo(String type, String levelId) {
        // Stays null when no row matches or the query throws. PersonalDB.getLevelInfoPair stores
        // that null as is.
        MGameLevelInfo levelInfo = null;

        try {
            levelInfo = multiDb.findFirstWhere(MGameLevelInfo.class,
                    WhereBuilder.b("levelId", "=", levelId).and("type", "=", type));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return levelInfo;
    }

    /**
     * 获得某个游戏的等级名称信息（多语言）
     *
     * @param type 游戏类型
     */
    public List<MGameLevelInfo> listLevelInfos(String type) {
        // Unlike findLevelInfo this has no try/catch, so any exception from findWhere reaches the
        // caller.
        return multiDb.findWhere(MGameLevelInfo.class, WhereBuilder.b("type", "=", type).and("language",
                "=", Configs.language));
    }

}
