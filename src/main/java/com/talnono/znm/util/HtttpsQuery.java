/*
 * Sends one POST request without a body to a URL in the background and parses the JSON reply into
 * a BaseBean subclass with Gson. The constructor starts a requestCallBack AsyncTask at once.
 * doInBackground calls HttpsRequest and then Gson, and onPostExecute reports to the doGetQuery
 * callback on the UI thread. It calls onFinish with the bean, or onError with the text a failed
 * request or parse stored in error. Each instance runs exactly one request, and error is never
 * cleared.
 */
package com.talnono.znm.util;

import android.os.AsyncTask;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.util.EntityUtils;

public class HtttpsQuery<T extends BaseBean> {
    private Class<T> beanClass;
    private doGetQuery getQuery;
    private String error;

    public HtttpsQuery(Class<T> beanClass,
                       String url, doGetQuery getQuery) {
        this.beanClass = beanClass;
        this.getQuery = getQuery;
        // The request starts during construction, so the callback must be ready before the object
        // is built.
        new requestCallBack().execute(url);

    }

    /**
     * Blocking, so it is called from doInBackground. It returns the response body for status 200
     * and an empty string for any other status or failure.
     */
    public String HttpsRequest(String url) {
        String result = "";
        //主机名校验
        X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
        sf.setHostnameVerifier(hostnameVerifier);
        // Registers HTTPS on port 443 and plain HTTP on port 80 for the single-connection manager
        // built below.
        schemeRegistry.register(new Scheme("https", sf, 443));
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        DefaultHttpClient client1 = new DefaultHttpClient();
        SingleClientConnManager mgr = new SingleClientConnManager(client1.getParams(), schemeRegistry);
        // client1 is used only to supply default parameters for the client that actually runs the
        // request.
        DefaultHttpClient client = new DefaultHttpClient(mgr, client1.getParams());

        // This sets the default verifier for every HttpsURLConnection the process creates
        // afterwards, not just this request.
        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

        HttpPost httpPost = new HttpPost(url);

        try {
            HttpResponse response = client.execute(httpPost);
            // A non-200 status leaves the result empty without setting error, so the callback is
            // not called at all.
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            error = e.toString();
            // onError runs later in onPostExecute, on the UI thread.
            LogUtil.i("out", "error==" + error);
        } finally {
            // Shutdown runs on success and on failure, releasing the single connection.
            client.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * An AsyncTask whose result is the parsed bean, or null when the body was empty or could not
     * be parsed.
     */
    class requestCallBack extends AsyncTask<String, String, T> {


        public requestCallBack() {
            super();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected T doInBackground(String... params) {
            String requestUrl = params[0];
            LogUtil.i("out", "请求路径：" + requestUrl);
            String result = HttpsRequest(requestUrl);
            LogUtil.i("out", "返回结果:==" + result.toString());
            Gson gson = new Gson();
            // An empty body makes Gson return null, and onPostExecute then calls nothing unless the
            // request failed. A body that is not JSON is reported through onError, like a failed
            // request.
            T bean = null;
            try {
                bean = gson.fromJson(result, beanClass);
            } catch (JsonParseException e) {
                error = e.toString();
            }
            return bean;

        }

        @Override
        protected void onPostExecute(T t) {
            // A bean takes priority, and onError runs only when the result is null and an error
            // was recorded.
            if (t != null) {
                getQuery.onFinish(t);
            } else if (error != null) {
                getQuery.onError(error);
            }
            super.onPostExecute(t);
        }

    }

    /**
     * Callback for the outcome. It is called on the UI thread, with at most one of its two methods
     * per request.
     */
    public interface doGetQuery<T extends BaseBean> {

        public void onFinish(T t);

        public void onError(String msg);
    }
}
