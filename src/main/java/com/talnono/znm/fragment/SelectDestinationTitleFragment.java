/*
 * Fragment that inflates a destination-title layout and binds its title TextView; the factory only
 * logs the given bean, and no data is loaded into the view.
 */
package com.talnono.znm.fragment;

import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.bean.DestinationInfoListBean;
import com.talnono.znm.util.LogUtil;

public class SelectDestinationTitleFragment extends BaseFragment {

    private TextView titleView;

    private String title;

    /**
     * The bean's name is logged only when the bean is non-null; the fragment is returned without
     * arguments, so nothing from the bean reaches the view.
     */
    public static SelectDestinationTitleFragment newInstance(DestinationInfoListBean.DestinationInfoBean bean) {
        SelectDestinationTitleFragment fragment = new SelectDestinationTitleFragment();
        if (bean != null) {
            LogUtil.i("out", "有内容啊：" + bean.name);
        }

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_destination_title;
    }

    @Override
    protected void initView() {
        titleView = (TextView) rootView.findViewById(R.id.destination_title);
    }

    @Override
    protected void initData() {

    }
}
