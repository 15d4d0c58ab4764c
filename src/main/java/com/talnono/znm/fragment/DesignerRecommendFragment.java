/*
 * Lists the goods a designer has recommended for one route order and lets the user tick items, see
 * a running total and go on to booking. loadData reads "route_id" and "fellow_traveler" from the
 * activity intent and requests the booking list. The listener keeps the route_goods of the first
 * returned entry in routeGoods and sends a content, no-data or network-error state. onDataReady
 * builds the adapter over routeGoods, or the empty page when there are none, and installs a
 * pull-to-refresh listener that repeats the same request. Ticking a row flips its isChecked flag
 * and recalculates totalPrice, which onClick requires to be above zero before it opens the
 * reservation form.
 */
package com.talnono.znm.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.znm.activity.FillInReserveInfoActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.GoodsBean;
import com.talnono.znm.bean.ReserveBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.CommodityDetailEnter;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateUtilsl;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.widget.CommonAdDialog;
import com.talnono.znm.widget.ProgressDialog;

import java.util.ArrayList;

public class DesignerRecommendFragment extends BaseProgressFragmentTemp implements View.OnClickListener {
    //订单中的路线id
    private String routeId;
    private String fellowTraveler;
    /**
     * Holds the sum of total_price over the checked goods and is recomputed by updateTotal.
     * onClick reads it to decide whether anything was chosen.
     */
    private int totalPrice = 0;
    private PullToRefreshListView routeListView;
    //网络请求返回的商品列表
    private ArrayList<GoodsBean.GoodsInfoBean> goodsInfoList = new ArrayList<GoodsBean.GoodsInfoBean>();
    //展示给用户的商品数据列表
    private ArrayList<GoodsBean.RouteGoodsBean> routeGoods = new ArrayList<GoodsBean.RouteGoodsBean>();

    private ProtocolRequest<GoodsBean> goodsLoader;
    private CommonAdapter<GoodsBean.RouteGoodsBean> goodsAdapter;
    private LinearLayout bottomLayout;
    private TextView totalMoneyText, totalCountText, jumpBookingButton;
    private View emptyView;
    private ViewStub emptyViewStub3;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_booking_manifest_item_layout;
    }

    @Override
    protected void initViews() {
        emptyViewStub3 = (ViewStub) contentView.findViewById(R.id.book_empty_view_stub);
        routeListView = (PullToRefreshListView) contentView.findViewById(R.id.manifest_book_list_view);
        bottomLayout = (LinearLayout) contentView.findViewById(R.id.manifest_bottom_root_layout);
        totalMoneyText = (TextView) contentView.findViewById(R.id.total_goods_money);
        totalCountText = (TextView) contentView.findViewById(R.id.total_goods_number);
        jumpBookingButton = (TextView) contentView.findViewById(R.id.jump_booking);
        jumpBookingButton.setOnClickListener(this);
        View bottomView = new View(getActivity());
        bottomView.setBackgroundResource(R.color.f6);
        bottomView.setClickable(true);
        // This adds a full-width, 72dp, clickable blank footer at the end of the list.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(72));
        bottomView.setLayoutParams(params);
        routeListView.getRefreshableView().addFooterView(bottomView);
    }

    @Override
    protected void loadData() {
        routeId = getActivity().getIntent().getStringExtra("route_id");
        fellowTraveler = getActivity().getIntent().getStringExtra("fellow_traveler");
        goodsLoader = new ProtocolRequest<GoodsBean>(getActivity(), GoodsBean.class, new BaseHttpQuery.OnQueryFinishListener() {

            public void handleResult(GoodsBean result) {
                // The success and error paths both hide the progress dialog and end the refresh
                // animation, so a pull-to-refresh does not keep spinning.
                ProgressDialog.hideMe();
                if (routeListView != null) {
                    routeListView.onRefreshComplete();
                }

                // Only code 1 with non-null data counts as success, and only the first
                // GoodsInfoBean's route_goods are shown. An empty data list gives a new empty list
                // instead of leaving routeGoods pointing at the old one.
                if (result.data != null && result.code == 1) {
                    goodsInfoList = result.data;
                    routeGoods = goodsInfoList.size() > 0 ? goodsInfoList.get(0).route_goods : new ArrayList<GoodsBean.RouteGoodsBean>();
                    sendState(STATE_CONTENT);
                } else {
                    sendState(STATE_NO_DATA);
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                ProgressDialog.hideMe();
                if (routeListView != null) {
                    routeListView.onRefreshComplete();
                }
                LogUtil.i(LogUtil.out, "数据获取失败: errCode=" + errCode + " Msg=" + msg + "___");
                // Request errors map to STATE_NETWORK_ERROR, while a response with a failing code
                // maps to STATE_NO_DATA.
                sendState(STATE_NETWORK_ERROR);
            }

            @Override
            public void onFinish(BaseBean result) {
                handleResult((GoodsBean) result);
            }
        });

        // Without a route id no request is made, and STATE_CONTENT is sent while routeGoods is
        // still the initial empty list, so onDataReady shows the empty page when it runs.
        if (!TextUtils.isEmpty(routeId)) {
            // INVENTOR_BOOKING_LIST is filled with routeId and the fixed number 3; onRefresh
            // builds the same URL.
            goodsLoader.request(ServerConfig.urlWithSuffix(String.format(ServerConfig.INVENTOR_BOOKING_LIST, routeId, 3)));
        } else {
            sendState(STATE_CONTENT);
        }
    }

    //显示空白页
    public void showEmptyView() {
        // A ViewStub can be inflated only once, so the first call inflates it and later calls make
        // the existing view visible again.
        if (emptyView == null) {
            emptyView = emptyViewStub3.inflate();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        ((TextView) emptyView.findViewById(R.id.book_empty_title_tv)).setText("暂未推荐");
        ((TextView) emptyView.findViewById(R.id.book_empty_common_content_tv)).setText("等待定制师为您推荐相关商品");
        emptyView.findViewById(R.id.book_empty_book_content_tv).setVisibility(View.VISIBLE);
        TextView service = (TextView) emptyView.findViewById(R.id.book_service_understand);
        service.setVisibility(View.VISIBLE);
        service.getPaint().setUnderlineText(true); //加下划线
        service.getPaint().setAntiAlias(true);//抗锯齿
        service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(LogUtil.out, "点击跳转");
                WebViewActivity.enter(getActivity(), "预订服务", PreferencesUtils.getString("key_booking_intro"));
            }
        });
        // setEmptyView makes the list show this view while its adapter has no rows.
        routeListView.setEmptyView(emptyView);
    }

    @Override
    protected void onDataReady() {
        // When the list is not empty, the totals are refreshed, any empty page left from an
        // earlier load is hidden, and the bottom bar is shown. If fellow_traveler is "1", the bar
        // is hidden and the row tick boxes are hidden too.
        if (routeGoods.size() > 0) {
            updateTotal();
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            bottomLayout.setVisibility("1".equalsIgnoreCase(fellowTraveler) ? View.GONE : View.VISIBLE);
            goodsAdapter = new CommonAdapter(getActivity(), routeGoods, R.layout.fragment_designer_recom_item) {
                public void bindItem(final ViewHolder holder, final GoodsBean.RouteGoodsBean bean) {
                    // An is_read of "0" shows the new-recommendation badge, and an is_booking of
                    // "1" shows the reserved icon.
                    holder.setVisible(R.id.new_booking_recommend_icon, "0".equalsIgnoreCase(bean.is_read));
                    holder.setImageResource(R.id.goods_checked_botton, bean.isChecked ? R.drawable.require_submit_selected : R.drawable.require_submit_unselected);
                    holder.setImageUrl(R.id.goods_icon, bean.goods_ext.goods_icon);
                    holder.setText(R.id.goods_title, bean.goods_name, true);
                    holder.setText(R.id.goods_content, getGoodsDescription(bean), true);
                    holder.setText(R.id.goods_number, "¥" + bean.total_price, true);
                    holder.setVisible(R.id.reserve_status_icon, "1".equals(bean.is_booking));
                    // The unit detail appears only when goods_price is set. For example,
                    // goods_price "50" and goods_num "2" give " (¥50 x2)" after the total_price
                    // text.
                    holder.setText(R.id.goods_number_detail, !TextUtils.isEmpty(bean.goods_price) ? " (¥" + bean.goods_price + " x" + bean.goods_num + ")" : "", true);
                    if (!"1".equalsIgnoreCase(fellowTraveler)) {
                        holder.setVisible(R.id.goods_checked_layout, true);
                        holder.setOnClickListener(R.id.goods_checked_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tick state is kept on the bean, not the row view. bindItem
                                // reads it again when a row is reused, and updateTotal, onClick
                                // and containsFavourableGoods all rely on it.
                                bean.isChecked = !bean.isChecked;
                                holder.setImageResource(R.id.goods_checked_botton, bean.isChecked ? R.drawable.require_submit_selected : R.drawable.require_submit_unselected);
                                updateTotal();
                            }
                        });
                    } else {
                        holder.setVisible(R.id.goods_checked_layout, false);
                    }
                }

                @Override
                public void convert(ViewHolder holder, Object item) {
                    bindItem(holder, (GoodsBean.RouteGoodsBean) item);
                }
            };
            routeListView.setAdapter(goodsAdapter);
            routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions here count one header row ahead of routeGoods, so position 1 maps
                    // to routeGoods index 0.
                    GoodsBean.RouteGoodsBean goodsBean = routeGoods.get(position - 1);
                    if (goodsBean != null) {
                        CommodityDetailEnter.enter(getActivity(), goodsBean);
                    }
                }
            });
        } else {
            showEmptyView();
        }

        // A new refresh listener is installed on every onDataReady call and replaces the previous
        // one. Without a route id it only ends the refresh.
        routeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!TextUtils.isEmpty(routeId)) {
                    goodsLoader.request(ServerConfig.urlWithSuffix(String.format(ServerConfig.INVENTOR_BOOKING_LIST, routeId, 3)));
                } else {
                    routeListView.onRefreshComplete();
                }
            }
        });
    }

    //设置列表的描述部分
    private String getGoodsDescription(GoodsBean.RouteGoodsBean bean) {
        String str = "";
        // goods_type is turned into a number that picks the text. Most types show item_type_name,
        // and date types put formatted dates in front of it. Type 22 shows favourable_text, type
        // 15 shows only the date range, and other types give an empty string.
        int goodsType = ConvertUtils.stringToInt(bean.goods_type);
        switch (goodsType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 9:
            case 10:
            case 11:
            case 14:
            case 16:
            case 20:
                str = bean.goods_ext.item_type_name;
                break;
            case 7:
                // Type 7 needs a non-empty traffic_list. With two or more legs only the first two
                // start times are used, as "d1 / d2  name"; one leg gives "d1  name", and no legs
                // leave the text empty.
                if (bean.booking_ext != null && bean.booking_ext.detail_info != null && bean.booking_ext.detail_info.traffic_list != null && bean.booking_ext.detail_info.traffic_list.size() > 0) {
                    ReserveBean.BookingExtBean bookingExtBean = bean.booking_ext;
                    if (bookingExtBean.detail_info.traffic_list.size() > 1) {
                        String start1 = bookingExtBean.detail_info.traffic_list.get(0).start_time;
                        String start2 = bookingExtBean.detail_info.traffic_list.get(1).start_time;
                        str = DateUtilsl.getFlightBookDate1(start1) + " / " + DateUtilsl.getFlightBookDate1(start2) + "  " + bean.goods_ext.item_type_name;
                    } else {
                        str = DateUtilsl.getFlightBookDate1(bookingExtBean.detail_info.traffic_list.get(0).start_time) + "  " + bean.goods_ext.item_type_name;
                    }
                }
                break;
            case 8:
                str = DateUtilsl.getFlightBookDate1(bean.date_start) + "  " + bean.goods_ext.item_type_name;
                break;
            case 22:
                str = bean.goods_ext.favourable_text;
                break;
            case 12:
                str = DateUtilsl.getFlightBookDate1(bean.date_start) + "-" + DateUtilsl.getFlightBookDate1(bean.date_end) + "  " + bean.goods_ext.item_type_name;
                break;
            case 15:
                str = DateUtilsl.getFlightBookDate1(bean.date_start) + "-" + DateUtilsl.getFlightBookDate1(bean.date_end);
                break;
            case 13:
                str = DateUtilsl.getFlightBookDate1(bean.date_start) + "-" + DateUtilsl.getFlightBookDate1(bean.date_end) + "  " + bean.goods_ext.item_type_name;
                break;
            default:
                str = "";
                break;
        }
        return str;
    }

    private void updateTotal() {
        // Sums total_price over the checked beans, each converted with stringToInt, and counts
        // them. For example, checked items priced "120" and "80" show ¥200 and (已选2件).
        int count = 0;
        totalPrice = 0;
        for (GoodsBean.RouteGoodsBean bean : routeGoods) {
            if (bean.isChecked) {
                totalPrice = totalPrice + ConvertUtils.stringToInt(bean.total_price);
                count++;
            }
        }
        totalMoneyText.setText("¥" + totalPrice);
        totalCountText.setText("(已选" + count + "件)");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jump_booking:
                LogUtil.i(LogUtil.out, "点击了立即预订-----" + routeGoods.size() + "orderId====" + getActivity().getIntent().getStringExtra("order_id"));
                // Booking needs a positive totalPrice, so if every checked item's total_price
                // converts to 0, the toast is shown as if nothing had been chosen.
                if (routeGoods.size() > 0 && totalPrice > 0) {
                    // If a checked type-22 item is present, the ad dialog is shown first and the
                    // reservation form opens only from its button; otherwise the form opens
                    // directly. Both paths pass the intent's order_id and the whole routeGoods
                    // list, each bean carrying its isChecked flag.
                    if (containsFavourableGoods(routeGoods)) {
                        final CommonAdDialog adDialog = new CommonAdDialog(getActivity(), R.drawable.route_book_ad_image);
                        adDialog.show();
                        adDialog.setButtonOnClickListener(null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FillInReserveInfoActivity.enter(getActivity(), getActivity().getIntent().getStringExtra("order_id"), routeGoods);
                            }
                        });
                    } else {
                        FillInReserveInfoActivity.enter(getActivity(), getActivity().getIntent().getStringExtra("order_id"), routeGoods);
                    }
                } else {
                    ToastUtil.show(getActivity(), "你还没有选择商品哦~");
                }
                break;
        }
    }

    /**
     * 判断商品列表中已选中的商品是否包含类型为22的商品
     *
     * @param goods
     * @return
     */
    public boolean containsFavourableGoods(ArrayList<GoodsBean.RouteGoodsBean> goods) {
        // Only checked beans count, so an empty list, or one where type 22 appears only on
        // unchecked beans, returns false.
        if (!ListUtils.isEmpty(goods)) {
            for (GoodsBean.RouteGoodsBean bean : goods) {
                if (bean.isChecked && ConvertUtils.stringToInt(bean.goods_type) == 22) {
                    return true;
                }
            }
        }
        return false;
    }
}
