/*
 * Orders dimensions by ascending dimension id, for sorting the dimension list loaded from the
 * preload database.
 */
package com.ixdevex.pengpeng.personalcustom.charatorans;

import com.ixdevex.pengpeng.model.preload.multi.MPersDimession;

import java.util.Comparator;

class DimensionComparator implements Comparator {
    final PersonalCharaDB owner;

    DimensionComparator(PersonalCharaDB self) {
        this.owner = self;
    }

    public int compareDimension(MPersDimession a, MPersDimession b) {
        // For example, ids 3 and 7 give -4, so 3 sorts first. Pairing in the caller depends on
        // this ascending order.
        return a.getDimensionId() - b.getDimensionId();
    }

    @Override
    public int compare(Object first, Object second) {
        return compareDimension((MPersDimession) first, (MPersDimession) second);
    }
}
