/*
 * Manager base for fragment-hosted screens that keeps the Fragment. handleMessage here ignores
 * every message, including those sent by BaseDC's refresh listener, until a subclass overrides it.
 */
package com.ixdevex.pengpeng.v3.base;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;

public class BaseManager extends com.ixdevex.pengpeng.base.BaseManager {

    public Fragment fragment;

    /**
     * The inflater and container are accepted but not used here.
     */
    public BaseManager(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        super(fragment);
        this.fragment = fragment;
    }

    public BaseManager(Fragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    public void recordEvent(String reocrdName) {
        // Unlike BaseHolder.recordEvent, this has no null check and always uses the inherited
        // context.
        StatisticsManager.onEventHappenCount(new StatisticsModel(context, reocrdName));
    }
}
