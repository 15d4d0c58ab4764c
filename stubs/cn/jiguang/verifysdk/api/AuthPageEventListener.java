/*
 * Stand-in for the phone verification SDK's login page events (cn.jiguang.verifysdk.api.AuthPageEventListener).
 */
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int code, String message);
}
