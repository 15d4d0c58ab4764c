/*
 * Reports primary external storage capacity in whole megabytes and checks whether that storage is
 * mounted with space left, with isSdCardAvailable relying on getSdFreeSize.
 */
package com.talnono.znm.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.zenderix.fdtlib.util.ToastUtil;

import java.io.File;

public class SDCardUtil {

    /**
     * 获取sd卡剩余容量，单位为M
     *
     * @return
     */
    public static long getSdFreeSize() {
        File rootPath = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(rootPath.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Block size is widened to long before multiplying, so large volumes don't overflow int;
        // integer division truncates, e.g. 4096 times 262144 bytes gives 1024, and under 1 MB
        // gives 0.
        long sdFreeSize = (blockSize * availableBlocks) / 1024 / 1024;
        return sdFreeSize;
    }

    /**
     * 获取sd卡总容量，单位为M
     *
     * @return
     */
    public static long getSDAllSize() {
        File path = Environment.getExternalStorageDirectory();
        // Unlike getSdFreeSize, a StatFs failure here is caught and reported as 0.
        try {
            //取得sdcard文件路径
            StatFs statFs = new StatFs(path.getPath());
            //获取block的SIZE
            long blockSize = statFs.getBlockSize();
            //获取BLOCK数量
            long totalBlocks = statFs.getBlockCount();
            //计算出总空间
            long availableSpare = totalBlocks * blockSize;
            return (availableSpare) / 1024 / 1024;
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
        return 0;
    }

    /**
     * 判断手机中SD卡是否可以使用,没有SD卡时,弹出提示
     *
     * @param appContext
     * @return
     */
    public static boolean isSdCardAvailable(Context appContext) {
        String sData = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(sData)) {
            //判断SD卡上是否有剩余空间
            if (getSdFreeSize() > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            //没SD卡
            ToastUtil.show(appContext, "没有SD卡");
            return false;
        }
    }
}
