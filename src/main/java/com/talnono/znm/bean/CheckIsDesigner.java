/*
 * Response whose data carries the is_designer flag as text, not a boolean.
 */
package com.talnono.znm.bean;

public class CheckIsDesigner extends BaseProtocolBean {

    public IsDesigner data;

    public static class IsDesigner extends BaseDataBean{
        public String is_designer;
    }

}
