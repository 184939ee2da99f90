/*
 * Each request is a POST built by buildRequest, with parameters that start from uidParams, and is
 * sent by RequestUtils.sendRequestFull with both listeners. The three list calls use
 * buildListRequest, so RequestUtils reads the "data" key into a list of the given model class.
 * getVipConfig instead passes its own parser for the answer. The context comes from
 * DbOrNetCommonDao.
 */
package com.ixdevex.pengpeng.dao.users;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.model.chat.VisitorInfoModel;
import com.ixdevex.pengpeng.model.dao.ProfileVipRulesModel;
import com.ixdevex.pengpeng.model.dao.RechargeDiamondModel;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.DbOrNetCommonDao;
import com.ixdevex.pplib.dao.RequestModel;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * VIP rules and config, visitors and the diamond price list. Each answer's "data" is parsed;
 * a failed request reaches the error listener.
 */
public class ProfileVipDaoImpl extends DbOrNetCommonDao implements ProfileVipDao {

    public ProfileVipDaoImpl(Context context) {
        super(context);
    }

    private RequestModel buildRequest(String url, JSONObject params) {
        RequestModel request = new RequestModel();
        request.context = context;
        request.url = url;
        request.method = Request.Method.POST;
        request.params = params;
        return request;
    }

    /**
     * Adds to buildRequest's model a key path of just "data", the class of the list's elements,
     * parseType 2 and saveResult false; getVipRules, getVisitors and getRechargeDiamonds share it.
     */
    private RequestModel buildListRequest(String url, JSONObject params, Class<?> modelClass) {
        RequestModel request = buildRequest(url, params);
        request.dataKeys = new ArrayList<>();
        request.dataKeys.add("data");
        request.modelClass = modelClass;
        request.parseType = 2;
        request.saveResult = false;
        return request;
    }

    /**
     * A new object per call, so the keys getVipRules adds never reach another request; a failed
     * put is printed and the request goes out without uid.
     */
    private JSONObject uidParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", UserConfigs.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public void getVipRules(int vipId, int pricePeriod, DaoResponse.Listener<List<ProfileVipRulesModel>> listener, DaoResponse.ErrorListener errorListener) {
        JSONObject params = uidParams();
        try {
            // vipId and pricePeriod go in beside uid; a failure here is printed and the request is
            // still sent.
            params.put("vipId", vipId);
            params.put("pricePeriod", pricePeriod);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The null parser leaves parsing to the list settings of buildListRequest.
        RequestUtils.sendRequestFull(buildListRequest("http://service.app.example/vip/rules", params, ProfileVipRulesModel.class), null, listener, errorListener);
    }

    /**
     * The "data" object as a map of strings (for example the visitor counts).
     */
    @Override
    public void getVipConfig(DaoResponse.Listener<Map<String, String>> listener, DaoResponse.ErrorListener errorListener) {
        RequestUtils.sendRequestFull(buildRequest("http://service.app.example/vip/config", uidParams()), new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String jsonString) {
                // Any exception makes the result null instead of failing: a null or malformed
                // answer, a missing "data" object, or a value fastjson cannot read as a string
                // map.
                try {
                    JSONObject data = NBSJSONObjectInstrumentation.init(jsonString).getJSONObject("data");
                    return JSON.parseObject(data.toString(), new TypeReference<Map<String, String>>() {
                    });
                } catch (Exception e) {
                    return null;
                }
            }
        }, listener, errorListener);
    }

    @Override
    public void getVisitors(DaoResponse.Listener<List<VisitorInfoModel>> listener, DaoResponse.ErrorListener errorListener) {
        // Only the user id is sent; the visitors come back as a list of VisitorInfoModel.
        RequestUtils.sendRequestFull(buildListRequest("http://service.app.example/vip/visitors", uidParams(), VisitorInfoModel.class), null, listener, errorListener);
    }

    @Override
    public void getRechargeDiamonds(DaoResponse.Listener<List<RechargeDiamondModel>> listener, DaoResponse.ErrorListener errorListener) {
        RequestUtils.sendRequestFull(buildListRequest("http://service.app.example/vip/recharge", uidParams(), RechargeDiamondModel.class), null, listener, errorListener);
    }
}
