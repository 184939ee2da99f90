// Stand-in for the NetworkBench (Tingyun) APM agent's trace engine: tracing is only recorded by the agent, so it does nothing.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {
    public static void startTracing(String name) {
    }
}
