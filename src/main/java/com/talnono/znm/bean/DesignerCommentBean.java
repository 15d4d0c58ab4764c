/*
 * Comment payload with user and order ids, the order type, service, efficiency and route values as
 * strings, and the comment text.
 */
package com.talnono.znm.bean;

public class DesignerCommentBean extends BaseDataBean{
    public String user_id;
    public String service;
    public String efficiency;
    public String route;
    public String content;
    public String order_id;
    public String order_type;
}
