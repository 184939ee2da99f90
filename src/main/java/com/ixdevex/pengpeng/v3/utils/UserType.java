/*
 * Kinds of users, from the current user to system accounts.
 */
package com.ixdevex.pengpeng.v3.utils;

public enum UserType {
    SELF, F, FOF, BLACK, OTHER, SYSTEM;
}
