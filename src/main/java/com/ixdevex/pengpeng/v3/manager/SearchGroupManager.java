/*
 * Only builds SearchGroupDC, passing this manager as its owner. It has no message or click
 * handling of its own here.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.SearchGroupDC;

public class SearchGroupManager extends BaseManager {

    public SearchGroupDC searchGroupDC;

    public SearchGroupManager(Fragment fragment, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, inflater, parent);
        searchGroupDC = new SearchGroupDC(this, inflater, parent);
    }
}
