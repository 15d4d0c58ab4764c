/*
 * Search response with separate studio and designer lists, plus searchBeen, a list of SearchBean
 * rows. Each row pairs a layout type with a studio or a designer, so one list can mix both kinds.
 * Each bean's toString prints all its fields, and nested beans are printed through their own
 * toString.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class DesignerSearchBean extends BaseProtocolBean{

    public DataBean data;

    public static class DataBean {
        public ArrayList<StudioBean> studio;
        public ArrayList<DesignerBean> designer;
        public ArrayList<SearchBean> searchBeen;

        /**
         * A designer hit: id, icon, name, brief, level name and icon, and star count, all strings.
         */
        public static class DesignerBean {
            public String user_id;
            public String user_icon;
            public String uname;
            public String brief;
            public String level_name;
            public String level_icon;
            public String star_num;

            @Override
            public String toString() {
                return "DesignerBean{" +
                        "user_id='" + user_id + '\'' +
                        ", user_icon='" + user_icon + '\'' +
                        ", uname='" + uname + '\'' +
                        ", brief='" + brief + '\'' +
                        ", level_name='" + level_name + '\'' +
                        ", level_icon='" + level_icon + '\'' +
                        ", star_num='" + star_num + '\'' +
                        '}';
            }
        }

        /**
         * A studio hit with brand name and icon plus counts of designers, average stars and
         * places, all strings.
         */
        public static class StudioBean {
            public String id;
            public String brand_name;
            public String brand_icon;
            public String designer_num;
            public String avg_star_num;
            public String place_num;

            @Override
            public String toString() {
                return "StudioBean{" +
                        "id='" + id + '\'' +
                        ", brand_name='" + brand_name + '\'' +
                        ", brand_icon='" + brand_icon + '\'' +
                        ", designer_num='" + designer_num + '\'' +
                        ", avg_star_num='" + avg_star_num + '\'' +
                        ", place_num='" + place_num + '\'' +
                        '}';
            }
        }

        public static class SearchBean {
            /**
             * Both constructors overwrite this -1 initial value.
             */
            public int LayoutType = -1;
            public StudioBean studio;
            public DesignerBean designer;

            /**
             * Leaves studio and designer null, for a row that carries only a layout type.
             */
            public SearchBean(int layoutType) {
                LayoutType = layoutType;
            }

            /**
             * Either bean may be null, and toString then prints null for it.
             */
            public SearchBean(int layoutType, StudioBean studio, DesignerBean designer) {
                LayoutType = layoutType;
                this.studio = studio;
                this.designer = designer;
            }

            @Override
            public String toString() {
                return "SearchBean{" +
                        "LayoutType=" + LayoutType +
                        ", studio=" + studio +
                        ", designer=" + designer +
                        '}';
            }
        }
    }


}
