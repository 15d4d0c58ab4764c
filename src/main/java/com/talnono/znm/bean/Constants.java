/*
 * Groups constants and small lookups for designers and packages. DesignerConstants parses a
 * designer attribute string with ConvertUtils.stringToInt and turns it into a display name, a
 * drawable id, a text colour or a capability check. PackageConstants maps package tier codes and
 * designer level codes to Chinese display names. The name, icon and colour lookups compare the
 * value for exact equality with 1 or 2, while canConsult, isZnmDesigner and isBrandDesigner test
 * single bits of the same value. An attribute of 3 therefore gets no name or icon yet passes both
 * designer checks.
 */
package com.talnono.znm.bean;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.util.ConvertUtils;

/**
 * 接口相关常量
 */
public interface Constants {

    /**
     * Attribute values 1 and 2 are compared exactly by the name and icon lookups but act as bit
     * flags in the is* checks; service type 4 is tested as a bit by canConsult.
     */
    class DesignerConstants {
        /**
         * 设计师类型：普通
         */
        public static final int DESIGNER_TYPE_NONE = 0;
        /**
         * 设计师类型：认证
         */
        public static final int DESIGNER_TYPE_AUTH = 1;
        /**
         * 设计师类型：超赞
         */
        public static final int DESIGNER_TYPE_AWESOME = 2;
        /**
         * 认证设计师名称
         */
        public static final String DESIGNER_NAME_AUTH = "认证设计师";
        /**
         * 超赞设计师名称
         */
        public static final String DESIGNER_NAME_AWESOME = "超赞设计师";

        //----------------- 设计师服务类型
        /**
         * 设计师服务类型：免费行程
         */
        public static final int SERVICE_TYPE_FREE = 1;
        /**
         * 设计师服务类型：付费行程
         */
        public static final int SERVICE_TYPE_GROUP = 2;
        /**
         * 设计师服务类型：私人咨询
         */
        public static final int SERVICE_TYPE_CONSULT = 4;


        /**
         * 品牌设计师名称
         */
        public static final String DESIGNER_NAME_STUDIO = "品牌设计师";

        /**
         * Returns the auth or awesome name for an attribute of exactly 1 or 2, and null otherwise;
         * for example, "2" gives the awesome name and "0" or "3" gives null. The two-argument
         * overload relies on that null.
         */
        public static String getDesignerType(String attr) {
            String type = null;
            int designerAttr = ConvertUtils.stringToInt(attr);
            if (DESIGNER_TYPE_AUTH == designerAttr) {
                type = DESIGNER_NAME_AUTH;
            } else if (DESIGNER_TYPE_AWESOME == designerAttr) {
                type = DESIGNER_NAME_AWESOME;
            }
            return type;
        }

        /**
         * Returns a drawable id for an attribute of exactly 1 or 2, and 0 when neither matches, so
         * 0 stands for no icon; the isDefault overload relies on that 0.
         */
        public static int getDesignerIcon(String attr) {
            int index = 0;
            int designerAttr = ConvertUtils.stringToInt(attr);
            if (DESIGNER_TYPE_AUTH == designerAttr) {
                index = R.drawable.designer_authed_icon;
            } else if (DESIGNER_TYPE_AWESOME == designerAttr) {
                index = R.drawable.designer_awesome_icon;
            }
            return index;
        }

        /**
         * 设计师端使用的设计师图标
         */
        public static int getDesignerIconForDesignerClient(String attr){
            // Same exact-match rule as getDesignerIcon, but with the designer-client drawables;
            // any other attribute yields 0.
            int index = 0;
            int designerAttr = ConvertUtils.stringToInt(attr);
            if (DESIGNER_TYPE_AUTH == designerAttr) {
                index = R.drawable.auth_designer_icon;
            } else if (DESIGNER_TYPE_AWESOME == designerAttr) {
                index = R.drawable.excellent_designer_icon;
            }
            return index;
        }


        /**
         *  当用户设计师状态无效的时候，展示对应的灰色等级
         */
        public static int getInvalidDesignerIcon(String attr){
            // Grey counterparts of the level icons under the same exact-match rule, returning 0
            // for anything but 1 or 2.
            int index = 0;
            int designerAttr = ConvertUtils.stringToInt(attr);
            if (DESIGNER_TYPE_AUTH == designerAttr) {
                index = R.drawable.designer_authed_grey_icon;
            } else if (DESIGNER_TYPE_AWESOME == designerAttr) {
                index = R.drawable.designer_awesome_grey_icon;
            }
            return index;
        }

        /**
         * Bit test against 4, so 4, 5 and 6 pass while 1, 2 and 3 fail; for example, 6 & 4 = 4,
         * which is not 0.
         */
        public static boolean canConsult(String attr) {
            int designerAttr = ConvertUtils.stringToInt(attr);
            return (designerAttr & SERVICE_TYPE_CONSULT) != 0;
        }

        /**
         * Bit test on 1, unlike the exact match in getDesignerType: attribute 3 passes here even
         * though it has no type name.
         */
        public static boolean isZnmDesigner(String attr) {
            int designerAttr = ConvertUtils.stringToInt(attr);
            return (designerAttr & DESIGNER_TYPE_AUTH) != 0;
        }

        /**
         * Bit test on 2, so attributes 2, 3 and 6 pass while 1 and 4 do not.
         */
        public static boolean isBrandDesigner(String attr) {
            int designerAttr = ConvertUtils.stringToInt(attr);
            return (designerAttr & DESIGNER_TYPE_AWESOME) != 0;
        }

        /**
         * Sets a colour only for an attribute of exactly 2 or 1; for any other value the view
         * keeps whatever colour it already had.
         */
        public static void setTypeTextColor(TextView textView, String attr) {
            int designerAttr = ConvertUtils.stringToInt(attr);
            if (designerAttr == DESIGNER_TYPE_AWESOME) {
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.t1));
            } else if (designerAttr == DESIGNER_TYPE_AUTH) {
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.z1));
            }
        }

        /**
         *  获取设计师等级Icon重载，无等级且isDefault时返回灰色等级图标
         */
        public static int getDesignerIcon(String attr,boolean isDefault){
            // The grey icon replaces the result only when the base lookup returns 0 and isDefault
            // is true; for example, "0" with true gives the grey icon and "0" with false gives 0.
            int index = getDesignerIcon(attr);
            if (0 == index && isDefault){
                index = R.drawable.designer_level_gray_icon;
            }
            return index;
        }

        /**
         *  获取设计师等级Name重载，无类型且isDefault时返回品牌设计师名称
         */
        public static String getDesignerType(String attr,boolean isDefault){
            // For example, "5" with true gives the studio name, while "1" keeps the auth name
            // whatever isDefault is.
            String index = getDesignerType(attr);
            if (null == index && isDefault){
                index = Constants.DesignerConstants.DESIGNER_NAME_STUDIO;
            }
            return index;
        }
    }

    /**
     * 套餐等级
     */
    class PackageConstants {
        /**
         * Package tier codes 6 to 9, read by getPackageType.
         */
        public static final int PACKAGE_TYPE_FIND = 6;

        public static final int PACKAGE_TYPE_BASE = 7;

        public static final int PACKAGE_TYPE_STANDARD = 8;

        public static final int PACKAGE_TYPE_AWESOME = 9;


        /**
         * Designer level codes 1 to 4 for this class's getDesignerType, separate from the
         * attribute values in DesignerConstants.
         */
        public static final int PACKAGE_DESIGNER_TYPE_1 = 1;

        public static final int PACKAGE_DESIGNER_TYPE_2 = 2;

        public static final int PACKAGE_DESIGNER_TYPE_3 = 3;

        public static final int PACKAGE_DESIGNER_TYPE_4 = 4;



        //-----------------套餐服务项类型
        /* 状态：1
         * 操作状态
         */
        public static final int SERVICE_TYPE_STATUS = 1;
        /* 数字：2
         * 输入框
         */
        public static final int SERVICE_TYPE_DIGIT = 2;
        /*  文本：3
         * 文本套餐项
         */
        public static final int SERVICE_TYPE_TEXT = 3;
        /*代金券：4
         * 输入框
         */
        public static final int SERVICE_TYPE_VOUCHER = 4;

        /* 预订：5
         * 预定功能
         */
        public static final int SERVICE_TYPE_BOOK = 5;

        /* 行程改动上限
         */
        public static final int SERVICE_TYPE_MODIFY = 6;


        /**
         * Parses the code and returns its tier name, or an empty string for any code outside 6 to
         * 9; it never returns null. For example, "8" gives the standard tier.
         */
        public static String getPackageType(String newTagName) {

            String tagName = "";

            switch (ConvertUtils.stringToInt(newTagName)) {

                case PACKAGE_TYPE_FIND:
                    tagName = "探路版";
                    break;
                case PACKAGE_TYPE_BASE:
                    tagName = "基础版";
                    break;
                case PACKAGE_TYPE_STANDARD:
                    tagName = "标准版";
                    break;
                case PACKAGE_TYPE_AWESOME:
                    tagName = "臻享版";
                    break;

                default:
                    break;
            }

            return tagName;
        }

        /**
         * Same scheme for levels 1 to 4, where unmatched codes yield an empty string, unlike
         * DesignerConstants.getDesignerType, which returns null.
         */
        public static String getDesignerType(String oldTagName) {
            String tagName = "";
            switch (ConvertUtils.stringToInt(oldTagName)) {
                case PACKAGE_DESIGNER_TYPE_1:
                    tagName = "初级设计师";
                    break;
                case PACKAGE_DESIGNER_TYPE_2:
                    tagName = "中级设计师";
                    break;
                case PACKAGE_DESIGNER_TYPE_3:
                    tagName = "高级设计师";
                    break;
                case PACKAGE_DESIGNER_TYPE_4:
                    tagName = "特级设计师";
                    break;

                default:
                    break;
            }

            return tagName;
        }

    }
}
