/*
 * Persistence contract for queued outgoing messages awaiting delivery: save, reload into a list,
 * delete, update.
 */
package com.ixdevex.pengpeng.dao.im.resender;

import com.ixdevex.pengpeng.model.im.ImMsgQueueModel;

import java.util.LinkedList;

public interface ImMsgQueueDao {
    void save(ImMsgQueueModel msg);

    void loadAll(LinkedList<ImMsgQueueModel> queues);

    void delete(ImMsgQueueModel msg);

    void update(ImMsgQueueModel msg);
}
