/*
 * Wraps a single data object of three strings.
 */
package com.talnono.znm.bean;

public class LoveAppBean extends BaseProtocolBean {
    public LoveAppData data;

    public static class LoveAppData extends BaseDataBean {
        public String yes;
        public String no;
        public String desc;
    }
}
