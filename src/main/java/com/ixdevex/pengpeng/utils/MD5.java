package com.ixdevex.pengpeng.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string's UTF-8 bytes as 32 lower-case hex digits. Passwords, invite codes and cache
 * file names use it; the callers use several names for the same digest. null is hashed as "".
 */
public class MD5 {

    public static String encode(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String digest(String text) {
        return encode(text);
    }

    public static String getMD5(String text) {
        return encode(text);
    }

    public static String hash(String text) {
        return encode(text);
    }

    public static String md5(String text) {
        return encode(text);
    }
}
