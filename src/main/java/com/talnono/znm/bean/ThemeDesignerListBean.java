/*
 * Holds a single theme object, despite the list in the class name, with title, image, instruction
 * text, share link and a list of designer items reused from StudioDesignerListBean.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

/**
 * desc   : 主题下旅行师列表Bean
 */

public class ThemeDesignerListBean extends BaseProtocolBean {
    public ThemeDesignerItemBean data;

    public static class ThemeDesignerItemBean extends BaseDataBean {
        public String id;
        public String title;
        public String image;
        public String instruction;
        public ArrayList<StudioDesignerListBean.StudioDesignerItemBean> designers;
        public String share_url;
    }
}
