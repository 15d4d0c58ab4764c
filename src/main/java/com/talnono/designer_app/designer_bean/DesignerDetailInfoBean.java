/*
 * Groups the beans for a designer's basic profile. DesignerItemBean is the profile item carried by
 * the detail reply. UploadDesignerIconBean is the reply to an icon upload and checks whether both
 * icon strings arrived. EditDesignerInfoBean is the reply to a profile edit, and its data is a
 * plain int. Every type here implements Serializable.
 */
package com.talnono.designer_app.designer_bean;

import android.text.TextUtils;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

import java.io.Serializable;

/**
 * 设计师详情-基本信息
 */
public class DesignerDetailInfoBean extends BaseProtocolBean implements Serializable {

    public DesignerItemBean data;


    public static class DesignerItemBean extends BaseDataBean implements Serializable {
        public String  province;
        public String  live_city;
        public String  realname;
        public String  gender;
        public String  sign;
        public String[]  gone_citys;

        public String user_icon;
        public String user_id;
    }


    public static class UploadDesignerIconBean extends BaseProtocolBean implements Serializable {
        public DesignerIconBean data;

        /**
         * Returns true when data is null or when either icon string is null or zero-length, as
         * TextUtils.isEmpty tests both; so icon_big set with icon_small null still gives true, and
         * only a reply with both icons counts as not empty.
         */
        public boolean isEmpty(){
           if(data == null || TextUtils.isEmpty(data.icon_big) || TextUtils.isEmpty(data.icon_small)){
               return true;
           }
           else {
               return false;
           }
        }
    }
    public static class DesignerIconBean extends BaseDataBean implements Serializable {
        public String  icon_big;
        public String  icon_small;
    }

    public static class EditDesignerInfoBean extends BaseProtocolBean implements Serializable {
        /**
         * The edit result arrives as a bare int rather than an object and reads 0 if never set.
         */
        public int data;
    }



}
