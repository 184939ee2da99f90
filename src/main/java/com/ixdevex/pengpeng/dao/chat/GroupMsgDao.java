/*
 * Declares storage for group join applications: listing, saving, newest lookup, deletion and
 * tracking which have been shown.
 */
package com.ixdevex.pengpeng.dao.chat;

import com.ixdevex.pengpeng.model.chat.GroupApplyModel;

import java.util.List;

/**
 * 群验证操作接口
 */
public interface GroupMsgDao {

    List<GroupApplyModel> getAll();

    void save(GroupApplyModel model);

    GroupApplyModel getLatest();

    void delete(GroupApplyModel model);

    void clear();

    void markAllShown();

    int countUnshown();
}
