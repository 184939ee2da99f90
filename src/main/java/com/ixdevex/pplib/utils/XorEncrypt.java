package com.ixdevex.pplib.utils;

import java.nio.charset.Charset;

/**
 * Decodes answers the server sends XOR-encoded (marked by the RequestModel.ENCRYPT_HEADER header):
 * each byte is XORed with the key, repeated.
 */
public class XorEncrypt {

    private static final byte[] KEY = "pengpeng".getBytes(Charset.forName("UTF-8"));

    public static String decryptToString(byte[] data) {
        if (data == null) {
            return null;
        }
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return new String(out, Charset.forName("UTF-8"));
    }
}
