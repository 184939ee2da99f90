/*
 * Connects the IM engine to the rest of the app. It registers itself with ImEngine when
 * constructed and turns each incoming Smack packet into a BasePack. Packs are fanned out on the
 * main thread to up to 50 registered listeners and to the event bus. Outgoing packs go through
 * send or sendAndNotify. These record the packet id and type in packTypes, so a later IQ or
 * message reply can be matched to its request type, and they hand chat and group packs to
 * ImMessageQueue for resend tracking. Server acks and delivery receipts that arrive in onPacket
 * update that queue.
 */
package com.ixdevex.pengpeng.dao.im;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.chat.dao.ChatDao;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.group.GroupDao;
import com.ixdevex.pengpeng.dao.group.GroupDaoImpl;
import com.ixdevex.pengpeng.im.ChatPack;
import com.ixdevex.pengpeng.im.ImEngine;
import com.ixdevex.pengpeng.model.chat.ChatListModel;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.dao.ImMsgQueueModel;
import com.ixdevex.pengpeng.model.dao.MyBlack;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.v3.CommonConstant;
import com.ixdevex.pengpeng.v3.utils.EventUtils;
import com.ixdevex.pplib.im.BasePack;
import com.ixdevex.pplib.im.PPIQ;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.ppim.im.core.ImMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;

/**
 * A single instance is created on the first getInstance call, and creating it registers it as the
 * engine's data listener.
 */
public class ImDataCenter implements ImEngine.ImDataReceivedListener {
    private static ImDataCenter instance = null;

    /**
     * Fixed table of listener slots in which null marks a free slot; addListener throws once no
     * slot is free or reusable.
     */
    private ImDataListener[] listeners = new ImDataListener[50];
    /**
     * Maps the packet id of each outgoing pack to its type so onPacket can pick a parser for the
     * reply. It is static, and an entry is removed once a packet with that id is handled.
     */
    private static HashMap<String, Integer> packTypes = new HashMap<String, Integer>();
    private MyBlack myBlack = null;
    /**
     * Set by onUserInfo; fillFriendStateFromQueue skips any peer whose id is a key here.
     */
    private Map<String, String> userInfos = null;
    private Set<String> idSet = null;

    /**
     * what == 1 always carries a BasePack. While CommonConstant.imLoggedIn is false, the same pack is
     * reposted every 500 ms until it becomes true.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                if (msg.obj != null) {
                    if (CommonConstant.imLoggedIn) {
                        // The handler is bound to the main looper, so listeners are always called
                        // on the main thread, whatever thread delivered the pack.
                        dispatchToListeners((BasePack) msg.obj);
                    } else {
                        // 未就绪时延迟重新投递
                        android.os.Message message = handler.obtainMessage();
                        message.what = msg.what;
                        message.obj = msg.obj;
                        handler.sendMessageDelayed(message, 500);
                    }
                }
            }
        }
    };
    private GroupDao groupDao;

    /**
     * From here on, the engine's onPacket, onPackReceived, onBlackChanged and onUserInfo callbacks
     * reach this object.
     */
    private ImDataCenter() {
        ImEngine.getInstance().setDataListener(this);
    }

    public static ImDataCenter getInstance() {
        if (instance == null) {
            instance = new ImDataCenter();
        }
        return instance;
    }


    @Override
    public void onPackReceived(BasePack pack) {
        // Dispatch is deferred through the handler rather than done inline, so it also waits for
        // login. A pack of type 1 also restarts the resend queue: start stops the running worker
        // and launches a new one on the current user database.
        handler.sendMessage(handler.obtainMessage(1, pack));
        if (pack.getType() == 1) {
            messageQueue = ImMessageQueue.start(PengpengApplication.getInstance());
        }
    }

    public Map<String, String> getUserInfos() {
        return userInfos;
    }

    public Set<String> getIdSet() {
        return idSet;
    }

    /**
     * 填充聊天消息中的好友关系
     */
    private void fillFriendState(ChatModel chatModel) {
        // Only type 0 chats of the listed subtypes are filled. ChatDao.updateFriendshipStep is
        // called with 2 and the peer id, and the returned row sets toBeFriend when its ftype is 4.
        // The row's own and peer steps go into msgInt1 and msgInt2. Other subtypes are left
        // unchanged.
        if (chatModel.getType() != 0) {
            return;
        }
        switch (chatModel.getSubType()) {
            case 1:
            case 2:
            case 3:
            case 7:
            case 8:
            case 9:
            case 200:
            case 300:
            case 301:
                ChatListModel friend = ChatDao.updateFriendshipStep(2, chatModel.getMsgWith());
                chatModel.setToBeFriend(friend.getFtype() == 4);
                chatModel.setMsgInt1(friend.getMyStep());
                chatModel.setMsgInt2(friend.getFriendStep());
                break;
        }
    }

    private void fillFriendStateFromQueue(final ChatModel pack, final ImMsgQueueModel queueItem) {
        // Works only for a queue item of type 4 tied to a chat that has a peer, and is skipped
        // when that peer is a key in userInfos.
        if (pack == null || pack.getMsgWith() == null || queueItem == null || queueItem.getType() != 4) {
            return;
        } else if (userInfos != null && userInfos.containsKey(queueItem.getMsgWith())) {
            return;
        }

        int mType = -1;
        try {
            // A missing or non-numeric mType leaves -1, which matches no case, so nothing is
            // filled.
            mType = Integer.parseInt(queueItem.getmType());
        } catch (Exception ex) {
        }

        // Same copy as fillFriendState but with step argument 1. Subtype 2 is not filled here and
        // only counts a voice statistics event.
        switch (mType) {
            case 1:
            case 3:
            case 7:
            case 8:
            case 9:
            case 200:
            case 300:
            case 301:
                ChatListModel friend = ChatDao.updateFriendshipStep(1, queueItem.getMsgWith());
                pack.setToBeFriend(friend.getFtype() == 4);
                pack.setMsgInt1(friend.getMyStep());
                pack.setMsgInt2(friend.getFriendStep());
                break;
            case 2://语音
                StatisticsManager.onEventHappenCount(new StatisticsModel(PengpengApplication.getInstance(), "e_chat_page_voice"));
                break;
        }
    }

    /**
     * 分发数据
     */
    final void dispatchToListeners(BasePack pack) {
        // 拦截黑名单消息
        if (myBlack != null) {
            // Only type 4 chat packs are checked. A blacklisted sender's pack is dropped before it
            // reaches the event bus or any listener, and nothing is filtered until a blacklist has
            // arrived.
            if (pack.getType() == 4) {
                ChatPack cpack = (ChatPack) pack;
                if (myBlack.isMyBlack(cpack.getFromUser())) {
                    return;
                }
            } else if (pack.getType() == 7) {
            }
        }

        // Every pack that gets past the blacklist is posted on the event bus before the listeners
        // are called.
        EventUtils.post(pack);

        // Each listener call has its own try block, so one that throws does not stop the rest;
        // slots are visited from index 0 upward.
        for (ImDataListener listener : listeners) {
            if (listener != null) {
                try {
                    listener.onPackReceived(pack);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private GroupResponseParser responseParser;
    private ChatDao chatDao;
    private GroupReqestFactory requestFactory;
    private ImMessageQueue messageQueue;

    /**
     * A null context leaves every dependency unset. onPacket calls init with the application
     * context while responseParser is null, but send, removeFromQueue and sendAndNotify use these
     * fields directly. Each call also starts a fresh ImMessageQueue, stopping the previous worker.
     */
    public void init(Context context) {
        if (context != null) {
            responseParser = GroupResponseParserImpl.getInstance(context);
            requestFactory = GroupReqestFactoryImpl.getInstance(context);
            messageQueue = ImMessageQueue.start(context);
            chatDao = new ChatDao(context);
            groupDao = new GroupDaoImpl(context);
        }
    }

    public interface ImDataListener {
        void onPackReceived(BasePack pack);
    }

    public void addListener(ImDataListener listener) {
        int empIdx = -1;
        int dupIdx = -1;
        // Scans from the last slot down. The same instance counts as a duplicate and nothing
        // changes. A slot holding a listener whose class the new one is an instance of is taken
        // over and the scan stops. Otherwise the lowest free slot wins: with slots 0 and 1 taken
        // by other classes, the scan over 49..2 ends with empIdx 2.
        for (int idx = listeners.length - 1; idx > -1; idx--) {
            if (listeners[idx] == listener) {
                dupIdx = idx;
            }
            if (listeners[idx] != null && listeners[idx].getClass().isInstance(listener)) {
                LogInfo.info("SMACK", "listener newer replace older!" + listener);
                empIdx = idx;
                break;
            }
            if (listeners[idx] == null) {
                empIdx = idx;
            }
        }

        if (dupIdx > -1) {
            LogInfo.info("SMACK", "listener already exist!" + listener);
            return;
        }
        // Reached only when every slot holds a listener of an unrelated class.
        if (empIdx == -1) {
            throw new RuntimeException("listener arrive most number!" + listener);
        }
        listeners[empIdx] = listener;

    }


    @Override
    public void onBlackChanged(MyBlack blacks) {
        this.myBlack = blacks;
    }

    /**
     * 发送数据包
     */
    public void send(BasePack pack) {
        try {
            // The id is recorded before sending so the reply can be matched. Type 4 chat packs and
            // type 7 packs are put in the resend queue before the engine gets them. Any exception,
            // including one from an unset factory, is printed and the remaining steps are skipped.
            packTypes.put(pack.getPacketId(), pack.getType());
            requestFactory.prepareRequest(pack);
            if (pack.getType() == 4 && pack instanceof ChatPack) {
                messageQueue.enqueueChat((ChatPack) pack);
            } else if (pack.getType() == 7) {
                messageQueue.enqueue(pack);
            }
            ImEngine.getInstance().enqueuePack(pack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeFromQueue(String msgId) {
        // Drops the pack from the engine's outgoing queue and from resend tracking, so the queue
        // worker no longer resends it.
        ImEngine.getInstance().removePackById(msgId);
        messageQueue.removeByMsgId(msgId);
    }

    @Override
    public void onUserInfo(Map<String, String> infos, Set<String> ids) {
        this.userInfos = infos;
        this.idSet = ids;
    }

    @Override
    public void onPacket(Packet packet) {
        try {
            BasePack p = null;
            // Lazy setup for packets that arrive before anyone called init.
            if (responseParser == null) {
                init(PengpengApplication.getInstance());
            }
            if (PPIQ.class.isInstance(packet)) {
                PPIQ packet1 = (PPIQ) packet;
                // IQ replies are handled only when send recorded their id. The recorded request
                // type picks the parser, and the id is removed afterwards whether or not a case
                // matched.
                if (packTypes.containsKey(packet1.getPacketID())) {
                    switch (packTypes.get(packet1.getPacketID())) {
                        case 21:
                            p = responseParser.wrapPpiq(packet1);
                            break;
                        case 22:
                            p = responseParser.buildPpiqError(packet1);
                            break;
                        case 23:
                            p = responseParser.buildPpiqAck(packet1);
                            break;
                        case 24:
                            p = responseParser.buildPpiqReply(packet1);
                            break;
                        case 25:
                            p = responseParser.buildPpiqNotice(packet1);
                            break;
                        case 26:
                            // The parsed group list triggers one group-info request per group, and
                            // the list pack is posted here. p is then nulled so the final check
                            // does not post it twice.
                            p = responseParser.parsePpiq(packet1);
                            if (p.getData() != null) {
                                for (GroupInfoModel groupInfo : (List<GroupInfoModel>) p.getData()) {
                                    send(requestFactory.buildGroupInfoRequest(groupInfo.getGroupId()));
                                }
                                handler.sendMessage(handler.obtainMessage(1, p));
                                p = null;
                            }
                            break;
                        case 15:
                            // Result replies are retyped to the request type plus one: 15 becomes
                            // 16, 13 becomes 14, 11 becomes 12 and 8 becomes 9.
                            p = responseParser.buildPpiqResult(packet1);
                            p.setType(16);
                            break;
                        case 13:
                            p = responseParser.buildPpiqResult(packet1);
                            p.setType(14);
                            break;
                        case 11:
                            p = responseParser.buildPpiqResult(packet1);
                            p.setType(12);
                            break;
                        case 8:
                            p = responseParser.buildPpiqResult(packet1);
                            p.setType(9);
                            break;
                        case 50:
                            p = responseParser.buildPpiqStatus(packet1);
                            break;
                    }
                    packTypes.remove(packet1.getPacketID());
                }
            } else if (Message.class.isInstance(packet)) {
                Message packet1 = (Message) packet;

                if (packet1 != null) {
                    // Server ack for a sent message. An offline message is removed from the queue
                    // at once; otherwise the queued item is marked acked and waits for a delivery
                    // receipt. The item found either way drives the friendship fill.
                    if ("ai:message:ack".equals(packet1.getXmlns())) {
                        p = responseParser.buildMessageError(packet1);
                        ChatModel chat = (ChatModel) p.getData();
                        ImMsgQueueModel enqueuedMsg = null;
                        if (chat != null && chat.isOffMsg()) {
                            enqueuedMsg = messageQueue.removeByMsgId(packet1.getPacketID());
                        }
                        if (enqueuedMsg == null) {
                            enqueuedMsg = messageQueue.ackByMsgId(packet1.getPacketID());
                        } else {
                            messageQueue.ackByMsgId(packet1.getPacketID());
                        }

                        fillFriendStateFromQueue(chat, enqueuedMsg);
                    } else if ("group_addUsers".equals(packet1.getSubject())) {
                        // A membership change triggers a group sync for the current user before
                        // the reply is dispatched.
                        p = responseParser.buildMessageReply(packet1);
                        if (p.getData() != null) {
                            ChatModel chatModel = (ChatModel) p.getData();
                            groupDao.syncGroups(UserConfigs.getUid(), null);
                            if (!TextUtils.isEmpty(chatModel.getMsgWith())) {
                            }
                        }
                    } else if ("group_userdel".equals(packet1.getSubject())) {
                        p = responseParser.parseMessage(packet1);
                    } else if ("groupNameUpdate".equals(packet1.getSubject())) {
                        p = responseParser.wrapMessage(packet1);
                    } else if ("group_broadcast".equals(packet1.getSubject())) {
                        p = responseParser.buildMessageAck(packet1);
                    } else if ("of_msg".equals(packet1.getSubject())) {
                        // Offline batch: the parser filters blacklisted senders, and each pack
                        // with data is posted on its own. p stays null, so nothing more is posted
                        // at the end.
                        List<BasePack> l = responseParser.parseMessageListForBlack(packet1, myBlack);
                        if (l != null) {
                            for (BasePack basePack : l) {
                                if (basePack != null && basePack.getData() != null) {
                                    if (basePack.getData() instanceof ChatModel) {
                                        fillFriendState((ChatModel) basePack.getData());
                                    }
                                    handler.sendMessage(handler.obtainMessage(1, basePack));
                                }
                            }
                        }
                    } else if (packet1.getType() == Message.Type.chat || "game_updated".equals(packet1.getSubject())
                            || "shaking".equals(packet1.getSubject())) {
                        // mType 50 yields a result pack and 23 a notice pack. Any other chat is
                        // parsed with blacklist filtering and gets friendship state.
                        if (String.valueOf(50).equals(ImMessage.from(packet1).getMType())) {
                            p = responseParser.buildMessageResult(packet1);
                        } else if (String.valueOf(23).equals(ImMessage.from(packet1).getMType())) {
                            p = responseParser.buildMessageNotice(packet1);
                        } else {
                            p = responseParser.parseMessageForBlack(packet1, myBlack);
                            if (p != null && p.getData() != null && p.getData() instanceof ChatModel) {
                                fillFriendState((ChatModel) p.getData());
                            }
                        }
                    } else {
                        // Delivery receipt. If the server had already acked the message, it is
                        // only removed from the queue and no pack is dispatched. Otherwise a pack
                        // is built from the receipt id, the queue item is removed and its
                        // friendship state filled.
                        PacketExtension ext = packet1.getExtension("received", "urn:xmpp:receipts");
                        if (ext != null && ext instanceof DeliveryReceipt) {
                            DeliveryReceipt delivered = (DeliveryReceipt) ext;
                            if (messageQueue.isAcked(delivered.getId())) {
                                messageQueue.removeByMsgId(delivered.getId());
                            } else {
                                p = responseParser.parseString(delivered.getId());

                                ImMsgQueueModel enqueuedMsg = messageQueue.removeByMsgId(delivered.getId());
                                if (p != null && p.getData() != null && p.getData() instanceof ChatModel) {
                                    fillFriendStateFromQueue((ChatModel) p.getData(), enqueuedMsg);
                                }
                            }
                        }
                    }
                    if (p != null) {
                        packTypes.remove(p.getPacketId());
                    }
                }
            } else {
                // Other packet kinds: only a recorded request type of 50 is parsed, and the id is
                // removed even if it was never recorded.
                if (packTypes.containsKey(packet.getPacketID())) {
                    switch (packTypes.get(packet.getPacketID())) {
                        case 50:
                            p = responseParser.parsePacket(packet);
                            break;
                    }

                }

                packTypes.remove(packet.getPacketID());
            }

            // Packs without data are never dispatched.
            if (p != null && p.getData() != null) {
                handler.sendMessage(handler.obtainMessage(1, p));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ImEngine.CONN_STATE getConnState() {
        return ImEngine.getInstance().getConnState();
    }

    public void removeListener(ImDataListener listener) {
        // Clears every slot holding this exact instance. Another instance of the same class stays
        // registered.
        for (int idx = listeners.length - 1; idx > -1; idx--) {
            if (listeners[idx] == listener) {
                listeners[idx] = null;
            }
        }
    }

    public void sendAndNotify(BasePack pack) {
        // Prepares the pack locally by type instead of calling prepareRequest, then tracks and
        // sends it as send does. It is then fed into onPackReceived so local listeners also see
        // the outgoing pack. Exceptions are not caught here.
        if (pack.getType() == 7) {
            responseParser.parseBasePack(pack);
        } else if (pack.getType() == 4) {
            responseParser.wrapBasePack(pack);
        }

        packTypes.put(pack.getPacketId(), pack.getType());
        if (pack.getType() == 4 && pack instanceof ChatPack) {
            messageQueue.enqueueChat((ChatPack) pack);
        } else if (pack.getType() == 7) {
            messageQueue.enqueue(pack);
        }
        ImEngine.getInstance().enqueuePack(pack);

        onPackReceived(pack);
    }

    public void disconnect() {
        ImEngine.getInstance().onNetworkFailed();
    }

    protected void sendRaw(BasePack packet) {
        ImEngine.getInstance().enqueuePack(packet);
    }

    public void connect() {
        ImEngine.getInstance().onNetworkConnected();
    }

    /**
     * Injects a pack into the same deferred main-thread dispatch used for engine data.
     */
    public void dispatch(BasePack pack) {
        onPackReceived(pack);
    }

    public MyBlack getMyBlack() {
        return myBlack;
    }

    public boolean isConnected() {
        return ImEngine.getInstance().isOnline();
    }
}
