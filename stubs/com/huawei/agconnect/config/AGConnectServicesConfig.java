/*
 * Stand-in for Huawei's app configuration (com.huawei.agconnect.config.AGConnectServicesConfig):
 * reads values from the app's assets/agconnect-services.json by slash-separated path
 * ("client/app_id"); null when the file or the value is missing.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class AGConnectServicesConfig {

    private final JSONObject config;

    private AGConnectServicesConfig(JSONObject config) {
        this.config = config;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        JSONObject json = null;
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            json = new JSONObject(new String(out.toByteArray(), Charset.forName("UTF-8")));
        } catch (IOException | JSONException e) {
            json = null;
        }
        return new AGConnectServicesConfig(json);
    }

    public String getString(String path) {
        if (config == null || path == null) {
            return null;
        }
        Object node = config;
        for (String part : path.split("/")) {
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(part);
        }
        return node != null && !(node instanceof JSONObject) ? String.valueOf(node) : null;
    }
}
