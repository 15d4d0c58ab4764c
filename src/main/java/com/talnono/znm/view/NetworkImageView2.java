/*
 * An ImageView that loads a URL through the Universal Image Loader singleton with options built in
 * init, which every constructor calls. The same placeholder shows while loading and on failure,
 * and images are cached in memory and on disk.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talnono.app.R;

public class NetworkImageView2 extends ImageView {

    public DisplayImageOptions options;

    public NetworkImageView2(Context context) {
        super(context);
        init();
    }

    public NetworkImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NetworkImageView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @RequiresApi(21)
    public NetworkImageView2(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void displayImage(String url, int defResId, int errorResId) {
        // The loader singleton must be configured by the app before this call.
        ImageLoader.getInstance().displayImage(url, this, options);
    }

    /**
     * Rebuilds the public options field; a caller may replace it after construction to change
     * later loads.
     */
    public void init() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_placeholder_image)        // resource or drawable
                .showImageOnFail(R.drawable.default_placeholder_image)        // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
