/*
 * Sends an HTTP request on behalf of a BaseManager and reports the outcome through
 * HttpEngineListener. httpRequestNewThread first calls onStart. It then packs the URL, timeout,
 * the manager's activity and the JSON body into a RequestModel and hands it to
 * RequestUtils.sendRequestFull with three callbacks. parseOther lets the listener rewrite the raw
 * text off the main thread, onResponse passes the result to onResult, and onError reports null.
 * cancelRequest cancels by the same activity context that the requests carry.
 */
package com.ixdevex.pengpeng.base;

import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.RequestManager;
import com.ixdevex.pplib.dao.RequestModel;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;

/**
 * 请求数据引擎基类
 */
@NBSInstrumented
public class BaseEngine {
    public BaseManager manager;// 业务层组件
    public BaseModel model;// 数据层组件

    public BaseEngine(BaseManager m, BaseModel mm) {
        manager = m;
        model = mm;
    }

    /**
     * Cancels by manager.context, the same context every request built in httpRequestNewThread is
     * given, so manager must be non-null.
     */
    public void cancelRequest() {
        RequestManager.cancelRequests(manager.context);
    }

    /**
     * 方便调用新的引擎，使用新的线程
     */
    public void httpRequestNewThread(String url, String bodyMsg,
                                     int timeOutMsec, final HttpEngineListener listener) {
        if (listener != null)
            listener.onStart();

        RequestModel requestModel = new RequestModel();
        requestModel.url = url;
        requestModel.timeout = timeOutMsec;
        requestModel.context = manager.context;
        try {
            // A body that is not valid JSON ends the call here with onResult(null), and no request
            // is sent; onStart has already been called by then.
            requestModel.params = NBSJSONObjectInstrumentation.init(bodyMsg);
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null)
                listener.onResult(null);
            return;
        }

        DaoResponse.OtherListener responseOn = new DaoResponse.OtherListener() {

            @Override
            public Object parseOther(String response) {
                // 新线程中解析包体内容
                try {
                    // If processResponse throws, the stack trace is printed and the unprocessed
                    // response text is passed on instead.
                    if (listener != null)
                        response = listener.processResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }
        };
        DaoResponse.Listener rl = new DaoResponse.Listener() {

            @Override
            public void onResponse(Object o) {
                if (listener != null) {
                    // Anything other than a String, such as a null parse result, reaches the
                    // listener as an empty string, while errors give null, so callers can tell the
                    // two cases apart.
                    if (o instanceof String) {
                        listener.onResult((String) o);
                    } else {
                        listener.onResult("");
                    }
                }
            }
        };
        DaoResponse.ErrorListener re = new DaoResponse.ErrorListener() {

            @Override
            public void onError(Object o) {
                if (listener != null)
                    listener.onResult(null);
            }
        };

        RequestUtils.sendRequestFull(requestModel, responseOn,
                rl, re);
    }

    /**
     * 方便调用新的引擎，使用新的线程
     */
    public void httpRequestNewThread(String url, String bodyMsg,
                                     final HttpEngineListener listener) {
        // Uses a timeout of 10 * 1000 = 10000 ms.
        httpRequestNewThread(url, bodyMsg, 10 * 1000, listener);
    }

    public interface HttpEngineListener {

        /**
         * 开始执行工作，一般进行loading or progress显示
         */
        void onStart();

        /**
         * @param response
         *            返回数据包
         */
        void onResult(String response);

        /**
         * 新线程处理数据包。
         */
        String processResponse(String response);

    }

}
