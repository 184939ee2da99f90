/*
 * Stores queued IM messages in the current user's database and rebuilds their packs on reload.
 * loadAll turns each stored row into a model carrying a fresh ImMsgPack, which both the resender
 * and flushQueue consume. flushQueue then hands every stored message to ImEngine as a local pack
 * and drops the table. Every method except flushQueue catches database exceptions and only prints
 * their stack traces.
 */
package com.ixdevex.pengpeng.dao.im.resender;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.im.ImMsgQueueModel;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.core.ImEngine;
import com.ixdevex.pplib.config.PpUserConfigs;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.LinkedList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class ImMsgQueueDaoImpl extends DbDaoImpl implements ImMsgQueueDao {
    private ImMsgQueueDaoImpl() {
        // The database name is read once here, so an instance stays bound to whichever user was
        // active when create() ran.
        super(PengpengApplication.getInstance(), UserConfigs.getUserDbName());
    }

    public static ImMsgQueueDaoImpl create() {
        return new ImMsgQueueDaoImpl();
    }

    @Override
    public void save(ImMsgQueueModel msg) {
        try {
            saveOrUpdate(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadAll(LinkedList<ImMsgQueueModel> queues) {
        try {
            List<ImMsgQueueModel> list = findAll(ImMsgQueueModel.class);
            // Rows are appended to the caller's list, which is not cleared first; after an
            // exception the list keeps whatever was added before it.
            if (null != list && list.size() > 0) {

                for (ImMsgQueueModel model : list) {
                    ImMsgPack pack = new ImMsgPack();
                    pack.setSender(model.getMsgId());
                    pack.setMType(model.getmType());
                    pack.setType(model.getType());
                    pack.setBody(model.getBody());
                    pack.setExtra(PpUserConfigs.getUserId());
                    pack.setTo(model.getMsgWith());

                    model.setPack(pack);
                    // Retry counts restart at zero on every reload, so a restarted resender gives
                    // reloaded messages a fresh set of attempts.
                    model.setRetry(0);

                    queues.add(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 冲刷一遍未发送消息
     */
    public void flushQueue() {
        LinkedList<ImMsgQueueModel> queues = new LinkedList<>();
        loadAll(queues);
        ImMsgPack pack;

        for (ImMsgQueueModel model : queues) {
            pack = model.getPack();

            // type 19 packs carry their recipient as the group id
            if (pack.getType() == 19) {
                pack.setGid(pack.getTo());
            }

            pack.setType(-94);
            ImEngine.getInstance().handleLocal(pack);
        }

        // The table is dropped as a whole after every loaded message has been handed over.
        dropTable(ImMsgQueueModel.class);
    }

    @Override
    public void delete(ImMsgQueueModel msg) {
        try {
            deleteWhere(ImMsgQueueModel.class, WhereBuilder.b("msgId", "=", msg.getMsgId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(ImMsgQueueModel msg) {
        try {
            // Only the delivery-tracking columns are written; body, type and recipient stay as
            // first saved.
            updateByColumn(msg, "msgId", msg.getMsgId(), "retry", "isAck", "sendTime", "restoreNum");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
