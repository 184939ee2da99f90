/*
 * Stores version rows through xUtils selectors: personal and system rows in a per-user database
 * file, group rows in the database PpUserConfigs returns for the group id. One shared instance is
 * used; each getInstance call recomputes the current user's file name and reopens the database
 * only when that name changed, and since the instance is shared, a switch made by any getInstance
 * call affects every holder of it.
 */
package com.ixdevex.pengpeng.dao.im.version;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.im.MsgSysVersionModel;
import com.ixdevex.pengpeng.model.im.MsgVersionModel;
import com.ixdevex.pplib.PpApplication;
import com.ixdevex.pplib.config.PpUserConfigs;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.List;

import org.xutils.db.sqlite.Selector;

public class MsgVersionDaoImpl implements MsgVersionDao {

    private static MsgVersionDaoImpl instance;
    private DbDao db;
    private String dbName;

    private MsgVersionDaoImpl() {
    }

    /**
     * The open DbDao is reused while the name stays the same; the first call always opens one
     * because dbName starts null.
     */
    private void switchDb(String userDbName) {
        if (!userDbName.equals(dbName)) {
            db = new DbDaoImpl(PpApplication.getAppContext(), userDbName);
            dbName = userDbName;
        }
    }
    private DbDao getGroupDb(String gid) {
        return PpUserConfigs.getUserDaoByGroup(gid);
    }

    /**
     * Lazily created singleton; the file name is U plus the user id plus MSGV.db, so user 42 uses
     * U42MSGV.db.
     */
    public static MsgVersionDaoImpl getInstance() {
        if (instance == null) {
            instance = new MsgVersionDaoImpl();
        }
        String userDbName = "U" + UserConfigs.getUserId() + "MSGV.db";
        instance.switchDb(userDbName);
        return instance;
    }


    /**
     * Takes the first row ordered by version descending, the highest stored version, or -1 for an
     * empty table; the group and system variants follow the same rule.
     */
    @Override
    public long getMaxVersion() {
        MsgVersionModel model = db.findFirstBySelector(Selector.from(MsgVersionModel.class)
                .orderBy("version", true));
        return model != null ? model.version : -1;
    }
    @Override
    public long getGroupMaxVersion(String gid) {
        MsgVersionModel model = getGroupDb(gid).findFirstBySelector(Selector.from(MsgVersionModel.class)
                .orderBy("version", true));
        return model != null ? model.version : -1;
    }
    @Override
    public long getMaxSysVersion() {
        MsgSysVersionModel model = db.findFirstBySelector(Selector.from(MsgSysVersionModel.class)
                .orderBy("version", true));
        return model != null ? model.version : -1;
    }

    /**
     * Saves use saveOrUpdate, which is how ImMsgVersionImpl both creates rows and writes back
     * changed status, retry and time fields.
     */
    @Override
    public void saveVersion(MsgVersionModel version) {
        db.saveOrUpdate(version);
    }
    @Override
    public void saveGroupVersion(String gid, MsgVersionModel version) {
        getGroupDb(gid).saveOrUpdate(version);
    }
    @Override
    public void saveSysVersion(MsgSysVersionModel version) {
        db.saveOrUpdate(version);
    }
    @Override
    public List<MsgSysVersionModel> findSysVersions(List<Long> versions) {
        return db.findBySelector(Selector.from(MsgSysVersionModel.class).where("version", "in", versions).orderBy("version"));
    }
    /**
     * Ordered by version like the system lookup; the group lookup below returns rows without an
     * ordering.
     */
    @Override
    public List<MsgVersionModel> findVersions(List<Long> versions) {
        return db.findBySelector(Selector.from(MsgVersionModel.class).where("version", "in", versions).orderBy("version"));
    }

    @Override
    public List<MsgVersionModel> findGroupVersions(String gid, List<Long> versions) {
        return getGroupDb(gid).findBySelector(Selector.from(MsgVersionModel.class).where("version", "in", versions));
    }

    @Override
    public void saveVersions(List<MsgVersionModel> list) {
        db.saveOrUpdateAll(list);
    }
    @Override
    public void saveGroupVersions(String gid, List<MsgVersionModel> list) {
        getGroupDb(gid).saveOrUpdateAll(list);
    }

    @Override
    public void saveSysVersions(List<MsgSysVersionModel> list) {
        db.saveOrUpdateAll(list);
    }

    @Override
    public MsgVersionModel findVersion(long version) {
        return db.findFirstBySelector(Selector.from(MsgVersionModel.class)
                .where("version", "=", version));
    }
    @Override
    public MsgVersionModel findGroupVersion(String gid, long version) {
        return getGroupDb(gid).findFirstBySelector(Selector.from(MsgVersionModel.class)
                .where("version", "=", version));
    }
    /**
     * Status 0 marks a row not received, and the retryCount condition caps how many times a
     * version is returned; ascending order lets buildVersionJsons find runs.
     */
    @Override
    public List<MsgVersionModel> findUnReceived() {
        return db.findBySelector(Selector.from(MsgVersionModel.class)
                .where("status", "=", Integer.valueOf(0))
                .and("retryCount", "<", "100")
                .orderBy("version"));
    }
    @Override
    public List<MsgVersionModel> findGroupUnReceived(String gid) {
        return getGroupDb(gid).findBySelector(Selector.from(MsgVersionModel.class)
                .where("status", "=", Integer.valueOf(0))
                .and("retryCount", "<", "100")
                .orderBy("version"));
    }
    /**
     * Same filters and ordering for the system rows.
     */
    @Override
    public List<MsgSysVersionModel> findSysUnReceived() {
        return db.findBySelector(Selector.from(MsgSysVersionModel.class)
                .where("status", "=", Integer.valueOf(0))
                .and("retryCount", "<", "100")
                .orderBy("version"));
    }

}
