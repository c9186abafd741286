/*
 * A callback that parses a raw response string and reports failure by throwing ApiException.
 */
package com.networkbench.agent.impl.e;

public interface ApiCallback {
    void parseResponse(String response) throws ApiException;
}
