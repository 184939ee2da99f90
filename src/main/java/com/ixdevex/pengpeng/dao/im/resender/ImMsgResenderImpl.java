/*
 * Keeps a queue of sent messages that need delivery receipts and resends them from a background
 * thread until they are acknowledged or given up. addResendPack queues and persists a pack,
 * markResent records an acknowledgement, cancelResend drops an entry, and run rescans the queue
 * once a second. All queue access is synchronized on pendingQueue. A single static instance
 * exists: start and restart stop the previous one by clearing its running flag, then launch a new
 * thread that reloads persisted entries from the DAO.
 */
package com.ixdevex.pengpeng.dao.im.resender;

import com.ixdevex.pengpeng.model.im.ImMsgQueueModel;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.core.ImEngine;
import com.ixdevex.ppim.im.core.ImMsgUtils;
import com.ixdevex.ppim.im.parser.ImChatDataFilter;
import com.ixdevex.ppim.im.resend.ImMsgResender;
import com.ixdevex.pplib.utils.LogInfo;

import java.util.ArrayList;
import java.util.LinkedList;

public class ImMsgResenderImpl implements ImMsgResender, Runnable {
    private static ImMsgResenderImpl instance = null;

    private ImMsgQueueDao msgQueueDao;

    LinkedList<ImMsgQueueModel> pendingQueue = new LinkedList<>();
    /**
     * Checked once per loop pass; clearResendPacks sets it false, and the thread exits after its
     * current sleep.
     */
    volatile boolean running = true;

    private ImChatDataFilter dataFilter;

    private ImMsgResenderImpl(ImChatDataFilter filter, ImMsgQueueDao msgQueueDao) {
        this.dataFilter = filter;
        this.msgQueueDao = msgQueueDao;
    }

    /**
     * The old thread is only told to stop, not joined, so for up to about a second two loops can
     * run over their own queues.
     */
    public static ImMsgResenderImpl start(ImChatDataFilter filter, ImMsgQueueDao msgQueueDao) {
        if (null != instance) {
            instance.clearResendPacks();
        }

        instance = new ImMsgResenderImpl(filter, msgQueueDao);
        Thread t = new Thread(instance);
        t.setName("ImMsgResenderImpl");
        t.start();

        return instance;
    }

    private void saveModel(ImMsgQueueModel msg) {
        if (null != msgQueueDao) {
            msgQueueDao.save(msg);
        }
    }

    private void resendPack(ImMsgQueueModel model) {
        ImMsgPack pack = model.getPack();
        // type 19 packs carry their recipient as the group id
        if (pack.getType() == 19) {
            pack.setGid(pack.getTo());
        }

        // Applies the same rewrite as ImMsgQueueDaoImpl.flushQueue: the pack goes back into
        // ImEngine through handleLocal rather than enqueue.
        pack.setType(-94);
        ImEngine.getInstance().handleLocal(pack);
    }

    private void removeModel(ImMsgQueueModel msg) {
        LogInfo.debug("SMACK", "delete.pack,msg=" + (msg == null ? "null" : msg.getBody()));
        if (null != msgQueueDao) {
            msgQueueDao.delete(msg);
        }
    }

    private void loadQueue() {
        if (null != msgQueueDao) {
            synchronized (pendingQueue) {
                msgQueueDao.loadAll(pendingQueue);
            }
        }
    }

    /**
     * Rebuilds the static instance from the current one's filter and DAO, whichever object this is
     * called on; returns null if no instance was ever started.
     */
    public ImMsgResenderImpl restart() {
        if (instance != null) {
            instance.clearResendPacks();
            instance = new ImMsgResenderImpl(instance.dataFilter, instance.msgQueueDao);

            Thread t = new Thread(instance);
            t.setName("ImMsgResenderImpl");
            t.start();
        }
        return instance;
    }

    @Override
    public boolean addResendPack(ImMsgPack pack) {
        synchronized (pendingQueue) {
            boolean result = false;
            int mct;

            // These two pack types are never queued.
            if (pack.getType() == -110 ||
                    pack.getType() == -108) {
                return result;
            }

            try {
                mct = Integer.parseInt(pack.getMType());
            } catch (Exception e) {
                e.printStackTrace();
                // An unparsable mType is treated as 19 for the receipt check.
                mct = 19;
            }

            if (!ImMsgUtils.needsDeliveryReceipt(mct)) {
                return result;
            }

            ImMsgQueueModel model = new ImMsgQueueModel();
            model.setAck(false);
            model.setMsgId(pack.getSender());
            model.setRetry(0);
            model.setSendTime(System.currentTimeMillis());
            model.setType(pack.getType());
            model.setmType(pack.getMType());
            model.setMsgWith(pack.getTo());
            model.setPack(pack);
            model.setBody(pack.getBody());
            // A message queued while offline starts with restoreNum 1, which lets it reach the
            // handleLocal path in run after one failed round.
            if (!ImEngine.getInstance().isOnline()) {
                model.setRestoreNum(1);
            }

            pendingQueue.add(model);

            saveModel(model);
            result = true;
            return result;
        }
    }

    @Override
    public boolean removeResendPack(String packId) {
        synchronized (pendingQueue) {
            for (ImMsgQueueModel model : pendingQueue) {
                // Reports the ack flag of the first entry with this id; the entry stays in the
                // queue.
                if (model.getMsgId().equals(packId)) {
                    return model.isAck();
                }
            }
            return false;
        }
    }

    @Override
    public void clearResendPacks() {
        running = false;
    }

    @Override
    public void cancelResend(String packId) {
        ImMsgQueueModel itemToRemove = null;
        synchronized (pendingQueue) {
            for (ImMsgQueueModel model : pendingQueue) {
                if (model.getMsgId().equals(packId)) {
                    itemToRemove = model;
                    break;
                }
            }
            if (null != itemToRemove) {
                pendingQueue.remove(itemToRemove);
                removeModel(itemToRemove);
            }
        }
        LogInfo.debug("SMACK", "delete.msgId=" + packId + ",msg=" + (itemToRemove == null ? "null" : itemToRemove.getBody()));
    }

    @Override
    public ImMsgResender start() {
        return this.restart();
    }

    @Override
    public void markResent(String packId) {
        synchronized (pendingQueue) {

            for (ImMsgQueueModel model : pendingQueue) {
                if (model.getMsgId().equals(packId)) {
                    if (model.getType() == 19) {
                        // Removing inside the for-each works only because of the break right after
                        // it; continuing the loop could throw ConcurrentModificationException.
                        pendingQueue.remove(model);
                        removeModel(model);
                    } else {
                        // Other types are kept as acknowledged with retry reset, so run waits 10 s
                        // for the receipt and gives them one more send.
                        model.setRetry(0);
                        model.setAck(true);
                        model.setSendTime(System.currentTimeMillis());

                        if (null != msgQueueDao) {
                            msgQueueDao.update(model);
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void run() {
        try {
            // Persisted entries from an earlier session are loaded before the first scan.
            loadQueue();

            ArrayList<ImMsgQueueModel> removalQueue = new ArrayList<>();
            while (running) {
                synchronized (pendingQueue) {
                    if (null != pendingQueue && pendingQueue.size() > 0) {
                        removalQueue.clear();
                        for (ImMsgQueueModel model : pendingQueue) {
                            if (null == model) {
                                continue;
                            }
                            // Entries with mType "1" are processed even while offline; the rest
                            // are left untouched, with their send time unchanged, until the engine
                            // is online.
                            if (String.valueOf(1).equals(model.getmType()) || ImEngine.getInstance().isOnline()) {
                                if (model.isAck()) {
                                    // An acknowledged entry is finished once the filter accepts
                                    // its recipient; otherwise, 10 s after the ack, it is sent
                                    // once more and, because markResent reset retry to 0, dropped
                                    // after that single resend.
                                    if (dataFilter != null && dataFilter.acceptContent(model.getMsgWith())) {
                                        removalQueue.add(model);
                                    } else if (System.currentTimeMillis() - model.getSendTime() > 1000 * 10) {
                                        model.setRetry(model.getRetry() + 1);
                                        model.setSendTime(System.currentTimeMillis());
                                        if (ImEngine.getInstance().isOnline()) {
                                            ImEngine.getInstance().enqueue(model.getPack());
                                        }
                                        LogInfo.info("SMACK", "有ack无收条,重发=" + model.getBody());
                                        if (model.getRetry() >= 1) {
                                            removalQueue.add(model);
                                        }
                                    }
                                } else if (System.currentTimeMillis() - model.getSendTime() > 1000 * 3) {
                                    // Unacknowledged entries are resent every 3 s: for example,
                                    // sent at t, resent near t+3 s (retry 1) and near t+6 s (retry
                                    // 2), then taken out with restoreNum raised.
                                    model.setRetry(model.getRetry() + 1);
                                    model.setSendTime(System.currentTimeMillis());
                                    // Sends are skipped while offline, but retry still counts up,
                                    // so an mType "1" entry can be given up without any send.
                                    if (ImEngine.getInstance().isOnline()) {
                                        ImEngine.getInstance().enqueue(model.getPack());
                                    }
                                    LogInfo.info("SMACK", "无ack,重发" + model.getRetry() + "=" + model.getBody());
                                    if (model.getRetry() >= 2) {
                                        model.setRestoreNum(model.getRestoreNum() + 1);
                                        removalQueue.add(model);
                                    }
                                }
                            }
                        }

                        // Removals happen after the scan so the for-each over pendingQueue is not
                        // modified mid-iteration.
                        if (removalQueue.size() > 0) {
                            for (ImMsgQueueModel m : removalQueue) {
                                pendingQueue.remove(m);
                                LogInfo.debug("SMACK", "delete.ImMsgQueueModel=" + (m == null ? "null" : m.getBody()));
                                // Acknowledged entries leave the database. Unacknowledged ones
                                // with restoreNum above 1 are deleted and passed to handleLocal.
                                // Any other entry stays stored for reload at the next start, where
                                // loadAll resets its retry.
                                if (m.isAck()) {
                                    removeModel(m);
                                } else if (m.getRestoreNum() > 1) {
                                    removeModel(m);
                                    resendPack(m);
                                } else if (null != msgQueueDao){
                                    msgQueueDao.update(m);
                                }
                            }
                        }
                    }
                }
                // Sleeping outside the synchronized block lets the other methods take the lock
                // between scans.
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
