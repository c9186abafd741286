/*
 * A checked exception that carries only a message.
 */
package com.networkbench.agent.impl.e;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
