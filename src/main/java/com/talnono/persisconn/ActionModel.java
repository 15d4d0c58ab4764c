/*
 * Carries one action string, stored unchecked by the constructor, publicly mutable.
 */
package com.talnono.persisconn;

/** 包含长连接客户端要发送的心跳或其他命令
 */
public class ActionModel {

    public String action;

    public ActionModel(String action) {
        this.action = action;
    }
}
