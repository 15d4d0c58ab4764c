/*
 * Hands a payment to an installed banking app through a custom-scheme link or, without that app,
 * posts it to a web page in the service's WebView, then maps the app's returned text to a
 * PayResult. The constructor makes a hidden layout, holding a title bar and the WebView, the
 * activity's content, so doPay only has to reveal it on the web path. isPaid is set only on the
 * app path and gates getPayResult, which reads PayReturnBOCActivity.returnData.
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

import com.zenbevio.secure.activity.PayReturnBOCActivity;
import com.zenbevio.secure.util.CommonUtils;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.service.BasePayService;
import com.zenbevio.secure.widget.TitleView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BocPayService extends BasePayService {
    static String logTag = "MobileBOCPayService";

    private LinearLayout layout;

    public BocPayService(Context context, String bankName) {
        super(context, bankName);
        initLayout();
    }

    /**
     * Builds the web-path POST body: each key and value is URL-encoded in UTF-8 and joined as
     * key=value&, then the last '&' is cut, so {"a":"x y"} gives "a=x+y".
     */
    private String buildQuery(JSONObject params) {
        StringBuffer paramBuff = new StringBuffer();
        try {
            Iterator<String> ite = params.keys();
            while (ite.hasNext()) {
                String key = URLEncoder.encode(ite.next(), "UTF-8");
                String value = params.getString(key);
                paramBuff.append(key + "=" + URLEncoder.encode(value, "UTF-8")
                        + "&");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String result = paramBuff.toString().substring(0,
                paramBuff.length() - 1);
        return result;
    }

    private void openUri(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.d(logTag, "Exception", e);
        }
    }

    /**
     * -1 is MATCH_PARENT, and the same params object sizes the WebView too; the layout stays GONE
     * until doPay takes the web path.
     */
    private void initLayout() {
        layout = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                -1, -1);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(CommonUtils.getColorByName(activity, "ll_bg_activity"));

        TitleView titleView = new TitleView(activity, "中国银行");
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
                    new ComponentName(pkgName, "com.zenbevio.secure.activity.PayReturnBOCActivity"),
                    PackageManager.GET_META_DATA);
            schemeUrl = info.metaData.getString("BOCINFO");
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
            String paramRes = payParams.optString("paramResMessage");
            String paramResMessage;
            try {
                paramResMessage = URLEncoder.encode(paramRes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                paramResMessage = "";
                e.printStackTrace();
            }
            String urlgagment = "bocpay://www.boc.cn/mobile?param=" + paramResMessage;
            Log.e("DM", "url: " + urlgagment);
            openUri(urlgagment);
            isPaid = true;
        } else {
            layout.setVisibility(View.VISIBLE);
            String postParams = buildQuery(payParams);
            try {
                webView.postUrl(url, postParams.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isClientInstalled() {
        String packageName = "com.chinamworld.bocmbci";
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(
                    packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo != null;
    }

    /**
     * Returns null until a payment has gone through the app.
     */
    @Override
    public PayResult getPayResult() {
        if (isPaid == false) return null;

        JSONObject jsonObject = null;

        String strResult = PayReturnBOCActivity.returnData;
        // Text shorter than the prefix can hold no result, so it is reported as a failure.
        if (strResult.length() < 36)
            return new PayResult("{'ret_code':'LE1001','ret_msg':'支付处理失败!'}");
        // the result JSON follows a fixed 36-character prefix
        strResult = strResult.substring(36);
        String strResultReverse = null;
        try {
            // A decoding or parse failure leaves jsonObject null and falls through to LE0003; for
            // example, returnData of exactly 36 characters leaves an empty string, which
            // JSONObject rejects.
            strResultReverse = URLDecoder.decode(strResult, "UTF-8");
            jsonObject = new JSONObject(strResultReverse);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            String orderStatus = jsonObject.optString("orderStatus");
            // errorQuit "true" wins over any orderStatus; after that "1" is success, "0" a user
            // cancel and anything else, a missing value included, a failure.
            if ("true".equals(jsonObject.optString("errorQuit")))
                return new PayResult("{'ret_code':'LE1001','ret_msg':'支付处理失败!'}");
            if ("1".equals(orderStatus))
                return new PayResult("{'ret_code':'LE0000','ret_msg':'交易成功!'}");
            else if ("0".equals(orderStatus))
                return new PayResult("{'ret_code':'LE0001','ret_msg':'用户中途取消支付操作'}");
            else
                return new PayResult("{'ret_code':'LE1001','ret_msg':'支付处理失败!'}");
        }
        return new PayResult("{'ret_code':'LE0003','ret_msg':'交易在APP中处理完成'}");
    }
}
