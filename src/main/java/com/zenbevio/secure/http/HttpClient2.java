/*
 * Sends POST requests with either a URL-encoded form or a JSON body and returns the reply text.
 * post and postJson only build the body and content type; send does all the connection work. Every
 * failure, whether a non-200 status or any exception, ends as null, so callers cannot tell the
 * causes apart.
 */
package com.zenbevio.secure.http;

import com.zenbevio.secure.util.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTP posts to the pay server. Https connections check the server with TlsSocketFactory. Any
 * failure gives null.
 */
public class HttpClient2 {

    /**
     * Used for both the connect and the read timeout, so a request may wait up to 15 s to connect
     * and then up to 15 s for each read.
     */
    private static final int TIMEOUT_MS = 15000;

    private HttpClient2() {
    }

    /** Posts the params as a form; returns the reply body or null. */
    public static String post(String url, Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // A null value is sent as an empty string, so {a=1, b=null} gives "a=1&b=".
                    // Pairs follow the map's own iteration order.
                    body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                }
            } catch (Exception e) {
                // An encoding failure returns here, before any connection is opened.
                return null;
            }
        }
        return send(url, body.toString(), "application/x-www-form-urlencoded;charset=UTF-8");
    }

    /** Posts the JSON as the body; returns the reply body or null. */
    public static String postJson(String url, JSONObject json) {
        // A null JSON object posts an empty body rather than failing.
        return send(url, json == null ? "" : json.toString(), "application/json;charset=UTF-8");
    }

    private static String send(String url, String body, String contentType) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(new TlsSocketFactory());
            }
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int status = conn.getResponseCode();
            // Only 200 counts as success; other 2xx codes such as 201 or 204 also give null.
            if (status != HttpURLConnection.HTTP_OK) {
                LogUtil.debug("HttpClient2", "status " + status);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            in.close();
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return buf.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.error("HttpClient2", "post failed", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
