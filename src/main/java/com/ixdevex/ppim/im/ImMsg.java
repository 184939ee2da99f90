/*
 * Static entry point for the messaging layer. init stores the config key and the chat DAO. send
 * persists a pack's payload through that DAO and posts an ImMsgSendEvent flagged false, while
 * sendEvent posts one flagged true without persisting. sendDelayed and sendNow instead hand the
 * pack to ImBroadCast for later dispatch on the main looper. Connection state and logout go to
 * ImEngine.
 */
package com.ixdevex.ppim.im;

import com.ixdevex.event.EventUtils;
import com.ixdevex.ppim.im.config.ImConfigs;
import com.ixdevex.ppim.im.core.ImBroadCast;
import com.ixdevex.ppim.im.core.ImEngine;
import com.ixdevex.ppim.im.dao.ImChatDao;
import com.ixdevex.ppim.im.event.ImMsgSendEvent;

public class ImMsg {
    /**
     * Set only by init and null before it, in which case saveChat does nothing.
     */
    private static ImChatDao chatDao;

    public static void send(ImMsgPack pack) {
        // A null pack or payload skips persistence, but the event is still posted with the pack
        // exactly as given.
        if (pack != null && pack.getPayload() != null) {
            saveChat(pack.getPayload());
        }

        EventUtils.post(new ImMsgSendEvent(pack, false));
    }

    public static void sendDelayed(ImMsgPack pack, long delay) {
        ImBroadCast.sendDelayed(pack, delay);
    }

    public static void saveChat(Object obj) {
        if (chatDao != null && obj != null) {
            chatDao.saveChat(obj);
        }
    }

    public static void sendTextMsg(String text) {
        ImMsgPack pack = new ImMsgPack();
        pack.setType(0xFFFFFF9B);
        pack.setSender(text);
        send(pack);
    }

    public static void init(String key, ImChatDao chatDao) {
        ImConfigs.init(key);
        ImMsg.chatDao = chatDao;
    }

    public static boolean isConnected() {
        // A null peekInstance result counts as disconnected, so this is false before any engine
        // exists.
        return ImEngine.peekInstance() != null && ImEngine.peekInstance().isOnline();
    }

    public static void sendPing() {
        ImMsgPack msg = new ImMsgPack();
        msg.setType(0xFFFFFFA3);
        send(msg);
    }

    public static void sendEvent(ImMsgPack pack) {
        EventUtils.post(new ImMsgSendEvent(pack, true));
    }

    public static void disconnect() {
        ImEngine.getInstance().logoutOnExit();
    }

    public static void sendNow(ImMsgPack pack) {
        // A zero delay still goes through the handler queue, so dispatch happens on a later
        // main-looper turn, not within this call.
        sendDelayed(pack, 0);
    }
}
