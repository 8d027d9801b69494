/*
 * Computes the MD5 digest of a string's UTF-8 bytes, or of raw bytes, and converts it with
 * StringUtil.toHex. If the MD5 algorithm is missing, it returns an empty string.
 */
package com.android.cheyooh.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    /** 32 位小写 MD5，null 得 "" */
    public static String md5(String text) {
        return text == null ? "" : md5(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(byte[] data) {
        try {
            return StringUtil.toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
