/*
 * Stand-in for the phone verification SDK's result callback (cn.jiguang.verifysdk.api.RequestCallback).
 */
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T content);
}
