/*
 * Builds and creates the app's storage directories. The root is chosen once: <external
 * storage>/Android/data/<package>/ when FileUtil reports storage, otherwise FileUtil's private
 * path followed by /<package>/. Each subdirectory is the root plus a fixed name ending in a slash,
 * computed on first use and cached. The constructor runs once through the double-checked
 * getInstance and creates every directory.
 */
package com.talnono.znm.manager;

import android.os.Environment;
import android.text.TextUtils;

import com.zenderix.fdtlib.util.FileUtil;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.util.LogUtil;

import java.io.File;

public class PathManager {
    private static final String APKS_DIR = "apks/";
    private static final String CRASH_DIR = "crash/";
    private static final String DATA_CACHE_DIR = "dataCache/";
    private static final String FILES_DIR = "files/";
    private static final String IMG_CACHE_DIR = "imgCache/";
    private static final String INFO_DIR = "info/";
    private static final String ROOT_PATH = ".talnono/";

    private static PathManager instance = null;
    private String _apksDir;
    private String _crashDir;
    private String _dataCacheDir;
    private String _filesDir;
    private String _imgCacheDir;
    private String _infoDir;
    private String _rootDir;

    /**
     * The root is created first, then each subdirectory; the files directory goes through
     * FileUtil.mkdir while the others use mkdirs.
     */
    private PathManager() {
        FileUtil.mkdirs(getRootDir());
        FileUtil.mkdirs(getImgCacheDir());
        FileUtil.mkdirs(getDataCacheDir());
        FileUtil.mkdirs(getInfoDir());
        FileUtil.mkdirs(getCrashDir());
        FileUtil.mkdirs(getApksDir());
        FileUtil.mkdir(getFilesDir());
    }

    public static PathManager getInstance() {
        if (instance == null) {
            synchronized (PathManager.class) {
                if (instance == null) {
                    instance = new PathManager();
                }
            }
        }
        return instance;
    }

    public String getApksDir() {
        // The path is computed once; an empty cached value counts as not yet computed.
        if (TextUtils.isEmpty(_apksDir)) {
            _apksDir = getRootDir() + APKS_DIR;
        }
        return _apksDir;
    }

    public String getCrashDir() {
        if (TextUtils.isEmpty(_crashDir)) {
            _crashDir = getRootDir() + CRASH_DIR;
        }
        return _crashDir;
    }

    public String getDataCacheDir() {
        if (TextUtils.isEmpty(_dataCacheDir)) {
            _dataCacheDir = getRootDir() + DATA_CACHE_DIR;
        }
        return _dataCacheDir;
    }

    public String getFilesDir() {
        if (TextUtils.isEmpty(_filesDir)) {
            _filesDir = getRootDir() + FILES_DIR;
        }
        return _filesDir;
    }

    public String getImgCacheDir() {
        if (TextUtils.isEmpty(_imgCacheDir)) {
            _imgCacheDir = getRootDir() + IMG_CACHE_DIR;
        }
        // Logs the path on every call, not only the first.
        LogUtil.i(LogUtil.out,"图片的缓存路径:"+_imgCacheDir);
        return _imgCacheDir;
    }

    public String getInfoDir() {
        if (TextUtils.isEmpty(_infoDir)) {
            _infoDir = getRootDir() + INFO_DIR;
        }
        return _infoDir;
    }

    public String getRootDir() {
        if (TextUtils.isEmpty(_rootDir)) {
            // The root does not change after the first call, so a later change in storage
            // availability is not picked up.
            if (FileUtil.hasStorage()) {
                _rootDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data").getAbsolutePath();
                LogUtil.i(LogUtil.out,"有外部储存卡路径==="+_rootDir);
            } else {
                _rootDir = FileUtil.getPrivatePath(ZnmApplication.getInstance().getApplicationContext());
                LogUtil.i(LogUtil.out,"没外部储存卡路径==="+_rootDir);
            }
            // Ends with "/" so that subdirectory constants such as "apks/" can be appended
            // directly.
            _rootDir = _rootDir + File.separator + ZnmApplication.getInstance().getPackageName()+"/";
        }
        return _rootDir;
    }
}
