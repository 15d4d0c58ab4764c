/*
 * Builds a bank-card payment request in the background and routes the server's reply to abstract
 * callbacks that a subclass supplies. doInBackground passes four strings to
 * buildBankCardPayRequest. That method merges them with the stored PayInfo and BankCard into a
 * JSON body and posts it through RequestHelper.sendPayRequest. The reply then goes through
 * PayInfoTask and BaseTask handleResponse, which call onSuccess for success codes and onResponse
 * for any other code. onResponse chooses a retry, password, detailed-result or done callback from
 * the code. The forceProcess flag, fixed at construction, turns off its first branch.
 */
package com.zenbevio.secure.task;

import android.content.Context;

import com.zenbevio.secure.http.RequestHelper;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BankCardPayTask extends PayInfoTask {
    /**
     * Called from the 7003/99999 branch of onResponse, after the inherited handling has run.
     */
    public abstract void onPayDone();

    public abstract void onPayResult(PayResult result);

    /**
     * Gets a PayResult built from the reply, plus two extra strings read from the same reply.
     */
    public abstract void onPayResultDetail(PayResult result, String retCode, String res_msg);

    /**
     * Gets the reply's type_passwd value unchanged, or "" when that key is absent.
     */
    public abstract void onPasswordRequired(String passwordLength);

    /**
     * Called for codes ending in 888888; onRetryWithData gets the raw reply for codes ending in
     * 777777.
     */
    public abstract void onRetry();

    public abstract void onRetryWithData(JSONObject json);

    /**
     * Package-private card whose number, bank code, holder name, phone, expiry and agreement
     * number go into the request; when null, the build step returns the system-error response.
     */
    BankCard bankCard;
    /**
     * Set only by the five-argument String constructor; when true, codes starting with 7003 or
     * 99999 skip the first branch of onResponse and are tested against the later branches.
     */
    private boolean forceProcess = false;
    /**
     * Set only by the constructor that takes a JSONObject; when non-null it is sent nested under
     * keyboard_msg.
     */
    private JSONObject keyboardMsg = null;

    public BankCardPayTask(final Context context, final PayInfo payinfo, final BankCard card, int progressMessgsId) {
        super(context, payinfo, progressMessgsId);
        bankCard = card;
    }

    public BankCardPayTask(Context context, PayInfo payinfo, BankCard card, int progressMessgsId,
                           JSONObject pw_keyboard_temp) {
        super(context, payinfo, progressMessgsId);
        bankCard = card;
        keyboardMsg = pw_keyboard_temp;
    }

    public BankCardPayTask(final Context context, final PayInfo payinfo, final BankCard card, String progressMessgs) {
        super(context, payinfo, progressMessgs);
        bankCard = card;
    }

    public BankCardPayTask(final Context context, final PayInfo payinfo, final BankCard card, String progressMessgs,
                           boolean forceProcess) {
        super(context, payinfo, progressMessgs);
        bankCard = card;
        this.forceProcess = forceProcess;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The caller must execute with at least four Strings, in this order: password type,
        // password, verify code, add-info flag. A shorter array throws
        // ArrayIndexOutOfBoundsException, and non-String arguments fail the cast.
        return buildBankCardPayRequest((String[]) params);
    }

    protected JSONObject buildBankCardPayRequest(String... params) {
        String type_passwd = params[0];
        String pay_passwd = params[1];
        String verify_code = params[2];
        String flag_addinfo = params[3];

        // A local failure returns the same kind of JSON object as a server reply, so it flows
        // through handleResponse and onResponse as well.
        if (payInfo == null || bankCard == null) {
            return systemErrorResponse();
        }

        BasicInfo basicInfo = payInfo.getBasicInfo();
        PayRequest payRequest = payInfo.getPayRequest();

        if (basicInfo == null || payRequest == null) {
            return systemErrorResponse();
        }

        // The session token sent here is the one that PayInfoTask.handleResponse replaces whenever
        // a reply carries a new token.
        JSONObject content = RequestHelper.buildBasicParams(context, payRequest);

        try {
            content.put("user_id", payRequest.user_id);
            content.put("oid_userno", basicInfo.oid_userno);
            content.put("user_login", basicInfo.user_login);
            content.put("token", basicInfo.token);

            // pay_type depends on pay_product and the card type. For product "0", a card type of
            // "0" sends "2" and any other card type sends "3". Products that are not listed send
            // no pay_type.
            if (payRequest.pay_product.equals("0")) {
                String paytype = "";
                if (bankCard.cardtype.equals("0")) {
                    paytype = "2";
                } else {
                    paytype = "3";
                }
                content.put("pay_type", paytype);
            } else if (payRequest.pay_product.equals("1") || payRequest.pay_product.equals("6")
                       || payRequest.pay_product.equals("7")) {
                String paytype = "";
                if (bankCard.cardtype.equals("0")) {
                    paytype = "";
                } else {
                    paytype = "";
                }
                content.put("pay_type", paytype);
            } else if (payRequest.pay_product.equals("4")) {
                String paytype = "";
                if (bankCard.cardtype.equals("0")) {
                    paytype = "";
                } else {
                    paytype = "";
                }
                content.put("pay_type", paytype);
            } else if (payRequest.pay_product.equals("2")) {
                String paytype = "";
                if (bankCard.cardtype.equals("0")) {
                    paytype = "";
                } else {
                    paytype = "";
                }
                content.put("pay_type", paytype);
            } else if (payRequest.pay_product.equals("3")) {
                String paytype = "";
                if (bankCard.cardtype.equals("0")) {
                    paytype = "";
                } else {
                    paytype = "";
                }
                content.put("pay_type", paytype);
            }

            content.put("cardno", bankCard.cardno);
            content.put("bankcode", bankCard.bankcode);
            content.put("cust_name", "");
            content.put("acctname", bankCard.acctname);
            content.put("", bankCard.bind_mob);
            content.put("validate", bankCard.validate);
            content.put("", bankCard.cvv2);
            content.put("idtype", payRequest.id_type);
            content.put("", bankCard.idCard);
            content.put("agreementno", bankCard.agreementno);
            content.put("flag_wcard", "1");
            content.put("type_passwd", type_passwd);
            content.put("pay_passwd", pay_passwd);
            content.put("verify_code", verify_code);
            content.put("flag_addinfo", flag_addinfo);

            // Overwrites the idtype written earlier from payRequest.id_type, so the card's own
            // idtype is the value that gets sent.
            content.put("idtype", bankCard.idtype);
            content.put("certificate_validity", bankCard.certificate_validity);

            // The keyboard data is added as a nested object, not as a string.
            if (keyboardMsg != null) {
                content.put("keyboard_msg", keyboardMsg);
            }
        } catch (JSONException e) {
        }

        // A JSONException from any put is caught, so the request goes out with whatever fields
        // were set before the failing put.
        return RequestHelper.sendPayRequest(context, content, payRequest, PayOrder2.TRANS_BANKCARD_SIGN_PAY);
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // Copies the order fields into a fresh object; any field missing from the reply
            // becomes "".
            JSONObject result = new JSONObject("");
            result.put("dt_order", response.optString("dt_order", ""));
            result.put("info_order", response.optString("info_order", ""));
            result.put("money_order", response.optString("money_order", ""));
            result.put("no_order", response.optString("no_order", ""));
            result.put("oid_partner", response.optString("oid_partner", ""));

            result.put("result_pay", response.optString("result_pay", ""));

            result.put("settle_date", response.optString("settle_date", ""));
            // The reply's partner_sign and partner_sign_type are renamed to sign and sign_type in
            // the result.
            result.put("sign", response.optString("partner_sign", ""));
            result.put("sign_type", response.optString("partner_sign_type", ""));
            result.put("oid_paybill", response.optString("oid_paybill", ""));
            result.put("agreementno", response.optString("agreementno", ""));


            // repayment_no is copied only when the reply has it, so a missing key stays missing in
            // the result.
            if (response.has("repayment_no")) {
                result.put("repayment_no", response.optString("repayment_no", ""));
            }
            // If building the result throws a JSONException, the error is only printed and
            // onPayResult is not called.
            PayResult payResult = new PayResult(result.toString());
            onPayResult(payResult);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject response, String code, String message) {
        // The branches are tested in order and the first match wins. For example, "7003888888"
        // with forceProcess false takes this branch; with forceProcess true it falls through to
        // the suffix test and calls onRetry.
        if ((code.startsWith("7003") || code.startsWith("99999")) && !forceProcess) {
            // Any '1' anywhere in binary_help triggers the hook; for example "01" does. The hook
            // runs before the inherited handling.
            if (response.optString("binary_help", "").indexOf("1") >= 0) {
                onBinaryHelp(response);
            }
            // PayInfoTask.onResponse records a timeout result or shows the message as a toast.
            super.onResponse(response, code, message);
            if (code.endsWith("")) {
                onPayDone();
            }
        } else if (code.endsWith("888888")) {
            onRetry();
        } else if (code.endsWith("777777")) {
            onRetryWithData(response);
        } else if (code.endsWith("") || code.endsWith("")) {
            try {
                JSONObject result = new JSONObject();
                result.put("", "2008");
                result.put("", response.optString("", ""));
                result.put("dt_order", response.optString("dt_order", ""));
                result.put("info_order", response.optString("info_order", ""));
                result.put("money_order", response.optString("money_order", ""));
                result.put("no_order", response.optString("no_order", ""));
                result.put("oid_partner", response.optString("oid_partner", ""));
                // result_pay is forced to PROCESSING whatever the server sent; the other order
                // fields are copied as they are.
                result.put("result_pay", "PROCESSING");
                result.put("settle_date", response.optString("settle_date", ""));
                result.put("sign", response.optString("partner_sign", ""));
                result.put("sign_type", response.optString("partner_sign_type", ""));
                result.put("info_order", response.optString("info_order", ""));
                result.put("oid_paybill", response.optString("oid_paybill", ""));

                PayResult payResult = new PayResult(result.toString());
                onPayResultDetail(payResult, response.optString("", ""),
                    response.optString("", ""));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        } else if (code.equals("")) {
            try {
                JSONObject result = new JSONObject("");
                result.put("", response.optString("", ""));
                result.put("dt_order", response.optString("dt_order", ""));
                result.put("info_order", response.optString("info_order", ""));
                result.put("money_order", response.optString("money_order", ""));
                result.put("no_order", response.optString("no_order", ""));
                result.put("oid_partner", response.optString("oid_partner", ""));

                result.put("result_pay", response.optString("result_pay", ""));

                result.put("settle_date", response.optString("settle_date", ""));
                result.put("sign", response.optString("partner_sign", ""));
                result.put("sign_type", response.optString("partner_sign_type", ""));
                result.put("info_order", response.optString("info_order", ""));
                result.put("oid_paybill", response.optString("oid_paybill", ""));

                // Only the type_passwd value reaches the callback.
                String passwordLength = response.optString("type_passwd", "");
                onPasswordRequired(passwordLength);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else {
            // Any other code: the server's own result_pay is kept, and the result goes to
            // onPayResultDetail.
            try {
                JSONObject result = new JSONObject("");
                result.put("", response.optString("", ""));
                result.put("dt_order", response.optString("dt_order", ""));
                result.put("info_order", response.optString("info_order", ""));
                result.put("money_order", response.optString("money_order", ""));
                result.put("no_order", response.optString("no_order", ""));
                result.put("oid_partner", response.optString("oid_partner", ""));

                result.put("result_pay", response.optString("result_pay", ""));

                result.put("settle_date", response.optString("settle_date", ""));
                result.put("sign", response.optString("partner_sign", ""));
                result.put("sign_type", response.optString("partner_sign_type", ""));
                result.put("info_order", response.optString("info_order", ""));
                result.put("oid_paybill", response.optString("oid_paybill", ""));

                PayResult payResult = new PayResult(result.toString());
                onPayResultDetail(payResult, response.optString("", ""),
                    response.optString("", ""));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Empty hook that a subclass can override; called only from the 7003/99999 branch of
     * onResponse.
     */
    public void onBinaryHelp(JSONObject response) {

    }
}
