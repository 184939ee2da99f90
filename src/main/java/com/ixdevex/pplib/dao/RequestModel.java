package com.ixdevex.pplib.dao;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One HTTP request as the DAOs describe it: where it goes, its JSON body, how it is queued and
 * retried, and how the answer is parsed (dataKeys, modelClass, parseType) and saved (saveResult, responseType).
 * A request with params is sent as a POST, one without as a GET.
 */
public class RequestModel {

    /** Cancellation tag and database context. */
    public Context context;
    public String url;
    /** The JSON body; null sends a GET. */
    public JSONObject params;
    public Request.Priority priority = Request.Priority.NORMAL;
    /** The HTTP method the caller asks for (Request.Method); the request classes send by params. */
    public int method = Request.Method.DEPRECATED_GET_OR_POST;
    /** The caller's cache choice for this request. */
    public int cacheMode;
    /** Whether the answer may be kept in a cache (Volley's Request.setShouldCache, and the DAOs' own database copies). */
    public boolean cacheable = true;
    /** Serve a cached copy before asking the network (set by the feed lists). */
    public boolean cacheFirst = false;
    /** How long a cached answer stays valid, as the mall DAOs choose it. */
    public int cacheTimeMode;
    /** The answer belongs to the signed-in user (the mall's personal settings and lists). */
    public boolean userRelated = false;
    /** Whether a failure is shown to the user; the background (preload) requests turn it off. */
    public boolean showError = true;
    /** The kind of JSON array a list answer holds (2: a plain array), set beside parseType 2. */
    public int arrayType;
    public int timeout = 10 * 1000;
    public int maxRetries = DefaultRetryPolicy.DEFAULT_MAX_RETRIES;
    public RequestManager.RequestType requestType = RequestManager.RequestType.NORMAL;
    /** Starts the queue after adding, for requests sent before RequestManager's queue runs. */
    public boolean startQueue = false;
    /** Adds the user token, user agent and language headers. */
    public boolean needHeaders = true;

    /** Keys from the root of the answer down to the value that is parsed. */
    public List<String> dataKeys;
    public Class<?> modelClass;
    /** 1 parses one object, 2 a list (see BaseJson.parseJson). */
    public int parseType = 1;
    public boolean saveResult = false;
    public String dbName;
    /** Passed to DbDao.createTable as alter. */
    public boolean useCache = false;
    /** Passed to DbDao.saveOrUpdateMode: 1 one entity, 2 a list. */
    public int responseType = 1;

    /** Header that marks a XOR-encoded answer (see XorEncrypt). */
    public static final String ENCRYPT_HEADER = "Encrypt";

    public String getUrl() {
        return url;
    }

    /**
     * Bodies are sent as plain UTF-8 JSON; null without params.
     */
    public byte[] getBodyBytes() {
        if (params == null) {
            return null;
        }
        return NBSJSONObjectInstrumentation.toString(params).getBytes(Charset.forName("UTF-8"));
    }

    /**
     * A body is signed with its CRC32 (see MyCommonJsonRequest).
     */
    public boolean needSign() {
        return params != null;
    }

    /**
     * Requests go out as plain JSON; only answers can come XOR-encoded.
     */
    public boolean isRequestEncrypted() {
        return false;
    }

    public boolean isResponseEncrypted(Map<String, String> headers) {
        return headers != null && "xor".equalsIgnoreCase(headers.get(ENCRYPT_HEADER));
    }

    public boolean isEncrypted(Map<String, String> headers) {
        return isResponseEncrypted(headers);
    }
}
