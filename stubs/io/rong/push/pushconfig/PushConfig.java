/*
 * Stand-in for the IM SDK's push set-up (io.rong.push.pushconfig.PushConfig): which vendor push
 * channels the app enables.
 */
package io.rong.push.pushconfig;

public class PushConfig {

    private final boolean miPushEnabled;
    private final boolean hwPushEnabled;

    private PushConfig(Builder builder) {
        miPushEnabled = builder.miPushEnabled;
        hwPushEnabled = builder.hwPushEnabled;
    }

    public boolean isMiPushEnabled() {
        return miPushEnabled;
    }

    public boolean isHWPushEnabled() {
        return hwPushEnabled;
    }

    public static class Builder {
        private boolean miPushEnabled;
        private String miAppId;
        private String miAppKey;
        private boolean hwPushEnabled;

        public Builder enableMiPush(String appId, String appKey) {
            miPushEnabled = true;
            miAppId = appId;
            miAppKey = appKey;
            return this;
        }

        public Builder enableHWPush(boolean enable) {
            hwPushEnabled = enable;
            return this;
        }

        public PushConfig build() {
            return new PushConfig(this);
        }
    }
}
