/*
 * Shows the page at the url extra in a WebView and puts each page title into the navigation bar.
 * The client callbacks switch the page to network-error, and a missing url gives the no-data
 * state. Back walks the web history first, and onDestroy releases the WebView.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnono.app.R;

/**
 * 简单网页页面：加载传入的地址，标题取网页标题
 */
public class NewWebActivity extends BaseProgressActivity {

    private WebView webView;

    public static void enter(Context context, String url) {
        Intent intent = new Intent(context, NewWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_new_web_layout;
    }

    @Override
    protected void initData() {
        // Content is shown at once. Loading progress is left to the WebView, and only its
        // callbacks change the state.
        notifyLoadFinish(STATE_CONTENT);
    }

    @Override
    protected void getViews() {
        webView = (WebView) findViewById(R.id.web_view);
    }

    @Override
    protected void initActivity() {
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are turned on before any URL is loaded.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any error reported through this callback replaces the content with the
                // network-error state.
                notifyLoadFinish(STATE_NETWORK_ERROR);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are skipped, so the bar keeps the title it already had.
                if (!TextUtils.isEmpty(title)) {
                    navigationBar.setTitle(title);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            // Without a url nothing is loaded and the no-data state is shown.
            notifyLoadFinish(STATE_NO_DATA);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // The page goes back one history entry at a time, and the activity closes only when the
        // WebView has nothing left to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // webView is null if getViews never ran. It is destroyed before super.onDestroy.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
