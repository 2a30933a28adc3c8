package com.cylalia.lib_core.tool;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes sent to the server instead of the text itself: passwords and request signatures, as
 * lowercase MD5 hex.
 */
public class EncryptUtils {

    /** The MD5 of text as 32 lowercase hex digits: "123456" gives e10adc3949ba59abbe56e057f20f883e. */
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return ByteUtils.toHexUpperOrLower(hash);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** A password as the server takes it. */
    public static String encrypt(String password) {
        return digest(password);
    }
}
