package com.ixdevex.pengpeng.model.search;

/**
 * One area suggested for the typed text (search/area/suggest); pinyin may be null.
 */
public class SearchAreaSuggestModel {
    public String area;
    public String pinyin;

    public String getArea() {
        return area;
    }
}
