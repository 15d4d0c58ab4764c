/*
 * Response whose data holds a voucher value and a voucher count, both kept as strings.
 */
package com.talnono.znm.bean;

public class CheckVoucherBean extends BaseProtocolBean {


    public CheckVoucherBeanData data;


    public static class CheckVoucherBeanData extends BaseDataBean{
             public String voucher_value;
             public String voucher_num;

    }
}
