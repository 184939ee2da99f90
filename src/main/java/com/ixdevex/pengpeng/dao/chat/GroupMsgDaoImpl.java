/*
 * Stores group join applications in the user database, ordered newest first by time, and tracks an
 * isShown flag so unseen applications can be counted and then all marked seen.
 */
package com.ixdevex.pengpeng.dao.chat;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.chat.GroupApplyModel;

import java.util.List;

import org.xutils.db.sqlite.Selector;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 群验证操作接口实现类
 */
public class GroupMsgDaoImpl implements GroupMsgDao {

    @Override
    public List<GroupApplyModel> getAll() {
        // orderBy with true sorts time in descending order, newest first.
        return UserConfigs.getUserDao().findBySelector(Selector.from(GroupApplyModel.class).orderBy("time", true));
    }

    @Override
    public void save(GroupApplyModel model) {
        UserConfigs.getUserDao().saveOrUpdate(model);
    }

    @Override
    public GroupApplyModel getLatest() {
        return (GroupApplyModel) UserConfigs.getUserDao().findFirstBySelector(Selector.from(GroupApplyModel.class).orderBy("time", true).limit(1));
    }

    @Override
    public void delete(GroupApplyModel model) {
        // Deletes by msgId, so the model must carry its msgId.
        UserConfigs.getUserDao().deleteByColumn(GroupApplyModel.class, "msgId", model.getMsgId());
    }

    @Override
    public void clear() {
        UserConfigs.getUserDao().deleteAll(GroupApplyModel.class);
    }

    /**
     * Returns false when the msgId is already stored. Otherwise it first deletes earlier rows for
     * the same uid and gid, so only one application per user and group remains.
     */
    public boolean saveIfNotDuplicate(GroupApplyModel model) {
        if (UserConfigs.getUserDao().countWhere(GroupApplyModel.class,
                WhereBuilder.b("msgId", "=", model.getMsgId())) > 0) {
            return false;
        }
        UserConfigs.getUserDao().deleteWhere(GroupApplyModel.class,
                WhereBuilder.b("uid", "=", model.getUid()).and("gid", "=", model.getGid()));
        UserConfigs.getUserDao().save(model);
        return true;
    }

    @Override
    public void markAllShown() {
        GroupApplyModel model = new GroupApplyModel();
        model.setIsShown(true);
        // The template model supplies isShown true, and only that column is written, on rows that
        // are currently false.
        UserConfigs.getUserDao().updateWhere(model,
                WhereBuilder.b("isShown", "=", false),
                "isShown");
    }

    @Override
    public int countUnshown() {
        return (int) UserConfigs.getUserDao().count(Selector.from(GroupApplyModel.class)
                .where("isShown", "=", false));
    }
}
