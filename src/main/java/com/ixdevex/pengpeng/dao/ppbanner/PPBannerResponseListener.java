/*
 * Turns a raw banner response body into a list of PPBannerModel for the request layer.
 */
package com.ixdevex.pengpeng.dao.ppbanner;

import com.ixdevex.pengpeng.model.dao.PPBannerModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.RequestModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

class PPBannerResponseListener implements DaoResponse.OtherListener {

    final PPBannerDaoImpl owner;
    final DaoResponse.Listener listener;
    final RequestModel request;

    PPBannerResponseListener(PPBannerDaoImpl owner, DaoResponse.Listener listener, RequestModel request) {
        this.owner = owner;
        this.listener = listener;
        this.request = request;
    }

    @Override
    public Object parseOther(String res) {
        // Null is returned for a null body, a code other than N000000, or a missing data field.
        // For example, a body with code N000000 and a two-element data array yields a two-item
        // list.
        if (res != null) {
            try {
                JSONObject response = JSONObject.parseObject(res);
                if ("N000000".equals(response.getString("code"))) {
                    String data = response.getString("data");
                    if (data != null) {
                        return JSON.parseArray(data, PPBannerModel.class);
                    }
                }
            } catch (Exception e) {
                // On a parse failure the caller's listener is also told null directly, and the
                // exception is reported with the request's context.
                if (listener != null) {
                    listener.onResponse(null);
                }
                e.printStackTrace();
                StatisticsManager.reportError(request.context, e);
            }
        }
        return null;
    }
}
