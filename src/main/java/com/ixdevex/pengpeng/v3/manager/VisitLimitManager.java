/*
 * Backs the visitor-limit screen. The constructor builds the data center and engine, then asks the
 * engine to mark visitors shown, load the recent visit count and load the visitors. Results come
 * back through handleMessage: 1066 sets the recent count text and 10008 updates user info on the
 * data center.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.VisitLimitDC;
import com.ixdevex.pengpeng.v3.engine.VisitLimitEngine;

public class VisitLimitManager extends BaseManager {
    VisitLimitDC visitLimitDC;
    VisitLimitEngine visitLimitEngine;

    public VisitLimitManager(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        super(fragment, inflater, container);
        visitLimitDC = new VisitLimitDC(this, inflater, container);
        visitLimitEngine = new VisitLimitEngine(this);
        // These three calls run in this order on every construction of the manager.
        visitLimitEngine.markVisitorsShown();
        visitLimitEngine.loadVisitCount();
        visitLimitEngine.loadVisitors();
    }

    public BaseDC getDataCenter() {
        return visitLimitDC;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1066:
                // msg.obj must be a String, or the cast throws ClassCastException.
                String visitCountRecent = (String) msg.obj;
                visitLimitDC.setRecentCount(visitCountRecent);
                break;
            case 10008:
                // String.valueOf turns a null obj into "null", and arg1 becomes its decimal text,
                // for example 12 becomes "12".
                visitLimitDC.updateUserInfo(String.valueOf(msg.obj), String.valueOf(msg.arg1));
                break;
        }
    }
}
