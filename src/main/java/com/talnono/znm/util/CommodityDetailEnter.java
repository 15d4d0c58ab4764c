/*
 * Opens the product detail page from either a route product or a reserved product group. The item
 * is serialized to JSON with Gson and read back as detail data, so fields carry over only where
 * the JSON names match, and the rest keep their defaults.
 */
package com.talnono.znm.util;

import android.content.Context;

import com.google.gson.Gson;
import com.talnono.znm.activity.CommodityStatusDetailActivity;
import com.talnono.znm.bean.GoodsBean;
import com.talnono.znm.bean.GoodsDetailInfoBean;
import com.talnono.znm.bean.ReserveBean;

/**
 * 打开商品详情页：清单里的商品（或已预订的商品组）按同名字段转成详情数据后交给详情页，
 * 商品类型 20（自定义商品）由详情页显示为自定义商品。
 */
public class CommodityDetailEnter {

    private static final Gson GSON = new Gson();

    private CommodityDetailEnter() {
    }

    public static void enter(Context context, GoodsBean.RouteGoodsBean goods) {
        if (goods == null) return;
        open(context, GSON.fromJson(GSON.toJson(goods), GoodsDetailInfoBean.class));
    }

    public static void enter(Context context, ReserveBean.GoodsGroupBean goodsGroup) {
        if (goodsGroup == null) return;
        open(context, GSON.fromJson(GSON.toJson(goodsGroup), GoodsDetailInfoBean.class));
    }

    private static void open(Context context, GoodsDetailInfoBean info) {
        // A missing or non-numeric goods_type is passed on as -1.
        CommodityStatusDetailActivity.enter(context, info, ConvertUtils.stringToInt(info.goods_type, -1));
    }
}
