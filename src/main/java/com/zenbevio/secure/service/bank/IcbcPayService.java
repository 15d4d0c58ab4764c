/*
 * Sends a payment request through the bank's pay SDK and reports the outcome from the result
 * objects the SDK leaves in static fields of PayResultHandler. The SDK's API object is created
 * lazily and freed in release. doPay resets the state, sends the request and records whether the
 * app or the web flow took it, and getPayResult maps that state to a PayResult.
 */
package com.zenbevio.secure.service.bank;

import android.content.Context;
import android.util.Log;

import com.icbc.icbcfactory.ICBCPAPIFactory;
import com.icbc.pay.PayResultHandler;
import com.icbc.paysdk.ICBCAPI;
import com.icbc.paysdk.constants.Constants;
import com.icbc.paysdk.model.PayReq;
import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;
import com.icbc.paysdk.services.ICBCLaunchAppServices;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.service.BasePayService;

import org.json.JSONObject;

public class IcbcPayService extends BasePayService {
    private ICBCAPI api;
    private ICBCPAPIFactory factory;
    /**
     * Set when the request went to the web flow; getPayResult checks it before the SDK result
     * fields.
     */
    private boolean wapPending = false;

    public IcbcPayService(Context context, String bankName) {
        super(context, bankName);
    }

    /**
     * The factory doubles as the created flag. The first call builds the API and points the SDK's
     * two static host constants at fixed addresses, and later calls reuse it until release clears
     * the factory.
     */
    private ICBCAPI getApi() {
        if (factory == null) {
            factory = new ICBCPAPIFactory();
            api = factory.createICBCAPI(activity);
            Constants.PAY_LIST_IP = "https://b2c.icbc.com.cn";
            Constants.Start_B2C_IP = "https://mywap2.icbc.com.cn";
        }
        return api;
    }

    @Override
    public void doPay(JSONObject order, String url, JSONObject payParams) {
        super.doPay(order, url, payParams);
        // Both flags and the handler's static fields are cleared first so that a result from an
        // earlier payment is not read for this one.
        isPaid = false;
        wapPending = false;
        PayResultHandler.c = null;
        PayResultHandler.b = null;

        PayReq req = new PayReq();
        req.setInterfaceName(payParams.optString("interfaceName"));
        req.setInterfaceVersion(payParams.optString("interfaceVersion"));
        req.setTranData(payParams.optString("tranData"));
        req.setMerSignMsg(payParams.optString("merSignMsg"));
        req.setMerCert(payParams.optString("merCert"));
        getApi().sendReq(activity, req);
        // Installation is tested after sendReq; without the app, the payment is treated as pending
        // in the web flow.
        if (isClientInstalled()) {
            isPaid = true;
        } else {
            wapPending = true;
        }
    }

    /**
     * Any exception from the SDK's package lookup counts as not installed.
     */
    @Override
    public boolean isClientInstalled() {
        String packageName = null;
        try {
            packageName = new ICBCLaunchAppServices().getPayPackageName(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName != null;
    }

    /**
     * Checks run in order: nothing sent gives null, the web flow gives LE0002 and a missing SDK
     * result is a user cancel. An error object means failure; otherwise tranCode "1" is success,
     * "4" a cancel and any other code a failure.
     */
    @Override
    public PayResult getPayResult() {
        if (isPaid == false && wapPending == false) return null;
        if (wapPending == true) return new PayResult("{'ret_code':'LE0002','ret_msg':'交易在WAP中处理完成'}");
        ReqErr reqErr = PayResultHandler.c;
        PayResp payResp = PayResultHandler.b;
        PayResult payResult;

        if (reqErr == null && payResp == null) {
            return new PayResult("{'ret_code':'LE0001','ret_msg':'用户中途取消支付操作'}");
        }
        if (reqErr != null) {
            payResult = new PayResult("{'ret_code':'LE1001','ret_msg':'支付处理失败!'}");
        } else if (payResp != null) {
            String tranCode = payResp.getTranCode();
            if (tranCode.equals("1"))
                payResult = new PayResult("{'ret_code':'LE0000','ret_msg':'交易成功!'}");
            else if (tranCode.equals("4"))
                payResult = new PayResult("{'ret_code':'LE0001','ret_msg':'用户中途取消支付操作'}");
            else
                payResult = new PayResult("{'ret_code':'LE1001','ret_msg':'支付处理失败!'}");
        } else {
            payResult = new PayResult("{'ret_code':'LE1001','ret_msg':'支付处理失败!'}");
        }
        return payResult;
    }

    @Override
    public void release() {
        super.release();
        if (factory != null) {
            factory.releaseICBCAPI(activity);
            factory = null;
        }
    }

    /**
     * Looks up the factory class by name, so a build without the SDK library reports false instead
     * of failing when the SDK is used.
     */
    @Override
    public boolean isSdkAvailable() {
        boolean isFound = false;
        try {
            Class.forName("com.icbc.icbcfactory.ICBCPAPIFactory");
            isFound = true;
        } catch (ClassNotFoundException e) {
            Log.d("MobileICBC", "checkEnv: ICBCJar Not Found");
        }
        return isFound;
    }
}
