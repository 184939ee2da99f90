/*
 * Sends a POST whose body is a caller-supplied string, encoded as UTF-8 and labelled as JSON, and
 * returns the reply as a String. The constructor fills a header map with the user token, user
 * agent and accept language from the config classes. getHeaders returns that same map, so headers
 * added through addHeader before sending also go out. On reply, parseNetworkResponse decodes the
 * bytes, lets the listener's parse transform the text, and deliverResponse hands the result to the
 * listener's onResponse.
 */
package com.ixdevex.pengpeng.base;

import android.content.Context;

import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.pengpeng.volley.AuthFailureError;
import com.pengpeng.volley.NetworkResponse;
import com.pengpeng.volley.Request;
import com.pengpeng.volley.Response;
import com.pengpeng.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class BaseStringRequest extends Request<String> {

    /** Charset for request. */
    private static final String PROTOCOL_CHARSET = "utf-8";

    /** Content type for request. */
    private static final String CONTENT_TYPE = String.format(
        "application/json; charset=%s", PROTOCOL_CHARSET);

    /**
     * Supplies parse, which is applied to the decoded text, and onResponse, which gets the result;
     * when null, the text passes through unchanged and nothing is delivered.
     */
    private final BaseEngine.BaseListener<String> listener;

    /**
     * When null, getBody returns null and the request carries no body.
     */
    private String body;

    /**
     * Returned as-is by getHeaders, so entries put by addHeader after construction are included.
     */
    private Map<String, String> headers = null;

    /**
     * When null, getPriority reports NORMAL.
     */
    private Priority priority = null;

    /**
     * @param url URL of the request to make
     * @param strRequestBody Request body String
     * @param listener Listener to receive the String response
     * @param errorListener Error listener
     */

    public BaseStringRequest(Context context, String url, String strRequestBody,
                             BaseEngine.BaseListener<String> listener, Response.ErrorListener errorListener) {
        // Every request of this type is a POST, whatever the body holds.
        super(Method.POST, url, errorListener);
        // The map must exist before the addHeader calls below, which put into it.
        headers = new HashMap<String, String>();
        body = strRequestBody;
        this.listener = listener;

        // Header values are read once here, so a token that changes later does not reach an
        // already built request.
        addHeader("userToken", UserConfigs.getUserToken());
        addHeader("UserAgent", Configs.userAgent);
        addHeader("Accept-Language", Configs.acceptLanguage);
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decodes with the charset that the response headers name.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // If that charset name is unsupported, decoding falls back to the platform default
            // charset.
            parsed = new String(response.data);
        }
        parsed = (listener != null) ? listener.parse(parsed) : parsed;
        // The cache entry is built from the response's own headers.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] bodyBytes = null;
        try {
            // If encoding fails, the exception is printed and null is returned, so the request
            // goes without a body.
            bodyBytes = body == null ? null : body.getBytes(PROTOCOL_CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bodyBytes;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    public void resendRequest() {
        k();
    }

    @Override
    public Priority getPriority() {
        return priority != null ? priority : Priority.NORMAL;
    }
}
