/*
 * An enum with a single constant, DEFAULT.
 */
package com.networkbench.agent.impl.b;

public enum Format {
    DEFAULT
}
