/*
 * A lazily built ImageLoader singleton that is a separate instance from ImageLoader.getInstance().
 * Double-checked locking on the volatile field creates it once across threads.
 */
package com.talnono.znm.util;

import com.nostra13.universalimageloader.core.ImageLoader;

public class OtherImageLoader extends ImageLoader {

    private static volatile OtherImageLoader instance = null;

    public static OtherImageLoader getInstance() {
        if (instance == null) {
            synchronized (OtherImageLoader.class) {
                if (instance == null) {
                    instance = new OtherImageLoader();
                }
            }
        }
        return instance;
    }

    private OtherImageLoader() {
    }
}
