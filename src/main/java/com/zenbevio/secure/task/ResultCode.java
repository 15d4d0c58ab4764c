/*
 * Pairs each return code of the pay server or the module with the text shown for it; isSuccess
 * decides which codes count as success.
 */
package com.zenbevio.secure.task;

/**
 * Return codes of the pay server and of the module itself.
 */
public enum ResultCode {
    SUCCESS("0000", "交易成功"),
    SUCCESS_API("000000", "交易成功"),
    SUCCESS_SEND_SMS("8888", "短信已发送"),
    SYSTEM_ERROR("9999", "系统异常，请稍后再试"),
    RET_DATA_FORMATE_ERROR("9998", "返回数据格式错误"),
    NETWORK_CONN_TIMEOUT("9997", "网络连接超时，请检查网络设置"),
    PAY_TIMEOUT("1006", "支付超时"),
    CODE_PAY_SIGN_INVALID("1001", "商户请求签名错误"),
    SIGN_CARD_UNSUPPORT("1008", "银行卡号无效"),
    TRADER_APP_ID_ILLEGAL("1010", "应用未报备"),
    NOT_SUPPORT_BANKCARD("3005", "该卡暂不支持，请使用其他银行卡"),
    KEY_INVALIDE("9001", "密钥已失效"),
    TOKENPAY_KEY_INVALIDE("9002", "密钥已失效");

    public final String code;
    public final String msg;
    /**
     * Holds the same text as msg.
     */
    public final String message;

    ResultCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
        this.message = msg;
    }

    /**
     * Only 0000, 000000 and 8888 count as success, so an SMS-sent reply is treated like a
     * completed transaction; a null code gives false.
     */
    static boolean isSuccess(String code) {
        return SUCCESS.code.equals(code) || SUCCESS_API.code.equals(code) || SUCCESS_SEND_SMS.code.equals(code);
    }
}
