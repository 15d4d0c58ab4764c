/*
 * Lists the user's trip-design orders in a pull-to-refresh RecyclerView built on
 * BaseCommonListActivity, fetched from tripapi/orderList and filtered by the "type" intent extra.
 * Each order's item type picks one of two row views, and tapping a row opens that order's detail
 * screen. The activity also listens on EventBus: an UpdateOrder event with needUpdate reloads the
 * list, and a ConfirmRequirementListener event shows a booking-service promotion dialog a second
 * later if this screen is still in front. setCustomAdapter reads orderList by adapter position, so
 * orderList must stay in step with the data handed to requestComplete.
 */
package com.talnono.znm.activity;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;
import android.view.ViewGroup;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.base.RecyclerViewHolder;
import com.talnono.znm.bean.BaseContentBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.HomeOrderAllBean;
import com.talnono.znm.protocol.ZnmCachedHttpQuery;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.RouteOrderCustomizeView;
import com.talnono.znm.view.RouteOrderView;
import com.talnono.znm.widget.CommonAdDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CustomOrderListActivity extends BaseCommonListActivity {

    /**
     * Created lazily on the first requestData call and reused for every later refresh.
     */
    private ZnmCachedHttpQuery orderQuery;


    /**
     * Accumulated orders: cleared when page 1 arrives, otherwise appended to.
     */
    private List<HomeOrderAllBean.HomeRouteOrderInfoBean> orderList = new ArrayList<>();


    @Override
    protected RecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        // View type 1 maps to RouteOrderView and 2 to RouteOrderCustomizeView, matching the
        // getItemType checks in setCustomAdapter; any other type gets no holder.
        if (viewType == 1) {
            return new RecyclerViewHolder(this, new RouteOrderView(this));
        } else if (viewType == 2) {
            return new RecyclerViewHolder(this, new RouteOrderCustomizeView(this));
        }
        return null;
    }

    @Override
    protected void init() {

        appBar.setBackgroundColor(ContextCompat.getColor(this, R.color.common_background));

        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.divider_line_transparent_6dp));
        mRecyclerView.addItemDecoration(divider);

        setToolbarTitle("行程设计订单");

        refreshLayout.setEnabled(true);

    }

    @Override
    protected void initData() {
        super.initData();
        // Guarded so that running initData again does not register the same subscriber twice;
        // onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    public void onEvent(EventBusModel.ConfirmRequirementListener event) {
        LogUtil.i(LogUtil.out, "CustomOrderListActivity 弹出代预订服务");
        // The dialog is deferred by 1000 ms, and the foreground check runs when the delay ends, so
        // nothing is shown if the user left this screen during that second.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AndroidPlatformUtil.activityIsForeground(CustomOrderListActivity.this, getClass().getName())) {
                    CommonAdDialog dialog = new CommonAdDialog(CustomOrderListActivity.this, R.drawable.reserve_ad_image);
                    dialog.show();
                    dialog.setButtonOnClickListener("了解代预订服务", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button opens a web page whose URL is read from preferences under
                            // "key_booking_intro".
                            WebViewActivity.enter(CustomOrderListActivity.this, "代预订服务", PreferencesUtils.getString("key_booking_intro"));
                        }
                    });
                }
            }
        }, 1000);
    }


    public void onEventMainThread(EventBusModel.UpdateOrder event) {
        // Events with needUpdate false are ignored; otherwise the refresh spinner is turned on by
        // hand so the reload looks like a pull-to-refresh, then the same query runs again.
        if (event.needUpdate) {
            //更新订单列表
            mHandler.post(new Runnable() {
                              @Override
                              public void run() {
                                  SwipeRefreshLayout refreshLayout = CustomOrderListActivity.this.refreshLayout;
                                  if(refreshLayout!=null) {
                                      refreshLayout.setRefreshing(true);
                                  }
                                  requestData();
                              }
                          }

            );
        }
    }

    @Override
    protected void requestData() {

        // Setup happens only on the first call: load-more is switched off, the "type" extra is
        // read, and the listener is built.
        if (orderQuery == null) {
            //不需要显示加载更多
            this.canLoadMore = false;

            orderType = getIntent().getStringExtra("type");

            orderQuery = new ZnmCachedHttpQuery<>(this, HomeOrderAllBean.class, new BaseHttpQuery.OnQueryFinishListener<HomeOrderAllBean>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    requestComplete(null, false, false);
                }

                @Override
                public void onFinish(HomeOrderAllBean homeOrderAllBean) {
                    // Success needs both a non-empty data list and code 1. For example, code 1
                    // with empty data takes the else branch and passes the data with false, true,
                    // just as a non-1 code does, while onError passes null, false, false instead.
                    if (!ListUtils.isEmpty(homeOrderAllBean.data) && homeOrderAllBean.code == 1) {

                        if (currentPage == 1) {
                            orderList.clear();
                        }
                        orderList.addAll(homeOrderAllBean.data);
                        requestComplete(homeOrderAllBean.data, true, false);
                    } else {
                        requestComplete(homeOrderAllBean.data, false, true);
                    }
                }
            });
        }
        // orderType is fixed on the first call, so every refresh queries the same type.
        orderQuery.doGetQuery(ServerConfig.urlWithSuffix("tripapi/orderList?type=" + orderType));
    }

    private String orderType;

    @Override
    protected void setContentAdapter(RecyclerViewHolder holder, BaseContentBean data, int position) {
        // Rows are bound in setCustomAdapter instead, so the generic content binding does nothing.
        return;
    }

    @Override
    protected void setCustomAdapter(final RecyclerViewHolder holder) {
        super.setCustomAdapter(holder);
        View contentView = holder.getContentView();

        // The item type comes from the order at the holder's current adapter position; the
        // instanceof check also requires the recycled view to match that type before binding.
        int order_type = orderList.get(holder.getAdapterPosition()).getItemType();
        if (order_type == 1 && contentView instanceof RouteOrderView) {
            ((RouteOrderView) contentView).setOrderItemBean(orderList.get(holder.getAdapterPosition()));

            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again at click time rather than captured at bind time,
                    // so the click opens whichever order sits at that row when it is tapped.
                    RouteOrderDetailActivity.enter(CustomOrderListActivity.this, orderList.get(holder.getAdapterPosition()).order_id);
                }
            });

        } else if (order_type == 2 && contentView instanceof RouteOrderCustomizeView) {
            ((RouteOrderCustomizeView) contentView).setOrderItemBean(orderList.get(holder.getAdapterPosition()));

            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteOrderDetailActivity.enter(CustomOrderListActivity.this, orderList.get(holder.getAdapterPosition()).order_id);
                }
            });
        }

    }
}
