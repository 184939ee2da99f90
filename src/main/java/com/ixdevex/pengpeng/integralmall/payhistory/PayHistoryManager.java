/*
 * Connects the screen's display controller and data engine through message codes. The constructor
 * sends a server request for page 1 and then, at once, fills the list from the local database, so
 * cached rows appear until the server page replaces them. handleMessage sends each result to the
 * display controller: 1062 brings rows, 1063 and 1059 an empty answer, and 10006 a failure. Each
 * of these stops the swipe spinner.
 */
package com.ixdevex.pengpeng.integralmall.payhistory;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.model.mall.PayHistoryModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;

import java.util.List;

public class PayHistoryManager extends BaseManager {
    private PayHistoryDC dc;
    private PayHistoryEngine engine;

    public PayHistoryManager(Fragment fragment, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, inflater, parent);
        dc = new PayHistoryDC(this, inflater, parent);
        engine = new PayHistoryEngine(this);
        engine.requestHistory(1);
        loadLocalData();
    }

    public PayHistoryDC getDc() {
        return dc;
    }

    public void loadLocalData() {
        List<PayHistoryModel> localData = engine.loadLocal();
        dc.setPayHistoryDatasLocal(localData);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 1061 starts a load of the page in arg1. An arg1 of 0 first clears the list, and the
            // spinner is shown until a result code comes back.
            case 1061:
                dc.setSwipeRefresh(true);
                dc.setRefresh(msg.arg1);
                engine.requestHistory(msg.arg1);
                break;
            case 1059:
                dc.setSwipeRefresh(false);
                dc.showEmptyView();
                break;
            case 10006:
                dc.setSwipeRefresh(false);
                dc.showLoadError2();
                break;
            case 1063:
                dc.setSwipeRefresh(false);
                dc.showEmptyView();
                break;
            case 1062:
                dc.setSwipeRefresh(false);
                // The engine attaches only a non-empty list of PayHistoryModel to 1062, which is
                // what makes this cast hold.
                dc.setPayHistoryDatas((List<PayHistoryModel>)msg.obj);
                break;
            default:
                break;
        }
    }
}
