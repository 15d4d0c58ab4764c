package com.talnono.znm.fragment;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnono.znm.bean.HomeOrderAllBean;

import java.util.List;

/**
 * Answer to the request for the unfinished orders: each becomes an order page after the home
 * page. A failed request leaves only the home page.
 */
class OrderListListener implements BaseHttpQuery.OnQueryFinishListener<HomeOrderAllBean> {
    private final HomeFragmentBack fragment;

    OrderListListener(HomeFragmentBack fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish(HomeOrderAllBean bean) {
        if (!fragment.isAdded() || fragment.adapter == null) {
            return;
        }
        fragment.orders.clear();
        if (bean != null && bean.code == 1 && bean.data != null) {
            // The pages read the order model HomeOrderAllinfoBean of the same answer.
            List<HomeOrderAllBean.HomeOrderAllinfoBean> orders = new Gson().fromJson(new Gson().toJson(bean.data),
                    new TypeToken<List<HomeOrderAllBean.HomeOrderAllinfoBean>>() {}.getType());
            fragment.orders.addAll(orders);
        }
        HomeFragmentBack.showOrderPages(fragment);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
    }
}
