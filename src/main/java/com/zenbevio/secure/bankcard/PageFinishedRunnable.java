package com.zenbevio.secure.bankcard;

import android.webkit.WebView;

import com.zenbevio.secure.activity.BaseActivity;

/**
 * After the bank list page has loaded, shows its title in the title bar.
 */
class PageFinishedRunnable implements Runnable {
    final BankListPage.BankListWebClient client;
    final WebView view;

    PageFinishedRunnable(BankListPage.BankListWebClient client, WebView view) {
        this.client = client;
        this.view = view;
    }

    @Override
    public void run() {
        String title = view.getTitle();
        // A null title leaves the bar unchanged, and a WebView whose context is not a BaseActivity
        // is skipped.
        if (title != null && view.getContext() instanceof BaseActivity) {
            ((BaseActivity) view.getContext()).getTitleView().setTitle(title);
        }
    }
}
