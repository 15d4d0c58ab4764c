/*
 * Stand-in for the IM kit's context (io.rong.imkit.RongContext): exists once RongIM.init has run,
 * so callers can tell whether the IM kit is ready.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {

    private static RongContext instance;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        if (instance == null) {
            instance = new RongContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static RongContext getInstance() {
        return instance;
    }
}
