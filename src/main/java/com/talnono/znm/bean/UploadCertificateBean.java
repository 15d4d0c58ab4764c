/*
 * Holds the result of a certificate image upload: stored path img, original img_name, extension
 * img_ext and show_src.
 */
package com.talnono.znm.bean;

/**
 * desc   : 上传证件信息Bean
 */
public class UploadCertificateBean extends BaseProtocolBean {

    public DataBean data;

    public static class DataBean extends BaseDataBean {
        /**
         * img : certificate/755909802d3c29c8b9d1b447c6b5618a.jpg
         * img_name : atomicAddress.png
         * img_ext : png
         */

        public String img;
        public String img_name;
        public String img_ext;
        public String show_src;
    }
}
