// Stands in for the app's backend (its HTTP API can't be had): one request to the stand-in server,
// its parameters merged from the query string and a JSON or form body.
package com.ixdevex.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Call {

    /** An answer other than success: the envelope carries this code, msg and data. */
    public static final class Fail extends RuntimeException {
        final String code;
        final Object data;

        public Fail(String code, String msg) {
            this(code, msg, null);
        }

        public Fail(String code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    public static final String TOKEN_INVALID = "E000210";
    public static final String BAD_REQUEST = "E000001";

    final Store store;
    public final String method;
    public final String host;
    public final String path;
    /** Path segments after the endpoint's own path, e.g. the ids of /getContact/{uid}/{me}/0. */
    public final List<String> rest = new ArrayList<>();
    public final JSONObject params = new JSONObject();
    final String userToken;
    /** The request body as sent (a multipart upload is read from it). */
    final byte[] body;

    Call(Store store, String method, String host, String path, String query, byte[] body, String userToken) {
        this.store = store;
        this.method = method;
        this.host = host;
        this.path = path;
        this.userToken = userToken;
        this.body = body;
        putForm(query);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            params.putAll(JSON.parseObject(text));
        } else if (!text.startsWith("--")) { // a multipart body is read by its endpoint
            putForm(text);
        }
    }

    private void putForm(String form) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            pair = pair.replaceFirst("^\\?+", "");
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                throw new Fail(BAD_REQUEST, "bad parameter " + pair);
            }
        }
    }

    /** The parameter as text, or null when absent. */
    public String str(String key) {
        return params.getString(key);
    }

    /** The parameter as text; a missing or empty one fails the call. */
    public String need(String key) {
        String v = str(key);
        if (v == null || v.isEmpty()) {
            throw new Fail(BAD_REQUEST, "missing " + key);
        }
        return v;
    }

    /** The user whose token the request carries (header userToken, else parameter userToken or token). */
    Store.User user() {
        String token = userToken;
        if (token == null || token.isEmpty()) {
            token = str("userToken") != null ? str("userToken") : str("token");
        }
        Store.User u = store.bySession(token);
        if (u == null) {
            throw new Fail(TOKEN_INVALID, "token invalid");
        }
        return u;
    }

    /** The user whose token the request carries, who must be the one that the parameter KEY names. */
    Store.User user(String key) {
        Store.User u = user();
        if (!u.uid.equals(need(key))) {
            throw new Fail(TOKEN_INVALID, "token of another user");
        }
        return u;
    }
}
