/*
 * A list row with an image, a title and HTML-formatted detail text. setContent fills in the texts
 * at once and loads the image asynchronously through Universal Image Loader. When the image
 * arrives, the ImageView is sized to the full screen width at the bitmap's aspect ratio.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.log.Logger;
import com.zenderix.fdtlib.log.LoggerFactory;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talnono.app.R;

public class SpecialSublistItemView extends LinearLayout {
    private Logger log = LoggerFactory.getLogger(SpecialSublistItemView.class);
    private ImageView itemIv;
    private TextView itemTitleTv;
    private TextView itemDetailTv;
    private Context mContext;
    /**
     * Incremented on every setContent. A load callback compares its captured value with this field
     * and drops the results of earlier requests when the row is reused.
     */
    private int mLoadSeq;

    public SpecialSublistItemView(Context context) {
        this(context, null);
    }

    public SpecialSublistItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_special_sublist_item, this);
        itemIv = (ImageView) findViewById(R.id.itemIv);
        itemTitleTv = (TextView) findViewById(R.id.itemTitleTv);
        itemDetailTv = (TextView) findViewById(R.id.itemDetailTv);
    }

    public void setContent(String imgUrl, String title, String detail) {
        itemTitleTv.setText(title);
        itemDetailTv.setText(Html.fromHtml(detail));

        final int seq = ++mLoadSeq;
        // Clears the old picture so a reused row shows no stale image while loading, or after a
        // failure, because the failure callback does nothing.
        itemIv.setImageDrawable(null);
        ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imgUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imgUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imgUri, View view, Bitmap bitmap) {
                if (seq != mLoadSeq) {
                    return;
                }
                int width = AndroidPlatformUtil.getDeviceScreenWidth((Context) mContext);
                // Keeps the bitmap's aspect ratio at full screen width: a 1080-pixel screen and a
                // 600×400 bitmap give 1080 * 400 / 600 = 720. The multiplication comes first, so
                // only the final division truncates.
                int height = width * bitmap.getHeight() / bitmap.getWidth();

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                itemIv.setLayoutParams(params);
                itemIv.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String imgUri, View view) {

            }
        });
    }
}
