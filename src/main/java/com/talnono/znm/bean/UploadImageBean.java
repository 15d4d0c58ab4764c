/*
 * Holds an image upload reply: data reuses TravelExperienceBean.TravelImagesBean for size and
 * address, res carries header-style image metadata and error_code a status text.
 */
package com.talnono.znm.bean;

import com.google.gson.annotations.SerializedName;

/**
 * desc   : 上传图片Bean
 */
public class UploadImageBean extends BaseProtocolBean {

    /**
     * {
     * "data": {
     * width
     * ":
     * 2048
     * ,
     * height
     * ":
     * 1024
     * ,
     * size
     * ":
     * 17112
     * ,
     * type
     * ":
     * "jpg"
     * ,
     * src
     * ":
     * "/znm/b5/7/0097c5bd1997e4301d7498561ed4"
     * },
     * "error_code":"no error",
     * "status": {
     * "code": "00",
     * "desc": "SUCCESS",
     * "debug": ""
     * }
     * }
     */

    public TravelExperienceBean.TravelImagesBean data;
    public ResInfo res;
    public String error_code;

    public static class ResInfo extends BaseDataBean {
        /**
         * "x-upyun-width": 640,
         * "x-upyun-height": 438,
         * "x-upyun-frames": 1,
         * "x-upyun-file-type": "JPEG",
         * "x-upyun-content-type": "image/jpeg",
         * "x-upyun-content-length": 274271
         */

        @SerializedName("x-upyun-width")
        public int xupyunwidth;
        @SerializedName("x-upyun-height")
        public int xupyunheight;
        @SerializedName("x-upyun-frames")
        public int xupyunframes;
        @SerializedName("x-upyun-file-type")
        public String xupyunfiletype;
        @SerializedName("x-upyun-content-type")
        public String xupyuncontenttype;
        /**
         * Length is kept as a String while width, height and frames are int, so parse it before
         * comparing sizes.
         */
        @SerializedName("x-upyun-content-length")
        public String xupyuncontentlength;
    }
}
