/*
 * Turns the server's per-day certificate lists into display rows: each day with items becomes one
 * entry titled by that day, holding the day's certificates grouped by booked goods. Days with no
 * items are skipped. Grouping keeps the order in which each goods id first appears, and each group
 * takes its title from its first certificate's goods name.
 */
package com.talnono.znm.bean;

import android.support.annotation.NonNull;

import com.zenderix.fdtlib.util.ListUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CertificateListBean extends BaseDataBean {
    public String dateTime;
    public List<GoodsCertificateBean> goodsCertificateInfo;

    public CertificateListBean(String dateTime, List<GoodsCertificateBean> goodsCertificateInfo) {
        this.dateTime = dateTime;
        this.goodsCertificateInfo = goodsCertificateInfo;
    }

    public static List<CertificateListBean> formatData(@NonNull List<ReserveCertificateBean.ItemCertificateBean> listFormServer) {
        List<CertificateListBean> allList = new ArrayList<>();
        for (int i = 0; i < listFormServer.size(); i++) {
            ReserveCertificateBean.ItemCertificateBean certificateBean = listFormServer.get(i);
            if (ListUtils.isEmpty(certificateBean.list)){
                //同一天下的商品数据为空时，不显示时间title
                continue;
            }
            // LinkedHashMap keeps goods groups in first-seen order, so the display matches server
            // order.
            Map<String, List<ReserveCertificateBean.ItemDataBean>> map = new LinkedHashMap<>();
            for (int j = 0; j < certificateBean.list.size(); j++) {
                ReserveCertificateBean.ItemDataBean goodsBean = certificateBean.list.get(j);
                // Items sharing a booking_goods_id join one list: items A(g1), B(g2), C(g1) give
                // g1 = [A, C] then g2 = [B].
                List<ReserveCertificateBean.ItemDataBean> goodsCertificateList = map.get(goodsBean.booking_goods_id);
                if (goodsCertificateList == null) {
                    goodsCertificateList = new ArrayList<>();
                }
                goodsCertificateList.add(goodsBean);
                map.put(goodsBean.booking_goods_id, goodsCertificateList);
            }

            List<GoodsCertificateBean> goodsCertificateInfo = new ArrayList<>();
            for (Map.Entry<String, List<ReserveCertificateBean.ItemDataBean>> entry : map.entrySet()) {
                List<ReserveCertificateBean.ItemDataBean> certificateList = entry.getValue();
                String goodsTitle = null;
                if (!ListUtils.isEmpty(certificateList)) {
                    // The group title comes from the first certificate, so A's goods_name names
                    // the g1 group in the example.
                    goodsTitle = certificateList.get(0).goods_name;
                }
                goodsCertificateInfo.add(new GoodsCertificateBean(goodsTitle, certificateList));
            }

            // The day's title becomes dateTime, so each kept day yields exactly one entry.
            allList.add(new CertificateListBean(certificateBean.title, goodsCertificateInfo));
        }
        return allList;
    }

    public static class GoodsCertificateBean extends BaseDataBean {
        public String goodsTitle;
        public List<ReserveCertificateBean.ItemDataBean> certificateList;

        public GoodsCertificateBean(String goodsTitle, List<ReserveCertificateBean.ItemDataBean> certificateList) {
            this.goodsTitle = goodsTitle;
            this.certificateList = certificateList;
        }
    }
}
