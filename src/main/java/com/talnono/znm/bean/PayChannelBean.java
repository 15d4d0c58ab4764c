/*
 * Maps a list of payment channels; each channel has a key, a name, a default marker and an
 * optional list of sub-options such as banks.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class PayChannelBean extends BaseProtocolBean {

    public ArrayList<PayChannelItemBean> data;

    public static class PayChannelItemBean extends BaseDataBean {
        public String key;
        public String name;
        /**
         * An int here, while the sub-option icon is a String; a channel built in code passes an
         * int value through the four-argument constructor.
         */
        public int icon;
        //1-默认支付渠道
        public int isDefault;
        public ArrayList<OtherPayItemBean> banklist;

        /**
         * Kept next to the four-argument constructor so the type can still be created without
         * arguments, for example by Gson.
         */
        public PayChannelItemBean() {

        }

        public PayChannelItemBean(String key, String name, int icon, int isDefault) {
            this.key = key;
            this.name = name;
            this.icon = icon;
            this.isDefault = isDefault;
        }
    }

    public static class OtherPayItemBean extends BaseDataBean {
        public String key;
        public String name;
        public String icon;
        /**
         * Starts false for every sub-option, since the response does not set it.
         */
        public boolean flag = false;
    }
}
