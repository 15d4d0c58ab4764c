package cn.jiguang.verifysdk;

/**
 * Close callback of the login page: closing it from one of the app's views ends the login as
 * cancelled.
 */
final class b_2 implements Runnable {

    /**
     * Held for the runnable's whole lifetime, so the activity stays reachable as long as this
     * runnable is.
     */
    private final CtLoginActivity activity;

    b_2(CtLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finishSelf();
    }
}
