package com.talnono.znm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.af;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;
import com.talnono.app.R;

public class NetworkImageView2 extends ImageView {

    public c_2 options;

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

    @af(b = 21)
    public NetworkImageView2(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Both resource arguments are unused; the placeholder and error images come from the options
     * built in init.
     */
    public void displayImage(String url, int defResId, int errorResId) {
        d_2.getInstance().displayImage(url, this, options);
    }

    public void init() {
        // Every constructor calls this, so options is never null before displayImage. RGB_565
        // drops the alpha channel and uses half the memory of ARGB_8888, so transparent images
        // lose their transparency.
        options = new c_2.a()
                .b(R.drawable.default_placeholder_image)        // resource or drawable
                .d(R.drawable.default_placeholder_image)        // resource or drawable
                .b(true)
                .d(true)
                .a(Bitmap.Config.RGB_565)
                .d();
    }
}
