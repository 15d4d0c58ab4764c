/*
 * Checks that HttpsGetThread, built with a response class, a URL and a callback, delivers the
 * answer to onFinish on a thread of its own and that this thread then ends. The callback records
 * its calling thread in a queue; the test waits for it, joins it and asserts it is no longer
 * alive.
 */
package com.talnono.znm.http;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.talnono.app.Backend;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.util.ServerConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** A GET on its own thread, answered through the callbacks on that thread. */
@RunWith(RobolectricTestRunner.class)
public class HttpsGetThreadTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void theRequestThreadEndsOnceTheAnswerIsDelivered() throws Exception {
        backend.answer("tripapi/startInit", "{\"code\":1,\"msg\":\"ok\"}");
        final BlockingQueue<Thread> answered = new ArrayBlockingQueue<>(4);
        // The constructor alone gets the request going; the test never calls start.
        new HttpsGetThread<>(BaseProtocolBean.class, ServerConfig.urlWithSuffix("tripapi/startInit"),
                new HttpsGetThread.doGetQuery<BaseProtocolBean>() {
                    @Override
                    public void onFinish(BaseProtocolBean result) {
                        // Records the thread running onFinish, which is the thread whose end is
                        // checked below.
                        answered.add(Thread.currentThread());
                    }

                    @Override
                    public void onError(String errorMsg) {
                    }
                });
        // poll returns null after 10 s without an answer, and assertNotNull turns that into a
        // failure.
        Thread thread = answered.poll(10, TimeUnit.SECONDS);
        assertNotNull(thread);
        // join waits at most 5 s, so a thread that keeps running fails the isAlive check instead
        // of blocking the test.
        thread.join(5000);
        assertFalse(thread.isAlive());
    }
}
