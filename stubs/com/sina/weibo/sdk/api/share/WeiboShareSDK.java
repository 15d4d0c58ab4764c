/*
 * Stand-in for the Weibo SDK's share entry (com.sina.weibo.sdk.api.share.WeiboShareSDK). The share
 * API knows whether the Weibo client is installed (by its package), hands a share to it, and reads
 * its answer ("_weibo_resp_errcode") from the intent it sends back.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WeiboShareSDK {

    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    private static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";
    private static final String EXTRA_TRANSACTION = "_weibo_transaction";

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return isWeiboAppInstalled();
            }

            @Override
            public boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                if (!isWeiboAppInstalled() || request == null || request.multiMessage == null) {
                    return false;
                }
                Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY");
                intent.setPackage(WEIBO_PACKAGE);
                intent.putExtra(EXTRA_TRANSACTION, request.transaction);
                intent.putExtra("_weibo_appKey", appKey);
                if (request.multiMessage.textObject != null) {
                    intent.putExtra("_weibo_message_text", request.multiMessage.textObject.text);
                }
                if (request.multiMessage.imageObject != null) {
                    intent.putExtra("_weibo_message_image", request.multiMessage.imageObject.imageData);
                }
                activity.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResponse.ERR_FAIL);
                response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
                response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
