package com.talnono.znm.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * 文件与资源的地址。
 */
public class FileUtils {

    private FileUtils() {
    }

    /** 图片资源在图片加载器中的地址（drawable://资源id），可交给 NetworkImageView 显示 */
    public static String getUriByDrawableRes(Context context, int drawableRes) {
        return ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(drawableRes));
    }
}
