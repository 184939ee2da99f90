// Stands in for the app's backend side of IM accounts: each account that signs up gets an account on the
// IM host stand-in (prosody from stubs/xmpp, chat.messenger.example on loopback), under its uid and the
// password the app logs in with, by prosodyctl (which also resets an account left by an earlier run).
package com.ixdevex.backend;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

final class ImAccounts {

    static final String DOMAIN = "chat.messenger.example";
    static final String CONFIG = "stubs/xmpp/prosody.cfg.lua";

    /** Creates the IM account or sets its password; without prosody the sign-up still goes on (and says so). */
    static void register(Store.User u) {
        try {
            Process p = new ProcessBuilder("prosodyctl", "--config", new File(CONFIG).getAbsolutePath(),
                    "register", u.uid, DOMAIN, u.password).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (p.waitFor() != 0) {
                System.out.println("[backend] no IM account for " + u.uid + ": prosodyctl exit " + p.exitValue());
            }
        } catch (Exception e) {
            System.out.println("[backend] no IM account for " + u.uid + ": " + e);
        }
        card(u);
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
