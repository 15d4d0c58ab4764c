/*
 * Checks a card number against the server and turns the card list it returns into BankItem objects
 * for onCardListLoaded. buildCardCheckRequest first looks in a per-instance cache keyed by card
 * number. On a miss it sends a TRANS_CARDNO_CHECK request. onSuccess parses the reply, stores its
 * full text in the cache, then calls back. onResponse handles a timeout, an unsupported card, and
 * all other failures, in that order.
 */
package com.zenbevio.secure.task;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenbevio.secure.http.RequestHelper;
import com.zenbevio.secure.model.BankItem;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CardNoCheckTask extends PayInfoTask {
    /**
     * Called for every failure code other than a timeout or an unsupported card.
     */
    public abstract void onCheckFailed();

    /**
     * ls holds BankItem objects; cert_vali_flag is true only when flag_cert_vali equals "1",
     * ignoring case.
     */
    public abstract void onCardListLoaded(List ls, boolean cert_vali_flag, String cardNo);

    /**
     * Set from params[0] in the background step, then read again in onSuccess for the cache key
     * and the callback.
     */
    public String cardNo = "";

    public CardNoCheckTask(final Context context, final PayInfo payinfo, String progressMessgs) {
        super(context, payinfo, progressMessgs);
    }

    public CardNoCheckTask(final Context context, final PayInfo payinfo, int progressMessgsId) {
        super(context, payinfo, progressMessgsId);
    }

    /**
     * Raw map from card number to the full reply text; it lives only as long as this task object.
     */
    private Map cache = new HashMap();

    @SuppressWarnings("unchecked")
    private String getCached(String cardno) {
        if (cache.get(cardno) != null) {
            return (String) cache.get(cardno);
        }
        return "";
    }

    @SuppressWarnings("unchecked")
    private void putCached(String cardno, String res) {
        cache.put(cardno, res);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return buildCardCheckRequest((String[]) params);
    }

    protected JSONObject buildCardCheckRequest(String... params) {
        // params[0] is the card number and params[1] the query flag; the flag is read only when
        // the cache misses.
        cardNo = params[0];

        JSONObject result = null;
        String cached = getCached(cardNo);
        // A cached reply is returned without any network call. If it fails to parse, result stays
        // null and the code falls through to a fresh request.
        if (!TextUtils.isEmpty(cached)) {
            try {
                result = new JSONObject(cached);
                result.put("token", "");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            if (result != null) {
                return result;
            }
        }

        String flag_query = params[1];

        // payInfo, its basic info and its pay request must all be non-null here; unlike the
        // bank-card task, there is no system-error fallback.
        BasicInfo basicInfo = payInfo.getBasicInfo();
        PayRequest payRequest = payInfo.getPayRequest();

        JSONObject content = RequestHelper.buildBasicParams(context, payRequest);

        try {
            content.put("user_id", payRequest.user_id);
            content.put("oid_userno", basicInfo.oid_userno);
            content.put("user_login", basicInfo.user_login);
            content.put("token", basicInfo.token);

            content.put("cardno", cardNo);
            content.put("flag_query", flag_query);

            // For product "3", pay_type comes from the merchant's pay order JSON, or "" when it is
            // absent there.
            if (payRequest.pay_product.equals("3")) {
                content.put("pay_type", payInfo.getPayRequest().mPayOrder.optString("pay_type"));
            }

        } catch (JSONException e) {
        }

        return RequestHelper.sendPayRequest(context, content, payRequest, PayOrder2.TRANS_CARDNO_CHECK);
    }

    @Override
    public void onSuccess(JSONObject resObj) {
        if (resObj != null) {
            String falag_cert = resObj.optString("flag_cert_vali", "");
            boolean cert =
                CommonUtils.isValid(falag_cert) && falag_cert.equalsIgnoreCase("1") ? true : false;
            List cardList = new ArrayList();
            // A missing cardList still produces a callback, with an empty list.
            JSONArray list = resObj.optJSONArray("cardList");
            if (list != null) {
                JSONObject json = null;
                int len = list.length();
                for (int i = 0; i < len; ++i) {
                    try {
                        json = list.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    BankItem bankItem = new BankItem();
                    bankItem.bankcode = json.optString("bankcode", "");
                    bankItem.cardtype = json.optString("cardtype", "");
                    bankItem.bankname = json.optString("bankname", "");
                    bankItem.bank_para = json.optString("bank_para", "");
                    bankItem.cardlength = json.optString("cardlength", "");

                    bankItem.card_no = json.optString("cardno", "");

                    // idtype_list arrives as JSON text. It is parsed into a key-to-string map;
                    // when it is empty or fails to parse, the field is left unset.
                    String idtype_list = json.optString("idtype_list", "");
                    JSONObject typeObj = null;
                    if (!CommonUtils.isEmpty(idtype_list)) {
                        try {
                            typeObj = new JSONObject(idtype_list);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (typeObj != null) {
                        Iterator<String> it = typeObj.keys();
                        Map idTypes = new HashMap();
                        while (it.hasNext()) {
                            String key = it.next();
                            idTypes.put(key, typeObj.optString(key, ""));
                        }
                        bankItem.idtype_list = idTypes;
                    }

                    cardList.add(bankItem);

                }
            }

            // The whole reply is cached under the checked number, so a later check of the same
            // number in this task reuses it.
            putCached(cardNo, resObj.toString());

            onCardListLoaded(cardList, cert, cardNo);
        }
    }

    @Override
    public void onResponse(JSONObject response, String code, String message) {
        // This override replaces PayInfoTask.onResponse entirely: a timeout stores a result and
        // calls nothing else, and other failures show no default toast.
        if (ResultCode.PAY_TIMEOUT.code.equals(code)) {
            if (payInfo != null) {
                payInfo.setPayResult(new PayResult(""));
            }
        } else if (ResultCode.NOT_SUPPORT_BANKCARD.code.equals(code)) {
            CommonUtils.showToast(context, message, Toast.LENGTH_SHORT);
        } else {
            onCheckFailed();
        }
    }
}
