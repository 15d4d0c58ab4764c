/*
 * A URLSpan that opens its link in the app's WebViewActivity with an optional title, and draws the
 * link in a fixed color without an underline.
 */
package com.talnono.znm.baseclass;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.util.LogUtil;

public class BaseNoLineClickSpan extends URLSpan {
    private String title;
    private String url;
    private Context context;

    /**
     * title stays null with this constructor, so the web screen receives a null title.
     */
    public BaseNoLineClickSpan(String url) {
        super(url);
    }

    public BaseNoLineClickSpan(String title,String url) {
        super(url);
        this.title=title;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        // A null or empty URL makes the click do nothing.
        if(TextUtils.isEmpty(getURL()))
            return;
        LogUtil.i("out","点击了:"+title+"_____"+getURL());
        WebViewActivity.enter(widget.getContext(),title,getURL());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The parent styling runs first, so the color and underline settings below override it.
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#63ABF1"));
        ds.setUnderlineText(false);
    }
}
