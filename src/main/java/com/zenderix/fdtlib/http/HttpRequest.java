package com.zenderix.fdtlib.http;

import android.content.Context;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;

import java.util.Map;

/**
 * A query that keeps its last parsed reply in {@link #result}: {@link #request(String)} gets the
 * URL, {@link #request(String, Map)} posts the fields; the listener hears the parsed bean or the
 * error on the main thread.
 */
public class HttpRequest<T extends BaseBean> extends BaseHttpQuery<T> {

    /** The last reply parsed into T, set before the listener is told; null until then. */
    public T result;

    public HttpRequest(Context context, Class<T> clazz, OnQueryFinishListener<T> listener) {
        super(context, clazz, listener);
    }

    /**
     * Fetches url; the reply is parsed into T and lands in result before the listener hears it.
     */
    public void request(String url) {
        doGetQuery(url);
    }

    /**
     * Posts params to url; the reply is handled as for a GET.
     */
    public void request(String url, Map<String, String> params) {
        doPostQuery(url, params);
    }

    /**
     * Copies the base query's parsed reply into the public field, so each reply overwrites the one
     * before.
     */
    @Override
    protected void onParseComplete() {
        result = _queryResult;
    }
}
