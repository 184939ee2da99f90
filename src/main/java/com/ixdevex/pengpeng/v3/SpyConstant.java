/*
 * Reports whether an integer code is allowed; every code outside the two listed cases passes.
 */
package com.ixdevex.pengpeng.v3;

public class SpyConstant {
    // Codes 20 and 60 are not allowed
    public static boolean isAllowedCode(int code) {
        switch (code) {
            case 20:
            case 60:
                return false;
            default:
                return true;
        }
    }
}
