/*
 * Serves level data for the personal page from two local databases and two static icon tables. The
 * constructor opens personal.db and a PersonalPreDao, then caches every MGameLevelInfo row from
 * mpreload.db once. getLevelInfosByType filters that cache in memory. getLevelInfoPair queries
 * through preDao but only after checking that the cache is non-empty. findUserLevel reads the rows
 * that PersonalEngine.saveLevelModel writes to personal.db, matching on typeName and uid. The icon
 * getters index the static tables by game row and 1-based level.
 */
package com.ixdevex.pengpeng.personalcustom;

import android.content.Context;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserLevelModel;
import com.ixdevex.pengpeng.model.preload.multi.MGameLevelInfo;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.dao.db.base.DbDaoMuliImpl;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class PersonalDB {

    public Context context;
    public BaseManager manager;

    public PersonalPreDao preDao;  //preload

    public DbDao db;                //personal

    /**
     * Filled once in the constructor and never reloaded; it may be null if findAll returns null,
     * which both readers guard against.
     */
    public List<MGameLevelInfo> levelInfos;    //所有游戏的等级信息

    public PersonalDB(Context context, BaseManager manager) {
        this.manager = manager;
        this.context = context;

        preDao = new PersonalPreDao(context);
        db = new DbDaoImpl(this.context, "personal.db");

        // Opens its own DbDaoMuliImpl on mpreload.db, separate from the one preDao holds on the
        // same file.
        loadLevelInfos();
    }

    //加载游戏等级信息
    private void loadLevelInfos() {
        DbDao multiDb = new DbDaoMuliImpl(context, "mpreload.db");
        levelInfos = multiDb.findAll(MGameLevelInfo.class);
    }

    /***
     * 获取等级左图
     *
     * @param lid   游戏从0-2
     * @param level 用户等级
     * @return      等级图标
     */
    public int getLevelIcon(int lid, int level) {
        // Valid input is lid 0..2 and level 1..6, read at column level - 1 (level 1 reads column
        // 0). Row 2 fills only columns 0..4, and an unset slot holds 0. Any index outside the
        // array throws ArrayIndexOutOfBoundsException.
        return levelIcons[lid][level - 1];
    }

    /**
     * 读取已保存的用户等级信息
     *
     * @param name   等级类型名
     * @param prefix 用户uid
     */
    public PersonalUserLevelModel findUserLevel(String name, String prefix) {

        // Stays null when no row matches, and also when the query throws, since the exception is
        // only printed.
        PersonalUserLevelModel userLevel = null;

        try {
            userLevel = db.findFirstWhere(PersonalUserLevelModel.class,
                    WhereBuilder.b("typeName", "=", name).and("uid", "=", prefix));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userLevel;
    }

    /**
     * 获取某类游戏的所有等级信息
     */
    public List<MGameLevelInfo> getLevelInfosByType(int type) {

        List<MGameLevelInfo> tLevelInfo = new ArrayList<>();

        // The result is never null: with no cache it is an empty list.
        if ((levelInfos != null) && (levelInfos.size() > 0)) {
            int index;
            int size = levelInfos.size();

            for (index = 0; index < size; index++) {
                if (levelInfos.get(index).getType() == type)
                    tLevelInfo.add(levelInfos.get(index));
            }
        }

        return tLevelInfo;
    }

    /**
     * 获取用户等级对应的称号名称和等级解锁名称条目
     */
    public MGameLevelInfo[] getLevelInfoPair(PersonalUserLevelModel userLevel) {

        MGameLevelInfo[] commonLevelInfo = null;

        // Returns null rather than an array when userLevel is null or the cache is empty; each of
        // the two slots can still be null if preDao finds no row.
        if ((userLevel != null) && (levelInfos != null) && (levelInfos.size() != 0)) {
            commonLevelInfo = new MGameLevelInfo[2];
            // Ids become strings by concatenation. For typeid 1 and level 3, this queries type "1"
            // with levelId "3", and the next line queries levelId "13".
            commonLevelInfo[0] = preDao.findLevelInfo(userLevel.getTypeid() + "", userLevel.getLevel() + "");
            //解锁名称条目的等级id比等级大10
            commonLevelInfo[1] = preDao.findLevelInfo(userLevel.getTypeid() + "", (userLevel.getLevel() + 10) + "");
        }

        return commonLevelInfo;
    }

    /**
     * 获取shares里的等级icon
     *
     * @param lid   游戏从0-2
     * @param level 用户等级
     * @return      等级图标
     */
    public int getPairedLevelIcon(int lid, int level) {
        // Uses the same ranges as getLevelIcon: lid 0..2 and level 1..6, with only five columns
        // set in row 2.
        return levelIconsPaired[lid][level - 1];
    }

    //获取level icon
    public static int[][] levelIcons = new int[3][6];

    //获取level shares里的icon
    public static int[][] levelIconsPaired = new int[3][6];


    static {

        levelIcons[0][0] = R.drawable.icon_pcard_level1;
        levelIcons[0][1] = R.drawable.icon_pcard_level2;
        levelIcons[0][2] = R.drawable.icon_pcard_level3;
        levelIcons[0][3] = R.drawable.icon_pcard_level4;
        levelIcons[0][4] = R.drawable.icon_pcard_level5;
        levelIcons[0][5] = R.drawable.icon_pcard_level6;


        levelIcons[1][0] = R.drawable.icon_ptod_level1;
        levelIcons[1][1] = R.drawable.icon_ptod_level2;
        levelIcons[1][2] = R.drawable.icon_ptod_level3;
        levelIcons[1][3] = R.drawable.icon_ptod_level4;
        levelIcons[1][4] = R.drawable.icon_ptod_level5;
        levelIcons[1][5] = R.drawable.icon_ptod_level6;

        // In row 2 the drawables are numbered 3 to 7, so user level 1 shows icon_pper_level3. Only
        // five of the six columns are set.
        levelIcons[2][0] = R.drawable.icon_pper_level3;
        levelIcons[2][1] = R.drawable.icon_pper_level4;
        levelIcons[2][2] = R.drawable.icon_pper_level5;
        levelIcons[2][3] = R.drawable.icon_pper_level6;
        levelIcons[2][4] = R.drawable.icon_pper_level7;

        levelIconsPaired[0][0] = R.drawable.icon_pcard_share1;
        levelIconsPaired[0][1] = R.drawable.icon_pcard_share2;
        levelIconsPaired[0][2] = R.drawable.icon_pcard_share3;
        levelIconsPaired[0][3] = R.drawable.icon_pcard_share4;
        levelIconsPaired[0][4] = R.drawable.icon_pcard_share5;
        levelIconsPaired[0][5] = R.drawable.icon_pcard_share6;

        levelIconsPaired[1][0] = R.drawable.icon_ptod_share1;
        levelIconsPaired[1][1] = R.drawable.icon_ptod_share2;
        levelIconsPaired[1][2] = R.drawable.icon_ptod_share3;
        levelIconsPaired[1][3] = R.drawable.icon_ptod_share4;
        levelIconsPaired[1][4] = R.drawable.icon_ptod_share5;
        levelIconsPaired[1][5] = R.drawable.icon_ptod_share6;

        // Row 2 follows the same offset as in levelIcons: user level 1 maps to icon_pper_share3,
        // and column 5 stays 0.
        levelIconsPaired[2][0] = R.drawable.icon_pper_share3;
        levelIconsPaired[2][1] = R.drawable.icon_pper_share4;
        levelIconsPaired[2][2] = R.drawable.icon_pper_share5;
        levelIconsPaired[2][3] = R.drawable.icon_pper_share6;
        levelIconsPaired[2][4] = R.drawable.icon_pper_share7;

    }
}
