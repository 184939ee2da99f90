/*
 * Orders cache entries by likely rate, highest first, so sorting a list with it puts the most
 * similar entries at the front.
 */
package com.ixdevex.pengpeng.personalcustom.charatorans;

import com.ixdevex.pengpeng.model.personalcustom.PersonalChaCacheModel;

import java.util.Comparator;

class CacheRateComparator implements Comparator {
    final PersonalCharaDB owner;

    CacheRateComparator(PersonalCharaDB self) {
        this.owner = self;
    }

    public int compareRate(PersonalChaCacheModel a, PersonalChaCacheModel b) {
        // For example, b at 80.0 and a at 60.0 returns 1, so b sorts first; equal rates return 0,
        // and Collections.sort is stable, so ties keep their incoming order.
        return b.getLikelyRate()>a.getLikelyRate() ? 1 : (b.getLikelyRate()==a.getLikelyRate() ? 0 : -1);
    }

    @Override
    public int compare(Object first, Object second) {
        return compareRate((PersonalChaCacheModel) first, (PersonalChaCacheModel) second);
    }
}
