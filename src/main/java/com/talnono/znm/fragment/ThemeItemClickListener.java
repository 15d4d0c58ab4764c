package com.talnono.znm.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.talnono.znm.activity.DesignerDestinationActivity;
import com.talnono.znm.bean.DesignerThemeBean;
import com.talnono.znm.bean.DestinationInfoListBean;

/**
 * A tap on a theme chooses it (it joins the chosen destinations of the screen) or unchooses it.
 */
class ThemeItemClickListener implements AdapterView.OnItemClickListener {
    private final DesignerNoWhereFragment fragment;

    ThemeItemClickListener(DesignerNoWhereFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.themeItems == null || id < 0 || id >= fragment.themeItems.size()) {
            return;
        }
        DesignerThemeBean.DesignerThemeItemBean theme = fragment.themeItems.get((int) id);
        theme.flag = !theme.flag;
        if (fragment.getActivity() instanceof DesignerDestinationActivity) {
            DesignerDestinationActivity activity = (DesignerDestinationActivity) fragment.getActivity();
            DestinationInfoListBean.DestItemBean dest = new DestinationInfoListBean.DestItemBean(theme.id, theme.name);
            if (theme.flag) {
                activity.addCityToSelectedLayout(dest);
            } else {
                activity.removeCityFromSelectLayout(dest);
            }
        }
        if (fragment.themeAdapter != null) {
            fragment.themeAdapter.notifyDataSetChanged();
        }
    }
}
