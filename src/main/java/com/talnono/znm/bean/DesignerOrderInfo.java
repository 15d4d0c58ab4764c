/*
 * Serializable carrier of designer-order details, with fields grouped by order type. The designer
 * fields apply to every type, and the icon serves quick custom orders and recommendations. The
 * cities and route fields serve slot custom orders, and the route hash serves recommended orders.
 */
package com.talnono.znm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DesignerOrderInfo implements Serializable {

    public int type;
    //!!所有type
    public String designerId;
    //定制Type
    public String designerName;//设计师名字
    public String designerType;//设计师头衔
    public String designerStar;//设计师星级
    public String designerIdentity;//星级文字
    public String designerPrice;//价格
    public String designerPriceText;//价格文字
    public String designerLevelText;//订单状态
    //快速定制和推荐方案
    public String icon;
    //槽位定制信息
    public ArrayList<NormalCustomDestCitiesBean.NormalCustomDestCityBean> cityList;
    public String routeTitle;
    public String routePrice;
    public String routeIcon;


    public String routeHash;//推荐订单orderNo

    /**
     * Fills only the designer fields and the icon. type stays 0, and the city list, route fields
     * and route hash stay null.
     */
    public DesignerOrderInfo(String icon, String designerId, String designerName, String designerType, String designerStar, String designerIdentity, String designerPrice,String designerPriceText,String designerLevelText) {
        this.icon = icon;
        this.designerId = designerId;
        this.designerName = designerName;
        this.designerType = designerType;
        this.designerStar = designerStar;
        this.designerIdentity = designerIdentity;
        this.designerPrice = designerPrice;
        this.designerPriceText=designerPriceText;
        this.designerLevelText=designerLevelText;
    }

    public DesignerOrderInfo() {
    }

    @Override
    public String toString() {
        // Only the icon and designer fields are printed; type, cities, route fields and route hash
        // are left out.
        return "icon=" + icon + ", designerId=" + designerId + ", designerName=" + designerName + ", designerType=" + designerType + ", designerIdentity=" + designerIdentity + designerIdentity + ", designerPrice" + designerPrice + ", designerPriceText=" + designerPriceText+", designerLevelText="+designerLevelText;
    }
}
