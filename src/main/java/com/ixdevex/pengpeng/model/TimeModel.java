/*
 * Maps one row of the xUtils table timetable, keyed by the string timeName and holding a long
 * timeValue plus a free-form extra string.
 */
package com.ixdevex.pengpeng.model;

import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

@Table(name = "timetable")
public class TimeModel {
    @Transient
    public static final String GROUP_JOIN_PREFIX = "gjoin";
    @Transient
    public static final String GROUP_ZM_PREFIX = "gzm";
    @Transient
    public static final String GROUP_AT_PREFIX = "gid";
    @Transient
    public static final String GROUP_DRAFT_PREFIX = "gdraft";
    @Transient
    public static final String MAY_BE_FRI = "maybefri";
    @Transient
    public static final String KEY_NAME = "timeName";
    @Id
    public String timeName;
    public long timeValue;

    public String extra;

    public TimeModel() {
    }

    public TimeModel(String key) {
        timeName = key;
    }

}
