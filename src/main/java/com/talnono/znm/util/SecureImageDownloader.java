/*
 * Image downloader for the image loader library that only passes the given connect and read
 * timeouts, in milliseconds, on to its base class.
 */
package com.talnono.znm.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * 图片下载器：给出连接与读取超时（毫秒）；https 地址按系统信任的证书校验。
 */
public class SecureImageDownloader extends BaseImageDownloader {

    public SecureImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }
}
