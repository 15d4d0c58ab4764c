/*
 * Stand-in for the IM SDK's customer-service profile (io.rong.imlib.model.CSCustomServiceInfo):
 * the nickname and portrait the user shows to the service desk.
 */
package io.rong.imlib.model;

public class CSCustomServiceInfo {

    private final String nickName;
    private final String portraitUrl;

    private CSCustomServiceInfo(Builder builder) {
        nickName = builder.nickName;
        portraitUrl = builder.portraitUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public static class Builder {
        private String nickName;
        private String portraitUrl;

        public Builder nickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public Builder portraitUrl(String portraitUrl) {
            this.portraitUrl = portraitUrl;
            return this;
        }

        /**
         * Only the nickname and portrait survive build(), unlike the SDK's builder, which carries
         * many more profile fields.
         */
        public CSCustomServiceInfo build() {
            return new CSCustomServiceInfo(this);
        }
    }
}
