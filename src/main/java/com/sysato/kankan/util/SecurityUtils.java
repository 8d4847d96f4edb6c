/*
 * Encodes account-call payloads.
 */
package com.sysato.kankan.util;

import java.nio.charset.StandardCharsets;

public final class SecurityUtils {

    private SecurityUtils() {
    }

    /**
     * Encodes the "data" field of the account calls: the Base64 of the JSON's UTF-8 bytes. s is the
     * timestamp sent beside it in field "s".
     */
    public static String encrypt(String json, long s) {
        // UTF-8 is fixed, so the bytes do not depend on the device's default charset.
        return new String(Base64.encode(json.getBytes(StandardCharsets.UTF_8)));
    }
}
