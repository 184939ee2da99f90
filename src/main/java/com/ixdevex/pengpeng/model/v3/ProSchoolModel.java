package com.ixdevex.pengpeng.model.v3;

/**
 * A school from the school search, with the first code that the list is grouped by.
 */
public class ProSchoolModel {
    public String name;
    public String firstCode;

    public String getFirstCode() {
        return firstCode;
    }
}
