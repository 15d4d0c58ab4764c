/*
 * One designer type entry: introduction, prices for standard, door-to-door and phone service,
 * grade, title, star icons and order count. is_default is an int, while flag is a boolean.
 */
package com.talnono.znm.bean;

public class DesignerTypeBean extends BaseDataBean {

    public String designer_type;
    public String introduce;
    public String service_price;
    public String score;
    public String designer_grade;
    public String designer_title;
    public String star_icon;
    public String star_icon_click;
    public int price_num;
    public String order_num;
    public String create_time;
    public int is_default;
    public String can_doortodoor;
    public String can_phone_service;
    public String doortodoor_service_price;
    public String phone_service_price;
    public boolean flag;


}
