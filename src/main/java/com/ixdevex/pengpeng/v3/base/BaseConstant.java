/*
 * Holds one shared static default delay of 500, which any caller can reassign.
 */
package com.ixdevex.pengpeng.v3.base;

public class BaseConstant {

    public static long DEFAULT_DELAY = 500;
}
