/*
 * Shows the cities a designer has been to, fetched once from designerapi/footprint for the
 * intent's "designerId". lazyLoad starts the request only while loadState is LS_NONE. The listener
 * stores result.data.list in cityItems and sends STATE_CONTENT or STATE_NO_DATA. updateViews then
 * sets the pull-to-refresh list up as a plain list, binds cityItems through a CommonAdapter, and
 * sets pager title 0 on the hosting DesignerExperienceActivity to the city count.
 */
package com.talnono.znm.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.znm.activity.DesignerExperienceActivity;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.DesignerGoneCityBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.ServerConfig;

import java.util.ArrayList;

/**
 * 定制师去过的城市
 */

public class DesignerGoneCityFragment extends BaseProgressFragment {
    private PullToRefreshListView refreshListView;
    private ArrayList<DesignerGoneCityBean.DesignerGoneCityItemBean> cityItems;
    private ProtocolRequest<DesignerGoneCityBean> dataLoader;
    private CommonAdapter<DesignerGoneCityBean.DesignerGoneCityItemBean> cityAdapter;
    private String designerId;
    private ListView listView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_layout;
    }

    @Override
    protected void initViews() {
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_list);
    }

    @Override
    protected void updateViews() {
        refreshListView.setShowIndicator(false);
        // Mode.DISABLED turns pulling off, so the cities are fetched only through lazyLoad; the
        // pull indicator is hidden as well.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // listView must be assigned here, before setupAdapter, because setupAdapter sets the
        // adapter on it.
        listView = refreshListView.getRefreshableView();
        listView.setDividerHeight(0);
        // A BitmapDrawable with no bitmap draws nothing, so rows show no press highlight.
        listView.setSelector(new BitmapDrawable());
        setupAdapter();
        if (cityItems != null && cityItems.size() > 0) {
            ((DesignerExperienceActivity)getActivity()).setViewPagerTitle(0,cityItems.size()+"");
        }
    }

    @Override
    protected void lazyLoad() {
        // designerId is read again on every call, but only a call made while loadState is LS_NONE
        // sends a request.
        designerId = getActivity().getIntent().getStringExtra("designerId");
        if (loadState == LOAD_STATE.LS_NONE) {
            loadState = LOAD_STATE.LS_LOADING;
            requestCities();
        }
    }

    private void requestCities() {
        dataLoader = new ProtocolRequest<DesignerGoneCityBean>(getActivity(), DesignerGoneCityBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            public void handleResult(DesignerGoneCityBean result) {
                // Any nonzero code counts as success. cityItems keeps its old value when data is
                // null, so the list shows nothing if no earlier load filled it.
                if (result != null && result.code != 0) {
                    if (result.data != null) {
                        cityItems = result.data.list;
                    }
                    sendState(STATE_CONTENT);
                } else {
                    sendState(STATE_NO_DATA);
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                sendState(STATE_NO_DATA);
            }

            @Override
            public void onFinish(BaseBean result) {
                handleResult((DesignerGoneCityBean) result);
            }
        });

        dataLoader.request(ServerConfig.urlWithSuffix(String.format("designerapi/footprint?id=%s",designerId)));
    }

    private void setupAdapter() {
        // With no cities no adapter is created, so the list stays blank and the pager title is not
        // set.
        if (cityItems==null||cityItems.size()==0){
            return;
        }
        cityAdapter = new CommonAdapter(getActivity(), cityItems, R.layout.fragment_designer_gone_city_item) {
            public void bindItem(ViewHolder holder, DesignerGoneCityBean.DesignerGoneCityItemBean item) {
                holder.setText(R.id.city_name, item.name_cn, true);
                holder.setText(R.id.tv_name_en, item.name_en, true);
                // Each row shows the Chinese name, the English name and the icon URL, with
                // default_placeholder_image passed as the placeholder.
                holder.loadImage(R.id.gone_city_icon, R.drawable.default_placeholder_image, null, item.icon);
            }

            @Override
            public void convert(ViewHolder holder, Object item) {
                bindItem(holder, (DesignerGoneCityBean.DesignerGoneCityItemBean) item);
            }
        };
        listView.setAdapter(cityAdapter);
    }
}
