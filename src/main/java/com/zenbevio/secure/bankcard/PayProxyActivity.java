/*
 * Routes a payment entry to the right page. onCreate reads the shared PayInfo and starts one of
 * three requests: a sign-card request in sign mode, a pay-channel lookup for pay_product "7", or
 * the pay-init request directly. Those callbacks fill payRequest and basicInfo, then call back
 * into requestBasicInfo, dispatchPayFlow or openSignCardPage. dispatchPayFlow then pays with a
 * bound agreement, checks a card bin, or opens the bank-list, main or mobile-bank page. Failures
 * are stored as a PayResult in PayInfo instead of opening a page.
 */
package com.zenbevio.secure.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.res.Constants2.Strings;
import com.zenbevio.secure.util.BankUtils;
import com.zenbevio.secure.util.CommonUtils;
import com.zenbevio.secure.util.PayInfoHolder;
import com.zenbevio.secure.widget.dialog.CompletePayInfoDialog;
import com.zenbevio.secure.widget.dialog.PaySmsDialogPreCard;

import java.util.List;

public class PayProxyActivity extends ActivityProxyBase {

    /**
     * Set by BasicInfoCallback or SignCardRequestCallback before dispatchPayFlow or
     * openSignCardPage runs.
     */
    BasicInfo basicInfo;
    PayRequest payRequest;
    PayInfo payInfo;
    /**
     * Written by PreCardSignCallback and PreCardCompleteListener; dismissed in onDestroy.
     */
    PaySmsDialogPreCard preCardDialog = null;
    CompletePayInfoDialog completeDialog;
    /**
     * Sent as the fourth argument of the pre-card payment; PreCardCompleteListener sets it to "1"
     * or back to "0".
     */
    String completeState = "0";

    @Override
    public void onResume() {}

    @Override
    public void onPause() {}

    @Override
    public void onCreate(Bundle bundle) {
        // Expects PayInfo and its request to exist for the key, since neither is checked for null.
        payInfo = PayInfoHolder.getPayInfo(activity.payInfoKey);
        payRequest = payInfo.getPayRequest();
        if (payRequest.isSignMode) {
            new SignCardRequestCallback(this, activity,
                    payRequest, Strings.SIGN_CARD_TEXT).start(new String[0]);
        } else if ("7".equals(payRequest.pay_product)) {
            new PayChannelCallback(this, activity, payInfo).start(new String[0]);
        } else {
            requestBasicInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {

    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        return false;
    }

    final void requestBasicInfo() {
        new BasicInfoCallback(this, activity, payInfo.getPayRequest(),
                Strings.PAY_INIT_TEXT).start(new String[0]);
    }

    final void dispatchPayFlow() {
        // Product "8" bypasses all card handling.
        if (payRequest.getPay_product().equals("8")) {
            openMobileBankProxy();
            return;
        }
        // 取出协议号，如果绑定过卡或入参有指定绑定卡，则直接走支付
        String agree_no = payRequest.agree_no;
        List<BankCard> bindcards = basicInfo.bindcards;

        // bank_no must be non-null. A bin is taken only from numbers longer than ten digits: an
        // 11-digit number gives its first 10 digits, while a 10-digit number leaves bin empty and
        // skips the bin check.
        int bank_no_length = payRequest.bank_no.length();

        String bin = "";
        if (bank_no_length > 10) {
            bin = payRequest.bank_no.substring(0, 10);
        }
        // The pre-card agreement from basic info is used only when the request names none.
        if (!(CommonUtils.isEmpty(basicInfo.pre_card_agreeno)) && (CommonUtils.isEmpty(agree_no))) {
            agree_no = basicInfo.pre_card_agreeno;
        }
        if (!TextUtils.isEmpty(agree_no)) {
            BankCard bankCard = null;
            final List<BankCard> bankItems = basicInfo.bindcards;
            if (null != bankItems && !bankItems.isEmpty()) {
                for (int i = 0; i < bankItems.size(); i++) {
                    // The first bound card whose agreementno equals the agreement is used.
                    if (bankItems.get(i).agreementno.equals(agree_no)) {
                        bankCard = bankItems.get(i);
                        break;
                    }
                }
            }
            if (bankCard != null) {
                String mod_passwd = basicInfo.mod_passwd;
                // Only mod_passwd "1" or "4" leads to payment; any other value stores a fixed
                // result and opens no page.
                if (mod_passwd.equals("1")||mod_passwd.equals("4")) {
                    payWithCard(bankCard);
                } else {
                    payInfo.setPayResult(new PayResult(
                            "{'ret_code':'1011','ret_msg':'\u8be5SDK\u5e76\u672a\u652f\u6301\u6b64\u9a8c\u5bc6\u65b9\u5f0f[mod_passwd]'}"));
                }
            } else {
                // An agreement was given but no bound card matches it.
                payInfo.setPayResult(new PayResult(
                        "{'ret_code':'1007','ret_msg':'\u4e0d\u5b58\u5728\u7ed1\u5b9a\u7684\u5361'}"));
            }
        } else if (!TextUtils.isEmpty(bin)) { // 支持卡bin
            // Starts the bin check with the ten-digit prefix and "1"; BankCardCheckCallback
            // decides what follows.
            new BankCardCheckCallback(this, activity, payInfo,
                    Strings.PAY_INIT_TEXT).start(new String[]{bin, "1"});
        } else {
            Intent intent;
            // The list page needs a non-empty bound-card list that BankUtils.canShowBankList
            // accepts; otherwise the main pay page opens.
            if (null != bindcards && !bindcards.isEmpty()
                    && BankUtils.canShowBankList(basicInfo, bindcards)) {
                // 有卡，有银行列表，进入选择银行卡列表页面
                intent = new Intent(activity, BaseActivity.class);
                intent.putExtra("activity_proxy", "PayBankList");
            } else {
                // 进入支付主页面
                intent = new Intent(activity, BaseActivity.class);
                intent.putExtra("activity_proxy", "PayMain");
            }
            activity.startActivity(intent);
            activity.finish();
        }
    }

    private void openMobileBankProxy() {
        Intent intent = new Intent(activity, BaseActivity.class);
        intent.putExtra("activity_proxy", "MobileBankProxy");
        activity.startActivity(intent);
        activity.finish();
    }

    final void openSignCardPage() {
        Intent intent;
        // pay_product "0" opens SignQuickCard; any other value opens SignCard.
        if (payRequest.pay_product.equals("0")) {
            intent = new Intent(activity, BaseActivity.class);
            intent.putExtra("activity_proxy", "SignQuickCard");
        } else {
            intent = new Intent(activity, BaseActivity.class);
            intent.putExtra("activity_proxy", "SignCard");
        }
        activity.startActivity(intent);
        activity.finish();
    }

    private void payWithCard(BankCard bankCard) {
        // The task gets the card returned by CommonUtils.prepareCard, while the original card is
        // kept for the SMS dialogs. The arguments are mod_passwd, two empty strings and
        // completeState.
        new PreCardSignCallback(this, activity, payInfo, CommonUtils.prepareCard(bankCard,
                payInfo), Strings.PRE_CARD_PAY_TEXT, true, bankCard).start(new String[]{
                basicInfo.mod_passwd, "", "", completeState});
    }

    @Override
    public void onDestroy() {
        // Only the pre-card SMS dialog is dismissed here.
        if (preCardDialog != null) {
            preCardDialog.dismiss();
        }
    }
}
