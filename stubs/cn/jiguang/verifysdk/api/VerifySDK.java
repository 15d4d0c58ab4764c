/*
 * Stand-in for the phone verification SDK's core (cn.jiguang.verifysdk.api.VerifySDK): keeps the
 * login page configurations the app sets, per orientation.
 */
package cn.jiguang.verifysdk.api;

import android.content.res.Configuration;

public class VerifySDK {

    private static final VerifySDK INSTANCE = new VerifySDK();

    private JVerifyUIConfig portraitConfig;
    private JVerifyUIConfig landscapeConfig;

    public static VerifySDK getInstance() {
        return INSTANCE;
    }

    public synchronized void setCustomUIConfig(JVerifyUIConfig portrait, JVerifyUIConfig landscape) {
        portraitConfig = portrait;
        landscapeConfig = landscape;
    }

    /** The configuration for the orientation (the portrait one when none is set for landscape). */
    public synchronized JVerifyUIConfig getCustomUIConfig(int orientation) {
        JVerifyUIConfig config = orientation == Configuration.ORIENTATION_LANDSCAPE && landscapeConfig != null
                ? landscapeConfig : portraitConfig;
        return config != null ? config : new JVerifyUIConfig.Builder().build();
    }

    /** Forgets the configuration created at that time, once its login page is gone. */
    public synchronized void releaseUIConfig(long createTime) {
        if (portraitConfig != null && portraitConfig.getCreateTime() == createTime) {
            portraitConfig = null;
        }
        if (landscapeConfig != null && landscapeConfig.getCreateTime() == createTime) {
            landscapeConfig = null;
        }
    }
}
