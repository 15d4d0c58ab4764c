/*
 * Runs one HTTP or HTTPS GET on a new thread as soon as an instance is constructed. It parses the
 * response body with Gson into the given bean class and hands the object to the callback's
 * onFinish. Any failure in building the client, sending, reading or parsing goes to onError as the
 * exception's string. Both callbacks run on that worker thread, not on the caller's thread.
 */
package com.talnono.znm.http;

import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpsGetThread<T> {

    private Class<T> beanClass;
    private String httpUrl;
    /**
     * Stored as a raw type, so onFinish receives T with no compile-time check against this class's
     * T.
     */
    private doGetQuery getQuery;

    private final String TAG = "out";

    public HttpsGetThread(Class<T> beanClass, String httpUrl, doGetQuery getQuery) {
        this.beanClass = beanClass;
        this.httpUrl = httpUrl;
        this.getQuery = getQuery;
        // The thread starts inside the constructor, so the fields above must be assigned first;
        // constructing an instance always sends the request.
        new Thread() {
            public void run() {
                // Prepares a Looper so handlers created in the callbacks work. loop() runs what
                // the callbacks posted, then quits, so the thread ends with the request.
                Looper.prepare();
                startRuqest();
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Registers plain sockets on port 80 and the platform SSL factory on port 443 behind a
     * thread-safe connection manager. If any step throws, a default client with the same params is
     * returned instead.
     */
    public static HttpClient getHttpClient(HttpParams httpParams) {
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            // 校验主机名
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            // 设置http https支持
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
            HttpProtocolParams.setUseExpectContinue(httpParams, true);
            SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schReg.register(new Scheme("https", sf, 443));
            ClientConnectionManager conManager = new ThreadSafeClientConnManager(httpParams, schReg);
            return new DefaultHttpClient(conManager, httpParams);
        } catch (Exception e) {
            return new DefaultHttpClient(httpParams);
        }
    }

    public void startRuqest() {
        try {
            Gson gson = new Gson();
            //连接超时和readTimeout分别设置
            HttpParams httpParameters = new BasicHttpParams();
            // Both limits are 10000 ms: one for connecting, one for waiting on socket reads.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
            HttpConnectionParams.setSoTimeout(httpParameters, 10000);
            HttpClient httpsClient = getHttpClient(httpParameters);

            HttpGet httpGet = new HttpGet(httpUrl);
            httpGet.setParams(httpParameters);

            HttpResponse httpResponse;
            try {
                // An UnknownHostException is rewrapped with a prefix, so onError receives a string
                // such as "java.lang.Exception: Unable to access " followed by the host message.
                httpResponse = httpsClient.execute(httpGet);
            } catch (UnknownHostException e) {
                throw new Exception("Unable to access " + e.getLocalizedMessage());
            } catch (SocketException e) {
                e.printStackTrace();
                throw new Exception(e.getLocalizedMessage());
            }

            // Non-200 responses are read and parsed exactly like 200 ones, so callers see the
            // outcome only through what the body parses into. Gson returns null for an empty body,
            // which then reaches onFinish as null. Malformed JSON throws and goes to onError.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String resultContent = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                T result = gson.fromJson(resultContent, beanClass);
                getQuery.onFinish(result);
            } else {
                String resultContent = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                T result = gson.fromJson(resultContent, beanClass);
                getQuery.onFinish(result);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            Log.i(TAG, "=============异常退出==============");
            getQuery.onError(e.toString());
        }
    }

    /**
     * Both methods are called on the worker thread, so any UI update needs to be posted to the
     * main thread.
     */
    public interface doGetQuery<T> {
        void onFinish(T result);
        void onError(String errorMsg);
    }

}
