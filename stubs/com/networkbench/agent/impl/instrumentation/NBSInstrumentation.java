// Stand-in for the NetworkBench (Tingyun) APM agent's URLConnection wrapper: pass-through, returns the connection as given.
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

public class NBSInstrumentation {
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
