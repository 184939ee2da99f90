/*
 * Base for JSON requests built from a RequestModel. The model chooses the method and URL, supplies
 * the body bytes, and decides whether session headers and a body checksum are attached. Subclasses
 * only turn the network response into an Object. getHeaders returns the live map, so headers added
 * after construction are still sent.
 */
package com.ixdevex.pplib.dao;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonRequest;
import com.ixdevex.pplib.config.PpConfigs;
import com.ixdevex.pplib.config.PpUserConfigs;
import com.ixdevex.pplib.utils.CrcEncrypt;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 带Args参数的request
 */
@NBSInstrumented
public abstract class MyCommonJsonRequest extends JsonRequest<Object> implements IRequest {

    /**
     * header
     */
    Map<String, String> headers = new HashMap<String, String>();

    /**
     * {@link RequestModel}
     */
    RequestModel requestModel;

    public MyCommonJsonRequest(int method, String url, String requestBody,
                               Response.Listener<Object> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    public MyCommonJsonRequest(RequestModel object, Response.Listener<Object> listener, Response.ErrorListener errorListener) {
        // Uses GET when the model has no params and POST otherwise. A JSONObject is stringified
        // through the instrumentation helper, anything else with toString.
        this(
                object.params == null ? Method.GET : Method.POST,
                object.getUrl(),
                object.params == null ? null : ((object.params instanceof JSONObject) ? NBSJSONObjectInstrumentation.toString(object.params) : object.params.toString()),
                listener, errorListener);

        requestModel = object;
        if (object.needHeaders) {
            addHeader("userToken", PpUserConfigs.getUserToken());
            addHeader("UserAgent", PpConfigs.userAgent);
            addHeader("Accept-Language", PpConfigs.acceptLanguage);
            // The checksum is taken over getBodyBytes, the same bytes getBody sends, so the body
            // and the Authorization header match.
            if (object.needSign()) {  // 是否需要验证消息
                addHeader("Authorization", "signed/A/" + CrcEncrypt.crc32Hex(object.getBodyBytes()));
            }
        }
    }

    @Override
    protected abstract Response<Object> parseNetworkResponse(NetworkResponse response);

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    @Override
    public String getCacheKey() {
        // Appending the language keeps cached responses separate per Accept-Language value, so one
        // URL fetched in two languages is cached twice.
        return super.getCacheKey() + PpConfigs.acceptLanguage;
    }

    @Override
    public RequestModel getRequestModel() {
        return requestModel;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    public byte[] getBody() {
        // The body is read from requestModel rather than from the string handed to JsonRequest, so
        // it needs requestModel set, which only the RequestModel constructor does.
        return requestModel.getBodyBytes();
    }

}
