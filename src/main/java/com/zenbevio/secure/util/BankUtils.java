package com.zenbevio.secure.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BankItem;
import com.zenbevio.secure.model.BasicInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The merchant's bank list (cached per merchant by version) and checks on cards.
 */
public class BankUtils {

    private static final String PREFS = "secure_bank_list";
    /**
     * This count is shared by all merchants in the process. A loaded count is returned for every
     * oidPartner until it is cleared with null or "".
     */
    private static volatile String bankCount = "";

    private BankUtils() {
    }

    /** Version of the bank list cached for this merchant, "" when none is cached. */
    public static String getVersion(Context context, String oidPartner) {
        // The version is cached per merchant under "version_" plus the partner id.
        return prefs(context).getString("version_" + oidPartner, "");
    }

    /** Number of supported banks, from the list or as the server counted it. */
    public static String getSupportBankNumber(Context context, String oidPartner) {
        // The in-memory count wins over the cached per-merchant value.
        if (!CommonUtils.isEmpty(bankCount)) {
            return bankCount;
        }
        return prefs(context).getString("count_" + oidPartner, "");
    }

    public static void saveBankCount(String count) {
        // Null is stored as "", so the next lookup falls back to the cache.
        bankCount = count == null ? "" : count;
    }

    /**
     * Reads the bank list of pay init into basicInfo.bankItems, with each bank's extra pay
     * parameters into basicInfo.mAddParams, and caches its version and size.
     */
    public static void loadBankList(Context context, BasicInfo basicInfo, JSONObject bankListObj) {
        List<BankItem> items = new ArrayList<BankItem>();
        JSONArray list = bankListObj.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.optJSONObject(i);
                // Entries that are not objects are skipped and do not count toward the size.
                if (json == null) {
                    continue;
                }
                BankItem item = new BankItem();
                item.bankcode = json.optString("bankcode", "");
                item.bankname = json.optString("bankname", "");
                item.cardtype = json.optString("cardtype", "");
                item.bank_para = json.optString("bank_para", "");
                item.cardlength = json.optString("cardlength", "");
                // A missing state defaults to "0".
                item.state = json.optString("state", "0");
                items.add(item);
                String addParam = json.optString("add_pay_para", "");
                if (!CommonUtils.isEmpty(addParam)) {
                    // The map is created only when some bank has extra parameters, so it stays
                    // null if none does.
                    if (basicInfo.mAddParams == null) {
                        basicInfo.mAddParams = new HashMap();
                    }
                    // The map is keyed by additionParamCardKey. When two banks share a key, the
                    // later one wins.
                    basicInfo.mAddParams.put(item.additionParamCardKey(), addParam);
                }
            }
        }
        // The new list replaces the previous one outright; the two are never merged.
        basicInfo.bankItems = items;
        // The server's bank_count wins. Otherwise the parsed size is used, for example "12" for 12
        // objects.
        String count = bankListObj.optString("bank_count", String.valueOf(items.size()));
        saveBankCount(count);
        String partner = bankListObj.optString("oid_partner", "");
        // The cache is keyed by oid_partner from the reply, not by a caller's id. apply() updates
        // memory at once and writes to disk in the background.
        prefs(context).edit()
                .putString("version_" + partner, bankListObj.optString("version", ""))
                .putString("count_" + partner, count)
                .apply();
    }

    /** The '0'/'1' flags of the fields this bank needs: the extra pay parameters, else bank_para. */
    public static String getCardExtInfo(BasicInfo basicInfo, BankItem item) {
        if (item == null) {
            return "";
        }
        // Extra parameters win over bank_para only when they are present and not empty.
        if (basicInfo != null && basicInfo.mAddParams != null) {
            Object flags = basicInfo.mAddParams.get(item.additionParamCardKey());
            if (flags != null && !CommonUtils.isEmpty(flags.toString())) {
                return flags.toString();
            }
        }
        return item.bank_para;
    }

    public static boolean isCreditCard(BankCard card) {
        // Any non-empty cardtype other than "0" counts as credit, for example "1".
        return card != null && !CommonUtils.isEmpty(card.cardtype) && !"0".equals(card.cardtype);
    }

    /** The card is the user's first bound card. */
    public static boolean isBoundCard(BasicInfo basicInfo, BankCard card) {
        // An empty agreement number never matches, even when the first bound card's number is also
        // empty.
        return basicInfo != null && basicInfo.firstcard_bind != null && card != null
                && !CommonUtils.isEmpty(card.agreementno)
                && card.agreementno.equals(basicInfo.firstcard_bind.agreementno);
    }

    /** The card's expiry date must be entered again. */
    public static boolean hasCardNotice(BankCard card) {
        return card != null && "1".equals(card.flag_vdate);
    }

    /** The bank list page opens only when a bound card can pay (has an agreement number). */
    public static boolean canShowBankList(BasicInfo basicInfo, List<BankCard> cards) {
        if (basicInfo == null || cards == null) {
            return false;
        }
        for (BankCard card : cards) {
            // Null cards and cards without an agreement number are skipped. One payable card is
            // enough.
            if (card != null && !CommonUtils.isEmpty(card.agreementno)) {
                return true;
            }
        }
        return false;
    }

    private static SharedPreferences prefs(Context context) {
        // The application context is used, so an activity is never held.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
