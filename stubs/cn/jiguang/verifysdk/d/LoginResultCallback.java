/*
 * Stand-in for the phone verification SDK's carrier login callback: the carrier's answer to a
 * login request, 6000 with a token or a failure code.
 */
package cn.jiguang.verifysdk.d;

public interface LoginResultCallback {
    void onResult(int code, String token);
}
