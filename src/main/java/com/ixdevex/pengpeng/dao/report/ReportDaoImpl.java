/*
 * Each public report method builds a fresh JSONObject of string values through put and hands it,
 * with its endpoint, to send. send adds the user id and passes the request to RequestUtils with
 * the application as context. The three report methods differ only in endpoint and keys, and the
 * singleton holds no state between calls.
 */
package com.ixdevex.pengpeng.dao.report;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pplib.dao.RequestModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports push deliveries, push opens and page events to the backend. Each report is one POST of
 * its values as JSON, sent without waiting for the answer.
 */
public class ReportDaoImpl {

    private static final String URL_PUSH_RECEIVE = "http://service.example/report/pushReceive";
    private static final String URL_PUSH_OPEN = "http://service.example/report/pushOpen";
    private static final String URL_EVENT = "http://service.example/report/event";

    private static ReportDaoImpl instance;

    /**
     * Synchronized, so threads calling it first at the same time still get one shared instance.
     */
    public static synchronized ReportDaoImpl getInstance() {
        if (instance == null) {
            instance = new ReportDaoImpl();
        }
        return instance;
    }

    /**
     * A push was opened while no user was logged in; only its id is known.
     */
    public void report(String pushId) {
        // A null body leaves the "body" key out, because org.json removes a key whose value is put
        // as null.
        reportPushOpen(pushId, null);
    }

    public void reportPushOpen(String pushId, String body) {
        JSONObject params = new JSONObject();
        put(params, "p", pushId);
        put(params, "body", body);
        send(URL_PUSH_OPEN, params);
    }

    public void reportPushReceive(String pushId, String channel, String body) {
        JSONObject params = new JSONObject();
        put(params, "p", pushId);
        put(params, "channel", channel);
        put(params, "body", body);
        send(URL_PUSH_RECEIVE, params);
    }

    public void reportEvent(String event, String id) {
        JSONObject params = new JSONObject();
        put(params, "event", event);
        put(params, "id", id);
        send(URL_EVENT, params);
    }

    /**
     * A failed put is only printed; the report is still sent without that key.
     */
    private void put(JSONObject params, String key, String value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void send(String url, JSONObject params) {
        // Added after the report's own keys; when the user id is null the key is left out.
        put(params, "uid", UserConfigs.getUserId());
        RequestModel request = new RequestModel();
        request.context = PengpengApplication.getInstance();
        request.url = url;
        request.params = params;
        // With no listener, neither the answer nor a failure is handled here.
        RequestUtils.sendRequest(request, null);
    }
}
