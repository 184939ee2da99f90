package com.ixdevex.pplib.dao;

public class DaoResponse<T> {

    /**
     * Callback interface for delivering parsed response objects.
     */
    public interface Listener<T> {
        /**
         * Called when a response is received.
         */
        public void onResponse(T response);
    }

    public interface ErrorListener {
        /**
         * Called when an error has occurred.
         */
        public void onError(Object error);
    }

    /**
     * Callback interface for delivering parsed response object
     */
    public interface OtherListener {
        /**
         * parse other data here.
         */
        public Object parseOther(String jsonBody);
    }
}
