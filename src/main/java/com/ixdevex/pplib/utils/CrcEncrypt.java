/*
 * Computes the CRC-32 checksum of a byte array as lowercase hex, without leading zeros.
 */
package com.ixdevex.pplib.utils;

import java.util.zip.CRC32;

public class CrcEncrypt {

    public static String crc32Hex(byte[] bytes) {
        CRC32 crc32 = new CRC32();
        crc32.update(bytes);
        return Long.toHexString(crc32.getValue());
    }
}
