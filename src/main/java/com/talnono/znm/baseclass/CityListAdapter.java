/*
 * Shows each chosen city with its name and a want or avoid label. Deleting works on the same list
 * the caller passed in, so the caller sees removals through its own reference or through
 * getCityList.
 */
package com.talnono.znm.baseclass;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.bean.NormalCustomDestCitiesBean;

import java.util.ArrayList;

/**
 * 定制需求页已选城市列表：type 1 为"想去"，其他为"不去"；点删除从列表移除该城市。
 * getCityList 返回的就是构造时传入并被删改过的同一个列表。
 */
public class CityListAdapter extends CommonAdapter<NormalCustomDestCitiesBean.NormalCustomDestCityBean> {

    private final ArrayList<NormalCustomDestCitiesBean.NormalCustomDestCityBean> cityList;

    public CityListAdapter(Context context, ArrayList<NormalCustomDestCitiesBean.NormalCustomDestCityBean> cityList) {
        super(context, cityList, R.layout.item_choosed_city_layout);
        this.cityList = cityList == null
                ? new ArrayList<NormalCustomDestCitiesBean.NormalCustomDestCityBean>() : cityList;
        // The superclass received the original list, which may be null; reassigning it makes
        // getCount and getItem read the very list that deletions change.
        mDatas = this.cityList;
    }

    @Override
    public void convert(ViewHolder holder, final NormalCustomDestCitiesBean.NormalCustomDestCityBean item) {
        ((TextView) holder.getView(R.id.city_name_text)).setText(item.cityName);
        ((TextView) holder.getView(R.id.city_type_text)).setText(item.type == 1 ? "想去" : "不去");
        holder.getView(R.id.city_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove(Object) drops the first element equal to item, so only one of several
                // equal entries goes.
                cityList.remove(item);
                // Without this refresh, the deleted row would stay on screen.
                notifyDataSetChanged();
            }
        });
    }

    public ArrayList<NormalCustomDestCitiesBean.NormalCustomDestCityBean> getCityList() {
        return cityList;
    }
}
