/*
 * A Runnable that calls finishSelf on the login activity it was built with each time it runs. It
 * keeps no other state.
 */
package cn.jiguang.verifysdk;

/**
 * Close callback of the login page: closing it from one of the app's views ends the login as
 * cancelled.
 */
final class LoginCloseTask implements Runnable {

    private final CtLoginActivity activity;

    LoginCloseTask(CtLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finishSelf();
    }
}
