/*
 * Holds a device's brand, version, unique identifier and platform number, set together through the
 * constructor and printed by toString.
 */
package com.talnono.znm.bean;

public class PhoneInfo extends BaseDataBean {


    public String phonedevice;  //手机品牌
    public String version;  //版本型号
    public String solesign;  //唯一性标识
    public int     plant;   //平台号;

    public PhoneInfo(String phonedevice, String version, String solesign, int plant){
        this.phonedevice =  phonedevice;
        this.version = version;
        this.solesign = solesign;
        this.plant = plant;
    }

    @Override
    public String toString() {
        // Prints all four fields in declaration order.
        return "PhoneInfo [phonedevice=" + phonedevice + ", version=" + version
                + ", solesign=" + solesign + ", plant=" + plant + "]";
    }

}
