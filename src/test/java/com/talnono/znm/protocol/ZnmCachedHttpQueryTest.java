/*
 * Checks ZnmCachedHttpQuery, which keeps a good answer and serves it when the device is offline or
 * when the server's answer cannot be parsed. Each get clears heard, runs one GET and settles. sent
 * counts the backend requests whose path, without its query string, matches, which shows whether
 * the server was asked at all.
 */
package com.talnono.znm.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.talnono.app.Backend;
import com.talnono.backend.BackendStandIn;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.util.ServerConfig;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cached query: a saved answer serves when offline or when the server's answer is bad. */
@RunWith(RobolectricTestRunner.class)
public class ZnmCachedHttpQueryTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Slot 0 holds the msg that onFinish got; slot 1 holds, as text, the error code that onError
     * got.
     */
    private final String[] heard = new String[2];

    private void get(String path) {
        // Cleared first, so a value from an earlier call cannot pass an assertion.
        heard[0] = heard[1] = null;
        new ZnmCachedHttpQuery<>(RuntimeEnvironment.getApplication(), BaseProtocolBean.class,
                new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                    @Override
                    public void onFinish(BaseProtocolBean bean) {
                        heard[0] = bean.msg;
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        heard[1] = String.valueOf(errorCode);
                    }
                }).doGetQuery(ServerConfig.urlWithSuffix(path));
        Backend.settle();
    }

    private int sent(String path) {
        int n = 0;
        for (BackendStandIn.Request request : backend.requests()) {
            n += request.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void offlineTheSavedAnswerServesWithoutAsking() throws Exception {
        backend.answer("tripIndex/homeData2", "{\"code\":1,\"msg\":\"第一次\"}");
        get("tripIndex/homeData2?fix_data=1");
        assertEquals("第一次", heard[0]);

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the query.
        shadowOf(network).setActiveNetworkInfo(null);
        backend.answer("tripIndex/homeData2", "{\"code\":1,\"msg\":\"第二次\"}");
        get("tripIndex/homeData2?fix_data=1");
        // Offline, the first saved answer is served and the newly registered answer is never
        // fetched: the count stays at 1.
        assertEquals("第一次", heard[0]);
        assertEquals(1, sent("tripIndex/homeData2"));

        get("tripIndex/other?fix_data=1");      // offline and nothing saved
        assertNull(heard[0]);
        // With nothing saved and no network, onError gets 1234 and no request is made.
        assertEquals("1234", heard[1]);
        assertEquals(0, sent("tripIndex/other"));
    }

    @Test
    public void onlineANewAnswerReplacesTheSavedOneButABadOneDoesNot() throws Exception {
        backend.answer("tripapi/orderList", "{\"code\":1,\"msg\":\"旧\"}");
        get("tripapi/orderList?type=1");
        backend.answer("tripapi/orderList", "{\"code\":1,\"msg\":\"新\"}");
        get("tripapi/orderList?type=1");
        assertEquals("新", heard[0]);

        // This body is not JSON, so the saved 新 answer is served again, yet all three calls
        // reached the server.
        backend.answer("tripapi/orderList", "<b>Parse error</b>: syntax error");
        get("tripapi/orderList?type=1");
        assertEquals("新", heard[0]);
        assertEquals(3, sent("tripapi/orderList"));
    }
}
