package com.zenbevio.secure.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * State of one pay flow: the request, what the server returned, and where the result goes. The
 * first result set ends the flow: it is handed to the caller's handler and the flow's pages close.
 */
public class PayInfo {
    private final PayRequest payRequest;
    private BasicInfo basicInfo;
    private SignCardMode mSignCardMode;
    private PayResult payResult;
    private final Handler handler;
    private final int what;
    private final List<WeakReference<Activity>> pages = new ArrayList<WeakReference<Activity>>();

    public PayInfo(PayRequest payRequest, Handler handler, int what) {
        this.payRequest = payRequest;
        this.handler = handler;
        this.what = what;
    }

    public PayRequest getPayRequest() {
        return payRequest;
    }

    public BasicInfo getBasicInfo() {
        return basicInfo;
    }

    public void setBasicInfo(BasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }

    public SignCardMode getmSignCardMode() {
        return mSignCardMode;
    }

    public void setmSignCardMode(SignCardMode signCardMode) {
        this.mSignCardMode = signCardMode;
    }

    /** Auth pay (product "1") binds the card to the user's identity while paying. */
    public boolean isAuthPayType() {
        // A null request never counts as auth pay.
        return payRequest != null && "1".equals(payRequest.pay_product);
    }

    public PayResult getPayResult() {
        return payResult;
    }

    public boolean hasResult() {
        return payResult != null;
    }

    /**
     * Ends the flow with this result: the caller's handler gets the result JSON as msg.obj, and
     * every page of the flow closes. Later results are ignored.
     */
    public void setPayResult(PayResult result) {
        // Pages are collected under the lock but finished outside it. This way the handler post
        // and finish() never run while the monitor is held.
        List<Activity> toClose = new ArrayList<Activity>();
        synchronized (this) {
            // A null result is ignored; only the first non-null result is kept.
            if (payResult != null || result == null) {
                return;
            }
            payResult = result;
            for (WeakReference<Activity> ref : pages) {
                Activity page = ref.get();
                if (page != null) {
                    toClose.add(page);
                }
            }
            // Cleared, so detach after the result returns 0. A page attached after this stays in
            // the list and is never closed by this flow.
            pages.clear();
        }
        if (handler != null) {
            // msg.obj is the String from result.toString(), not the PayResult.
            Message msg = handler.obtainMessage(what, result.toString());
            handler.sendMessage(msg);
        }
        for (final Activity page : toClose) {
            // setPayResult may run on any thread, so each page is finished on its own UI thread.
            page.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A page already finishing is left alone.
                    if (!page.isFinishing()) {
                        page.finish();
                    }
                }
            });
        }
    }

    /** Registers a page of this flow, so that the result closes it. */
    public synchronized void attach(Activity page) {
        // Weak references, so the list does not keep a destroyed page alive. Attaching a page
        // twice adds it twice; detach removes every copy.
        pages.add(new WeakReference<Activity>(page));
    }

    /** Removes a closed page; returns how many pages of the flow are still open. */
    public synchronized int detach(Activity page) {
        int open = 0;
        // The loop walks backward so removing an entry skips none. It also drops references the GC
        // has cleared, which are not counted as open.
        for (int i = pages.size() - 1; i >= 0; i--) {
            Activity a = pages.get(i).get();
            if (a == null || a == page) {
                pages.remove(i);
            } else {
                open++;
            }
        }
        return open;
    }
}
