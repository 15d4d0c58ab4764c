/*
 * Response holder whose nested data carries the exist flag and the share award image, both as raw
 * strings.
 */
package com.talnono.znm.bean;

public class HandoutVoucherBean extends BaseProtocolBean {

    public HandoutVoucherDataBean data;

    public class HandoutVoucherDataBean extends BaseDataBean{

        public String exist;
        public String share_feature_award_img;
    }

}
