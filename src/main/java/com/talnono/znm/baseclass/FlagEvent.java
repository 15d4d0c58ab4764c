/*
 * Immutable event carrying one boolean fixed at construction.
 */
package com.talnono.znm.baseclass;

/**
 * 带一个开关值的事件（经 EventBus 发送）。
 */
public class FlagEvent {

    private final boolean flag;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
