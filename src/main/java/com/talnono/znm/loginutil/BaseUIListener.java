/*
 * Receives login UI callbacks and, unless cancel() has been called, forwards each one as a message
 * to a Handler, so it is handled on the thread whose looper the Handler was bound to. Each
 * callback uses its own message code and carries the response or error in msg.obj.
 */
package com.talnono.znm.loginutil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class BaseUIListener implements IUiListener {
    private boolean cancelled;
    private Context context;

    private String appId;

    private static final int MSG_COMPLETE = 0;
    private static final int MSG_ERROR = 1;
    private static final int MSG_CANCEL = 2;

    /**
     * The no-argument Handler binds to the looper of the thread constructing this listener, so
     * that thread must have one, such as the main thread; each case only casts msg.obj back to the
     * type its sender put there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COMPLETE:
                    JSONObject response = (JSONObject) msg.obj;
                    break;
                case MSG_ERROR:
                    UiError error = (UiError) msg.obj;
                    break;
                case MSG_CANCEL:
                    break;
            }
        }
    };

    public BaseUIListener(Context context) {
        this.context = context;
    }

    public BaseUIListener(Context context, String app_id) {
        this.context = context;
        this.appId = app_id;
    }

    /**
     * Once set, later callbacks are dropped before posting; messages already queued are still
     * handled.
     */
    public void cancel() {
        this.cancelled = true;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onCancel() {
        if (cancelled) {
            return;
        }

        Message message = handler.obtainMessage();
        message.what = MSG_CANCEL;
        handler.sendMessage(message);
    }

    @Override
    public void onComplete(Object o) {
        if (cancelled) {
            return;
        }

        Message message = handler.obtainMessage();
        message.what = MSG_COMPLETE;
        message.obj = o;
        handler.sendMessage(message);
    }

    @Override
    public void onError(UiError uiError) {
        if (cancelled) {
            return;
        }

        Message message = handler.obtainMessage();
        message.what = MSG_ERROR;
        message.obj = uiError;
        handler.sendMessage(message);
    }
}
