/*
 * Builds a page holding a single web view that fills it, with id UiRes.Ids.webView and JavaScript
 * turned on, so the hosting page can look it up and load content.
 */
package com.zenbevio.secure.layout;

import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * A page showing one web view.
 */
public class WebPageLayout extends LinearLayout {

    public WebPageLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        WebView webView = new WebView(context);
        webView.setId(UiRes.Ids.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
