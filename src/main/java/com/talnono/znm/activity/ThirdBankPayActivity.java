/*
 * Renders a payment page in a WebView from an HTML string passed as the "htmlContent" intent
 * extra. initActivity sets the title and hands the string to loadUrl, which sets up the WebView
 * and loads it.
 */
package com.talnono.znm.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnono.app.R;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.view.CommonNavigationBar;

public class ThirdBankPayActivity extends BaseActivity {

    private CommonNavigationBar navigationBar;
    private WebView webView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_third_bank_pay;
    }

    @Override
    protected void getViews() {
        webView = (WebView) findViewById(R.id.webview);
        navigationBar = (CommonNavigationBar) findViewById(R.id.navigation_bar);
    }

    @Override
    protected void initActivity() {
        navigationBar.setTitle("有贝支付");

        String html = getIntent().getStringExtra("htmlContent");
        loadUrl(html);
    }

    private void loadUrl(String html) {
        WebSettings settings=webView.getSettings();
        // These settings let the loaded page run scripts, use DOM storage and the app cache, and
        // open windows from script.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            // The page-finished and error callbacks are empty, so nothing on this screen reacts
            // when loading ends or fails.
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("shouldOverrideUrlLoading url =="+url);
                // Returning false lets the WebView itself load any navigation started by
                // the page; the URL is also logged.
                return false;
            }
        });
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // The page arrives as an HTML string in the intent, not as a URL; loadDataWithBaseURL is
        // given the UTF-8 encoding.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

}
