/*
 * Shows the design service packages for a custom request and lets the user go on to pay. initData
 * registers with EventBus, reads the request bean from the intent's "data" extra and requests the
 * package list for that bean's designer id. getViews takes the package data from that request's
 * result, then binds it to the list adapter and the pay click listener. Both the adapter and the
 * listener are given this fragment. onDestroy unregisters from EventBus.
 */
package com.talnono.znm.fragment;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.activity.LoginRegActivity;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.C2S_CustomRequireBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.SelectDesignServiceBean;
import com.talnono.znm.protocol.ProtocolRequest;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 选择定制服务
 */
public class SelectDesignServiceFragment extends BaseProgressFragment {

    ListView listView;
    TextView priceView;
    ArrayList<SelectDesignServiceBean.SelectDesignServicePackageData> packages;
    TextView payView;
    double price;
    ImageView iconView;

    C2S_CustomRequireBean requireBean;
    String title;
    double amount;
    String selectedId = null;
    //请求定制套餐接口对象
    private ProtocolRequest<SelectDesignServiceBean> packageProtocol;

    @Override
    protected final int getLayoutResId() {
        return R.layout.fragment_select_design_service;
    }

    @Override
    protected final void getViews() {
        // Every step below runs under one catch that discards exceptions, so an exception at any
        // step leaves the views after it unbound.
        try {
            listView = (ListView) rootView.findViewById(R.id.lv);
            priceView = (TextView) rootView.findViewById(R.id.priceTv);

            packages = packageProtocol.result.data;
            payView = (TextView) rootView.findViewById(R.id.payTv);

            ZnmApplication.getThemeColor();
            ZnmApplication.getThemeColor();

            listView.setAdapter(new DesignServicePackageAdapter(this, getActivity(), packages));
            payView.setOnClickListener(new PayClickListener(this));
        } catch (Exception e) {

        }
    }

    @Override
    protected final void initActivity() {


    }

    @Override
    protected final void initData() {
        super.initData();

        EventBus.getDefault().register(this);
        // Only a call made while loadState is LS_NONE builds and sends the request, and it
        // switches to LS_LOADING first, so a repeated initData sends nothing unless loadState is
        // set back.
        if (loadState == LOAD_STATE.LS_NONE) {
            loadState = LOAD_STATE.LS_LOADING;

            // The "data" extra must hold a C2S_CustomRequireBean, since its designer_id is read at
            // once.
            requireBean = (C2S_CustomRequireBean) getActivity().getIntent().getSerializableExtra("data");

            // The bean's own designer_id wins; the separate "designer_id" extra is used only when
            // the bean's value is null or empty.
            if (TextUtils.isEmpty(requireBean.designer_id)) {
                requireBean.designer_id = getActivity().getIntent().getStringExtra("designer_id");
            }

            packageProtocol = new ProtocolRequest<>(getActivity(), SelectDesignServiceBean.class, new PackageRequestCallback(this));
            // A null or empty id is sent as an empty parameter, so the URL ends in "designer_id="
            // rather than with the text null.
            packageProtocol.request(ApiUrls.getUrl("tripapi/package?designer_id=" + (TextUtils.isEmpty(requireBean.designer_id) ? "" : requireBean.designer_id)));
        }

    }

    public final double getPrice() {
        return price;
    }

    // 跳转登录页
    void enterLogin() {
        LoginRegActivity.enter(getActivity(), new LoginCallback(this), true);
    }

    /**
     * Receives user-update events while the fragment is registered, but does nothing with them.
     */
    public void onEvent(EventBusModel.UserUpdate update) {
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
