/*
 * Sets up app-wide services at start-up: it gives the default image loader and the separate
 * trip-image loader the same configuration, and it fetches the profile option lists into the disk
 * cache. Both methods are static entry points. The image loader setup can be called again safely,
 * because loaders that are already set up are skipped. The profile request writes the cache only
 * when a response with data arrives.
 */
package com.talnono.znm.service;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.talnono.znm.app.AppInstances;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.ProfileConfigBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ACache;
import com.talnono.znm.util.OtherImageLoader;
import com.talnono.znm.util.ServerConfig;

import java.io.File;

/**
 * 启动时的初始化工作：图片加载器、个人资料选项
 */
public class InitService {

    /** 个人资料选项的缓存键 */
    public static final String KEY_PROFILE_CONFIG = "profileConfig";

    /**
     * Only static members, so no instances are made.
     */
    private InitService() {
    }

    /**
     * 初始化图片加载器（只初始化一次）
     */
    public static synchronized void initImageLoader() {
        Context context = ZnmApplication.getAppContext();
        // Both loaders write their disk cache into this one directory, which comes from the path
        // manager.
        File cacheDir = new File(AppInstances.getPathManager().getImgCacheDir());
        // 默认加载器和行程图片用的 OtherImageLoader（可单独暂停、停止）各有一份配置
        for (ImageLoader loader : new ImageLoader[]{ImageLoader.getInstance(), OtherImageLoader.getInstance()}) {
            // Skipping a loader that is already set up makes repeated calls harmless, and the
            // method is synchronized so two threads cannot both set up the same loader.
            if (loader.isInited()) {
                continue;
            }
            // Thread priority is 5 - 2 = 3. LIFO order loads the most recently requested images
            // first. The downloader uses 5000 ms connect and read timeouts.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new WeakMemoryCache())
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .diskCache(new UnlimitedDiskCache(cacheDir))
                    .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 5 * 1000))
                    .build();
            loader.init(config);
        }
    }

    /**
     * 请求个人资料的选项（学历、职业、行业、婚姻状况），保存到缓存 "profileConfig"
     */
    public static void requestProfileConfig(final Context context) {
        new ZnmHttpQuery<>(context, ProfileConfigBean.class, new BaseHttpQuery.OnQueryFinishListener<ProfileConfigBean>() {
            @Override
            public void onFinish(ProfileConfigBean bean) {
                // A response without data leaves the earlier cached options in place, and errors
                // are ignored the same way.
                if (bean != null && bean.data != null) {
                    ACache.get(context.getApplicationContext()).put(KEY_PROFILE_CONFIG, bean.data);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        }).doGetQuery(ServerConfig.urlWithSuffix(ServerConfig.PROFILE_CONFIG));
    }
}
