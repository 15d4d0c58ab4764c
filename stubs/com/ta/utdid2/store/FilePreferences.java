/*
 * Stand-in for the device id SDK's file-backed preferences (com.ta.utdid2.store.FilePreferences):
 * typed values (string, int, long, float, boolean) kept in one file, read when opened, written on
 * commit.
 */
package com.ta.utdid2.store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FilePreferences {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final File file;
    private final Map<String, Object> values = new HashMap<>();

    FilePreferences(File file) {
        this.file = file;
        load();
    }

    public Map<String, ?> getAll() {
        synchronized (values) {
            return new HashMap<>(values);
        }
    }

    public String getString(String key, String defValue) {
        Object value = get(key);
        return value instanceof String ? (String) value : defValue;
    }

    public long getLong(String key, long defValue) {
        Object value = get(key);
        return value instanceof Long ? (Long) value : defValue;
    }

    /** Whether the file still exists and holds what this instance holds. */
    public boolean checkFile() {
        if (!file.exists()) {
            return false;
        }
        FilePreferences onDisk = new FilePreferences(file);
        return onDisk.getAll().equals(getAll());
    }

    public Editor edit() {
        return new Editor();
    }

    private Object get(String key) {
        synchronized (values) {
            return values.get(key);
        }
    }

    private void load() {
        if (!file.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int read;
            while (off < data.length && (read = in.read(data, off, data.length - off)) > 0) {
                off += read;
            }
            JSONObject json = new JSONObject(new String(data, 0, off, UTF8));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray entry = json.getJSONArray(key);
                String type = entry.getString(0);
                if ("s".equals(type)) {
                    values.put(key, entry.getString(1));
                } else if ("i".equals(type)) {
                    values.put(key, entry.getInt(1));
                } else if ("l".equals(type)) {
                    values.put(key, entry.getLong(1));
                } else if ("f".equals(type)) {
                    values.put(key, (float) entry.getDouble(1));
                } else if ("b".equals(type)) {
                    values.put(key, entry.getBoolean(1));
                }
            }
        } catch (IOException | JSONException e) {
            values.clear();
        }
    }

    private boolean save() {
        JSONObject json = new JSONObject();
        try {
            synchronized (values) {
                for (Map.Entry<String, Object> entry : values.entrySet()) {
                    Object value = entry.getValue();
                    String type = value instanceof String ? "s" : value instanceof Integer ? "i"
                            : value instanceof Long ? "l" : value instanceof Float ? "f" : "b";
                    JSONArray pair = new JSONArray();
                    pair.put(type);
                    pair.put(value instanceof Float ? (double) (Float) value : value);
                    json.put(entry.getKey(), pair);
                }
            }
        } catch (JSONException e) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(json.toString().getBytes(UTF8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public class Editor {

        private final Map<String, Object> changes = new HashMap<>();
        private boolean clear;

        public Editor putString(String key, String value) {
            changes.put(key, value);
            return this;
        }

        public Editor putInt(String key, int value) {
            changes.put(key, value);
            return this;
        }

        public Editor putLong(String key, long value) {
            changes.put(key, value);
            return this;
        }

        public Editor putFloat(String key, float value) {
            changes.put(key, value);
            return this;
        }

        public Editor putBoolean(String key, boolean value) {
            changes.put(key, value);
            return this;
        }

        public Editor remove(String key) {
            changes.put(key, this);
            return this;
        }

        public Editor clear() {
            clear = true;
            return this;
        }

        public boolean commit() {
            synchronized (values) {
                if (clear) {
                    values.clear();
                    clear = false;
                }
                for (Map.Entry<String, Object> change : changes.entrySet()) {
                    if (change.getValue() == this || change.getValue() == null) {
                        values.remove(change.getKey());
                    } else {
                        values.put(change.getKey(), change.getValue());
                    }
                }
                changes.clear();
            }
            return save();
        }
    }
}
