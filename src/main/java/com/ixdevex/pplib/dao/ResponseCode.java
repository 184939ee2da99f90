package com.ixdevex.pplib.dao;

/**
 * The server's answer codes: "N......" codes are normal answers (N000000 is plain success),
 * "E......" codes are errors (E000210 asks for a new login, E000211 logs out).
 */
public class ResponseCode {

    public static boolean isSuccess(String code) {
        return code != null && code.startsWith("N");
    }
}
