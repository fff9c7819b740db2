/*
 * Computes the MD5 digest of a string's UTF-8 bytes and formats it as lowercase hex; toMD5 and
 * md5For32BitLowercase return the same value.
 */
package com.jalnoren.utils;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5 {

    /**
     * 字符串（UTF-8）的MD5，32位小写十六进制
     */
    public static String MD5Encode(String origin) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(origin.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // "& 0xff" turns the signed byte into 0–255 and "%02x" pads to two digits: byte -1
                // gives "ff", byte 5 gives "05".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Checked exceptions, and the NullPointerException from a null input, are rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    public static String toMD5(String origin) {
        return MD5Encode(origin);
    }

    public static String md5For32BitLowercase(String origin) {
        return MD5Encode(origin);
    }
}
