/*
 * Maps VIP states to the codes "0", "1" and "2" and back, using a map that is filled once when the
 * enum loads. getVipStatus derives a state from a flag and an expiry time.
 */
package com.ixdevex.pengpeng.model.user;

import java.util.HashMap;
import java.util.Map;

/**
 * VIP状态：
 * 0=从未开通过VIP
 * 1=已开通，且尚在有效期
 * 2=已开通，但已过期
 */
public enum VipStatus {
    NVIP("0"), VIP("1"), EXVIP("2");

    private String vipStatus;

    VipStatus(String vipStatus) {
        this.vipStatus = vipStatus;
    }

    @Override
    public String toString() {
        return vipStatus;
    }

    private static final Map<String, VipStatus> stringToEnum = new HashMap<>();

    static {
        for (VipStatus status : values()) {
            stringToEnum.put(status.vipStatus, status);
        }
    }

    /**
     * Any symbol that is not in the map, including null, gives null.
     */
    public static VipStatus getInstance(String symbol) {
        return stringToEnum.get(symbol);
    }

    public static VipStatus getVipStatus(int vipFlag, int expiredTime) {
        // Expiry is compared in whole seconds, and a time equal to now is not expired. For
        // example, flag 1 with an expiry one second ago gives EXVIP.
        boolean expired = expiredTime < (System.currentTimeMillis() / 1000) ? true : false;

        if (vipFlag != 0 && !expired) {
            return VipStatus.VIP;
        } else if (vipFlag != 0) {
            return VipStatus.EXVIP;
        } else {
            return VipStatus.NVIP;
        }
    }
}
