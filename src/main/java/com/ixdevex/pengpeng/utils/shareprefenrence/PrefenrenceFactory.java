/*
 * Each call hands out a new wrapper over one named preference file, and each wrapper opens its
 * file in its constructor.
 */
package com.ixdevex.pengpeng.utils.shareprefenrence;

/**
 * 本地轻量级存储相关
 */
public class PrefenrenceFactory {

    public static PrfcShake getShakePrefs() {
        return new PrfcShake();
    }

    /**
     * 缓存各种提示信息
     */
    public static PrfcWarnTip getWarnTipPrefs() {
        return new PrfcWarnTip();
    }

    /**
     * 缓存点击MAYFRIEND事件
     */
    public static PrfcMayFriClicked getMayFriClickedPrefs() {
        return new PrfcMayFriClicked();
    }
}
