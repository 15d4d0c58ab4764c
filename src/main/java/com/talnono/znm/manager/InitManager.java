/*
 * Runs the third-party SDK setup once, after privacy consent: messaging, push, the long connection
 * and quick login, whose result sets the app's quickLoginEnabled flag.
 */
package com.talnono.znm.manager;

import android.app.Application;

import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.login.presenter.LoginPresenter;
import com.talnono.znm.receiver.ZnmMainPush;
import com.talnono.znm.rongyun.utils.IMManager;
import com.talnono.znm.service.ConnectionService;

/**
 * 第三方SDK初始化：用户同意隐私协议之后才执行（闪屏页协议弹窗、应用启动时已同意过）
 */
public class InitManager {

    public static final InitManager INSTANCE = new InitManager();

    private boolean initialized;

    private InitManager() {
    }

    public synchronized void startInit(Application application) {
        // 只初始化一次
        if (initialized) {
            return;
        }
        // The flag is set under the lock before the calls, so repeated or concurrent calls return
        // early.
        initialized = true;
        // 即时通讯
        IMManager.getInstance().init(application);
        // 推送
        ZnmMainPush.initPush();
        // 长连接（启动命令、订单提醒）
        ConnectionService.restart();
        // 一键登录：初始化或预取号成功之后才可用
        LoginPresenter.initQuickLogin(application, new LoginPresenter.OnQuickLoginListener() {
            @Override
            public void onLogin(boolean isSuccess) {
                // Quick login stays unusable until this callback reports success.
                ZnmApplication.quickLoginEnabled = isSuccess;
            }
        });
    }
}
