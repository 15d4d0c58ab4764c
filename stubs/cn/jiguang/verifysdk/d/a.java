/*
 * Stand-in for the phone verification SDK's login session of one carrier (cn.jiguang.verifysdk.d.a):
 * binds the carrier's login page and hands its result codes to the app's login listener, if a
 * login is waiting for one.
 */
package cn.jiguang.verifysdk.d;

import android.app.Activity;

import java.lang.ref.WeakReference;

import cn.jiguang.verifysdk.api.VerifyListener;

public class a {

    private final String operator;
    private VerifyListener listener;
    private WeakReference<Activity> page;

    a(String operator) {
        this.operator = operator;
    }

    /** Reports a result code (6002 cancelled, 6003 page failed, 6001 failed...). */
    public void a(int code) {
        a(code, null);
    }

    public void a(int code, String content) {
        VerifyListener waiting = listener;
        listener = null;
        if (waiting != null) {
            waiting.onResult(code, content, operator);
        }
    }

    /** The login page is open. */
    public void a(Activity activity) {
        page = new WeakReference<>(activity);
    }

    /** Releases the session. */
    public void c() {
        listener = null;
    }

    /** The login page is gone. */
    public void d() {
        page = null;
    }

    /** Closes the login page if it is open. */
    void closePage() {
        Activity activity = page != null ? page.get() : null;
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
