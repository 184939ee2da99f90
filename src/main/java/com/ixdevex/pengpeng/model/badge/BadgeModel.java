/*
 * Maps one row of the xUtils table badge, keyed by the string badgeName and holding an int count
 * plus an extra string. Its constants are @Transient so they are not columns, and KEY_NAME equals
 * the id field's name.
 */
package com.ixdevex.pengpeng.model.badge;

import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

@Table(name = "badge")
public class BadgeModel {
    @Id
    public String badgeName;
    public int badgeNumber;

    public String extra;

    @Transient
    public static final String KEY_NAME = "badgeName";

    @Transient
    public static final String MAY_BE_FRI = "maybefri";

    public BadgeModel() {
    }

    public BadgeModel(String key) {
        badgeName = key;
    }

}
