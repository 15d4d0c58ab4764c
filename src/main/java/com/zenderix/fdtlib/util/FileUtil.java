package com.zenderix.fdtlib.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Folder and file helpers: making and deleting folders, their size, and saving pictures and
 * files where the user finds them.
 */
public class FileUtil {

    /** True when shared (external) storage is mounted and writable. */
    public static boolean hasStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The app's private files folder. */
    public static String getPrivatePath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /** Makes the folder and any missing parents; true when it exists afterwards. */
    public static boolean mkdirs(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // An existing folder counts as success, since mkdirs() alone returns false for it.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Makes the folder inside an existing parent; true when it exists afterwards. */
    public static boolean mkdir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // Fails when the parent folder does not exist; use mkdirs for nested paths.
        return dir.isDirectory() || dir.mkdir();
    }

    /** Deletes the folder with everything in it (or the file); true when nothing is left. */
    public static boolean deleteDir(String path) {
        return !TextUtils.isEmpty(path) && delete(new File(path));
    }

    private static boolean delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children go first because a folder can only be deleted when empty; their
                    // results are not checked, the final exists() test decides.
                    delete(child);
                }
            }
        }
        // True also when the path did not exist to begin with.
        return !file.exists() || file.delete();
    }

    /** The size of the file, or of everything in the folder, in megabytes (1 MB = 1024 * 1024 bytes). */
    public static double getDirSize(File file) {
        // 1,572,864 bytes gives 1.5.
        return sizeInBytes(file) / 1024.0 / 1024.0;
    }

    private static long sizeInBytes(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles() is null for a folder that cannot be read, which then counts as 0 bytes.
        if (children != null) {
            for (File child : children) {
                size += sizeInBytes(child);
            }
        }
        return size;
    }

    /**
     * Saves the picture as a JPEG in the shared Pictures folder, tells the media scanner so the
     * gallery shows it, and tells the user how it went. A name without an extension gets ".jpg".
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap, String fileName) {
        boolean ok = false;
        if (bitmap != null && !bitmap.isRecycled()) {
            // Any dot counts as an extension, so "a.png" keeps its name but still holds JPEG data;
            // fileName must not be null.
            String name = fileName.contains(".") ? fileName : fileName + ".jpg";
            File file = new File(publicDir(context, Environment.DIRECTORY_PICTURES), name);
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // Quality 100; compress returns false when it could not write, and ok then stays
                // false.
                ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closed before the scan so the scanner sees the whole file.
                closeQuietly(out);
            }
            if (ok) {
                scan(context, file);
            }
        }
        // The user is told even when nothing was tried, such as for a null or recycled bitmap.
        tell(context, ok ? "图片已保存到相册" : "保存失败");
        return ok;
    }

    /**
     * Copies the file at originFilePath into the shared Download folder under fileName, tells the
     * media scanner and tells the user how it went.
     */
    public static boolean saveFileToSdcard(Context context, String originFilePath, String fileName) {
        boolean ok = false;
        File source = TextUtils.isEmpty(originFilePath) ? null : new File(originFilePath);
        if (source != null && source.isFile()) {
            // An empty fileName keeps the source's name; a file of that name in the target folder
            // is overwritten.
            String name = TextUtils.isEmpty(fileName) ? source.getName() : fileName;
            File target = new File(publicDir(context, Environment.DIRECTORY_DOWNLOADS), name);
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(source);
                out = new FileOutputStream(target);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                ok = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Each stream is closed on its own, so one that never opened does not stop the
                // other from closing.
                closeQuietly(in);
                closeQuietly(out);
            }
            if (ok) {
                scan(context, target);
            }
        }
        tell(context, ok ? "文件已保存" : "保存失败");
        return ok;
    }

    /** The shared folder of the given type, or the app's own one when shared storage is missing. */
    private static File publicDir(Context context, String type) {
        File dir = hasStorage() ? Environment.getExternalStoragePublicDirectory(type) : null;
        // Falls back to the app's external folder when the shared one is missing or cannot be
        // made, and then to internal files.
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            dir = context.getExternalFilesDir(type);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The result is not checked, since it is also false for a folder that already exists.
        dir.mkdirs();
        return dir;
    }

    private static void scan(Context context, File file) {
        // Asks the media scanner to index the file now, so the gallery shows it without waiting
        // for a later scan.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    private static void tell(final Context context, final String msg) {
        // Posted to the main looper so the toast works when saving from a worker thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(context, msg);
            }
        });
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                // A failing close is ignored; the outcome of the save has already been decided.
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
