/*
 * Asks the server whether the booking requirement for an order has been confirmed, then closes the
 * hosting screen, sometimes after a tip dialog. On a confirmed result it looks up the order's
 * pricing id in a cached package list to choose a delivery-time hint. If no hint is found it falls
 * back to a toast. The context is cast to Activity so the screen can be finished, so callers must
 * pass an Activity.
 */
package com.talnono.znm.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.PackageBean;
import com.talnono.znm.bean.RequirementStatusBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ACache;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommonDialog;

import io.rong.eventbus.EventBus;

import java.util.List;

public class RequirementPresenter {
    /**
     * Server value of booking_required_confirmed that means confirmed.
     */
    private final String REQUIREMENT_STATUS_CONFIRMED = "1";
    private Context context;

    public RequirementPresenter(Context context) {
        this.context = context;
    }

    /**
     * Returns the delivery-hour text for a package id, or "" in any of these cases: the id is
     * empty, no cached list exists, the id is not in the list, or the id is not 7, 8 or 9.
     */
    private String getTimeRange(String suppliedPackageId){
        if(TextUtils.isEmpty(suppliedPackageId)) return "";
        List<PackageBean.DataBean> packageList = null;
        // The cached "packageList" string is parsed as JSON into package entries, and the id must
        // appear in this cache for any hint to be returned.
        String cache = ACache.get(context.getApplicationContext()).getAsString("packageList", new TypeToken<List<String>>(){}.getType());
        if(!TextUtils.isEmpty(cache)){
            packageList = new Gson().fromJson(cache, new TypeToken<List<PackageBean.DataBean>>(){}.getType());
        }
        if(ListUtils.isEmpty(packageList)) return "";
        int packageId = ConvertUtils.stringToInt(suppliedPackageId);
        String timeRange = "";
        for(PackageBean.DataBean packageBean : packageList){
            // Example: id "8" present in the cache gives "36"; id "5" present in the cache
            // matches, breaks the loop and still returns "".
            if(suppliedPackageId.equals(packageBean.id)){
                if(packageId == 7){
                    timeRange = "48";
                } else if (packageId == 8){
                    timeRange = "36";
                } else if (packageId == 9){
                    timeRange = "24";
                }
                break;
            }
        }
        return timeRange;
    }


    private void showTipDialog(String suppliedPackageId) {
        final String timeRange = getTimeRange(suppliedPackageId);
        // With no hint, the user gets a toast and an immediate finish instead of a dialog.
        if(TextUtils.isEmpty(timeRange)){
            ToastUtil.show(context, "需求确认成功");
            ((Activity) context).finish();
            return;
        }
        CommonDialog confirmRequirementDialog = new CommonDialog(context, "确认需求成功", "支付设计费后，" + timeRange + "小时内设计师将交付初版行程");
        // The setters run after show, leaving a dialog with a single OK button labelled "知道了".
        confirmRequirementDialog.show();
        confirmRequirementDialog.setCancelTextHide();
        confirmRequirementDialog.setOkButtonText("知道了");
        confirmRequirementDialog.setOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentVersionCode = String.valueOf(AndroidPlatformUtil.getAppVersionCode(context));
                String versionCode = PreferencesUtils.getString("key_current_version_code");
                boolean isConfirmed = PreferencesUtils.getBoolean("key_requirement_confirm", false);
                // The confirmation event is posted at most once per app version code: it is
                // skipped when the stored version equals the current one and the confirm flag is
                // already true. Example: after an app update the stored code differs, so the flag
                // is set again, the new code is stored and the event is posted again.
                if(!(versionCode.equalsIgnoreCase(currentVersionCode) && isConfirmed)) {
                    PreferencesUtils.putBoolean("key_requirement_confirm", true);
                    PreferencesUtils.putString("key_current_version_code", currentVersionCode);
                    EventBus.getDefault().post(new EventBusModel.ConfirmRequirementListener());
                }
                ((Activity) context).finish();
            }
        });
    }

    public void checkRequirementStatus(String orderId){
        String url = ServerConfig.urlWithSuffix(String.format("bookingRequired/checkConfirm?order_id=%s", orderId));
        ZnmHttpQuery<RequirementStatusBean> mHttpQuery = new ZnmHttpQuery<>(context, RequirementStatusBean.class, new BaseHttpQuery.OnQueryFinishListener<RequirementStatusBean>() {
            @Override
            public void onFinish(RequirementStatusBean queryData) {
                // The flow continues only for code 1 with data; any other response neither closes
                // the screen nor shows anything.
                if(queryData.code == 1 && queryData.data != null){
                    if(REQUIREMENT_STATUS_CONFIRMED.equals(queryData.data.booking_required_confirmed) && REQUIREMENT_STATUS_CONFIRMED.equals(queryData.data.booking_required_confirmed)){
                        showTipDialog(queryData.data.pricing_id);
                    } else {
                        ToastUtil.show(context, "需求确认成功");
                        ((Activity) context).finish();
                    }
                }
            }

            // A failed request still shows the success toast and closes the screen.
            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.show(context, "需求确认成功");
                ((Activity) context).finish();
            }
        });
        mHttpQuery.doGetQuery(url);
    }
}
