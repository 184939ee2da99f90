/*
 * Keeps one Smack XMPP connection for a single account, sends queued packs over it and turns
 * incoming packets into packs handed to the parser through handleLocal. login stores the
 * credentials and puts the login pack (type -100) at the head of msgQueue. A polling loop calls
 * pollOnce, which logs in when it reaches that pack, then sends the other packs one per call,
 * drops a connection that has stopped answering and asks for reconnects. Reconnects run on a
 * separate Looper thread whose Handler calls Xmpp.connect, so setConnectionParams must come before
 * any reconnect. Listener callbacks and processPacket update connState, and two static maps link
 * outgoing pack ids to the replies that answer them.
 */
package com.ixdevex.ppim.im.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixdevex.event.EventUtils;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.config.ImConfigs;
import com.ixdevex.ppim.im.event.CheckInEvent;
import com.ixdevex.ppim.im.iq.PPIQ;
import com.ixdevex.ppim.im.iq.PPIQProvider;
import com.ixdevex.ppim.im.parser.ImChatDataFilter;
import com.ixdevex.ppim.im.parser.ImMsgParser;
import com.ixdevex.ppim.im.resend.ImMsgResender;
import com.ixdevex.ppim.im.utils.HttpUtils;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.ppim.im.version.ImMsgVersion;
import com.ixdevex.pplib.utils.LogInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

/**
 * The single instance is passed to Xmpp.connect as both of its listener arguments, so the
 * callbacks below are driven by that connection.
 */
public class ImEngine implements ConnectionListener, PacketListener, PingFailedListener {
    /**
     * autherr is set after 20 auth failures and conflict after a packet with id "conflict"; most
     * listener callbacks leave connState alone while it is conflict.
     */
    public enum CONN_STATE {
        connecting, connected, closed, autherr, conflict
    }

    /**
     * Volatile because the reconnect thread, the polling loop and the listener callbacks all read
     * and write it.
     */
    volatile CONN_STATE connState = CONN_STATE.connecting;

    /**
     * Created lazily by getInstance; each construction also starts a reconnect thread.
     */
    static ImEngine instance;

    String account;

    Map<String, List<String>> connectionParams;

    /**
     * Index 0 is always the next pack pollOnce handles, which is why the login pack is inserted at
     * 0 rather than appended.
     */
    List<ImMsgPack> msgQueue = Collections.synchronizedList(new ArrayList<ImMsgPack>());

    XMPPConnection connection;

    ImMsgParser parser;

    ImChatDataFilter chatDataFilter;

    /**
     * Carries the user id in sender and the token in body; type -100 is what pollOnce treats as a
     * login request.
     */
    ImMsgPack loginPack = new ImMsgPack();

    ImMsgVersion version;

    ImMsgResender resender;

    volatile boolean started = false;

    /**
     * Counts polls made while not authenticated; a reconnect is considered on every tenth.
     */
    int idleCycles = 0;

    long lastCheckInTime = 0;

    /**
     * Time of the last incoming packet; 180 s without one makes pollOnce drop the connection.
     */
    private static long lastAckTime = System.currentTimeMillis();

    /**
     * Consecutive auth failures, reset to 0 after a successful login; it also sets the reconnect
     * back-off in pollOnce.
     */
    private int reconnectAttempts = 0;

    /**
     * Start of the current unanswered sending period, 0 when no reply is awaited; processPacket
     * sets it back to 0 on any incoming packet.
     */
    private static long lastSendTime = System.currentTimeMillis();

    /**
     * Assigned on the reconnect thread once its Looper is prepared; until then requestReconnect
     * does nothing.
     */
    Handler handler = null;
    /**
     * Maps the sender id of a -110 or -108 pack to that type, so a later PPIQ whose packet id
     * matches can be answered as -109 or -107.
     */
    private static Map<String, Integer> pendingReceiptTypes = Collections.synchronizedMap(new HashMap<String, Integer>());
    /**
     * Maps the sender id of a type-19 pack to its "to" value, which later becomes the gid of the
     * matching acknowledgement.
     */
    private static Map<String, String> pendingSenders = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Registers providers so Smack parses "query" IQs into PPIQ, the receipt request and received
     * extensions, and ImMessage extensions, then starts the reconnect thread.
     */
    private ImEngine() {
        ProviderManager.addIQProvider("query", "jabber:client", new PPIQProvider());
        ProviderManager.addExtensionProvider("request", "urn:xmpp:receipts",
                new DeliveryReceiptRequest.Provider());
        ProviderManager.addExtensionProvider("received", "urn:xmpp:receipts",
                new DeliveryReceipt.Provider());
        ProviderManager.addExtensionProvider(ImMessage.ELEMENT, ImMessage.NAMESPACE, new ImMessage.Provider());
        startReconnectThread();
    }

    public static ImEngine getInstance() {
        if (instance == null) {
            instance = new ImEngine();
        }
        return instance;
    }

    /**
     * Returns null until getInstance has run; never creates the engine.
     */
    public static ImEngine peekInstance() {
        return instance;
    }

    /**
     * The state depends only on whether the network is up. The same loginPack object can sit in
     * the queue more than once (the reconnect handler also inserts it); each copy is removed when
     * pollOnce reaches it.
     */
    private void queueLogin() {
        if (HttpUtils.isNetworkAvailable(ImConfigs.appContext)) {
            this.connState = CONN_STATE.connecting;
        } else {
            this.connState = CONN_STATE.closed;
        }
        this.loginPack.setType(-100);
        this.msgQueue.add(0, this.loginPack);
    }


    /**
     * Clears pending resends, resets the version tracker, reports closed with a -95 pack and
     * disconnects with an unavailable presence. It leaves msgQueue and started untouched, so the
     * polling loop keeps running; exceptions are only printed.
     */
    private void logout() {
        try {
            LogInfo.info("SMACK", "logout.start");
            if (resender != null) {
                resender.clearResendPacks();
            }
            if (version != null) {
                version.reset();
            }
            connState = CONN_STATE.closed;
            ImMsgPack pack = new ImMsgPack();
            pack.setType(-95);
            handleLocal(pack);
            if (connection != null && connection.isConnected()) {
                final Presence presence = new Presence(Presence.Type.unavailable);
                connection.disconnect(presence);
            }
            LogInfo.info("SMACK", "logout.end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: the 20th failure in a row sets autherr, emits -98, resets the count and calls
     * logoutOnExit, which ends the polling loop; failures 1 to 19 only report connecting with a
     * -95 pack.
     */
    private void handleAuthFailure() {
        reconnectAttempts++;
        if (reconnectAttempts >= 20) {
            connState = CONN_STATE.autherr;
            ImMsgPack pack = new ImMsgPack();
            pack.setType(-98);
            handleLocal(pack);
            reconnectAttempts = 0;
            logoutOnExit();
        } else {
            connState = CONN_STATE.connecting;
            ImMsgPack pack = new ImMsgPack();
            pack.setType(-95);
            handleLocal(pack);
        }
    }

    /**
     * The thread runs a Looper for as long as the process lives and handles only message 1. It
     * connects only when there is no connected connection, so duplicate requests that get through
     * are harmless. On success the login pack goes to the queue head and a check-in event is
     * posted; on failure the state becomes closed with a -95 pack. Exceptions are printed and the
     * Looper keeps running.
     */
    private void startReconnectThread() {
        Thread ud = new Thread(new Runnable() {

            @Override
            public void run() {
                Looper.prepare();

                handler = new Handler(Looper.myLooper()) {

                    @Override
                    public void handleMessage(android.os.Message msg) {

                        final int what = msg.what;

                        try {
                            if (what == 1) {
                                LogInfo.debug("SMACK", "reconnecting...connecting.1");
                                if (connection == null || !connection.isConnected()) {

                                    connState = CONN_STATE.connecting;
                                    ImMsgPack pack = new ImMsgPack();
                                    // A -99 pack tells the parser a connect attempt is starting.
                                    pack.setType(-99);
                                    handleLocal(pack);
                                    connection = Xmpp.connect(instance, instance, account,
                                            connectionParams, loginPack.getSender(), ImConfigs.appContext);
                                    if (connection.isConnected()) {
                                        msgQueue.add(0, loginPack);
                                        EventUtils.post(new CheckInEvent());
                                    } else {
                                        connState = CONN_STATE.closed;
                                        ImMsgPack pack1 = new ImMsgPack();
                                        pack1.setType(-95);
                                        handleLocal(pack1);
                                    }
                                    LogInfo.debug("SMACK", "reconnecting...connecting.2");
                                } else {
                                    LogInfo.debug("SMACK", "reconnecting...abort...");
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                Looper.loop();
            }
        });
        ud.setName("ImEngine.reconnect" + ud.getId());
        ud.start();
    }

    /**
     * account and connectionParams are read only by the reconnect handler when it calls
     * Xmpp.connect.
     */
    public void setConnectionParams(Context ctx, String account,
                                    Map<String, List<String>> connectionParams) {
        this.account = account;
        this.connectionParams = connectionParams;
    }

    /**
     * Appends to the tail and, unlike enqueueAndNotify, does not register the pack with the
     * resender.
     */
    public void enqueue(ImMsgPack pack) {
        if (pack.getType() == 19) {
            pendingSenders.put(pack.getSender(), pack.getTo());
        }
        this.msgQueue.add(pack);
    }

    public void setParserAndFilter(ImMsgParser parser, ImChatDataFilter filter) {
        this.parser = parser;
        this.chatDataFilter = filter;
    }

    public void setVersionAndResender(ImMsgVersion version, ImMsgResender resender) {
        this.version = version;
        this.resender = resender;
    }

    /**
     * Iterating a synchronizedList needs the explicit lock; the break right after remove stops
     * iteration before the iterator can see the changed list. Only the first queued pack with that
     * sender is removed, and a null sender matches nothing.
     */
    public void cancelSend(String sender) {
        if (resender != null) {
            resender.cancelResend(sender);
        }
        synchronized (msgQueue) {
            for (ImMsgPack p : msgQueue) {
                if (p.getSender() != null && p.getSender().equals(sender)) {
                    msgQueue.remove(p);
                    break;
                }
            }
        }
    }

    /**
     * The login pack is queued even when this returns false. Example: login("u", "") returns false
     * and keeps the old credentials, but queueLogin still runs. On success lastAckTime is set to
     * now and lastSendTime to 0, so the stall check in pollOnce starts from a clean state.
     */
    public boolean login(String id, String tk) {
        boolean out = true;
        if (started || TextUtils.isEmpty(id) || TextUtils.isEmpty(tk)) {
            out = false;
        } else {
            setLoginCredentials(id, tk);
            started = true;
            lastAckTime = System.currentTimeMillis();
            lastSendTime = 0L;
        }
        queueLogin();
        return out;
    }

    @Override
    public void authenticated(XMPPConnection con) {
        // When enabled, sends a message with mtype 663 and an empty body addressed to the user's
        // own id; a send failure is only printed.
        if (ImConfigs.notifyOnLogin) {
            try {
                ImMsgPack pack = new ImMsgPack();
                pack.setExtra(loginPack.getSender());
                pack.setTo(loginPack.getSender());
                pack.setMType(String.valueOf(663));
                pack.setBody("");
                con.sendPacket(ImMsgUtils.toPacket(pack));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the ids that processPacket needs to match replies, appends the pack and hands it to
     * the resender so it can be sent again if it goes unconfirmed.
     */
    public void enqueueAndNotify(ImMsgPack pack) {
        if (pack.getType() == -110
                || pack.getType() == -108) {
            pendingReceiptTypes.put(pack.getSender(), Integer.valueOf(pack.getType()));
        }
        if (pack.getType() == 19) {
            pendingSenders.put(pack.getSender(), pack.getTo());
        }
        this.msgQueue.add(pack);
        if (resender != null) {
            resender.addResendPack(pack);
        }
    }

    public void setLoginCredentials(String id, String tk) {
        loginPack.setSender(id);
        loginPack.setBody(tk);
    }

    /**
     * The pack is queued for the server, passed to the parser and given to ImMsg.sendNow, in that
     * order.
     */
    public void deliver(ImMsgPack pack) {
        enqueueAndNotify(pack);
        if (parser != null) {
            parser.parse(pack);
        }
        ImMsg.sendNow(pack);
    }

    /**
     * connState alone is not enough, since only pollOnce sets it to connected; the live connection
     * must also report authenticated.
     */
    public boolean isOnline() {
        return connState == CONN_STATE.connected && connection != null
                && connection.isAuthenticated();
    }

    @Override
    public void connected(XMPPConnection connection) {
    }

    /**
     * A conflict state is not turned into closed by a later close event.
     */
    @Override
    public void connectionClosed() {
        LogInfo.debug("SMACK", "connectionClosed");
        if (this.connState != CONN_STATE.conflict) {
            this.connState = CONN_STATE.closed;
            ImMsgPack pack = new ImMsgPack();
            pack.setType(-95);
            handleLocal(pack);
        }
    }

    @Override
    public void connectionClosedOnError(Exception arg0) {
        LogInfo.debug("SMACK", "connectionClosedOnError");
        if (this.connState != CONN_STATE.conflict) {
            this.connState = CONN_STATE.closed;
            ImMsgPack pack = new ImMsgPack();
            pack.setType(-95);
            handleLocal(pack);
        }
    }

    /**
     * started = false ends the ImEngineRunnable loop. Because parser is cleared first, the -95
     * pack emitted by logout reaches no parser.
     */
    public void logoutOnExit() {
        LogInfo.debug("SMACK", "logOutOnAppExit");
        parser = null;
        idleCycles = 0;
        lastCheckInTime = 0;
        started = false;
        msgQueue.clear();
        logout();
    }

    /**
     * A -96 pack (successful login, or a caught error whose message contains "logged") restarts
     * the resender and keeps the instance that start returns.
     */
    public void handleLocal(ImMsgPack pack) {
        if (parser != null) {
            parser.parseFiltered(pack, chatDataFilter);
        }
        if (pack.getType() == -96 && resender != null) {
            resender = resender.start();
        }
    }

    @Override
    public void reconnectingIn(int seconds) {
        LogInfo.debug("SMACK", "reconnectingIn.seconds=" + seconds);
    }

    @Override
    public void reconnectionFailed(Exception arg0) {
        LogInfo.debug("SMACK", "reconnectionFailed.exception=" + arg0.getMessage());
        if (this.connState != CONN_STATE.conflict) {
            this.connState = CONN_STATE.closed;
            ImMsgPack pack = new ImMsgPack();
            pack.setType(-95);
            handleLocal(pack);
        }
    }

    /**
     * The re-queued login pack skips the login call in pollOnce if the session is already
     * authenticated and only marks the engine connected.
     */
    @Override
    public void reconnectionSuccessful() {
        LogInfo.debug("SMACK", "reconnectionSuccessful");
        if (this.connState != CONN_STATE.conflict) {
            msgQueue.add(0, loginPack);
        }
    }

    /**
     * hasMessages(1) merges repeated requests into a single pending reconnect, and nothing is sent
     * while the network is down or the handler is not ready.
     */
    public void requestReconnect() {
        if (HttpUtils.isNetworkAvailable(ImConfigs.appContext)
                && handler != null && !handler.hasMessages(1)) {
            handler.sendEmptyMessage(1);
        }
    }

    public void onNetworkConnected() {
        LogInfo.debug("SMACK", "onOSConnectionSuccessful");
        if (started && this.connState != CONN_STATE.conflict) {
            requestReconnect();
        }
    }

    public void onNetworkFailed() {
        LogInfo.debug("SMACK", "onOSConnectionFailed");
        // Xmpp.disconnect runs even when the engine is not started; only the state change and the
        // -95 pack depend on started.
        Xmpp.disconnect();
        if (started && this.connState != CONN_STATE.conflict) {
            this.connState = CONN_STATE.closed;
            ImMsgPack pack = new ImMsgPack();
            pack.setType(-95);
            handleLocal(pack);
        }
    }

    /**
     * Does one step of the loop: with no connection it only sleeps 300 ms; otherwise it checks for
     * a stalled connection, handles at most the head pack, manages reconnect or check-in, and
     * sleeps 100 ms. All exceptions end in the catch block below.
     */
    public void pollOnce() {
        try {
            if (connection == null) {
                Thread.sleep(300);
            } else {
                // drop the connection when the server stopped answering
                if (System.currentTimeMillis() - lastAckTime > 180000L
                        || (lastSendTime > 0
                        && (System.currentTimeMillis() - lastSendTime > 30000L
                        && System.currentTimeMillis() - lastAckTime > 30000L))) {
                    LogInfo.debug("SMACK",
                            "System.currentTimeMillis()="
                                    + System.currentTimeMillis()
                                    + ",lastAckTime="
                                    + lastAckTime
                                    + ",lastSendTime="
                                    + lastSendTime
                                    + ",connState="
                                    + connState
                                    + ",isAuthenticated="
                                    + connection
                                    .isAuthenticated()
                    );
                    // Example: a send sets lastSendTime to 100 s and the last packet came at 90 s;
                    // at 131 s both gaps exceed 30 s, so the connection is dropped. With
                    // lastSendTime 0 only the 180 s silence rule applies.
                    if (connState != CONN_STATE.conflict) {
                        logout();
                    }
                    // Resetting both timers stops the check from firing again on the next cycle;
                    // logout does not clear connection, so polling carries on.
                    lastAckTime = System.currentTimeMillis();
                    lastSendTime = 0;
                }
                // Only the head pack is handled, so at most one pack is sent per call.
                if (connection.isConnected() && msgQueue.size() > 0) {
                    ImMsgPack pack = msgQueue.get(0);
                    switch (pack.getType()) {
                        case -100:
                            msgQueue.remove(0);
                            // A failed login throws into the catch block, which decides between
                            // -96, auth-failure counting and logout.
                            if (!connection.isAuthenticated()) {
                                connection.login(loginPack.getSender(), loginPack.getBody());
                            }
                            if (connection.isAuthenticated()) {
                                reconnectAttempts = 0;
                                connState = CONN_STATE.connected;
                                ImMsgPack lpack = new ImMsgPack();
                                lpack.setType(-96);
                                handleLocal(lpack);
                                // Unregistering first means that repeated login packs do not add
                                // this engine to the ping listeners more than once.
                                PingManager.getInstanceFor(connection)
                                        .unregisterPingFailedListener(this);
                                PingManager.getInstanceFor(connection).registerPingFailedListener(
                                        this);
                                PingManager.getInstanceFor(connection).setPingInterval(5 * 10);
                                // Synchronous replies time out after 10000 ms.
                                connection.setPacketReplyTimeout(10000);
                            } else {
                                logout();
                            }
                            break;
                        default:
                            // While not authenticated the head pack is neither sent nor removed,
                            // so it holds back every pack behind it until login succeeds.
                            if (connection.isAuthenticated()) {
                                // The send time moves only when the previous one is more than 31 s
                                // old, so it marks the first send of a burst. Example: sends at
                                // 100 s and 110 s leave it at 100 s until a reply sets it back to
                                // 0.
                                if (System.currentTimeMillis() - lastSendTime > 31000L) {
                                    lastSendTime = System.currentTimeMillis();
                                }
                                connection.sendPacket(ImMsgUtils.toPacket(pack));
                                // The pack is removed only after sendPacket returns, so a send
                                // that throws leaves it at the head to be tried again.
                                msgQueue.remove(0);
                            }
                    }
                }
                if (!connection.isAuthenticated()) {
                    // Example: with reconnectAttempts 3, the tenth unauthenticated poll sleeps
                    // 3000 ms and then requests a reconnect; from 5 attempts on the sleep stays at
                    // 5000 ms. No request is made while connecting or in conflict.
                    if (idleCycles % 10 == 9 && this.connState != CONN_STATE.conflict
                            && connState != CONN_STATE.connecting) {
                        if (reconnectAttempts > 0) {
                            if (reconnectAttempts < 5) {
                                Thread.sleep(reconnectAttempts * 1000);
                            } else {
                                Thread.sleep(5000);
                            }
                        }
                        requestReconnect();
                        idleCycles = 0;
                    }
                    idleCycles++;
                } else {
                    idleCycles = 0;
                    // Posts a check-in event at most once every 60 s while authenticated.
                    if (System.currentTimeMillis() - lastCheckInTime > 60000L) {
                        lastCheckInTime = System.currentTimeMillis();
                        EventUtils.post(new CheckInEvent());
                    }
                }
                Thread.sleep(100L);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure whose message contains "logged" is reported as -96, the same event a
            // successful login produces. A SASL "not-authorized" is counted toward the auth limit
            // before logout; anything else just ends in logout.
            if (e != null && e.getMessage() != null && e.getMessage().contains("logged")) {
                ImMsgPack pack = new ImMsgPack();
                pack.setType(-96);
                handleLocal(pack);
            } else if (e != null && e instanceof SASLErrorException) {
                SASLErrorException se = (SASLErrorException) e;
                if (se.getSASLFailure() == null
                        || !"not-authorized".equalsIgnoreCase(se.getSASLFailure()
                        .getSASLErrorString())) {
                    logout();
                } else {
                    // handleAuthFailure may already have stopped the engine through logoutOnExit
                    // on the 20th failure; logout runs in both cases.
                    handleAuthFailure();
                    logout();
                }
            } else {
                logout();
            }

        }
    }

    @Override
    public void pingFailed() {
        LogInfo.debug("SMACK", "pingFailed");
    }

    @Override
    public void processPacket(Packet packet) {
        // Any incoming packet counts as an answer, so both stall timers are reset before the
        // packet is even classified.
        lastSendTime = 0;
        lastAckTime = System.currentTimeMillis();
        ImMsgPack pack = new ImMsgPack();
        if (PPIQ.class.isInstance(packet)) {
            PPIQ iq = (PPIQ) packet;
            // The entry is removed once the IQ is seen, even when the stored type matches neither
            // case; the reply is sent straight on through ImMsg.sendNow, not through the parser.
            if (pendingReceiptTypes.containsKey(iq.getPacketID())) {
                switch (pendingReceiptTypes.get(iq.getPacketID()).intValue()) {
                    case -110:
                    case -108: {
                        pack.setSender(iq.getPacketID());
                        pack.setExtra(iq.getFrom());
                        pack.setTo(iq.getTo());
                        pack.setJson(iq.getJson());
                        if (pendingReceiptTypes.get(iq.getPacketID()).intValue() == -110) {
                            pack.setType(-109);
                        } else if (pendingReceiptTypes.get(iq.getPacketID()).intValue() == -108) {
                            pack.setType(-107);
                        }
                        ImMsg.sendNow(pack);
                        break;
                    }
                    default:
                        break;
                }
                pendingReceiptTypes.remove(iq.getPacketID());
            }

        } else if (Message.class.isInstance(packet)) {
            // A packet that ImMessage.from cannot convert is ignored, though the timers were still
            // reset.
            ImMessage msg = ImMessage.from((Message) packet);
            if (msg != null) {
                if ("ai:message:ack".equals(msg.getXmlns())) {
                    // The app suffix is removed for the pack and pendingSenders, but the resender
                    // calls below use the raw packet id.
                    String id = ImMsgUtils.removeAppSuffix(msg.getPacketID());
                    pack.setType(5);
                    pack.setSender(id);
                    // Chat messages count as 0 and every other message type as 19; only type 19
                    // looks up the stored gid.
                    int type = msg.getType() == Message.Type.chat ? 0
                            : 19;
                    pack.setMType(String.valueOf(type));
                    pack.setJson(new Json(msg.getBody()));
                    pack.setTo(ImMsgUtils.extractUsername(msg.getTo()));
                    if (type == 19) {
                        pack.setGid(pendingSenders.get(id));
                    }
                    handleLocal(pack);
                    // The resend is cancelled only if the parser left a payload on the pack;
                    // markResent is called in either case.
                    if (pack.getPayload() != null && resender != null) {
                        resender.cancelResend(msg.getPacketID());
                    }
                    if (resender != null) {
                        resender.markResent(msg.getPacketID());
                    }
                    pendingSenders.remove(id);
                } else {
                    PacketExtension ext = msg.getExtension("received", "urn:xmpp:receipts");
                    if (ext != null) {
                        String id = ImMsgUtils.removeAppSuffix(((DeliveryReceipt) ext).getId());
                        // A receipt is reported as a type-5 pack only when there is no resender or
                        // removeResendPack returns false for the id; cancelResend is called either
                        // way.
                        if (resender == null || !resender.removeResendPack(id)) {
                            pack.setType(5);
                            pack.setSender(id);
                            int type;
                            // A receipt for a stored type-19 send takes the stored gid and clears
                            // that entry; any other receipt is treated as type 0 and carries the
                            // message body and recipient.
                            if (pendingSenders.containsKey(id)) {
                                type = 19;
                                pack.setGid(pendingSenders.get(id));
                                pendingSenders.remove(id);
                            } else {
                                type = 0;
                                pack.setJson(new Json(msg.getBody()));
                                pack.setTo(ImMsgUtils.extractUsername(msg.getTo()));
                            }
                            pack.setMType(String.valueOf(type));
                            handleLocal(pack);
                        }
                        if (resender != null) {
                            resender.cancelResend(id);
                        }
                    } else if (String.valueOf(666).equals(
                            msg.getMType())
                            || String.valueOf(670).equals(
                            msg.getMType())
                            || String.valueOf(668).equals(
                            msg.getMType())
                            || "of_msg".equals(msg.getSubject())) {
                        // Messages with mtype 666, 670 or 668, or with subject "of_msg", go to
                        // parser.parseAll instead of handleLocal; for "of_msg" only the body's
                        // "data" member is kept.
                        pack.setMType(msg.getMType());
                        if ("of_msg".equals(msg.getSubject())) {
                            pack.setJson(new Json(msg.getBody()).getJson("data"));
                        } else {
                            pack.setJson(new Json(msg.getBody()));
                        }
                        if (parser != null) {
                            parser.parseAll(pack, this.chatDataFilter);
                        }
                    } else {
                        // Ordinary messages: chat becomes type 0 and other types 19, and a gid
                        // other than empty or "0" forces 19.
                        pack.setSender(msg.getPacketID());
                        pack.setType(msg.getType() == Message.Type.chat ? 0
                                : 19);
                        if (!TextUtils.isEmpty(msg.getGid()) && !"0".equals(msg.getGid())) {
                            pack.setType(19);
                        }
                        pack.setMType(msg.getMType());

                        // The subject overrides the type: "shaking" becomes -109 with the body
                        // wrapped under "r" next to a fixed "c" code, and "game_updated" becomes
                        // -111 with mtype 4.
                        if ("shaking".equals(msg.getSubject())) {
                            pack.setType(-109);
                            Json j = new Json();
                            j.putObject("c", "N000000");
                            j.putObject("r", msg.getBody());
                            pack.setJson(j);
                        } else if ("game_updated".equals(msg.getSubject())) {
                            pack.setType(-111);
                            pack.setMType(
                                    String.valueOf(4));
                            pack.setJson(new Json(msg.getBody()));
                        } else {
                            pack.setJson(new Json(msg.getBody()));
                        }
                        pack.setExtra(ImMsgUtils.extractUsername(msg.getFrom()));
                        pack.setTo(ImMsgUtils.extractUsername(msg.getTo()));
                        pack.setTimestamp(msg.getServerTime());
                        pack.setGid(msg.getGid());
                        pack.setVersion(msg.getVsn());
                        handleLocal(pack);
                    }
                }
                if (pack != null) {
                    // Clears any pendingReceiptTypes entry keyed by this pack's sender.
                    pendingReceiptTypes.remove(pack.getSender());
                }
            }
        } else if (packet.getError() != null) {
            // Only AUTH-type errors count toward the auth-failure limit; other errors are ignored.
            if (packet.getError().getType() == XMPPError.Type.AUTH) {
                handleAuthFailure();
            }
        } else if ("conflict".equals(packet.getPacketID())) {
            // A packet with id "conflict" emits -97 and stops the engine through logoutOnExit,
            // which also ends the polling loop.
            ImMsgPack lpack = new ImMsgPack();
            lpack.setType(-97);
            handleLocal(lpack);
            connState = CONN_STATE.conflict;
            logoutOnExit();
        }
    }
}
