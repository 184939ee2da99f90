/*
 * Volley request that passes the response body to the caller's OtherListener, whose result is
 * delivered as the response object. The body is decrypted with XorEncrypt when the request model
 * reports the headers as encrypted, and otherwise decoded with the charset from the headers.
 * Before parsing, two error codes anywhere in the body trigger a logout or UserDaoImpl.autoLogin.
 * Any exception is turned into a Volley error. The priority defaults to NORMAL and can be changed
 * with setPriority.
 */
package com.ixdevex.pengpeng.dao;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.v3.UserCenter;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.MyCommonJsonRequest;
import com.ixdevex.pplib.dao.RequestModel;
import com.ixdevex.pplib.utils.XorEncrypt;

public class MyJsonToNetRequest extends MyCommonJsonRequest {

    /**
     * The parser for the body, called on every response, including one with no body.
     */
    private DaoResponse.OtherListener otherListener;
    private Request.Priority         priority     = Request.Priority.NORMAL;
    /**
     * Kept here for the encryption check and for the context used on the E000210 path.
     */
    private RequestModel             requestModel2;


    public MyJsonToNetRequest(RequestModel requestModel, DaoResponse.OtherListener otherListener, Response.Listener<Object> listener, Response.ErrorListener errorListener) {
        super(requestModel, listener, errorListener);
        this.otherListener = otherListener;
        this.requestModel2 = requestModel;
    }

    private void clearLocalUser(Context mContext) {
        new UserDaoImpl(mContext).autoLogin(mContext);
    }

    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        Object object = null;
        Response<Object> result = null;
        try {
            if (response.data == null) {
                // A missing body still reaches the parser, as null, and its result is delivered as
                // a success.
                object = otherListener.parseOther(null);
            } else {
                String json = null;
                if (requestModel2.isEncrypted(response.headers)) {
                    json = XorEncrypt.decryptToString(response.data);
                } else {
                    json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                }

                if (json != null) {
                    // E000211 logs the user out, E000210 logs in again
                    if (json.contains("E000211")) {
                        UserCenter.getInstance().logout(1);
                    } else if (json.contains("E000210") && requestModel2 != null) {
                        clearLocalUser(requestModel2.context);
                    }
                    object = otherListener.parseOther(json);
                }
            }
            result = Response.success(object, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
            // Decryption, charset and parser failures all end here, so they reach the error
            // listener rather than the listener.
            result = Response.error(new VolleyError(e));
        }
        return result;
    }

    public void setPriority(Request.Priority priority) {
        this.priority = priority;
    }

    @Override
    public Request.Priority getPriority() {
        return priority;
    }

    @Override
    public String getCacheKey() {
        return super.getCacheKey();
    }
}
