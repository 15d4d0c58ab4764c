/*
 * Maps each pay-server transaction to the transaction code sent with it and the path under the
 * server address. A task picks one constant and passes it to the request helper.
 */
package com.zenbevio.secure.task;

/**
 * The pay server's transactions: each has a transaction code and a path under the server
 * address.
 */
public enum PayOrder2 {
    TRANS_PAYSDK_INIT("2001", "/paysdkinit.htm"),
    TRANS_CARDNO_CHECK("2002", "/cardnocheck.htm"),
    TRANS_BANKCARD_SIGN_PAY("2003", "/bankcardsignpay.htm"),
    TRANS_CARDAUTHSIGN("2004", "/cardauthsign.htm"),
    TRANS_MODIFY_PHONE_NUM("2005", "/modifyphone.htm"),
    TRANS_VERIFYCODE_MODIY_PHONE_NUM("2006", "/modifyphoneverify.htm"),
    TRANS_GET_FUND_TYPE("2007", "/getfundtype.htm"),
    TRANS_MOBILE_BANK_PAY("2008", "/mobilebankpay.htm"),
    /**
     * Token sign init and verify share one path, as do the three token pay steps below, so for
     * these entries only the transaction code differs.
     */
    TRANS_TOKEN_SIGN_INIT("2009", "/tokensign.htm"),
    TRANS_TOKEN_SIGN_VERIFY("2010", "/tokensign.htm"),
    TRANS_TOKEN_PAY_INIT("2011", "/tokenpay.htm"),
    TRANS_TOKEN_PAY_CONFIRM("2012", "/tokenpay.htm"),
    TRANS_TOKEN_PAY("2013", "/tokenpay.htm"),
    TRANS_SIGN_CARD_INIT("2014", "/signcardinit.htm"),
    TRANS_SEND_SMS("2015", "/sendsms.htm"),
    TRANS_SMS_VERIFY("2016", "/smsverify.htm"),
    TRANS_ID_CARD_VERIFY("2017", "/idcardverify.htm"),
    TRANS_UNBIND_CARD("2018", "/unbindcard.htm"),
    TRANS_SIGNCODE_SET("2019", "/signcodeset.htm"),
    TRANS_SIGNCODE_VERIFY("2020", "/signcodeverify.htm");

    /**
     * Codes run from 2001 to 2020 in declaration order, one per constant, with no repeats.
     */
    public final String transcode;
    public final String path;

    PayOrder2(String transcode, String path) {
        this.transcode = transcode;
        this.path = path;
    }
}
