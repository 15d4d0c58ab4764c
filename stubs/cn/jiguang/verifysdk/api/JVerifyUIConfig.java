/*
 * Stand-in for the phone verification SDK's login page look (cn.jiguang.verifysdk.api.JVerifyUIConfig):
 * the settings the app gives through its Builder, read by the login page.
 */
package cn.jiguang.verifysdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JVerifyUIConfig {

    private final Map<String, Object> settings;
    private final List<View> customViews;
    private final Map<View, JVerifyUIClickCallback> clickCallbacks;
    private final List<View> closingViews;
    private final boolean privacyState;
    private final long createTime;

    private JVerifyUIConfig(Builder builder) {
        settings = new HashMap<>(builder.settings);
        customViews = new ArrayList<>(builder.customViews);
        clickCallbacks = new HashMap<>(builder.clickCallbacks);
        closingViews = new ArrayList<>(builder.closingViews);
        privacyState = builder.privacyState;
        createTime = System.nanoTime();
    }

    public boolean privacyState() {
        return privacyState;
    }

    public long getCreateTime() {
        return createTime;
    }

    /** A setting by its builder name without "set" (e.g. "LogBtnText"), or null. */
    public Object get(String name) {
        return settings.get(name);
    }

    public List<View> getCustomViews() {
        return customViews;
    }

    /** The app's callback for a click on its view, or null. */
    public JVerifyUIClickCallback getClickCallback(View view) {
        return clickCallbacks.get(view);
    }

    /** Whether a click on the app's view closes the login page. */
    public boolean closesPage(View view) {
        return closingViews.contains(view);
    }

    public static class Builder {
        private final Map<String, Object> settings = new HashMap<>();
        private final List<View> customViews = new ArrayList<>();
        private final Map<View, JVerifyUIClickCallback> clickCallbacks = new HashMap<>();
        private final List<View> closingViews = new ArrayList<>();
        private boolean privacyState;

        private Builder set(String name, Object value) {
            settings.put(name, value);
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            privacyState = checked;
            return this;
        }

        public Builder setAuthBGImgPath(String path) {
            return set("AuthBGImgPath", path);
        }

        public Builder setNavHidden(boolean hidden) {
            return set("NavHidden", hidden);
        }

        public Builder setLogoHidden(boolean hidden) {
            return set("LogoHidden", hidden);
        }

        public Builder setSloganHidden(boolean hidden) {
            return set("SloganHidden", hidden);
        }

        public Builder setUncheckedImgPath(String path) {
            return set("UncheckedImgPath", path);
        }

        public Builder setCheckedImgPath(String path) {
            return set("CheckedImgPath", path);
        }

        public Builder setPrivacyCheckboxInCenter(boolean center) {
            return set("PrivacyCheckboxInCenter", center);
        }

        public Builder setStatusBarTransparent(boolean transparent) {
            return set("StatusBarTransparent", transparent);
        }

        public Builder setNavReturnBtnHeight(int height) {
            return set("NavReturnBtnHeight", height);
        }

        public Builder setLogoHeight(int height) {
            return set("LogoHeight", height);
        }

        public Builder setNumFieldOffsetY(int offset) {
            return set("NumFieldOffsetY", offset);
        }

        public Builder setNumberSize(int size) {
            return set("NumberSize", size);
        }

        public Builder setNumberColor(int color) {
            return set("NumberColor", color);
        }

        public Builder setLogBtnHeight(int height) {
            return set("LogBtnHeight", height);
        }

        public Builder setLogBtnOffsetY(int offset) {
            return set("LogBtnOffsetY", offset);
        }

        public Builder setLogBtnText(String text) {
            return set("LogBtnText", text);
        }

        public Builder setLogBtnTextSize(int size) {
            return set("LogBtnTextSize", size);
        }

        public Builder setLogBtnTextColor(int color) {
            return set("LogBtnTextColor", color);
        }

        public Builder setLogBtnImgPath(String path) {
            return set("LogBtnImgPath", path);
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            set("AppPrivacyBaseColor", baseColor);
            return set("AppPrivacyLinkColor", linkColor);
        }

        public Builder addCustomView(View view, boolean finishOnClick, JVerifyUIClickCallback callback) {
            if (view != null) {
                customViews.add(view);
                if (callback != null) {
                    clickCallbacks.put(view, callback);
                }
                if (finishOnClick) {
                    closingViews.add(view);
                }
            }
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
