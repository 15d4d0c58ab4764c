package cn.jiguang.verifysdk;

import cn.jiguang.verifysdk.d.LoginResultCallback;
import cn.jiguang.verifysdk.d.b;

/**
 * Answer of the China Unicom login started by the login button: the code (6000 with the login token on
 * success) goes to the waiting login listener; a success closes the page when autoFinish is set, a
 * failure makes the button usable again.
 */
final class CuLoginResultCallback implements LoginResultCallback {

    private final CtLoginActivity activity;

    CuLoginResultCallback(CtLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String token) {
        b.a(activity.getApplicationContext(), "CU").a(code, token);
        // Only 6000 counts as success. Any other code, zero or negative included, takes the
        // failure branch. That branch changes nothing on the page when uiHelper is null.
        if (code == 6000) {
            if (activity.autoFinish) {
                activity.finish();
            }
        } else if (activity.uiHelper != null) {
            activity.uiHelper.d();
        }
    }
}
