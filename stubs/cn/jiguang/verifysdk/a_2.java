/*
 * Stand-in for the phone verification SDK's close callback of its login page (cn.jiguang.verifysdk.a_2).
 */
package cn.jiguang.verifysdk;

public interface a_2 {
    void close();
}
