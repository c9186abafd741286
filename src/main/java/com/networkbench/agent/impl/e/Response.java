/*
 * A plain holder for a response's status and message, both null until set.
 */
package com.networkbench.agent.impl.e;

public class Response {
    public String status;
    public String message;
}
