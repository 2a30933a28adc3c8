package com.cylalia.lib_core.tool;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The message authentication code (HMAC-SHA256) a watch checks a keyed command with.
 */
public class MacFormatter {

    public static byte[] encrypt(byte[] data, byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("HMAC-SHA256 failed", e);
        }
    }
}
