/*
 * Builds the supported-banks page: a single full-size web view with id
 * Constants2.ViewIds.WEB_VIEW. Unlike WebPageLayout, it leaves the web view's JavaScript setting
 * as it is.
 */
package com.zenbevio.secure.res;

import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * The supported-banks page: one web view.
 */
public class BankListLayout extends LinearLayout {

    public BankListLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        WebView webView = new WebView(context);
        webView.setId(Constants2.ViewIds.WEB_VIEW);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
