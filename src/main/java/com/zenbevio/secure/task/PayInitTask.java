/*
 * Starts a payment session. It sends the merchant's pay order fields, the pay product and the bank
 * version to TRANS_PAYSDK_INIT. On success it builds a new BasicInfo holding user and session
 * fields, the bound cards, the bank list or count, and the first bound card, then passes it to
 * onInfoLoaded. It extends BaseTask rather than PayInfoTask, so it reads the token straight from
 * the reply instead of through the token-refresh step.
 */
package com.zenbevio.secure.task;

import android.content.Context;

import com.zenbevio.secure.http.RequestHelper;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.RequestBeans.BasePayRequest;
import com.zenbevio.secure.util.BankUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayInitTask extends BaseTask {
    /**
     * Source of both the basic parameters and the merchant pay order that gets flattened into the
     * request.
     */
    PayRequest payRequest;

    public PayInitTask(Context context, PayRequest payRequest,
                       String progressMessgs) {
        super(context, progressMessgs);
        this.payRequest = payRequest;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return buildInitRequest((String[]) params);
    }

    /**
     * 构造初始化支付的请求
     */
    protected JSONObject buildInitRequest(String... params) {
        JSONObject content = RequestHelper.buildBasicParams(context, payRequest);
        try {

            // bank_version is sent only when BankUtils returns a non-empty value.
            putIfPresent(content, "bank_version", BankUtils.getVersion(context, payRequest.oid_partner));

            // embed {pay_order}
            BasePayRequest basePayRequest = payRequest;
            JSONObject mPayOrder = basePayRequest.mPayOrder;
            // For product "8", return_url is written into the merchant's own pay order object, so
            // it is both sent and left in that object afterwards.
            if (mPayOrder != null && basePayRequest.getPay_product().equals("8")) {
                mPayOrder.put("return_url", payRequest.return_url);
            }

            // Each non-empty pay order value is copied to the top level as a string, overwriting
            // any basic parameter with the same key.
            if (mPayOrder != null) {
                String key = "";
                Iterator<String> it = mPayOrder.keys();
                while (it.hasNext()) {
                    key = it.next();
                    putIfPresent(content, key, mPayOrder.optString(key, ""));
                }
            }

            putIfPresent(content, "flag_pay_product", payRequest.pay_product);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestHelper.sendPayRequest(context, content, payRequest,
            PayOrder2.TRANS_PAYSDK_INIT);
    }

    @Override
    public void onSuccess(JSONObject response) {
        BasicInfo basicInfo = new BasicInfo();
        List bankCards = new ArrayList();
        try {
            // Every field missing from the reply becomes ""; grid_input is the one exception and
            // defaults to "enable".
            basicInfo.oid_paybill = response.optString("oid_paybill", "");
            basicInfo.user_login = response.optString("user_login", "");
            basicInfo.oid_userno = response.optString("oid_userno", "");
            basicInfo.amt_balance = response.optString("amt_balance", "");
            basicInfo.name_user = response.optString("name_user", "");
            basicInfo.flag_paypasswd = response.optString("flag_paypasswd", "");
            basicInfo.flag_signcode = response.optString("flag_signcode", "");
            basicInfo.flag_nopasswd = response.optString("flag_nopasswd", "");
            basicInfo.need_signcode = response.optString("need_signcode", "");
            basicInfo.need_paypasswd = response.optString("need_paypasswd", "");
            basicInfo.oid_traderno = response.optString("oid_traderno", "");
            basicInfo.name_trader = response.optString("name_trader", "");
            basicInfo.mod_passwd = response.optString("mod_passwd", "");
            basicInfo.no_idcard = response.optString("no_idcard", "");
            basicInfo.mob_bind = response.optString("", "");
            basicInfo.service_phone = response.optString("service_phone", "");
            basicInfo.pre_card_agreeno = response.optString("pre_card_agreeno", "");
            basicInfo.grid_input = response.optString("grid_input", "enable");

            // Each element becomes a BankCard. If an element is not an object, the loop stops, and
            // the cards and fields read so far are kept.
            JSONArray list = response.optJSONArray("resultList");
            if (list != null) {
                JSONObject json = null;
                int len = list.length();
                for (int i = 0; i < len; ++i) {
                    BankCard card = new BankCard();
                    json = list.getJSONObject(i);

                    card.agreementno = json.optString("agreementno", "");
                    card.bankcode = json.optString("bankcode", "");
                    card.bankname = json.optString("bankname", "");
                    card.bind_mob = json.optString("", "");
                    card.cardno = json.optString("cardno", "");
                    card.cardtype = json.optString("cardtype", "");
                    card.recently_used = json.optString("recently_used", "");
                    card.flag_vdate = json.optString("flag_vdate", "");
                    bankCards.add(card);
                }
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // bindcards is always set, even when empty; the token is read outside the try, so a parse
        // failure does not skip it.
        basicInfo.bindcards = bankCards;
        basicInfo.token = response.optString("token", "");

        // With a bank_list object, BankUtils loads the list into basicInfo; without one, only
        // bank_count is saved.
        JSONObject bankListObj = response.optJSONObject("bank_list");

        if (bankListObj != null) {
            BankUtils.loadBankList(context, basicInfo, bankListObj);
        } else {
            BankUtils.saveBankCount(response.optString("bank_count"));
        }

        // Optional: when present, it is read with the same fields as the resultList entries.
        JSONObject firstcard = response.optJSONObject("firstcard_bind");
        if (firstcard != null) {
            BankCard fcard = new BankCard();
            fcard.agreementno = firstcard.optString("agreementno", "");
            fcard.bankcode = firstcard.optString("bankcode", "");
            fcard.bankname = firstcard.optString("bankname", "");
            fcard.bind_mob = firstcard.optString("", "");
            fcard.cardno = firstcard.optString("cardno", "");
            fcard.cardtype = firstcard.optString("cardtype", "");
            fcard.recently_used = firstcard.optString("recently_used", "");
            fcard.flag_vdate = firstcard.optString("flag_vdate", "");
            basicInfo.firstcard_bind = fcard;
        }

        onInfoLoaded(basicInfo);

    }

    /**
     * Empty hook by default; it receives the newly built BasicInfo, which this class does not
     * keep.
     */
    public void onInfoLoaded(BasicInfo info) {

    }
}
