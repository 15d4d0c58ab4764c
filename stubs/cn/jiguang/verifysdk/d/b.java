/*
 * Stand-in for the phone verification SDK's sessions by carrier (cn.jiguang.verifysdk.d.b).
 */
package cn.jiguang.verifysdk.d;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class b {

    private static final Map<String, a> sessions = new HashMap<>();

    /** The login session of the carrier ("CU", "CT", "CM"), made on first use. */
    public static synchronized a a(Context context, String operator) {
        String key = operator != null ? operator : "";
        a session = sessions.get(key);
        if (session == null) {
            session = new a(operator);
            sessions.put(key, session);
        }
        return session;
    }

    public static synchronized void closeLoginPages() {
        for (a session : sessions.values()) {
            session.closePage();
        }
    }
}
