/*
 * Response whose data holds a single intro string.
 */
package com.talnono.znm.bean;

public class GetTripFundBean extends BaseProtocolBean {

    public GetTripBean data;

    public static class GetTripBean extends BaseDataBean {

        public String intro;

    }
}
