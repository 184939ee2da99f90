/*
 * Fetches pay history from two sources. loadLocal synchronously reads every stored PayHistoryModel
 * from the mall.db database and returns it. requestHistory asks the mall DAO for one page and
 * gives nothing back directly; it reports each outcome to the manager as a message code.
 */
package com.ixdevex.pengpeng.integralmall.payhistory;

import com.ixdevex.pengpeng.dao.mall.MallDao;
import com.ixdevex.pengpeng.dao.mall.MallDaoImpl;
import com.ixdevex.pengpeng.model.mall.PayHistoryModel;
import com.ixdevex.pengpeng.v3.base.BaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.List;

public class PayHistoryEngine extends BaseEngine {
    private MallDao dao;

    public PayHistoryEngine(BaseManager baseManager) {
        super(baseManager);
        dao = new MallDaoImpl(baseManager.context);
    }

    public List<PayHistoryModel> loadLocal() {
        List<PayHistoryModel> datas = new DbDaoImpl(manager.context, "mall.db").findAll(PayHistoryModel.class);
        return datas;
    }

    /**
     * The page number is passed to the DAO unchanged, including 0 when the manager's retry path
     * sends it.
     */
    public void requestHistory(final int page) {
        dao.getPayHistory(page, new DaoResponse.Listener<List<PayHistoryModel>>() {

            @Override
            public void onResponse(List<PayHistoryModel> datas) {
                manager.dismissLoading();
                // A null list and an empty list are told apart: null posts 1059 with no payload,
                // while an empty list posts 1063 with the list attached. The manager treats both
                // as empty, so showEmptyView decides between the empty text and the toast.
                if (datas == null) {
                    manager.sendEmptyMessage(1059);
                } else if (datas.size() == 0) {
                    manager.sendMessage(manager.obtainMessage(1063, datas));
                } else {
                    manager.sendMessage(manager.obtainMessage(1062, datas));
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object error) {
                // A failed request posts 10006, which the manager turns into the error layout or a
                // toast.
                manager.sendEmptyMessage(10006);
            }
        });
    }
}
