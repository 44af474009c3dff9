/*
 * Hashes a string's UTF-8 bytes with MessageDigest and prints the digest as hex.
 */
package com.bratatia.mzyx.helper;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * 32 位小写 MD5（UTF-8）
     */
    public static String getMD5String(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask turns a negative byte into 0 to 255, e.g. -1 becomes 255 and prints as
                // ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null input, is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
