/*
 * Wraps a single string, qrstr, in its data object.
 */
package com.talnono.znm.bean;

public class QRcodeBean extends BaseProtocolBean {

    public QRData data;

    public static class QRData extends BaseDataBean {
        public String qrstr;
    }

}
