/*
 * Wraps ZnmHttpQuery for one bean type. Each constructor adapts a different callback style to the
 * base class's OnQueryFinishListener, and request issues a GET or a POST through the base query
 * methods. onParseComplete, an override of the base class, copies _queryResult into the public
 * result field. Every adapted callback is null-checked, so a request may be made without a
 * listener.
 */
package com.talnono.znm.protocol;

import android.content.Context;

import com.zenderix.fdtlib.protocol.BaseBean;

import java.util.Map;

/**
 * 接口请求：get 用 request(url)，post 用 request(url, params)；最近一次解析结果保存在 result
 */
public class ProtocolRequest<T extends BaseBean> extends ZnmHttpQuery<T> {

    /** 最近一次成功解析的结果 */
    public T result;

    /**
     * 处理结果 / 错误的监听
     */
    public interface IResponseListener<T extends BaseBean> {
        void onProcess(T response);

        void onError(ProtocolError error);
    }

    /**
     * 收到结果的回调：stateOn 为 true 表示请求成功，失败时 response 为 null
     */
    public interface ProtocolHandler<T extends BaseBean> {
        void onReceivedData(T response, boolean stateOn);
    }

    /**
     * Passes the base listener through unchanged.
     */
    public ProtocolRequest(Context context, Class<T> clazz, OnQueryFinishListener<T> listener) {
        super(context, clazz, listener);
    }

    /**
     * Both outcomes go to IResponseListener; a failure is wrapped in a ProtocolError, so the
     * listener can use getFinalMessage.
     */
    public ProtocolRequest(Context context, Class<T> clazz, final IResponseListener<T> listener) {
        super(context, clazz, new OnQueryFinishListener<T>() {
            @Override
            public void onFinish(T bean) {
                if (listener != null) listener.onProcess(bean);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (listener != null) listener.onError(new ProtocolError(errorCode, errorMessage));
            }
        });
    }

    /**
     * Success and failure go straight to RequestListener with the same bean, code and message.
     */
    public ProtocolRequest(Context context, Class<T> clazz, final RequestListener<T> listener) {
        super(context, clazz, new OnQueryFinishListener<T>() {
            @Override
            public void onFinish(T bean) {
                if (listener != null) listener.onSuccess(bean);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (listener != null) listener.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * The error code and message are dropped here: the handler learns of a failure only through
     * stateOn false with a null response.
     */
    public ProtocolRequest(Context context, Class<T> clazz, final ProtocolHandler<T> handler) {
        super(context, clazz, new OnQueryFinishListener<T>() {
            @Override
            public void onFinish(T bean) {
                if (handler != null) handler.onReceivedData(bean, true);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (handler != null) handler.onReceivedData(null, false);
            }
        });
    }

    /** get 请求 */
    public void request(String url) {
        doGetQuery(url);
    }

    /** post 请求 */
    public void request(String url, Map<String, String> params) {
        doPostQuery(url, params);
    }

    @Override
    protected void onParseComplete() {
        // Nothing in this class clears result, so after a failed request it still holds the
        // previous parse.
        result = _queryResult;
    }
}
