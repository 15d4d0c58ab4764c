/*
 * Routes a payment to the bank app through the bank SDK on a background thread when either of two
 * launcher packages is present; otherwise it loads a payment page in the WebView and watches that
 * page for mbspay: links that hand off to the app. isPaid is set by CcbPayTask or launchCcbApp and
 * gates getPayResult, which reads PayReturnActivity.returnData.
 */
package com.zenbevio.secure.service.bank;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ccb.ccbnetpay.util.SyncMessageReminder;
import com.zenbevio.secure.activity.PayReturnActivity;
import com.zenbevio.secure.util.PayUtil;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.service.BasePayService;

import org.json.JSONObject;

public class CcbPayService extends BasePayService
        implements SyncMessageReminder.OnSyncMessageReceivedListener {

    public CcbPayService(Context context, String bankName) {
        super(context, bankName);
    }

    private void loadPayPage(String url, JSONObject payParams) {
        String params = PayUtil.appendParams(url, payParams, null);
        webView.loadUrl(params);
    }

    /**
     * The launch intents serve only as a presence test; the link itself is opened with a VIEW
     * intent, and isPaid is set only when one of the packages was found.
     */
    private void launchCcbApp(String url) {
        Context context = activity;
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage("com.chinamworld.main");
        Intent intent1 = packageManager.getLaunchIntentForPackage("com.chinaworld.main");
        if (intent != null || intent1 != null) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            activity.startActivity(intent);
            isPaid = true;
        }

    }

    /**
     * The CCBINFO meta-data value is returned as declared, with no "://" added, or null when the
     * activity is not found.
     */
    @Override
    public String getSchemeUrl() {
        String schemeUrl = null;
        try {
            String pkgName = activity.getPackageName();
            ActivityInfo info = activity.getPackageManager().getActivityInfo(
                    new ComponentName(pkgName, "com.zenbevio.secure.activity.PayReturnActivity"),
                    PackageManager.GET_META_DATA);
            schemeUrl = info.metaData.getString("CCBINFO");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return schemeUrl;
    }

    /**
     * The web path replaces the activity content with the bare WebView and loads url with the
     * parameters appended. The app path builds a UTF-8 parameter string on an empty base and hands
     * it to CcbPayTask, so the SDK call runs off the calling thread.
     */
    @Override
    public void doPay(JSONObject order, String url, JSONObject payParams) {
        super.doPay(order, url, payParams);
        if (!isClientInstalled()) {
            activity.setContentView(
                    webView);
            loadPayPage(url, payParams);
        } else {
            String params = PayUtil.appendParams("", payParams, "UTF-8");
            Thread payThread = new Thread(new CcbPayTask(this, params));
            payThread.start();
        }
    }

    /**
     * Links starting with mbspay: are consumed here and passed to launchCcbApp; every other link
     * goes to the base class.
     */
    @Override
    protected boolean shouldHandleUrl(@NonNull String url) {
        if (url.startsWith("mbspay:")) {
            launchCcbApp(url);
            return true;
        } else {
            return super.shouldHandleUrl(url);
        }
    }

    @Override
    public boolean isClientInstalled() {
        Context context = activity;
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage("com.chinamworld.main");
        Intent intent1 = packageManager.getLaunchIntentForPackage("com.chinaworld.main");
        return intent != null || intent1 != null;
    }

    /**
     * Null or empty returnData counts as a user cancel; otherwise SUCCESS defaults to "N", so only
     * an explicit "Y" yields success.
     */
    @Override
    public PayResult getPayResult() {
        if (isPaid == false) return null;
        JSONObject jsonObject = null;
        PayResult payResult;

        String result = PayReturnActivity.returnData;

        if (!TextUtils.isEmpty(result)) {
            jsonObject = PayUtil.parseParams(result);
            String succ = jsonObject.optString("SUCCESS", "N");
            if (succ.equals("Y"))
                return new PayResult("{'ret_code':'LE0000','ret_msg':'交易成功!'}");
            else
                payResult = new PayResult("{'ret_code':'LE1001','ret_msg':'支付处理失败!'}");
        } else {
            payResult = new PayResult("{'ret_code':'LE0001','ret_msg':'用户中途取消支付操作'}");
        }
        return payResult;
    }

    /**
     * Every message from the reminder, whatever its type or content, is reported to the activity
     * as a failed payment.
     */
    @Override
    public void receivedMessage(int mesgType, final String mesgContent) {
        activity.onPayResult(new PayResult("{'ret_code':'LE1001','ret_msg':'支付处理失败!'}"));
    }
}
