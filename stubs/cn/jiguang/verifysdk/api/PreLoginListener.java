/*
 * Stand-in for the phone verification SDK's pre-login listener (cn.jiguang.verifysdk.api.PreLoginListener):
 * 7000 means the number can be verified.
 */
package cn.jiguang.verifysdk.api;

public interface PreLoginListener {
    void onResult(int code, String content);
}
