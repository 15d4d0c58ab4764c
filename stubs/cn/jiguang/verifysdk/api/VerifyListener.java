/*
 * Stand-in for the phone verification SDK's login listener (cn.jiguang.verifysdk.api.VerifyListener):
 * 6000 with the login token, 6001 not verified, 6002 cancelled by the user.
 */
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
