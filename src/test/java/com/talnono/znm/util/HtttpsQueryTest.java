/*
 * Tests how HtttpsQuery reports failures, given only a bean class, a URL and a doGetQuery
 * callback. The test makes no other call, so the request starts from the constructor alone. One
 * case stubs an HTML body where JSON is expected, and the other points at a port on loopback that
 * nothing serves. Each callback pushes into a small blocking queue. The test then drives
 * Backend.settle until something arrives and checks the queue.
 */
package com.talnono.znm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import com.talnono.app.Backend;
import com.talnono.znm.bean.BaseProtocolBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/** A query whose answer is read into a bean in the background. */
@RunWith(RobolectricTestRunner.class)
public class HtttpsQueryTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void anAnswerThatIsNoJsonIsReportedAsAnError() throws Exception {
        // The stubbed body is HTML, so reading it into BaseProtocolBean must end in onError, not
        // onFinish.
        backend.answer("tripapi/startInit", "<html><body>502 Bad Gateway</body></html>");
        final BlockingQueue<String> errors = new ArrayBlockingQueue<>(4);
        new HtttpsQuery<>(BaseProtocolBean.class, ServerConfig.urlWithSuffix("tripapi/startInit"),
                new HtttpsQuery.doGetQuery<BaseProtocolBean>() {
                    @Override
                    public void onFinish(BaseProtocolBean bean) {
                    }

                    @Override
                    public void onError(String msg) {
                        errors.add(msg);
                    }
                });
        // Up to 100 rounds, stopping early once an error is queued; if none arrives, poll returns
        // null and assertNotNull fails.
        for (int i = 0; i < 100 && errors.isEmpty(); i++) {
            Backend.settle();
        }
        assertNotNull(errors.poll());
    }

    @Test
    public void aFailedRequestIsReportedOnTheMainThread() throws Exception {
        final BlockingQueue<Thread> threads = new ArrayBlockingQueue<>(4);
        new HtttpsQuery<>(BaseProtocolBean.class, "http://127.0.0.1:1/tripapi/startInit",
                new HtttpsQuery.doGetQuery<BaseProtocolBean>() {
                    @Override
                    public void onFinish(BaseProtocolBean bean) {
                    }

                    @Override
                    public void onError(String msg) {
                        threads.add(Thread.currentThread());
                    }
                });
        for (int i = 0; i < 100 && threads.isEmpty(); i++) {
            Backend.settle();
        }
        // The callback thread must be the main looper's thread, not the one that ran the request.
        assertEquals(Looper.getMainLooper().getThread(), threads.poll());
    }
}
