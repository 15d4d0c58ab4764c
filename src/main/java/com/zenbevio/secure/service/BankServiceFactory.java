/*
 * Maps a bank code to the pay service for that bank, or to null when there is none. Each of the
 * four known codes builds its service with the bank's display name. The service is returned only
 * when its isSdkAvailable check passes.
 */
package com.zenbevio.secure.service;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.service.bank.BocPayService;
import com.zenbevio.secure.service.bank.CcbPayService;
import com.zenbevio.secure.service.bank.CmbPayService;
import com.zenbevio.secure.service.bank.IcbcPayService;

/**
 * Picks the bank service by bank code.
 */
public class BankServiceFactory {

    public static final String BANK_ICBC = "01020000";
    public static final String BANK_BOC = "01040000";
    public static final String BANK_CCB = "01050000";
    public static final String BANK_CMB = "03080000";

    private BankServiceFactory() {
    }

    /** The service for this bank, or null when the bank (or its SDK) is not supported. */
    public static BankService create(BaseActivity activity, String bankCode) {
        // Unknown codes, including null, return null before any service is built. For a known code
        // the service is built first, so its constructor, which creates a WebView, runs even when
        // the SDK check then fails.
        BasePayService service;
        if (BANK_ICBC.equals(bankCode)) {
            service = new IcbcPayService(activity, "中国工商银行");
        } else if (BANK_CCB.equals(bankCode)) {
            service = new CcbPayService(activity, "中国建设银行");
        } else if (BANK_BOC.equals(bankCode)) {
            service = new BocPayService(activity, "中国银行");
        } else if (BANK_CMB.equals(bankCode)) {
            service = new CmbPayService(activity, "招商银行");
        } else {
            return null;
        }
        return service.isSdkAvailable() ? service : null;
    }
}
