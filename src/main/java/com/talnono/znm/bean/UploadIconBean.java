/*
 * Holds the address returned for an uploaded icon in data.img_url.
 */
package com.talnono.znm.bean;

/**
 * desc   : 上传头像 bean 类
 */

public class UploadIconBean extends BaseProtocolBean {
    public UploadIconItemBean data;

    public static class UploadIconItemBean extends BaseDataBean {

        public String img_url;

    }

}
