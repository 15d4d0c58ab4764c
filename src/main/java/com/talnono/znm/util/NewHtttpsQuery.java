/*
 * Fires a single GET request in the background as soon as an instance is built: the constructor
 * starts an AsyncTask, whose worker thread calls HttpsRequest and only logs the body, so nothing
 * reaches the caller. HttpsRequest builds a fresh Apache HttpClient per call, with an http scheme
 * on port 80 and an https scheme on 443.
 */
package com.talnono.znm.util;

import android.os.AsyncTask;

import com.google.gson.Gson;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.util.EntityUtils;

public class NewHtttpsQuery {

	public NewHtttpsQuery(String Url) {
		new requestCallBack()
				.execute(Url);
	}

	/**
	 * Blocks on network I/O, so it must run off the main thread. Returns the body only for status
	 * 200; any other status, or any exception (which is only logged), gives an empty string.
	 */
	public String HttpsRequest(String Url) {
		String getString = "";
		HttpResponse httpResponse = null;
		HttpEntity httpEntity = null;
		DefaultHttpClient httpClient = null;
		X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

		SchemeRegistry registry = new SchemeRegistry();
		SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
		socketFactory.setHostnameVerifier(hostnameVerifier);
		registry.register(new Scheme("https", socketFactory, 443));
		registry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		DefaultHttpClient DefaultClient = new DefaultHttpClient();
		SingleClientConnManager mgr = new SingleClientConnManager(DefaultClient
				.getParams(), registry);
		httpClient = new DefaultHttpClient(mgr, DefaultClient.getParams());
		// Set verifier
		HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
		// 执行HttpGet.
		HttpGet httpGet = new HttpGet(Url);
		try {
			httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				httpEntity = httpResponse.getEntity();
				getString = EntityUtils.toString(httpEntity);
				LogUtil.i("out", "执行结果:==" + getString);
			}

		} catch (Exception e) {
			e.printStackTrace(System.out);
			LogUtil.i("out", "error==" +e.toString());

		} finally {
			// Shutting down the single connection manager in finally releases its connection on
			// success and failure alike; after that the client cannot be reused, so each call
			// builds its own.
			httpClient.getConnectionManager().shutdown();
		}
		return getString;
	}

	/**
	 * Non-static inner task so it can call the outer HttpsRequest; only the first URL passed to
	 * execute is used.
	 */
	class requestCallBack extends AsyncTask<String, String, Void>{

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Void doInBackground(String... strings) {
				String url = strings[0];
				LogUtil.i("out", "请求路径："+url);
			LogUtil.i("out", "-------返回结果:==" + HttpsRequest(url).toString());
			Gson gson = new Gson();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
		}
	}
}
