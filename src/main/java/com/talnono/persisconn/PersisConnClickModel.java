/*
 * Holds the same fifteen device, app and user fields as PersisConnModel plus page and way, all
 * public and mutable, filled positionally by a single constructor.
 */
package com.talnono.persisconn;

public class PersisConnClickModel {

    public String action; // 动作
    public String system; // 终端操作系统 android
    public String sysver; // 终端操作系统版本
    public int appid;
    public String appver; // app 版本号
    public String channel; // 安装渠道
    public String token; // 手机上生成的token
    public String did; // 手机设备ID
    public String carrier; // 网络运营商
    public String network; // 联网方式
    public String mac; // mac地址
    public String mfr; // 手机的制造商
    public String res; // 屏幕分辨率
    public String mobile; // 手机号
    public int uid; // 用户uid


    /**
     * page and way are the only fields absent from PersisConnModel; way is an int, so it cannot be
     * null.
     */
    public String page;
    public int way;

    /**
     * Each argument is assigned in declaration order without checks, so null strings stay null;
     * with so many adjacent String parameters, swapping two arguments still compiles and silently
     * fills the wrong fields.
     */
    public PersisConnClickModel(String action, String system, String sysver, int appid, String appver, String channel, String token, String did, String carrier, String network, String mac, String mfr, String res, String mobile, int uid,String page,int way) {
        this.action = action;
        this.system = system;
        this.sysver = sysver;
        this.appid = appid;
        this.appver = appver;
        this.channel = channel;
        this.token = token;
        this.did = did;
        this.carrier = carrier;
        this.network = network;
        this.mac = mac;
        this.mfr = mfr;
        this.res = res;
        this.mobile = mobile;
        this.uid = uid;
        this.page=page;
        this.way=way;
    }

}
