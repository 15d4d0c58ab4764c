/*
 * Holds a request failure's code and message, fixed once built, with getFinalMessage choosing the
 * text the user sees.
 */
package com.talnono.znm.protocol;

import android.text.TextUtils;

/**
 * 请求失败信息：错误码与服务器/网络返回的提示
 */
public class ProtocolError {

    /** 没有提示时给用户看的文字 */
    public static final String DEFAULT_MESSAGE = "网络不给力，请稍后重试";

    /**
     * Both fields are public and final, so the getters and direct field reads always give the same
     * values.
     */
    public final int code;
    public final String message;

    public ProtocolError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 展示给用户的提示：有服务器提示用服务器提示，否则用默认提示
     */
    public String getFinalMessage() {
        // Both null and "" count as empty here and give DEFAULT_MESSAGE.
        return TextUtils.isEmpty(message) ? DEFAULT_MESSAGE : message;
    }

    @Override
    public String toString() {
        return "ProtocolError[" + code + "," + message + "]";
    }
}
