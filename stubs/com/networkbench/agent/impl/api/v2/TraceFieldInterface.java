// Stand-in for the NetworkBench (Tingyun) APM agent's trace marker interface: no members, no effect here.
package com.networkbench.agent.impl.api.v2;

public interface TraceFieldInterface {
}
