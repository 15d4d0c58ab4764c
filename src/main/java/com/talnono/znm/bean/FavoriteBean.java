/*
 * Carries one flag from the response saying whether the item is already favorited; it is false
 * when not set.
 */
package com.talnono.znm.bean;

public class FavoriteBean extends BaseProtocolBean {

    /**
     * data : {"exists":false}
     */
    public DataBean data;

    public static class DataBean extends BaseDataBean {
        /**
         * exists : false
         */
        public boolean exists;  //是否已收藏
    }
}
