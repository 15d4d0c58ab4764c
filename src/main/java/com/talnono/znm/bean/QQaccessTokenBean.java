/*
 * Holds the fields of a QQ login token response: a return code, the access and pay tokens, openid,
 * platform keys, the expiry value and timing counters. It does not extend BaseProtocolBean, and
 * toString prints every field.
 */
package com.talnono.znm.bean;

public class QQaccessTokenBean {

    /**
     * ret : 0
     * pay_token :
     * pf : openmobile_android
     * expires_in : 7776000
     * pfkey : PF_KEY
     * access_token :
     * openid : OPEN_ID
     * query_authority_cost : 320
     * authority_cost : -9223372036854775808
     * login_cost : 256
     */
    public int ret;
    public String pay_token;
    public String pf;
    /**
     * Kept as the raw number from the response; no conversion is applied.
     */
    public int expires_in;
    public String pfkey;
    public String access_token;
    public String openid;
    /**
     * The three cost fields are int counters copied directly from the response.
     */
    public int query_authority_cost;
    public int authority_cost;
    public int login_cost;

    /**
     * Prints all ten fields, but in a different order than they are declared.
     */
    @Override
    public String toString() {
        return "QQaccessTokenBean{" +
                "ret=" + ret +
                ", pay_token='" + pay_token + '\'' +
                ", pf='" + pf + '\'' +
                ", query_authority_cost=" + query_authority_cost +
                ", authority_cost=" + authority_cost +
                ", openid='" + openid + '\'' +
                ", expires_in=" + expires_in +
                ", pfkey='" + pfkey + '\'' +
                ", access_token='" + access_token + '\'' +
                ", login_cost=" + login_cost +
                '}';
    }
}
