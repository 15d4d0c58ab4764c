/*
 * Shows one home-screen advert image in a rounded dialog with a close icon. Each constructor picks
 * a source: an ad record that also makes the image open a theme list or a web page, a drawable
 * resource, or an image URL. onCreate loads the image from whichever source was given, in that
 * priority. show() sizes the window to suit that source, then applies an entry animation. A
 * listener from setOnOkClickListener, stored before show(), replaces any ad-record click action.
 */
package com.talnono.znm.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.ThemeDesignerListActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.bean.HomeAdBean;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.NetworkImageView;

/**
 * 首页的弹窗广告
 */

public class HomeAdDialog extends AlertDialog {

    /**
     * Checked in show() so that a finishing activity gets no dialog.
     */
    private Context context;
    private HomeAdBean.HomeAdItemBean adInfo;
    private NetworkImageView adImage;
    private View.OnClickListener listener;
    /**
     * Stays 0 unless set by its constructor; show() uses that to tell the drawable case apart.
     */
    private int drawableId;
    private String imageUrl;

    public HomeAdDialog(Context context, HomeAdBean.HomeAdItemBean adInfo) {
        super(context, R.style.CommonDialog);
        this.adInfo = adInfo;
        this.context = context;
    }

    /**
     * Returns null until onCreate runs on the first show().
     */
    public NetworkImageView getAdView(){
        return adImage;
    }

    public HomeAdDialog(Context context, @DrawableRes int drawableId){
        super(context, R.style.CommonDialog);
        this.drawableId = drawableId;
        this.context = context;

    }

    public HomeAdDialog(Context context, String imageUrl){
        super(context, R.style.CommonDialog);
        this.imageUrl = imageUrl;
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_home_ad_layout);
        adImage = findViewById(R.id.ad_image);
        ImageView closeImage = findViewById(R.id.close_image);
        View backgroundView = findViewById(R.id.root_layout);
        // Source priority is the ad record first, then a non-empty URL, else the drawable id.
        if(adInfo != null) {
            adImage.displayImage(adInfo.ad_image);
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type "1" opens the theme list for the ad's id; any other type, including
                    // null, opens the ad's URL in a web page.
                    if ("1".equals(adInfo.type)) {
                        ThemeDesignerListActivity.enter(getContext(), adInfo.id, adInfo.title);
                    } else {
                        WebViewActivity.enter(getContext(), adInfo.title, adInfo.url);
                    }
                    dismiss();
                }
            });
        }else if(!TextUtils.isEmpty(imageUrl)){
            adImage.displayImage(imageUrl);
        }else{
            adImage.setImageResource(drawableId);
        }

        ViewBgUtils.setShapeBg(backgroundView, 0, Color.WHITE, AndroidPlatformUtil.dpToPx(16));
        // Set after the ad-record handler, so a caller's listener wins; it only takes effect if
        // set before the first show().
        if(listener != null) {
            adImage.setOnClickListener(listener);
        }

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeAdDialog.this.dismiss();
            }
        });
    }

    public void setOnOkClickListener(View.OnClickListener listener){
        this.listener = listener;
    }

    @Override
    public void show() {
        // A context that is not an activity passes straight through; an activity context must not
        // be finishing.
        if(context != null && (!(context instanceof Activity) || !((Activity)context).isFinishing())) {
            super.show();
            WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
            // The URL and ad-record cases both get 300 x 400 dp. The drawable case uses the
            // drawable's intrinsic pixel size, so a 600 x 800 px image gives a 600 x 800 px
            // window.
            if(!TextUtils.isEmpty(imageUrl)){
                attributes.width = AndroidPlatformUtil.dpToPx(300);
                attributes.height = AndroidPlatformUtil.dpToPx(400);
            }else if(drawableId != 0) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), drawableId);
                int w = drawable.getIntrinsicWidth();
                int h = drawable.getIntrinsicHeight();
                attributes.width = w;
                attributes.height = h;
            }else{
                attributes.width = AndroidPlatformUtil.dpToPx(300);
                attributes.height = AndroidPlatformUtil.dpToPx(400);
            }
            this.getWindow().setAttributes(attributes);
            // The animation is set after sizing, while the window is already showing.
            this.getWindow().setWindowAnimations(R.style.NewUserDialogAnimation);
        }
    }
}
