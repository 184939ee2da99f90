package com.ixdevex.pengpeng.model.v3;

/**
 * Base of the v3 models kept in the user's database: the row id, which xUtils takes as the
 * table's key counting up by itself (a field named id).
 */
public class BaseModel {
    public int id;
}
