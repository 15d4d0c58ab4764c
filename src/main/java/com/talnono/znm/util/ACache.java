/*
 * Stores strings, serialized objects and PNG-compressed bitmaps as files, one per key. Each file
 * starts with a decimal deadline and a separator, so reads can drop and delete expired entries.
 * Every put form goes through writeBytes and every get form through readBytes; both are
 * synchronized on the single instance kept for each cache directory. Entries without a lifetime
 * carry deadline 0 and never expire. Missing, unreadable or malformed files read as null.
 */
package com.talnono.znm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 轻量的磁盘缓存：每个键一个文件，放在应用缓存目录的 ACache 子目录下。
 * 可给出保存时长（秒），过期的内容读出为 null 并被删除。
 */
public class ACache {

    private static final String DIR_NAME = "ACache";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** 带时长的内容以 "到期毫秒数-" 开头，后接原内容 */
    private static final char SEPARATOR = '-';
    /**
     * One instance per absolute directory path, so the synchronized read and write methods of all
     * callers lock the same object.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static synchronized ACache get(Context context) {
        // Uses the application context's cache directory, so any Context passed in maps to the
        // same instance.
        File dir = new File(context.getApplicationContext().getCacheDir(), DIR_NAME);
        String key = dir.getAbsolutePath();
        ACache cache = INSTANCES.get(key);
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(key, cache);
        }
        return cache;
    }

    private File file(String key) {
        // The file name is the key's hash code and length. For example, key "ab" has hash 97*31+98
        // = 3105 and length 2, giving file "3105_2". Two keys with equal hash and length share one
        // file.
        return new File(cacheDir, String.valueOf(key.hashCode()) + "_" + key.length());
    }

    // ---------------------------------------------------------------- 写入

    public void put(String key, String value) {
        // A null value is stored as an empty payload, so it reads back as an empty string rather
        // than null.
        writeBytes(key, value == null ? new byte[0] : value.getBytes(UTF8), -1);
    }

    /** saveTime 秒后过期 */
    public void put(String key, String value, int saveTime) {
        writeBytes(key, value == null ? new byte[0] : value.getBytes(UTF8), saveTime);
    }

    public void put(String key, Serializable value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectOut = new ObjectOutputStream(out);
            objectOut.writeObject(value);
            // Closing the object stream flushes its buffered bytes into out before toByteArray
            // copies them.
            objectOut.close();
            writeBytes(key, out.toByteArray(), -1);
        } catch (IOException e) {
            LogUtil.e(LogUtil.out, "ACache put " + key + ": " + e);
        }
    }

    public void put(String key, Bitmap bitmap) {
        if (bitmap == null) return;
        writeBytes(key, Utils.Bitmap2Bytes(bitmap), -1);
    }

    private synchronized void writeBytes(String key, byte[] data, int saveTime) {
        // 不过期的内容写 0 作到期时间
        long deadline = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
        byte[] head = (deadline + String.valueOf(SEPARATOR)).getBytes(UTF8);
        byte[] content = new byte[head.length + data.length];
        System.arraycopy(head, 0, content, 0, head.length);
        System.arraycopy(data, 0, content, head.length, data.length);
        FileOutputStream out = null;
        try {
            // Opening the stream truncates any existing file, so a put replaces the whole earlier
            // entry.
            out = new FileOutputStream(file(key));
            out.write(content);
        } catch (IOException e) {
            LogUtil.e(LogUtil.out, "ACache write " + key + ": " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // ---------------------------------------------------------------- 读取

    /** 未存、已过期或读不出时为 null */
    private synchronized byte[] readBytes(String key) {
        File f = file(key);
        if (!f.exists()) return null;
        byte[] content = new byte[(int) f.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            int offset = 0;
            // read may return fewer bytes than asked for, so this loops until the buffer is full
            // or the stream ends.
            while (offset < content.length) {
                int n = in.read(content, offset, content.length - offset);
                if (n < 0) break;
                offset += n;
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        int sep = -1;
        // A non-negative long has at most 19 digits, so the separator must lie within the first 20
        // bytes; limiting the search keeps a '-' inside the payload from being taken as the
        // separator.
        for (int i = 0; i < content.length && i < 20; i++) {
            if (content[i] == SEPARATOR) {
                sep = i;
                break;
            }
        }
        if (sep < 0) return null;
        long deadline;
        try {
            deadline = Long.parseLong(new String(content, 0, sep, UTF8));
        } catch (NumberFormatException e) {
            return null;
        }
        // Deadline 0 means no expiry; an expired file is deleted, so later reads find no file and
        // return null at once.
        if (deadline > 0 && System.currentTimeMillis() > deadline) {
            f.delete();
            return null;
        }
        // The payload is everything after the separator. For head "0-" and payload "ab" the file
        // has 4 bytes, sep is 1, and data gets 4 - 1 - 1 = 2 bytes.
        byte[] data = new byte[content.length - sep - 1];
        System.arraycopy(content, sep + 1, data, 0, data.length);
        return data;
    }

    /** 以字符串读出；type 为调用方期望的内容类型，只作说明，不影响读出的字符串 */
    public String getAsString(String key, Type type) {
        byte[] data = readBytes(key);
        return data == null ? null : new String(data, UTF8);
    }

    public Object getAsObject(String key) {
        byte[] data = readBytes(key);
        if (data == null) return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new java.io.ByteArrayInputStream(data));
            Object value = in.readObject();
            in.close();
            return value;
        } catch (Exception e) {
            return null;
        }
    }

    public Bitmap getAsBitmap(String key) {
        byte[] data = readBytes(key);
        // An empty payload, such as one written by putting a null string under the same key, gives
        // null without a decode attempt.
        if (data == null || data.length == 0) return null;
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public boolean remove(String key) {
        // Returns false when no file exists for the key.
        return file(key).delete();
    }

    /** 缓存用到的转换 */
    public static class Utils {

        public static byte[] Bitmap2Bytes(Bitmap bitmap) {
            if (bitmap == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        }
    }
}
