/*
 * Shows the user's favourited designers as a paged list built on BaseCommonListFragment, fetching
 * each page from userFavorite/list with type 1. The base class drives requestData and bindItem,
 * while this class supplies the request, the divider and the row layout. A
 * RefreshFavoriteListEvent on the EventBus clears the list and reloads it from the first page. The
 * fragment registers for the event in configureList and unregisters in onDestroy.
 */
package com.talnono.znm.fragment;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.base.RecyclerViewHolder;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.FavoriteDesignerBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.DesignerView;

import io.rong.eventbus.EventBus;

/**
 * @desc:关注的资深管家
 */

public class AttentionDesignerFragment extends BaseCommonListFragment<FavoriteDesignerBean.ListBean> {
    private ZnmHttpQuery<FavoriteDesignerBean> designerQuery;
    /**
     * Captures the inherited currentPage at construction, before any paging changes it, so that
     * refreshes can return to the starting page.
     */
    private final int firstPage = currentPage;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 刷新收藏资深管家列表
     *
     * @param event 刷新资深管家标记
     */
    public void onEvent(EventBusModel.RefreshFavoriteListEvent event) {
        currentPage = firstPage;
        hasMoreData = true;
        dataList.clear();
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        requestData();
    }

    @Override
    protected void configureList() {
        // The isRegistered check keeps a second configureList call from registering the fragment
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        RecyclerView.ItemDecoration itemDecoration =
                new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        ((DividerItemDecoration) itemDecoration).setDrawable(
                ContextCompat.getDrawable(context, R.drawable.divider_line_x1_24_0));
        recyclerView.addItemDecoration(itemDecoration);
        setItemLayoutResId(R.layout.item_excellent_designer_recommend_layout);
    }

    @Override
    protected void requestData() {
        // The query and its listener are built once and reused for every page.
        if (designerQuery == null) {
            designerQuery = new ZnmHttpQuery<>(context, FavoriteDesignerBean.class,
                    new BaseHttpQuery.OnQueryFinishListener<FavoriteDesignerBean>() {
                        @Override
                        public void onError(int errCode, String errMsg) {
                            // Network errors pass false as the last flag, while an empty or
                            // unsuccessful response in onFinish passes true, so the base class can
                            // tell the two cases apart.
                            handleLoadedList(null, false, false);
                        }

                        @Override
                        public void onFinish(FavoriteDesignerBean result) {
                            if (result.code == 1
                                    && result.data != null && !ListUtils.isEmpty(result.data.list)) {
                                handleLoadedList(result.data.list, true, false);
                            } else {
                                handleLoadedList(null, false, true);
                            }
                        }
                    }
            );
        }
        // Formats to userFavorite/list?type=1&page=N, where N is the current page; for example
        // page=1 when currentPage is 1.
        designerQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("userFavorite/list"
                + "?type=%s&page=%s", 1, currentPage)));
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, final FavoriteDesignerBean.ListBean listBean,
                            int position) {
        DesignerView.setDesignerInfo(holder, listBean.target_data);
    }

}
