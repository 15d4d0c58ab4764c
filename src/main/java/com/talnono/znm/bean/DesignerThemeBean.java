/*
 * Response with a total and a list of themes, each with an id, a name, an image and a selection
 * flag that defaults to false.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class DesignerThemeBean extends BaseProtocolBean {
    public DesignerAllThemeBean data;


    public static class DesignerAllThemeBean extends BaseDataBean {

        public String total;
        public ArrayList<DesignerThemeItemBean> list;
    }
    public static class DesignerThemeItemBean extends BaseDataBean {

        public String id;
        public String name;
        public String img;
        /** 是否选中 **/
        public boolean flag = false;
    }
}
