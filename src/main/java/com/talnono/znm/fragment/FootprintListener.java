package com.talnono.znm.fragment;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.talnono.znm.bean.DesignerGoneCityBean;

/**
 * Answer to the request for the cities the designer knows: they are shown, or the empty text when
 * there are none.
 */
class FootprintListener implements BaseHttpQuery.OnQueryFinishListener<DesignerGoneCityBean> {
    private final DesignerFamiliarCityFragment fragment;

    FootprintListener(DesignerFamiliarCityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish(DesignerGoneCityBean bean) {
        if (bean != null && bean.code == 1 && bean.data != null && bean.data.list != null
                && !bean.data.list.isEmpty()) {
            fragment.cityList = bean.data.list;
            fragment.setLoadState(BaseProgressFragment.STATE_CONTENT);
        } else {
            fragment.setLoadState(BaseProgressFragment.STATE_NO_DATA);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        fragment.setLoadState(BaseProgressFragment.STATE_NETWORK_ERROR);
    }
}
