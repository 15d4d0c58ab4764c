/*
 * Opens url with the parameters appended through an installed banking app, or reveals a hidden
 * layout and posts a single field to url in the WebView. The constructor builds that layout,
 * holding a title bar and the WebView, and makes it the activity's content. Once isPaid has been
 * set on the app path, getPayResult reports a fixed LE0003 outcome.
 */
package com.zenbevio.secure.service.bank;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbevio.secure.activity.PayReturnCMBActivity;
import com.zenbevio.secure.util.CommonUtils;
import com.zenbevio.secure.util.PayUtil;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.service.BasePayService;
import com.zenbevio.secure.widget.TitleView;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class CmbPayService extends BasePayService {
    static String logTag = "MobileCMBPayService";

    private LinearLayout layout;

    public CmbPayService(Context context, String bankName) {
        super(context, bankName);
        initLayout();
    }

    /**
     * A failure to start the activity, for example when nothing handles the link, is logged rather
     * than thrown, so doPay still sets isPaid afterwards.
     */
    private void openUri(String url) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setAction(Intent.ACTION_VIEW);
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.d(logTag, "Exception", e);
        }
    }

    /**
     * -1 is MATCH_PARENT for both sides, and the params object is shared with the WebView; the
     * layout stays GONE until doPay takes the web path.
     */
    private void initLayout() {
        layout = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                -1, -1);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(CommonUtils.getColorByName(activity, "ll_bg_activity"));

        TitleView titleView = new TitleView(activity, "招商银行");
        layout.addView(titleView);

        webView.setLayoutParams(layoutParams);
        layout.addView(webView);
        activity.setContentView(layout);
        layout.setVisibility(View.GONE);
    }

    @Override
    public String getSchemeUrl() {
        String schemeUrl = null;
        try {
            String pkgName = activity.getPackageName();
            ActivityInfo info = activity.getPackageManager().getActivityInfo(
                    new ComponentName(pkgName, "com.zenbevio.secure.activity.PayReturnCMBActivity"),
                    PackageManager.GET_META_DATA);
            schemeUrl = info.metaData.getString("CMBINFO");
            if (!schemeUrl.contains("://")) {
                schemeUrl += "://";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return schemeUrl;
    }

    @Override
    public void doPay(JSONObject order, String url, JSONObject payParams) {
        super.doPay(order, url, payParams);
        if (isClientInstalled()) {
            String urlgagment = PayUtil.appendParams(url, payParams, null);
            openUri(urlgagment);
            isPaid = true;
        } else {
            layout.setVisibility(View.VISIBLE);
            // The body carries only jsonRequestData and no other entry of payParams; a value of
            // {"k":1} gives the body jsonRequestData={"k":1}.
            String postParams = "jsonRequestData="
                    + payParams.optString("jsonRequestData");
            try {
                webView.postUrl(url, postParams.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Installed means getPackageInfo found the fixed package; the not-found exception is the
     * expected sign of absence.
     */
    @Override
    public boolean isClientInstalled() {
        String packageName = "cmb.pb";
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(
                    packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        boolean installed;
        if (packageInfo != null)
            installed = true;
        else
            installed = false;
        return installed;
    }

    /**
     * Returns null until the app path has run, and LE0003 after that.
     */
    @Override
    public PayResult getPayResult() {
        if (isPaid == false) return null;

        Uri.parse(PayReturnCMBActivity.returnData);
        return new PayResult("{'ret_code':'LE0003','ret_msg':'交易在APP中处理完成'}");
    }
}
