package com.zenbevio.secure.service;

import android.content.Context;
import android.support.annotation.NonNull;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.task.MobileBankPayTask;
import com.zenbevio.secure.util.CommonUtils;
import com.zenbevio.secure.util.PayInfoHolder;

import org.json.JSONObject;

/**
 * Common part of the bank services: asks the pay server for the bank order (MobileBankPayTask),
 * hands it to doPay, and keeps a web view for banks paid through a page.
 */
public abstract class BasePayService implements BankService {

    /** The pay flow's page hosting this service. */
    public final BaseActivity activity;
    /** Set once the order was handed to the bank's app. */
    public boolean isPaid = false;

    protected final String bankName;
    protected final WebView webView;
    protected PayResultCallback callback;
    protected JSONObject order;

    public BasePayService(Context context, String bankName) {
        // The context must be a BaseActivity, or the cast throws ClassCastException.
        this.activity = (BaseActivity) context;
        this.bankName = bankName;
        // A WebView must be created on the main thread, so the service must be built there too;
        // release() destroys it.
        this.webView = new WebView(activity);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView loading the address and leaves it to the
                // service.
                return shouldHandleUrl(url);
            }
        });
    }

    @Override
    public void setCallback(PayResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Arguments of the mobile bank request: the bank code, "APP" or "WAP" by whether the bank's
     * app is installed, and the return scheme.
     */
    @Override
    public void start() {
        PayInfo payInfo = PayInfoHolder.get(activity.payInfoKey);
        // Missing pay info or a missing request sends "" as the bank code instead of failing here.
        String bankCode = payInfo == null || payInfo.getPayRequest() == null ? "" : payInfo.getPayRequest().bank_code;
        new MobileBankPayTask(activity) {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject payParams = response.optJSONObject("pay_params");
                // A missing pay_params becomes an empty object and a missing pay_url becomes "",
                // so doPay never gets null for them.
                doPay(response, response.optString("pay_url", ""), payParams == null ? new JSONObject() : payParams);
            }
        }.start(new String[]{bankCode, isClientInstalled() ? "APP" : "WAP", getSchemeUrl()});
    }

    /** The scheme the bank app returns through, "" when it has none. */
    public String getSchemeUrl() {
        return "";
    }

    /** Hands the order to the bank; subclasses open the app or the pay page. */
    public void doPay(JSONObject order, String url, JSONObject payParams) {
        // Overrides must call super, or order stays unset.
        this.order = order;
    }

    /**
     * True when the service handles the address itself instead of loading it: the return
     * address of the bank page.
     */
    protected boolean shouldHandleUrl(@NonNull String url) {
        String scheme = getSchemeUrl();
        return !CommonUtils.isEmpty(scheme) && url.startsWith(scheme);
    }

    public boolean isClientInstalled() {
        // Defaults to false, so the request asks for "WAP" unless a subclass reports the app
        // installed.
        return false;
    }

    /** False when the bank's SDK is missing from the app. */
    public boolean isSdkAvailable() {
        return true;
    }

    @Override
    public abstract PayResult getPayResult();

    @Override
    public void release() {
        // Destroyed for good; start must not be called after this.
        webView.destroy();
    }
}
