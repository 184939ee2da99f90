/*
 * Tracks sent chat and group messages until they are confirmed and resends them from a background
 * thread. enqueueChat and enqueue add each entry to an in-memory list and to a per-user database
 * table. ImDataCenter calls ackByMsgId when the server acks, and removeByMsgId on a delivery
 * receipt or offline ack. Each second while connected, the worker resends overdue entries and
 * drops them once their retry limit is reached. List access is synchronized on the list itself,
 * and start replaces any previous instance and its thread.
 */
package com.ixdevex.pengpeng.dao.im;

import android.content.Context;

import com.ixdevex.pengpeng.chatlist.ChatlistDao;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.im.ChatPack;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.dao.ImMsgQueueModel;
import com.ixdevex.pengpeng.model.event.ChatReceivedEvent;
import com.ixdevex.pengpeng.robot.RobotListEngine;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.v3.utils.EventUtils;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.im.BasePack;
import com.ixdevex.ppim.im.core.ImMessage;
import org.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import org.jivesoftware.smack.packet.Message;

public class ImMessageQueue implements Runnable {
    /**
     * Synchronized on itself wherever it is read or changed from the loop or from callers.
     */
    LinkedList<ImMsgQueueModel> queue = new LinkedList<ImMsgQueueModel>();
    /**
     * volatile so that stop called from another thread ends the worker loop, which checks it once
     * per pass.
     */
    volatile boolean running = true;
    private Context context;
    private static ImMessageQueue instance = null;

    private ImMessageQueue(Context context) {
        this.context = context;
        this.dao = new ImMsgQueueDao(this.context, UserConfigs.getUserDbName());
        this.robotIds = RobotListEngine.getRobotUids();
    }

    /**
     * The replaced worker exits after its current pass, and the new instance runs on its own named
     * thread.
     */
    public static ImMessageQueue start(Context context) {
        if (instance != null) {
            instance.stop();
        }
        instance = new ImMessageQueue(context);
        Thread t = new Thread(instance);
        t.setName("ImMessageQueue");
        t.start();
        return instance;
    }

    private void saveQueue() {
        // Hands the in-memory list to the DAO's restoreQueue; run calls this once before its loop.
        dao.restoreQueue(queue);
    }


    private void saveModel(ImMsgQueueModel model) {
        dao.enqueue(model);
    }

    private void stop() {
        running = false;
    }


    /**
     * Robot peer ids loaded in the constructor. Acked messages to them are dropped on the next
     * pass without waiting for a receipt.
     */
    private Set<String> robotIds = new HashSet<String>();

    /**
     * 更新消息状态并通知
     */
    private void markDelivered(ImMsgQueueModel model) {
        try {
            ChatlistDao chatListDao = new ChatlistDao(this.context);
            BasePack basePack = model.getPack();
            // For type 4, the stored chat is looked up by msgId in the user database, and only its
            // msgStatus column is set to 2. If no row exists, the new model has no peer. Type 7
            // does the same in the group's database using the pack's own ChatModel. Both update
            // the chat list and post a ChatReceivedEvent.
            if (basePack.getType() == 4) {
                DbDao chatDao = new DbDaoImpl(this.context, UserConfigs.getUserDbName());
                ChatModel chatModel = chatDao.findFirstWhere(ChatModel.class, WhereBuilder.b("msgId", "=", basePack.getPacketId()));
                if (chatModel == null) {
                    // When no row exists, the model carries only msgId, so deleteFriendChat gets
                    // no peer.
                    chatModel = new ChatModel();
                }
                chatModel.setMsgId(basePack.getPacketId());
                chatModel.setMsgStatus(2);
                chatDao.updateByColumn(chatModel, "msgId", chatModel.getMsgId(), "msgStatus");
                chatListDao.deleteFriendChat(chatModel.getMsgWith());
                EventUtils.post(new ChatReceivedEvent(chatModel));
            } else if (basePack.getType() == 7) {
                ChatModel chatModel = (ChatModel) basePack.getData();
                DbDao chatDao = new DbDaoImpl(this.context, UserConfigs.getUserDbNameByGroup(chatModel.getGroupId()));
                chatModel.setMsgStatus(2);
                chatDao.updateByColumn(chatModel, "msgId", chatModel.getMsgId(), "msgStatus");
                chatListDao.resetGroupChatEntry(chatModel.getGroupId());
                EventUtils.post(new ChatReceivedEvent(chatModel));
            }
            // The pack is retyped to -1 before going back through ImDataCenter, so listeners get
            // it under type -1 instead of its chat type.
            basePack.setType(-1);
            ImDataCenter.getInstance().onPackReceived(basePack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ImMsgQueueDao dao;

    private void deleteModel(ImMsgQueueModel model) {
        LogInfo.debug("ImMessageQueue", "delete.pack,msg=" + (model == null ? "null" : model.getXml()));
        dao.deleteMsg(model);
    }

    public boolean enqueueChat(ChatPack pack) {
        // An unparsable gType leaves 0, and only types accepted by ChatPack.isChatType are queued.
        // An entry starts unacked with retry 0 and the current time, and is saved to the database
        // as well as the list.
        int mType = 0;
        try {
            mType = Integer.parseInt(pack.getGType());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (ChatPack.isChatType(mType)) {
            synchronized (queue) {
                ImMsgQueueModel model = new ImMsgQueueModel();
                model.setAck(false);
                model.setMsgId(pack.getPacketId());
                model.setRetry(0);
                model.setSendTime(System.currentTimeMillis());
                model.setType(pack.getType());
                model.setmType(pack.getGType());
                model.setMsgWith(pack.getToUser());

                model.setPack(pack);
                model.setXml(model.getPack().getXml());
                model.buildExt();

                queue.add(model);
                saveModel(model);
                LogInfo.debug("ImMessageQueue", "push.chat.msg=" + model.getXml());
                return true;
            }
        }
        return false;
    }

    public boolean enqueue(BasePack pack) {
        // Unlike enqueueChat, an unparsable gType defaults to 19. Only packs wrapping a Smack
        // Message are queued, with msgWith set to the message's group id.
        int mType = 19;
        try {
            mType = Integer.parseInt(pack.getGType());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (ChatPack.isChatType(mType)) {
            synchronized (queue) {
                ImMsgQueueModel model = new ImMsgQueueModel();
                model.setAck(false);
                model.setMsgId(pack.getPacketId());
                model.setRetry(0);
                model.setSendTime(System.currentTimeMillis());
                model.setType(pack.getType());
                if (pack.getPacket() instanceof Message) {
                    Message message = (Message) pack.getPacket();
                    model.setMsgWith(ImMessage.from(message).getGid());

                    model.setPack(pack);
                    model.setXml(message.toXML().toString());
                    model.buildExt();

                    queue.add(model);
                    saveModel(model);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断消息是否已经回执
     *
     * @param msgId 消息id
     */
    public boolean isAcked(String msgId) {
        synchronized (queue) {
            // Returns the ack flag of the first entry with this id, or false when none is queued.
            for (ImMsgQueueModel msg : queue) {
                if (msg.getMsgId().equals(msgId)) {
                    return msg.isAck();
                }
            }
            return false;
        }
    }

    /**
     * 获取对应msgId的那个元素，返回元素不在队列中
     *
     * @param msgId 消息id
     * @return 被获取的元素
     */
    public ImMsgQueueModel removeByMsgId(String msgId) {
        ImMsgQueueModel qm = null;
        synchronized (queue) {

            // Stops right after removing, because continuing a for-each after remove would throw
            // ConcurrentModificationException. The row is deleted from the database too.
            for (ImMsgQueueModel msg : queue) {
                if (msg.getMsgId().equals(msgId)) {
                    queue.remove(msg);
                    deleteModel(msg);
                    qm = msg;
                    break;
                }
            }
        }
        LogInfo.debug("ImMessageQueue", "delete.msgId=" + msgId + ",msg=" + (qm == null ? "null" : qm.getXml()));
        return qm;
    }

    /**
     * 将对应msgId的消息标记为已回执，类型19的消息直接移除并返回null
     *
     * @param msgId 消息id
     * @return 被标记的元素
     */
    public ImMsgQueueModel ackByMsgId(String msgId) {
        ImMsgQueueModel qm = null;
        synchronized (queue) {

            for (ImMsgQueueModel msg : queue) {
                if (msg.getMsgId().equals(msgId)) {
                    // Type 19 entries are dropped outright and null is returned. Others reset
                    // retry to 0 and restart the clock, so the worker waits 10 s for a receipt and
                    // then resends once.
                    if (msg.getType() == 19) {
                        queue.remove(msg);
                        deleteModel(msg);
                    } else {
                        msg.setRetry(0);
                        msg.setAck(true);
                        msg.setSendTime(System.currentTimeMillis());
                        dao.updateMsg(msg);
                        qm = msg;
                    }
                    break;
                }
            }
        }
        return qm;
    }

    @Override
    public void run() {
        try {
            saveQueue();
            // Entries to drop are collected here and removed after the scan, since removing inside
            // the for-each would throw ConcurrentModificationException.
            ArrayList<ImMsgQueueModel> smili = new ArrayList<ImMsgQueueModel>();
            while (running) {
                try {

                // Nothing is resent while disconnected. Send times keep aging, so overdue entries
                // are resent on the first connected pass.
                if (ImDataCenter.getInstance().isConnected()) {
                    synchronized (queue) {
                        if (queue != null && queue.size() > 0) {
                            smili.clear();
                            for (ImMsgQueueModel msg : queue) {
                                if (msg == null) {
                                    continue;
                                } else if (msg.isAck()) {//有回执
                                    if (robotIds.contains(msg.getMsgWith())) {
                                        // 机器人消息，不考虑超时
                                        smili.add(msg);
                                        continue;
                                    } else if ((System.currentTimeMillis() - msg.getSendTime() > 10 * 1000) && ImDataCenter.getInstance().isConnected()) {
                                        msg.setRetry(msg.getRetry() + 1);
                                        msg.setSendTime(System.currentTimeMillis());
                                        ImDataCenter.getInstance().sendRaw(msg.getPack());
                                        LogInfo.info("SMACK", "有ack无收条,重发=" + msg.getXml());
                                        if (msg.getRetry() >= 1) {
                                            smili.add(msg);
                                        }
                                        continue;
                                    }
                                } else {//无回执
                                    // Unacked entry: resent once more than 3 s have passed since
                                    // the last send. For example, sent at t=0, it is resent after
                                    // about 4 s (retry 1) and again about 4 s later (retry 2). At
                                    // retry 2, restoreNum is raised and saved and the entry leaves
                                    // the list.
                                    if ((System.currentTimeMillis() - msg.getSendTime() > 3 * 1000) && ImDataCenter.getInstance().isConnected()) {
                                        msg.setRetry(msg.getRetry() + 1);
                                        msg.setSendTime(System.currentTimeMillis());
                                        ImDataCenter.getInstance().sendRaw(msg.getPack());
                                        LogInfo.info("SMACK", "无ack,重发" + msg.getRetry() + "=" + msg.getXml());
                                        if (msg.getRetry() >= 2) {
                                            msg.setRestoreNum(msg.getRestoreNum() + 1);
                                            msg.buildExt();
                                            dao.updateMsg(msg);
                                            smili.add(msg);
                                        }
                                        continue;
                                    }
                                }
                            }

                            if (smili.size() > 0) {
                                for (ImMsgQueueModel map : smili) {
                                    queue.remove(map);
                                    LogInfo.debug("ImMessageQueue", "delete.ImMsgQueueModel=" + (map == null ? "null" : map.getXml()));
                                    // Acked entries are deleted from storage. Unacked ones are
                                    // deleted and marked with status 2 only when restoreNum
                                    // exceeds 1. With restoreNum 1, the updated row stays in
                                    // storage after leaving the list.
                                    if (map.isAck()) {
                                        deleteModel(map);
                                    } else if (map.getRestoreNum() > 1) {
                                        deleteModel(map);
                                        markDelivered(map);
                                    }
                                }
                            }
                        }
                    }
                }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The sleep sits outside the inner try, so a failed pass still waits 1 s. An
                // interrupt lands in the outer catch and ends the worker.
                Thread.sleep(1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
