/*
 * Builds a MyJsonToNetRequest from a RequestModel and queues it on Volley. Three entry points fill
 * in defaults: without a parser the default one is used, and without an error listener failures
 * reach the listener as null. The default parser takes the value under dataKeys, maps it to
 * modelClass and can save it to the model's database. sendJsonRequest instead delivers the whole
 * body as a JSONObject. The model also sets the timeout, retries, priority, caching and which
 * queue runs the request.
 */
package com.ixdevex.pengpeng.dao;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pplib.dao.BaseJson;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.RequestManager;
import com.ixdevex.pplib.dao.RequestModel;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtils {

    /**
     * Uses the default parser and no error listener, so a null response can mean failure, no data
     * or a null model.
     */
    public static void sendRequest(RequestModel requestModel, DaoResponse.Listener listener) {
        sendRequestWithParser(requestModel, null, listener);
    }

    public static void sendRequestWithParser(final RequestModel requestModel, DaoResponse.OtherListener otherListener, DaoResponse.Listener listener) {
        sendRequestFull(requestModel, otherListener, listener, null);
    }

    public static void sendRequestFull(final RequestModel requestModel, DaoResponse.OtherListener otherListener, DaoResponse.Listener listener, DaoResponse.ErrorListener errorListener) {
        // A null model is answered at once with null, and nothing is queued.
        if (requestModel == null) {
            if (listener != null) {
                listener.onResponse(null);
            }
            return;
        }

        if (otherListener == null) {
            // Default parser: extracts the value at dataKeys and maps it to modelClass. It can
            // also save the result to the database.
            otherListener = new DaoResponse.OtherListener() {
                @Override
                public Object parseOther(String response) {
                    Object object = null;
                    if (response != null) {
                        try {
                            JSONObject root = NBSJSONObjectInstrumentation.init(response);
                            response = BaseJson.getNestedString(root, 0, requestModel.dataKeys);
                            // Values shorter than three characters, such as "[]", "{}" or an empty
                            // string, count as no data and give null.
                            if (response.length() >= 3) {
                                object = BaseJson.parseJson(response, requestModel.modelClass, requestModel.parseType);
                                if (requestModel.saveResult) {
                                    DbDao dbDao = new DbDaoImpl(requestModel.context, requestModel.dbName);
                                    // createTable runs before every save and receives useCache;
                                    // responseType decides how saveOrUpdateMode stores the object.
                                    dbDao.createTable(requestModel.modelClass, requestModel.useCache);
                                    dbDao.saveOrUpdateMode(object, requestModel.responseType);
                                }
                            }
                        } catch (Exception e) {
                            // A failure after the object is parsed, for example during the save,
                            // still returns the parsed object.
                            e.printStackTrace();
                        }
                    }
                    return object;
                }
            };
        }

        final DaoResponse.Listener finalListener = listener;
        final DaoResponse.ErrorListener finalErrorListener = errorListener;

        MyJsonToNetRequest request = new MyJsonToNetRequest(requestModel, otherListener, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                if (finalListener != null) {
                    finalListener.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    LogInfo.error(error.toString());
                }
                // Without an error listener, the error is reported to the listener as a null
                // response.
                if (finalErrorListener == null) {
                    if (finalListener != null) {
                        finalListener.onResponse(null);
                    }
                } else {
                    finalErrorListener.onError(error);
                }
            }
        });

        // With a backoff multiplier of 1.0, Volley doubles the timeout on each retry: 5000 ms
        // becomes 10000 ms, then 20000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(requestModel.timeout, requestModel.maxRetries, 1.0f));
        request.setPriority(requestModel.priority);
        request.setShouldCache(requestModel.cacheable);

        // NORMAL requests go to the main queue, other request types to the secondary queue.
        if (requestModel.requestType == RequestManager.RequestType.NORMAL) {
            RequestManager.addRequest(request, requestModel.context);
        } else {
            RequestManager.getSecondaryQueue(requestModel.context).add(request);
        }
        // This starts the main queue even when the request went to the secondary queue.
        if (requestModel.startQueue) {
            RequestManager.getRequestQueue(requestModel.context).start();
        }
    }

    /**
     * The body is not extracted by dataKeys or saved; a body that is not valid JSON is delivered
     * as null.
     */
    public static void sendJsonRequest(RequestModel requestModel, DaoResponse.Listener<JSONObject> listener) {
        sendRequestWithParser(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String response) {
                JSONObject jsonObject = null;
                if (response != null) {
                    try {
                        jsonObject = NBSJSONObjectInstrumentation.init(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return jsonObject;
            }
        }, listener);
    }
}
