/*
 * Maps an integer place or product type code to its Chinese display label.
 */
package com.talnono.znm.util;

public class PoiTypeUtils {

    /**
     * Codes 1 through 17 each have their own label; every other value, including 0 and negatives,
     * falls to the default label. A new code shows as the default until a case is added here.
     */
    public static String getType(int type) {
        String typeText;
        switch (type) {
            case 1:
                typeText = "景点";
                break;
            case 2:
                typeText = "美食";
                break;
            case 3:
                typeText = "购物";
                break;
            case 4:
                typeText = "交通枢纽";
                break;
            case 5:
                typeText = "体验";
                break;
            case 6:
                typeText = "酒店";
                break;
            case 7:
                typeText = "签证";
                break;
            case 8:
                typeText = "当地游";
                break;
            case 9:
                typeText = "接送机";
                break;
            case 10:
                typeText = "WIFI";
                break;
            case 11:
                typeText = "交通票";
                break;
            case 12:
                typeText = "自由行";
                break;
            case 13:
                typeText = "保险";
                break;
            case 14:
                typeText = "地陪";
                break;
            case 15:
                typeText = "跟拍";
                break;
            case 16:
                typeText = "小贴士";
                break;
            case 17:
                typeText = "名宿";
                break;
            default:
                typeText = "其他";

        }
        return typeText;
    }
}
