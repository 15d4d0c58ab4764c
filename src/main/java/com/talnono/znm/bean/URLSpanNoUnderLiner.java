package com.talnono.znm.bean;

import android.annotation.SuppressLint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

import com.talnono.znm.activity.WebViewActivity;

/**
 * URLSpan is Parcelable; this subclass declares no CREATOR, and lint's warning about that is
 * suppressed.
 */
@SuppressLint("ParcelCreator")
public class URLSpanNoUnderLiner extends URLSpan {
    private String title;

    /**
     * A simplistic extension to URLSpan that removes underlining from web links.
     *
     * @param url The URL that the link points to.
     * @param title  The title passed to the web page opened on click.
     */
    public URLSpanNoUnderLiner(String url, String title) {
        super(url);
        this.title = title;
    }

    /**
     * Opens the link's URL in WebViewActivity when the URL is not empty.
     *
     * @param view current activity view
     */
    @Override
    public void onClick(View view) {
        // TextUtils.isEmpty treats null as empty, so a span without a URL ignores clicks.
        if(!TextUtils.isEmpty(getURL())) {
            WebViewActivity.enter(view.getContext(), title, getURL());
        }
    }

    /**
     * Overridden for removing underlining from links.
     *
     * @param ds The current paint to apply to the ClickableSpan.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // This runs after super, which sets the link color and underline, so the underline is
        // cleared last.
        ds.setUnderlineText(false);
    }
}
