// Stand-in for the NetworkBench (Tingyun) APM agent's marker annotation: marks a class the agent would instrument; no effect here.
package com.networkbench.agent.impl.instrumentation;

public @interface NBSInstrumented {
}
