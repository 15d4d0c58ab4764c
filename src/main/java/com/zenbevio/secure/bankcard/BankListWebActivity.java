/*
 * Shows the supported-bank list in a WebView under a text title, loading a page whose query string
 * comes from the current pay request. onCreate sets the layout and title, finds the WebView by id
 * and loads the URL that buildUrl makes from the PayInfo stored under the activity's key. The
 * other lifecycle and result callbacks do nothing, and onKeyDown returns false for every key.
 */
package com.zenbevio.secure.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.zenbevio.secure.res.BankListLayout;
import com.zenbevio.secure.res.Constants2;
import com.zenbevio.secure.widget.TitleView;
import com.zenbevio.secure.util.PayInfoHolder;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;

/**
 * 支持银行列表
 */
public class BankListWebActivity extends ActivityProxyBase
{
    /**
     * Found in onCreate and used only to load the bank list page once.
     */
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentLayout(new BankListLayout(activity));
        setTitleMode(TitleView.MODE_TEXT);
        setTitle(Constants2.Strings.BANK_LIST_TITLE);

        webView = (WebView) findViewById(Constants2.ViewIds.WEB_VIEW);
        webView.loadUrl(buildUrl());
    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {

    }

    @Override
    public void onDestroy()
    {

    }

    /**
     * Reads the request from PayInfo; when PayInfo or its request is null the defaults stay:
     * pro_id 10, empty partner and product, and the test page. Example: pay_chnl "3", pay_product
     * "7", oid_partner "X", live mode gives the live page with
     * ?pro_id=3&oid_partener=X&flag_pay_product=1.
     */
    private String buildUrl()
    {
        PayInfo payInfo = PayInfoHolder.get(activity.payInfoKey);
        String proid = "10";
        String flag_pay_product = "";
        String oid_partener = "";
        String url = "http://test.sdkpay.example/h5/bank_list_notitle.html";
        if (payInfo != null)
        {
            PayRequest payRequest = payInfo.getPayRequest();
            if (payRequest != null)
            {
                proid = payRequest.pay_chnl;
                flag_pay_product = payRequest.pay_product;

                // pay_product must be non-null here, because equals is called on it directly.
                if (flag_pay_product.equals("6")
                        || flag_pay_product.equals("7"))
                {   //6和7都按1查询
                    flag_pay_product = "1";
                }

                oid_partener = payRequest.oid_partner;

                // isTestMode picks the test page or the live page; the default set above applies
                // only when there is no request.
                url = payRequest.isTestMode ? "http://test.sdkpay.example/h5/bank_list_notitle.html" : "https://wap.sdkpay.example/bank_list_notitle.html";
            }
        }

        // Parameters are appended in the fixed order pro_id, oid_partener, flag_pay_product, with
        // values as read.
        String strUrl = new StringBuilder(url).
                append("?pro_id=").
                append(proid).append("&oid_partener=").append(oid_partener).
                append("&flag_pay_product=").append(flag_pay_product).toString();
        return strUrl;
    }
}
