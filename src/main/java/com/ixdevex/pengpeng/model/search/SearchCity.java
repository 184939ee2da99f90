package com.ixdevex.pengpeng.model.search;

import org.xutils.db.annotation.Table;

/**
 * Row of searchCity: a hot city offered to the user uid. num "1" marks rows from the hot-area list.
 */
@Table(name = "searchCity")
public class SearchCity {
    public int id;
    public String uid;
    public String num;
    public String city;
}
