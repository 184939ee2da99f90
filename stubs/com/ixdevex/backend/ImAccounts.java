// Stands in for the app's backend side of IM accounts: each account that signs up gets an account on the
// IM host stand-in (prosody from stubs/xmpp, chat.messenger.example on loopback), under its uid and the
// password the app logs in with, by prosodyctl; an account of that uid left by an earlier run is deleted
// first, with what it kept (messages stored for it while offline), so a new user starts empty.
// It also stands in for the host's notices to users (a group join, a group's new name, a new visitor): an account of the
// host's own sends them over the IM host with Smack, as the app's IM parser reads them.
package com.ixdevex.backend;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.UUID;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jivesoftware.smackx.ping.PingManager;

final class ImAccounts {

    static final String DOMAIN = "chat.messenger.example";
    static final String CONFIG = "stubs/xmpp/prosody.cfg.lua";

    /** The host's own account that sends its notices; its password is set on the first notice. */
    static final String NOTICES = "notices";
    private static String noticesPassword;

    /** Creates the IM account or sets its password; without prosody the sign-up still goes on (and says so). */
    static void register(Store.User u) {
        register(u.uid, u.password);
        card(u);
    }

    private static boolean register(String uid, String password) {
        try {
            prosodyctl("deluser", uid + "@" + DOMAIN);
            int exit = prosodyctl("register", uid, DOMAIN, password);
            if (exit == 0) {
                return true;
            }
            System.out.println("[backend] no IM account for " + uid + ": prosodyctl exit " + exit);
        } catch (Exception e) {
            System.out.println("[backend] no IM account for " + uid + ": " + e);
        }
        return false;
    }

    private static int prosodyctl(String... command) throws IOException, InterruptedException {
        ProcessBuilder b = new ProcessBuilder("prosodyctl", "--config", new File(CONFIG).getAbsolutePath());
        b.command().addAll(java.util.Arrays.asList(command));
        return b.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
    }

    /**
     * Sends each user a notice of the app's message type MTYPE about the group GID, or null for none (both on
     * the message's pp element, where the app's ppim ImMessage reads them) with the subject and body
     * given, and waits until the host has taken them. Without the IM host the change still goes on.
     */
    static synchronized void notice(Collection<String> uids, String gid, String mType, String subject, String body) {
        if (noticesPassword == null) {
            String password = UUID.randomUUID().toString();
            if (!register(NOTICES, password)) {
                return;
            }
            noticesPassword = password;
        }
        XMPPTCPConnection host = new XMPPTCPConnection(new ConnectionConfiguration(DOMAIN, 5222));
        try {
            host.connect();
            host.login(NOTICES, noticesPassword);
            for (String uid : uids) {
                Message m = new Message(uid + "@" + DOMAIN, Message.Type.chat);
                m.setSubject(subject);
                m.setBody(body);
                m.addExtension(new PacketExtension() {
                    public String getElementName() {
                        return "pp";
                    }

                    public String getNamespace() {
                        return "ixdevex:im:msg";
                    }

                    public CharSequence toXML() {
                        return new XmlStringBuilder().halfOpenElement("pp").xmlnsAttribute(getNamespace())
                                .attribute("mtype", mType).optAttribute("gid", gid).closeEmptyElement();
                    }
                });
                host.sendPacket(m);
            }
            // the host answers in order: once it answers, it has handed the notices on
            PingManager.getInstanceFor(host).pingMyServer();
        } catch (Exception e) {
            System.out.println("[backend] no IM notice of type " + mType + ": " + e);
        } finally {
            try {
                host.disconnect();
            } catch (Exception e) {
                System.out.println("[backend] IM host: " + e);
            }
        }
    }

    /**
     * Hands the user's name, avatar and gender to the IM host, whose shake game (mod_pp_shaking.lua)
     * names each player to the other: its data folder, then "users", one JSON file a uid.
     */
    static void card(Store.User u) {
        JSONObject card = new JSONObject();
        card.put("name", u.username);
        card.put("avt", u.avatar);
        card.put("gender", u.gender);
        try {
            Path dir = Files.createDirectories(GroupApi.imGroups().resolveSibling("users"));
            Files.write(dir.resolve(u.uid), card.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.out.println("[backend] no IM card for " + u.uid + ": " + e);
        }
    }
}
