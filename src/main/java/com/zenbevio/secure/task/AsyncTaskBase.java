/*
 * Base for background requests. start runs doInBackground on AsyncTask's shared thread pool;
 * onPostExecute then sorts the result on the main thread, by its ret_code, into a success hook or
 * three failure hooks, all empty by default. Subclasses implement doInBackground and override only
 * the hooks they need. start, launch, executeTask and startTask all reach the same
 * executeOnExecutor call, and an AsyncTask instance can be executed only once.
 */
package com.zenbevio.secure.task;

import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * Base of the module's requests: runs doInBackground off the main thread and hands the reply
 * JSON to hooks that subclasses override. Every hook does nothing by default.
 */
public abstract class AsyncTaskBase extends AsyncTask<Object, Object, Object> {

    @Override
    protected abstract Object doInBackground(Object... params);

    /** Starts the request with these arguments. */
    public void start(String[] params) {
        // A null array becomes an empty one. The cast hands the array over as the varargs array
        // itself, not as a single element. THREAD_POOL_EXECUTOR lets requests run side by side
        // instead of queueing on the serial default executor.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) (params == null ? new String[0] : params));
    }

    public void launch(String... params) {
        start(params);
    }

    public void executeTask(String[] params) {
        start(params);
    }

    public void startTask(String[] params) {
        start(params);
    }

    /** Cancels the request; its reply is then dropped. */
    public boolean cancelTask(boolean mayInterrupt) {
        // Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so none of the
        // hooks below run.
        return cancel(mayInterrupt);
    }

    public boolean isStopped() {
        return isCancelled();
    }

    public boolean isAborted() {
        return isCancelled();
    }

    /**
     * Called for every reply (possibly null). A reply whose ret_code is not a success code is also
     * handed to the failure hooks.
     */
    @Override
    protected void onPostExecute(Object result) {
        // Runs first for every result, including null and non-JSON results, which get no other
        // hook.
        onQueryResponse(result);
        if (result instanceof JSONObject) {
            JSONObject json = (JSONObject) result;
            // A missing ret_code becomes "" and is judged by ResultCode.isSuccess like any other
            // code.
            String code = json.optString("ret_code", "");
            if (!ResultCode.isSuccess(code)) {
                String msg = json.optString("ret_msg", "");
                // One failed reply fires all three failure hooks in this order. A subclass that
                // overrides more than one reacts more than once.
                onSignResponse(json, code, msg);
                onError(json, code, msg);
                onFailure(json, code, msg);
            } else {
                onResponse(json);
            }
        }
    }

    /** A reply arrived. */
    protected void onQueryResponse(Object result) {
    }

    /** Hook for a failed lookup. */
    protected void onQueryError(JSONObject json) {
    }

    /** A successful reply. */
    protected void onResponse(JSONObject json) {
    }

    /** A failed reply, with its code and message. */
    public void onSignResponse(JSONObject json, String code, String msg) {
    }

    public void onError(JSONObject json, String code, String msg) {
    }

    public void onFailure(JSONObject json, String code, String hint) {
    }
}
