/*
 * Holds query parameters with defaults of page 1 and page size 20, plus an empty, mutable type
 * list that callers can add to.
 */
package com.ixdevex.pengpeng.model.user;

import java.util.ArrayList;
import java.util.List;

public class FriendDynamicParamList {
    public String uid;
    public List<String> typeList = new ArrayList<>();
    public int pageSize = 20;
    public int pageNo = 1;
}
