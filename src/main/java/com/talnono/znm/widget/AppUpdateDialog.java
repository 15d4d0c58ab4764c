package com.talnono.znm.widget;

/**
 * 可选升级的提示框的回调约定（与 {@link ForceAppUpdateDialog} 共用一个监听实现）。
 */
public class AppUpdateDialog {

    /** 点了升级 / 点了取消 */
    public interface DialogEventListener {
        void onOk();

        void onCancel();
    }
}
