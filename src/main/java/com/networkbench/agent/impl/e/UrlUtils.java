/*
 * Turns a URL into a fixed-length key: the MD5 of its UTF-8 bytes as 32 lowercase hex digits.
 */
package com.networkbench.agent.impl.e;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UrlUtils {
    // 请求的键：url 的 md5
    public static String toKey(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the number positive, and %032x pads it with leading zeros to 32
            // digits.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
