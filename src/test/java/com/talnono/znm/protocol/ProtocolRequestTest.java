/*
 * Exercises ProtocolRequest and the BaseHttpQuery it rests on against the test backend. It checks
 * what a GET or POST carries and which answers reach IResponseListener.onProcess and which reach
 * onError. Heard keeps the last value each callback received, so one assertion per field shows
 * which path was taken. The timeout test skips the backend and uses a silent local socket instead.
 * It also swaps the shared OkHttp client for one with a short read timeout and puts the original
 * back in a finally block.
 */
package com.talnono.znm.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talnono.app.Backend;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.util.ServerConfig;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The app's queries: what they send, and how each kind of answer reaches the listener. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolRequestTest {

    @Rule
    public Backend backend = new Backend();

    /** What the listener heard. */
    static class Heard implements ProtocolRequest.IResponseListener<BaseProtocolBean> {
        /**
         * Stays null unless onProcess ran; error likewise stays null unless onError ran.
         */
        BaseProtocolBean response;
        ProtocolError error;

        @Override
        public void onProcess(BaseProtocolBean response) {
            this.response = response;
        }

        @Override
        public void onError(ProtocolError error) {
            this.error = error;
        }
    }

    /**
     * Sends a GET to path, settles, and returns what the listener heard; an unregistered path is
     * answered as missing, as the 404 case shows.
     */
    private Heard get(String path) {
        Heard heard = new Heard();
        new ProtocolRequest<>(RuntimeEnvironment.getApplication(), BaseProtocolBean.class, heard)
                .request(ServerConfig.urlWithSuffix(path));
        backend.request(path);
        Backend.settle();
        return heard;
    }

    @Test
    public void successfulAnswerIsParsedAndKept() throws Exception {
        backend.answer("tripapi/sysinfo", "{\"code\":1,\"msg\":\"ok\"}");
        Heard heard = new Heard();
        ProtocolRequest<BaseProtocolBean> request =
                new ProtocolRequest<>(RuntimeEnvironment.getApplication(), BaseProtocolBean.class, heard);
        request.request(ServerConfig.urlWithSuffix("tripapi/sysinfo"));
        String query = backend.request("tripapi/sysinfo").query;
        Backend.settle();
        // Every query starts with the ostype parameter and carries a sign parameter; the query
        // itself is the assertion message, so a failure prints it.
        assertTrue(query, query.startsWith("ostype=android&"));
        assertTrue(query, query.contains("&sign="));
        assertEquals("ok", heard.response.msg);
        // request.result holds the very object the listener was given.
        assertSame(heard.response, request.result);
        assertNull(heard.error);

        // -2 and the text "操作成功" also count as success
        backend.answer("tripapi/sysinfo", "{\"code\":-2}");
        assertEquals(-2, get("tripapi/sysinfo").response.code);
        backend.answer("tripapi/sysinfo", "{\"code\":5,\"msg\":\"操作成功\"}");
        assertEquals(5, get("tripapi/sysinfo").response.code);
    }

    @Test
    public void postSendsTheFormWithEmptyForNull() throws Exception {
        backend.answer("userapi/login", "{\"code\":1}");
        Map<String, String> form = new HashMap<>();
        form.put("account", "13800000000");
        // The literal string null is sent as an empty value, so the body has code= but not
        // code=null.
        form.put("code", "null");
        Heard heard = new Heard();
        new ProtocolRequest<>(RuntimeEnvironment.getApplication(), BaseProtocolBean.class, heard)
                .request(ServerConfig.urlWithSuffix("userapi/login"), form);
        com.talnono.backend.BackendStandIn.Request sent = backend.request("userapi/login");
        Backend.settle();
        assertEquals("POST", sent.method);
        assertTrue(sent.body, sent.body.contains("account=13800000000"));
        assertTrue(sent.body, sent.body.contains("code=") && !sent.body.contains("code=null"));
        assertEquals(1, heard.response.code);
    }

    @Test
    public void failedAnswersReachTheListenerAsErrors() throws Exception {
        // An unregistered path, a truncated JSON body and a code 0 answer all end in onError. The
        // first two report 1234; the third carries the server's code 0 and its msg as the final
        // message.
        Heard missing = get("tripapi/nothing");      // 404
        assertNull(missing.response);
        assertEquals(1234, missing.error.getCode());

        backend.answer("tripapi/broken", "{\"code\":1,\"data\":");
        Heard broken = get("tripapi/broken");
        assertNull(broken.response);
        assertEquals(1234, broken.error.getCode());

        backend.answer("tripapi/refused", "{\"code\":0,\"msg\":\"验证码错误\"}");
        Heard refused = get("tripapi/refused");
        assertNull(refused.response);
        assertEquals(0, refused.error.getCode());
        assertEquals("验证码错误", refused.error.getFinalMessage());
    }

    @Test
    public void unansweredRequestTimesOutAsAnError() throws Exception {
        // Port 0 lets the system pick a free loopback port, and a backlog of 1 is enough for the
        // single connection. The socket never answers, so only the read timeout can end the query.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Saved before the quick client is passed in, since building a query with a client
            // changes the client that all queries share.
            OkHttpClient shared = Shared.client();
            // An array, so that the anonymous listener can set it.
            final boolean[] failed = {false};
            OkHttpClient quick = shared.newBuilder().readTimeout(300, TimeUnit.MILLISECONDS).build();
            try {
                new BaseHttpQuery<>(RuntimeEnvironment.getApplication(), BaseProtocolBean.class, quick,
                        new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                            @Override
                            public void onFinish(BaseProtocolBean bean) {
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                // Counts as the expected failure only when the error code is 1234.
                                failed[0] = errorCode == 1234;
                            }
                        }).doGetQuery("http://" + silent.getInetAddress().getHostAddress() + ":"
                        + silent.getLocalPort() + "/tripapi/slow?a=1");
                // Accepting and holding the connection makes the failure a read timeout rather
                // than a refused connection.
                Socket held = silent.accept();
                // Settles up to ten times, stopping as soon as onError has fired.
                for (int i = 0; i < 10 && !failed[0]; i++) {
                    Backend.settle();
                }
                held.close();
            } finally {
                // Runs even when the test fails, so later tests do not inherit the 300 ms read
                // timeout.
                Shared.restore(shared);
            }
            assertTrue("a read timeout ends in onError", failed[0]);
        }
    }

    /** Reads and puts back the client all queries share. */
    static class Shared extends BaseHttpQuery<BaseProtocolBean> {
        private Shared(OkHttpClient client) {
            super(RuntimeEnvironment.getApplication(), BaseProtocolBean.class, client, null);
        }

        /**
         * client is the static field of BaseHttpQuery, reached here through this subclass.
         */
        static OkHttpClient client() {
            return client;
        }

        /**
         * Building a query with the saved client puts it back as the shared one; the new instance
         * itself is dropped.
         */
        static void restore(OkHttpClient shared) {
            new Shared(shared);
        }
    }
}
