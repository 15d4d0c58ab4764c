package com.talnono.znm.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.talnono.znm.activity.DesignerDestinationActivity;
import com.talnono.znm.bean.DesignerGoneCityBean;
import com.talnono.znm.bean.DestinationInfoListBean;

/**
 * A tap on a city chooses it (it joins the chosen destinations of the screen) or unchooses it.
 */
class CityItemClickListener implements AdapterView.OnItemClickListener {
    private final DesignerFamiliarCityFragment fragment;

    CityItemClickListener(DesignerFamiliarCityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.cityList == null || id < 0 || id >= fragment.cityList.size()) {
            return;
        }
        DesignerGoneCityBean.DesignerGoneCityItemBean city = fragment.cityList.get((int) id);
        city.flag = !city.flag;
        fragment.selectedCity = city;
        if (fragment.getActivity() instanceof DesignerDestinationActivity) {
            DesignerDestinationActivity activity = (DesignerDestinationActivity) fragment.getActivity();
            DestinationInfoListBean.DestItemBean dest = new DestinationInfoListBean.DestItemBean(city.place_id, city.name_cn);
            if (city.flag) {
                activity.addCityToSelectedLayout(dest);
            } else {
                activity.removeCityFromSelectLayout(dest);
            }
        }
        if (fragment.cityAdapter != null) {
            fragment.cityAdapter.notifyDataSetChanged();
        }
    }
}
