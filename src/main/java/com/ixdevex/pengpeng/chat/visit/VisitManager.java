/*
 * Coordinates the visitor screen: it owns VisitDC and VisitEngine and routes their numbered
 * messages in handleMessage. Building it marks visitors read and loads a list, from the network
 * when one is available and from the database otherwise. A loaded list is kept in visitors and fed
 * to the DC ten at a time. setData shows the first ten, and each pull-up (105) removes the ten
 * already shown from the front before sending the next slice. reachedEnd records that no slice
 * remains, after which the DC's paging is switched off.
 */
package com.ixdevex.pengpeng.chat.visit;

import android.os.Message;
import android.text.TextUtils;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.model.chat.VisitorInfoModel;
import com.ixdevex.ppim.im.utils.HttpUtils;

import java.util.List;

public class VisitManager extends BaseManager {
    VisitDC dc;
    VisitEngine engine;
    /**
     * Loaded visitors not yet removed, with the slice on screen at the front; 105 trims it from
     * the front.
     */
    private List<VisitorInfoModel> visitors;
    private  boolean reachedEnd = false;

    public VisitManager(BaseActivity ctx) {
        super(ctx);
        dc = new VisitDC(ctx, R.layout.view_visit, this);
        setMainDC(dc);
        engine = new VisitEngine(this, null);
        // Marks visitors read before loading; refreshVisitors then shows the spinner that case
        // 10008 dismisses.
        engine.markVisitorsRead();
        refreshVisitors();
    }

    public void refreshVisitors() {
        showLoading();
        // Offline skips the request and reads the local copy directly; both paths end in 10008.
        if (HttpUtils.isNetworkAvailable(context)) {
            engine.requestVisitors();
        } else {
            engine.loadVisitors();
        }
    }

    public void updateFriendFlags() {
        engine.refreshFriendFlags();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                VisitorInfoModel model = (VisitorInfoModel)msg.obj;
                engine.openVisitorProfile(model);
                break;
            case 102:
                List<VisitorInfoModel> list = (List<VisitorInfoModel>) msg.obj;
                dc.appendVisitors(list);
                // reachedEnd is set before the last slice is sent, so paging is disabled right
                // after that slice is appended.
                if (reachedEnd) {
                    dc.finishRefresh();
                }
                break;
            case 103:
                String id = (String)msg.obj;
                if (!TextUtils.isEmpty(id)) {
                    engine.openVisitorChat(id);
                }
                break;
            case 105:
                // With 25 loaded, the first pull drops items 0 to 9 and sends the next ten, and
                // the second drops ten more and sends the last 5. A third pull finds 5 <= 10, so
                // only then does paging end. The clear removes from visitors itself; the DC has
                // already copied the previous slice.
                if (visitors.size() <= 10) {
                    reachedEnd = true;
                    dc.finishRefresh();
                } else {
                    visitors.subList(0, 10).clear();
                    dc.setData(visitors);
                }
                break;
            case 10008:
                dismissLoading();
                visitors = (List<VisitorInfoModel>) msg.obj;
                // Ten or fewer marks the end before setData, so the single page also disables
                // paging; more than ten leaves reachedEnd false so pulls can continue.
                if (visitors == null || visitors.size() == 0) {
                    dc.showEmptyView();
                } else if (visitors.size() <= 10) {
                    reachedEnd = true;
                    dc.updateTitleCount();
                    dc.setData(visitors);
                } else {
                    dc.updateTitleCount();
                    dc.setData(visitors);
                }
                break;
            case 10006:
            // A server error and an empty server list both fall back to the database copy.
            case 10009:
                engine.loadVisitors();
                break;
            default:
                break;
        }
    }
}
