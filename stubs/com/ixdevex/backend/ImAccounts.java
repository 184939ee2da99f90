// Stands in for the app's backend side of IM accounts: each account that signs up gets an account on the
// IM host stand-in (prosody from stubs/xmpp, chat.messenger.example on loopback), under its uid and the
// password the app logs in with, by prosodyctl (which also resets an account left by an earlier run).
package com.ixdevex.backend;

import java.io.File;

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
    }
}
