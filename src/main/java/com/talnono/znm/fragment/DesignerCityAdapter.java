package com.talnono.znm.fragment;

import android.content.Context;

import com.talnono.app.R;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.DesignerGoneCityBean;

import java.util.List;

/**
 * The cities the designer knows: picture, Chinese and English name, and a mark on the chosen ones.
 */
class DesignerCityAdapter extends CommonAdapter<DesignerGoneCityBean.DesignerGoneCityItemBean> {
    private final DesignerFamiliarCityFragment fragment;

    DesignerCityAdapter(DesignerFamiliarCityFragment fragment, Context context,
                        List<DesignerGoneCityBean.DesignerGoneCityItemBean> cities) {
        super(context, cities, R.layout.item_designer_city_layout);
        this.fragment = fragment;
    }

    @Override
    public void convert(ViewHolder holder, DesignerGoneCityBean.DesignerGoneCityItemBean city) {
        holder.setImageUrl(R.id.city_icon, city.icon, R.drawable.default_placeholder_image, R.drawable.default_placeholder_image);
        holder.setText(R.id.city_name_text, city.name_cn);
        holder.setText(R.id.city_name_en_text, city.name_en);
        holder.setVisible(R.id.checked_icon, city.flag);
    }
}
