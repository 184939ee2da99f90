package com.ixdevex.pengpeng.model.v3;

import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.NoAutoIncrement;
import org.xutils.db.annotation.Table;

/**
 * One place of the hometown tree (country, province or city) as the server sends it; parentId links
 * a place to the one above it, and status 0 marks a new place, 1 a changed one.
 */
@Table(name = "hometown")
public class HometownModel {
    @Id
    @NoAutoIncrement
    public int id;
    public String name;
    public String parentId;
    public String status;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
