/*
 * Loads one booking order by the id in the host activity's intent and renders it as a status
 * header, one row per goods group with nested price-difference rows, and a price summary. loadData
 * registers for EventBus, builds detailProtocol and fires the detail request; its listener only
 * switches the load state, while showOrderDetail reads the parsed response from
 * detailProtocol.result and builds every view. showOrderDetail clears the containers and the
 * shared differences list before rebuilding, so a second render does not stack rows. A change or
 * refund request sent from a row's dialog posts an UpdateOrder event on success, and
 * onEventMainThread answers it by re-requesting the same detail URL. The unpaid differences
 * gathered while rendering and the JSON from buildGoodsJson go to goodsStatusLayout, whose button
 * count decides whether the bottom status bar is shown.
 */
package com.talnono.znm.fragment;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnono.app.R;
import com.talnono.znm.activity.CommodityStatusDetailActivity;
import com.talnono.znm.activity.ReissueDetailActivity;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.GoodsStatusBean;
import com.talnono.znm.bean.GoodsBean;
import com.talnono.znm.bean.ReserveBean;
import com.talnono.znm.bean.ReserveOrderDetailBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateUtilsl;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommonChooseDialog;
import com.talnono.znm.view.GoodsStatusLayout;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReserveOrderDetailFragment extends BaseProgressFragmentTemp implements View.OnClickListener {

    private LinearLayout priceContainer;
    private LinearLayout commodityContainer;
    private TextView orderNoText;
    private TextView createTimeText;
    private ImageView statusIcon;
    private TextView statusText;
    private GoodsStatusLayout goodsStatusLayout;
    /**
     * Filled in showOrderDetail and used there to read the status and goods string, color and icon
     * arrays.
     */
    private Resources resources;
    private LinearLayout statusLayout;

    /**
     * Created once per loadData call and reused by onEventMainThread for refreshes;
     * showOrderDetail reads its result field, so it depends on a request having completed.
     */
    private ProtocolRequest<ReserveOrderDetailBean> detailProtocol;
    /**
     * Order id from the activity intent; it is the only parameter of both the first detail request
     * and every refresh.
     */
    private String orderId;
    /**
     * Unpaid difference entries (status 1) collected while rendering rows; it is cleared at the
     * start of each render and handed to GoodsStatusBean at the end.
     */
    private List<GoodsBean.DifferenceBean> differences = new ArrayList<>();


    /**
     * Data of the last loaded order; set at the start of showOrderDetail and read throughout it.
     */
    ReserveBean.DataBean bookingData;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reserve_order_detail;
    }

    /**
     * Binds the header, the two containers and the status bar from rootView; showOrderDetail
     * writes to all of them, so they must be bound before any render.
     */
    @Override
    protected void initViews() {
        statusIcon = (ImageView) rootView.findViewById(R.id.iv_order_status);
        statusText = (TextView) rootView.findViewById(R.id.tv_order_status_text);
        orderNoText = (TextView) rootView.findViewById(R.id.tv_order_no);
        createTimeText = (TextView) rootView.findViewById(R.id.tv_order_create_time);
        commodityContainer = (LinearLayout) rootView.findViewById(R.id.linear_commodify);
        priceContainer = (LinearLayout) rootView.findViewById(R.id.linear_prices);
        goodsStatusLayout = (GoodsStatusLayout) rootView.findViewById(R.id.goods_status_layout);
        statusLayout = (LinearLayout) rootView.findViewById(R.id.status_layout);
    }

    /**
     * Starts loading: registers for refresh events, sets the default empty text, then creates the
     * detail request and sends it.
     */
    @Override
    protected void loadData() {
        super.loadData();
        // The check keeps a repeat call of loadData from registering the fragment a second time;
        // onDestroy is the matching unregister.
        if (!io.rong.eventbus.EventBus.getDefault().isRegistered(this)) {
            io.rong.eventbus.EventBus.getDefault().register(this);

        }
        // Default empty text; showOrderDetail replaces it with the deleted-order message when
        // status is 7.
        setEmptyText("暂无数据");
        // The id comes from the host activity's intent rather than fragment arguments, so this
        // fragment depends on that activity putting an "order_id" extra.
        orderId = getActivity().getIntent().getStringExtra("order_id");
        // The listener only drives the load state; a null body maps to the no-data state and any
        // other body to the content state, with no view building here.
        detailProtocol = new ProtocolRequest<>(this.getActivity(), ReserveOrderDetailBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            public void onSuccess(ReserveOrderDetailBean data) {
                if (data == null)
                    setLoadState(STATE_NO_DATA);
                else
                    setLoadState(STATE_CONTENT);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Errors are logged with code and message and shown as the no-data state, so a
                // failed load and an empty order look alike on screen.
                LogUtil.e(errorCode + "_____" + errorMessage);
                setLoadState(STATE_NO_DATA);
            }

            @Override
            public void onFinish(BaseBean baseResponse) {
                // Casts the generic response to the detail bean and reuses onSuccess, so both
                // callbacks share one null check.
                onSuccess((ReserveOrderDetailBean) baseResponse);
            }
        });
        // The order id is appended unencoded to the detail path; onEventMainThread builds the
        // identical URL for refreshes.
        detailProtocol.request(ServerConfig.urlWithSuffix("booking/orderdetail?id=" + orderId));
        LogUtil.e("===================query======startLoadData");
    }

    /**
     * Builds the whole screen from detailProtocol.result.data: header, goods rows, difference
     * rows, price rows and the bottom action bar.
     */
    @Override
    protected void showOrderDetail() {
        bookingData = detailProtocol.result.data;
        // Stays -1 when status is missing or not a number, since the parse failure is swallowed.
        int superStatus = -1;
        try {
            superStatus = Integer.parseInt(bookingData.status);
        } catch (Exception e) {
        }
        //订单已经删除
        if (isOrderDeleted(superStatus)) {
            // Returning here skips the removeAllViews calls below, so rows from an earlier render
            // are not cleared on this path.
            setEmptyText("订单已被删除");
            setLoadState(STATE_NO_DATA);
            return;
        }
        orderNoText.setText("订单号: " + bookingData.order_no);
        // The create time goes through the same DateUtilsl.getDateToString3 formatter used for
        // single-date goods rows.
        createTimeText.setText("创建时间: " + DateUtilsl.getDateToString3(bookingData.create_time));
        resources = getActivity().getResources();
        // The status text, title color and icon arrays are parallel and indexed by superStatus, so
        // each must have an entry at every status value the server sends.
        final String[] superStatusArr = resources.getStringArray(R.array.reserve_order_status_text);
        int[] titleColorList = resources.getIntArray(R.array.reserve_order_status_title_color);
        // Icon resources can only be read as ids through a TypedArray, so each id is copied into
        // superStatusIdArr before recycle releases the array.
        TypedArray drawable = getResources().obtainTypedArray(R.array.reserve_order_status_title_icon);
        int len = drawable.length();
        int[] superStatusIdArr = new int[len];
        for (int i = 0; i < len; i++)
            superStatusIdArr[i] = drawable.getResourceId(i, 0);
        drawable.recycle();
        String[] goodsStatusArr = resources.getStringArray(R.array.reserve_goods_status_text);
        final int[] goodsColorList = resources.getIntArray(R.array.reserve_goods_status_title_color);
        // Both containers and the differences list are emptied first because a refresh renders
        // into the same views and list again.
        commodityContainer.removeAllViews();
        priceContainer.removeAllViews();
        differences.clear();
        //设置总订单的状态
        statusText.setText(superStatusArr[superStatus]);
        // For example, superStatus 3 takes the fourth entry of the text, color and icon arrays.
        statusText.setTextColor(titleColorList[superStatus]);
        statusIcon.setImageResource(superStatusIdArr[superStatus]);

        //装备订单
        if (!ListUtils.isEmpty(bookingData.goodsGroup)) {
            // Each goods group gets one inflated row; grouped rows are added inside their
            // group_type branch, single rows after the goods_type switch.
            for (int i = 0; i < bookingData.goodsGroup.size(); i++) {
                ReserveBean.GoodsGroupBean bean = bookingData.goodsGroup.get(i);
                View view;
                view = View.inflate(getActivity(), R.layout.commodity_item_linear_product_v2, null);
                View topBlankView = view.findViewById(R.id.view_top_blank);
                SimpleDraweeView productIcon = (SimpleDraweeView) view.findViewById(R.id.sdw_commodity_icon);
                TextView productPrice = (TextView) view.findViewById(R.id.tv_commodity_price);
                TextView productNum = (TextView) view.findViewById(R.id.tv_commodity_num);
                TextView status = (TextView) view.findViewById(R.id.tv_commodity_status_text);
                TextView productSCity = (TextView) view.findViewById(R.id.tv_commodity_title_start);
                final ImageView productArrow = (ImageView) view.findViewById(R.id.iv_commodity_title);
                TextView productTCity = (TextView) view.findViewById(R.id.tv_commodity_title_arrive);
                TextView productTime = (TextView) view.findViewById(R.id.tv_commodity_time);
                TextView productTimePrefix = (TextView) view.findViewById(R.id.tv_commodity_time_tag);
                TextView productFlightNo = (TextView) view.findViewById(R.id.tv_commodity_desc);

                RelativeLayout linearGoodsBtnLayout = (RelativeLayout) view.findViewById(R.id.linear_goods_btn);//每一个商品的btn
                LinearLayout linearPriceChange = (LinearLayout) view.findViewById(R.id.linear_price_change);
                ImageView linearConvert = (ImageView) view.findViewById(R.id.linear_convert);
                LinearLayout linearBack = (LinearLayout) view.findViewById(R.id.linear_back);
                ImageView ivBack = (ImageView) view.findViewById(R.id.iv_back);
                RelativeLayout relateGo = (RelativeLayout) view.findViewById(R.id.relate_go);
                ImageView ivGo = (ImageView) view.findViewById(R.id.iv_go);
                TextView goodsBtn = (TextView) view.findViewById(R.id.tv_goods_btn);

                // Only the first row added to commodityContainer hides its top spacer; difference
                // rows go to each row's own linearPriceChange and are not counted here.
                if (commodityContainer.getChildCount() == 0)
                    topBlankView.setVisibility(View.GONE);
                else
                    topBlankView.setVisibility(View.VISIBLE);
                // All four values default to 0; since they share one try block, a throw while
                // converting one leaves the fields after it at 0.
                int goods_status = 0;
                int change_status = 0;
                int booking_group_id = 0;
                int group_type = 0;

                try {
                    goods_status = ConvertUtils.stringToInt(bean.booking_status);
                    change_status = ConvertUtils.stringToInt(bean.change_status);
                    booking_group_id = ConvertUtils.stringToInt(bean.booking_group_id);
                    group_type = ConvertUtils.stringToInt(bean.group_type);
                } catch (Exception e) {
                }
                // goods_status indexes the goods color array and, later, the goods text array, so
                // both arrays need an entry for each status value.
                status.setTextColor(goodsColorList[goods_status]);
                // goods_status alone picks which action button shows; 4 offers change or refund
                // handling, 5 and 6 a refund view, and any other value hides the button.
                switch (goods_status) {
                    case 4://退改
                        if (change_status == 0) {//还没有申请退改
                            linearGoodsBtnLayout.setVisibility(View.VISIBLE);
                            goodsBtn.setText("申请退改");
                            goodsBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog offers two choices; position 0 requests a change
                                    // (booking/change) and position 1 a refund (booking/refund),
                                    // chosen at the if below.
                                    final CommonChooseDialog dialog = new CommonChooseDialog(getActivity(), new String[]{"申请改签", "申请退订"});
                                    dialog.show();
                                    dialog.setOnItemListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                            LogUtil.e("==============position=" + position + "________id:" + id);
                                            String change_detail_url;
                                            // Same labels as the dialog, kept here so the error
                                            // toast can name the action that failed by its
                                            // position.
                                            final String[] strs = new String[]{"申请改签", "申请退订"};
                                            if (position == 0) {
                                                change_detail_url = "booking/change?booking_goods_id=";
                                            } else {
                                                change_detail_url = "booking/refund?booking_goods_id=";
                                            }
                                            // The server message is always toasted; only code 1
                                            // posts UpdateOrder, which reaches onEventMainThread
                                            // here and reloads the detail.
                                            ProtocolRequest<BaseProtocolBean> request = new ProtocolRequest<>(getActivity(), BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener() {
                                                public void onSuccess(BaseProtocolBean data) {
                                                    ToastUtil.show(getActivity(), data.msg);
                                                    if (data.code ==1) {
                                                        EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
                                                    }
                                                }

                                                @Override
                                                public void onError(int errorCode, String errorMessage) {
                                                    ToastUtil.show(getActivity(), strs[position] + "失败");
                                                }

                                                @Override
                                                public void onFinish(BaseBean baseResponse) {
                                                    onSuccess((BaseProtocolBean) baseResponse);
                                                }
                                            });
                                            // The chosen path is joined with this group's
                                            // booking_goods_id, captured from the loop's bean.
                                            request.request(ServerConfig.urlWithSuffix(change_detail_url + bean.booking_goods_id));
                                        }
                                    });
                                }
                            });
                        } else {
                            // A non-zero change_status means a request already exists, so the
                            // button opens ReissueDetailActivity with type 1 instead of the
                            // dialog.
                            linearGoodsBtnLayout.setVisibility(View.VISIBLE);
                            goodsBtn.setText("退改详情");
                            goodsBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ReissueDetailActivity.enter(getActivity(), 1, bean.booking_goods_id);
                                }
                            });
                        }
                        break;
                    case 5:
                    case 6:
                        // The listener is set for both statuses, but the button is visible only
                        // when change_status is 3 or 4; other values, including 1 and 2, hide it.
                        goodsBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ReissueDetailActivity.enter(getActivity(), 2, bean.booking_goods_id);
                            }
                        });
                        switch (change_status) {
                            case 3:
                            case 4:
                                linearGoodsBtnLayout.setVisibility(View.VISIBLE);
                                goodsBtn.setText("查看退款");
                                break;
                            case 1:
                            case 2:
                            default:
                                linearGoodsBtnLayout.setVisibility(View.GONE);
                                break;
                        }
                        break;
                    default:
                        linearGoodsBtnLayout.setVisibility(View.GONE);
                }

                // Both a non-zero booking_group_id and a non-zero group_type mark a row that
                // belongs to a group; group_type then picks the layout, and a value other than 1,
                // 2 or 3 adds no row.
                if (booking_group_id != 0 && group_type != 0) {//组合中的一个
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommodityStatusDetailActivity.enter(getActivity(), bean.booking_goods_id);
                        }
                    });

                    // Type 1 shows two legs using a return icon; it reads goods_list entries 0 and
                    // 1, so the group must carry at least two goods.
                    if (group_type == 1) {
                        int goods_type = Integer.parseInt(bean.group_type);
                        if (bean.goods_ext != null)
                            productIcon.setImageURI(Uri.parse(bean.goods_ext.goods_icon));

                        productPrice.setText(FormatterUtils.formatPriceToInt(bean.group_price));
                        productNum.setText("x" + bean.group_num);
                        status.setText(goodsStatusArr[goods_status]);
                        productSCity.setText(bean.goods_list.get(0).goods_ext.start_city);
                        // The arrow gets new layout params, 27dp wide and full height, so the
                        // return icon fits between the two city names.
                        productArrow.setLayoutParams(new LinearLayout.LayoutParams(AndroidPlatformUtil.dpToPx(27, getActivity()), LinearLayout.LayoutParams.MATCH_PARENT));
                        productArrow.setImageResource(R.drawable.reserve_icon_return);
                        productArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        productArrow.setVisibility(View.VISIBLE);
                        productTCity.setVisibility(View.VISIBLE);
                        productTCity.setText(bean.goods_list.get(0).goods_ext.target_city);
                        linearConvert.setVisibility(View.GONE);
                        relateGo.setVisibility(View.VISIBLE);
                        ivGo.setVisibility(View.VISIBLE);
                        linearBack.setVisibility(View.VISIBLE);
                        ivBack.setVisibility(View.VISIBLE);
                        productTimePrefix.setVisibility(View.GONE);
                        // The first leg's date and flight text go on the time line and the second
                        // leg's on the description line.
                        productTime.setText(DateUtilsl.getDateToString3(bean.goods_list.get(0).date_start) + " " + getFlightText(bean.goods_list.get(0).goods_ext));
                        productFlightNo.setText(DateUtilsl.getDateToString3(bean.goods_list.get(1).date_start) + " " + getFlightText(bean.goods_list.get(1).goods_ext));
                        commodityContainer.addView(view);
                    } else if (group_type == 2) {//联票
                        relateGo.setVisibility(View.VISIBLE);
                        ivGo.setVisibility(View.GONE);
                        linearBack.setVisibility(View.VISIBLE);
                        ivBack.setVisibility(View.GONE);

                        productTimePrefix.setVisibility(View.GONE);
                        int goods_type = Integer.parseInt(bean.group_type);
                        if (bean.goods_ext != null)
                            productIcon.setImageURI(Uri.parse(bean.goods_ext.goods_icon));

                        productPrice.setText(FormatterUtils.formatPriceToInt(bean.group_price));
                        productNum.setText("x" + bean.group_num);
                        status.setText(goodsStatusArr[goods_status]);
                        productSCity.setText(bean.group_title);
                        linearConvert.setVisibility(View.GONE);
                        productArrow.setVisibility(View.GONE);
                        productTCity.setVisibility(View.GONE);


                        productTime.setText(DateUtilsl.getIntervelTimeString(bean.goods_list.get(0).date_start, bean.goods_list.get(0).date_end));
                        productTimePrefix.setVisibility(View.GONE);
                        productTime.setText("第一程: " + DateUtilsl.getDateToString3(bean.goods_list.get(0).date_start) + " " + getFlightText(bean.goods_list.get(0).goods_ext));
                        productFlightNo.setText("第二程: " + DateUtilsl.getDateToString3(bean.goods_list.get(1).date_start) + " " + getFlightText(bean.goods_list.get(1).goods_ext));
                        commodityContainer.addView(view);//在这里添加进去的话，在外面就不用在添加了
                    } else if (group_type == 3 && !ListUtils.isEmpty(bean.goods_list)) {
                        relateGo.setVisibility(View.VISIBLE);
                        ivGo.setVisibility(View.GONE);
                        linearBack.setVisibility(View.VISIBLE);
                        ivBack.setVisibility(View.GONE);
                        int goods_type = Integer.parseInt(bean.group_type);
                        if (bean.goods_ext != null)
                            productIcon.setImageURI(Uri.parse(bean.goods_ext.goods_icon));

                        productPrice.setText(FormatterUtils.formatPriceToInt(bean.group_price));
                        productNum.setText("x" + bean.group_num);
                        status.setText(goodsStatusArr[goods_status]);
                        productSCity.setText(bean.group_title);
                        productArrow.setVisibility(View.GONE);
                        linearConvert.setVisibility(View.GONE);
                        productTCity.setVisibility(View.GONE);


                        // The date range is shown only when both dates are present; otherwise the
                        // time line is hidden.
                        if (!TextUtils.isEmpty(bean.date_start) && !TextUtils.isEmpty(bean.date_end)) {
                            productTime.setVisibility(View.VISIBLE);
                            productTime.setText(DateUtilsl.getBetweenDateDotString(bean.date_start, bean.date_end));
                        } else
                            productTime.setVisibility(View.GONE);

                        productTimePrefix.setVisibility(View.GONE);
                        if (bean.goods_ext != null)
                            productFlightNo.setText(bean.goods_ext.item_type_name);

                        commodityContainer.addView(view);//在这里添加进去的话，在外面就不用在添加了
                    }

                } else {//单个商品
                    // A single goods row opens the goods status detail for its booking_goods_id;
                    // type 22 below replaces this listener.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommodityStatusDetailActivity.enter(getActivity(), bean.booking_goods_id);
                        }
                    });


                    // Stays -1 when goods_type is missing or not numeric; -1 matches no case, so
                    // the row keeps only the settings made before the switch.
                    int goods_type = -1;
                    try {
                        goods_type = Integer.parseInt(bean.goods_type);
                    } catch (Exception e) {
                    }

                    if (bean.goods_ext != null)
                        productIcon.setImageURI(Uri.parse(bean.goods_ext.goods_icon));
                    // The price line is hidden when goods_price is empty instead of showing a
                    // formatted empty value.
                    if (!TextUtils.isEmpty(bean.goods_price)) {
                        productPrice.setVisibility(View.VISIBLE);
                        productPrice.setText(FormatterUtils.formatPriceToInt(bean.goods_price));
                    } else
                        productPrice.setVisibility(View.GONE);
                    productNum.setText("x" + bean.goods_num);
                    status.setText(goodsStatusArr[goods_status]);
                    // Defaults shared by every single goods row; several goods types below switch
                    // these containers to INVISIBLE.
                    relateGo.setVisibility(View.VISIBLE);
                    ivGo.setVisibility(View.GONE);
                    linearBack.setVisibility(View.VISIBLE);
                    ivBack.setVisibility(View.GONE);

                    // Default description line; types 7, 8, 14 and 15 replace it with flight,
                    // transport or item text.
                    if (bean.goods_ext != null)
                        productFlightNo.setText(bean.goods_ext.item_type_name);

                    // goods_type picks the title and time format; the non-travel cases show
                    // goods_name as the title and hide the arrow and target city.
                    switch (goods_type) {
                        case 1:
                        case 4:
                        case 6:
                        case 16:
                            linearConvert.setVisibility(View.GONE);
                            productSCity.setText(bean.goods_name);
                            productArrow.setVisibility(View.GONE);
                            productTCity.setVisibility(View.GONE);
                            productTime.setText(DateUtilsl.getDateToString3(bean.date_start));
                            productTimePrefix.setVisibility(View.GONE);
                            break;
                        case 12:
                        case 13:
                            linearConvert.setVisibility(View.GONE);
                            productSCity.setText(bean.goods_name);
                            productArrow.setVisibility(View.GONE);
                            productTCity.setVisibility(View.GONE);
                            // The stay text is the date range plus a night count from
                            // DateUtilsl.getIntervelDate; for example, a count of 2 appends " 共2晚"
                            // (2 nights).
                            productTime.setText(DateUtilsl.getBetweenDateString2(bean.date_start, bean.date_end) + " 共" + DateUtilsl.getIntervelDate(bean.date_start, bean.date_end) + "晚");
                            productTimePrefix.setVisibility(View.GONE);
                            break;
                        case 5:
                            linearConvert.setVisibility(View.GONE);
                            productSCity.setText(bean.goods_name);
                            productArrow.setVisibility(View.GONE);
                            productTCity.setVisibility(View.GONE);
                            productTime.setText(DateUtilsl.getBetweenDateDotString(bean.date_start, bean.date_end));
                            productTimePrefix.setVisibility(View.GONE);
                            break;
                        case 2:
                        case 3:
                            linearConvert.setVisibility(View.GONE);
                            productSCity.setText(bean.goods_name);
                            productArrow.setVisibility(View.GONE);
                            productTCity.setVisibility(View.GONE);
                            productTime.setText(DateUtilsl.getIntervelTimeString2(bean.date_start, bean.date_end));
                            productTimePrefix.setVisibility(View.GONE);
                            break;
                        case 14:
                            linearConvert.setVisibility(View.GONE);
                            productSCity.setText(bean.goods_name);
                            productArrow.setVisibility(View.GONE);
                            productTCity.setVisibility(View.GONE);
                            productTime.setText(DateUtilsl.getDateToString3(bean.date_start));

                            productFlightNo.setText(TextUtils.isEmpty(bean.goods_item_name) ? "" : bean.goods_item_name);
                            productTimePrefix.setVisibility(View.GONE);
                            break;
                        case 15:
                            linearConvert.setVisibility(View.GONE);
                            productSCity.setText(bean.goods_name);
                            productArrow.setVisibility(View.GONE);
                            productTCity.setVisibility(View.GONE);
                            productTime.setText(DateUtilsl.getBetweenDateDotString(bean.date_start, bean.date_end));
                            productFlightNo.setText(TextUtils.isEmpty(bean.goods_item_name) ? "" : bean.goods_item_name);
                            productTimePrefix.setVisibility(View.GONE);
                            break;
                        case 11:
                            linearConvert.setVisibility(View.GONE);
                            productSCity.setText(bean.goods_name);
                            productArrow.setVisibility(View.GONE);
                            productTCity.setVisibility(View.GONE);
                            productTime.setText(DateUtilsl.getBetweenDateDotString(bean.date_start, bean.date_end));
                            productTimePrefix.setVisibility(View.GONE);
                            // INVISIBLE rather than GONE keeps the back container's space, so the
                            // row's layout does not shift.
                            linearBack.setVisibility(View.INVISIBLE);
                            break;
                        case 9:
                            linearConvert.setVisibility(View.GONE);
                            productSCity.setText(bean.goods_name);
                            productArrow.setVisibility(View.GONE);
                            productTCity.setVisibility(View.GONE);
                            productTime.setText(DateUtilsl.getDateToString3(bean.date_start));
                            productTimePrefix.setVisibility(View.GONE);
                            break;
                        case 10:
                            linearConvert.setVisibility(View.GONE);
                            productSCity.setText(bean.goods_name);
                            productArrow.setVisibility(View.GONE);
                            productTCity.setVisibility(View.GONE);
                            productTime.setText(DateUtilsl.getDateToString3(bean.date_start));
                            productTimePrefix.setVisibility(View.GONE);
                            linearBack.setVisibility(View.INVISIBLE);
                            break;
                        case 20:
                            linearConvert.setVisibility(View.GONE);
                            productSCity.setText(bean.goods_name);
                            productArrow.setVisibility(View.GONE);
                            productTCity.setVisibility(View.GONE);
                            productTime.setVisibility(View.GONE);
                            productTimePrefix.setVisibility(View.GONE);
                            linearBack.setVisibility(View.INVISIBLE);
                            relateGo.setVisibility(View.INVISIBLE);
                            break;
                        case 22:
                            //点击不进入商品详情
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            linearConvert.setVisibility(View.GONE);
                            productSCity.setText(bean.goods_name);
                            productArrow.setVisibility(View.GONE);
                            productTCity.setVisibility(View.GONE);
                            productTime.setVisibility(View.GONE);
                            productTimePrefix.setVisibility(View.GONE);
                            linearBack.setVisibility(View.INVISIBLE);
                            relateGo.setVisibility(View.INVISIBLE);
                            break;
                        case 7:
                            // Type 7 reads goods_ext directly for the cities; airway_type "2"
                            // swaps the plain arrow for the linearConvert icon.
                            productSCity.setText(bean.goods_ext.start_city);
                            if ("2".equals(bean.goods_ext.airway_type)) {
                                productArrow.setVisibility(View.GONE);
                                linearConvert.setVisibility(View.VISIBLE);
                            } else {
                                productArrow.setVisibility(View.VISIBLE);
                                linearConvert.setVisibility(View.GONE);
                            }

                            productTCity.setVisibility(View.VISIBLE);
                            productTCity.setText(bean.goods_ext.target_city);
                            productTime.setText(DateUtilsl.getIntervelTimeString2(bean.date_start, bean.date_end));
                            // A non-zero day difference shows a prefix such as "+1" when the end
                            // falls one day after the start; zero hides the prefix.
                            if (DateUtilsl.getIntervelDate(bean.date_start, bean.date_end) != 0) {
                                productTimePrefix.setVisibility(View.VISIBLE);
                                productTimePrefix.setText("+" + DateUtilsl.getIntervelDate(bean.date_start, bean.date_end));
                            } else
                                productTimePrefix.setVisibility(View.GONE);

                            if (bean.goods_ext != null)
                                productFlightNo.setText(getFlightText(bean));


                            break;
                        // Type 8 uses the same city layout as type 7 but always shows the arrow,
                        // uses getIntervelTimeString and shows tran_type_name as the description.
                        case 8:
                            linearConvert.setVisibility(View.GONE);
                            productSCity.setText(bean.goods_ext.start_city);
                            productArrow.setVisibility(View.VISIBLE);
                            productTCity.setVisibility(View.VISIBLE);
                            productTCity.setText(bean.goods_ext.target_city);
                            productTime.setText(DateUtilsl.getIntervelTimeString(bean.date_start, bean.date_end));
                            if (DateUtilsl.getIntervelDate(bean.date_start, bean.date_end) != 0) {
                                productTimePrefix.setVisibility(View.VISIBLE);
                                productTimePrefix.setText("+" + DateUtilsl.getIntervelDate(bean.date_start, bean.date_end));
                            } else
                                productTimePrefix.setVisibility(View.GONE);
                            if (bean.goods_ext != null)
                                productFlightNo.setText(bean.goods_ext.tran_type_name);

                            break;
                    }


                    // Single rows are added here after the switch, so a goods_type that matches no
                    // case is still added with only the defaults above.
                    commodityContainer.addView(view);
                }

                //如果改商品下面存在差价订单的话
                if (!ListUtils.isEmpty(bean.difference)) {
                    // Each difference entry of this group gets its own row inside the group row's
                    // linearPriceChange.
                    for (int j = 0; j < bean.difference.size(); j++) {
                        final GoodsBean.DifferenceBean difference_bean = bean.difference.get(j);
                        View difference_view = View.inflate(getActivity(), R.layout.commodity_item_linear_price_change_product_v2, null);
                        LinearLayout difference_view_linear;
                        difference_view_linear = (LinearLayout) difference_view.findViewById(R.id.linear_root);
                        TextView good_title = (TextView) difference_view.findViewById(R.id.tv_good_title);
                        TextView goods_price = (TextView) difference_view.findViewById(R.id.tv_goods_price);
                        TextView goods_status_text = (TextView) difference_view.findViewById(R.id.tv_goods_status_text);
                        // Grey is the default for price and status; only the unpaid case (status
                        // 1) switches both to the accent color.
                        goods_status_text.setTextColor(Color.parseColor("#999999"));
                        goods_price.setTextColor(Color.parseColor("#999999"));

                        // Stays -1 when status is not numeric, which matches no case and leaves
                        // the status text as inflated.
                        int differenct_status = -1;
                        try {
                            differenct_status = Integer.parseInt(difference_bean.status);
                        } catch (Exception e) {
                        }

                        good_title.setText(difference_bean.goods_name);
                        goods_price.setText(FormatterUtils.formatPriceToInt(difference_bean.total_price));

                        switch (differenct_status) {
                            case 1://待支付
                                // Only unpaid differences are gathered; the list is later passed
                                // to GoodsStatusBean for the bottom action bar.
                                differences.add(difference_bean);
                                goods_price.setTextColor(Color.parseColor("#ff8a12"));
                                goods_status_text.setTextColor(Color.parseColor("#ff8a12"));
                                goods_status_text.setText("待支付");
                                break;
                            case 2:
                                goods_status_text.setText("");
                                break;
                            case 3://已超时
                                // setFlags replaces all paint flags with strike-through alone, so
                                // anti-aliasing is turned back on right after.
                                goods_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                goods_price.getPaint().setAntiAlias(true);
                                goods_status_text.setText("支付超时");
                                break;
                            case 4://已取消
                                goods_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                goods_price.getPaint().setAntiAlias(true);
                                goods_status_text.setText("已取消");
                                break;
                        }

                        // Both branches open the goods status detail of the parent group's
                        // booking_goods_id, not the difference's own id.
                        if (booking_group_id != 0 && group_type != 0) {//组合中的一个
                            difference_view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CommodityStatusDetailActivity.enter(getActivity(), bean.booking_goods_id);
                                }
                            });
                        } else {//单个商品
                            int goods_type = -1;
                            try {
                                goods_type = Integer.parseInt(bean.goods_type);
                            } catch (Exception e) {
                            }

                            difference_view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CommodityStatusDetailActivity.enter(getActivity(), bean.booking_goods_id);
                                }
                            });
                        }

                        // Difference rows are nested in the goods row, which has already been
                        // added to commodityContainer.
                        linearPriceChange.addView(difference_view);
                    }
                }
            }
        }

        //设置价格
        View itemView = View.inflate(getActivity(), R.layout.view_route_order_detail_price1, null);
        TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        TextView tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        TextView tv_tag = (TextView) itemView.findViewById(R.id.tv_tag);
        // First summary row: the order's total price in grey, with the tag hidden.
        tv_title.setTextColor(Color.parseColor("#666666"));
        tv_price.setTextColor(Color.parseColor("#666666"));
        tv_tag.setVisibility(View.GONE);
        tv_title.setText("商品总价");
        tv_price.setText(FormatterUtils.formatPrice(bookingData.total_price));
        priceContainer.addView(itemView);
        //显示代金券
        if (ConvertUtils.stringToInt(bookingData.voucher_price) != 0) {
            View itemView_voucher = View.inflate(getActivity(), R.layout.view_route_order_detail_price1, null);
            TextView votext_view = (TextView) itemView_voucher.findViewById(R.id.tv_title);
            TextView votext_price = (TextView) itemView_voucher.findViewById(R.id.tv_price);
            TextView votext_other = (TextView) itemView_voucher.findViewById(R.id.tv_tag);
            votext_view.setTextColor(Color.parseColor("#666666"));
            votext_price.setTextColor(Color.parseColor("#666666"));
            votext_other.setVisibility(View.GONE);
            votext_view.setText("代金券");
            votext_price.setText("- " + FormatterUtils.formatPrice(bookingData.voucher_price));
            priceContainer.addView(itemView_voucher);
        }

        View itemView2 = View.inflate(getActivity(), R.layout.view_route_order_detail_price2, null);
        TextView tv_title2 = (TextView) itemView2.findViewById(R.id.tv_title);
        TextView tv_price2 = (TextView) itemView2.findViewById(R.id.tv_price);
        TextView tv_tag2 = (TextView) itemView2.findViewById(R.id.tv_tag);
        // The tag holds the symbol from FormatterUtils.getSigh, shown next to the final amount.
        tv_tag2.setText(FormatterUtils.getSigh());
        tv_title2.setTextColor(getResources().getColor(R.color.b1));
        // Status 1 shows the total (合计) with total_price in the accent color; every other status
        // shows the amount paid (实付款) with already_paid.
        if (superStatus == 1) {
            tv_tag2.setTextColor(Color.parseColor("#ff8a12"));
            tv_price2.setTextColor(Color.parseColor("#ff8a12"));
            tv_title2.setText("合计");
            tv_price2.setText(bookingData.total_price);
        } else {
            tv_tag2.setTextColor(getResources().getColor(R.color.b1));
            tv_price2.setTextColor(getResources().getColor(R.color.b1));
            tv_title2.setText("实付款");
            tv_price2.setText(bookingData.already_paid);
        }
        priceContainer.addView(itemView2);

        // Status 3 adds a divider and a second summary row for the amount still to pay (待支付),
        // taken from no_payment.
        if (superStatus == 3) {
            View line = View.inflate(getActivity(), R.layout.view_route_order_detail_price_line, null);
            priceContainer.addView(line);


            View itemView3 = View.inflate(getActivity(), R.layout.view_route_order_detail_price2, null);
            tv_title2 = (TextView) itemView3.findViewById(R.id.tv_title);
            tv_price2 = (TextView) itemView3.findViewById(R.id.tv_price);
            tv_tag2 = (TextView) itemView3.findViewById(R.id.tv_tag);
            tv_tag2.setText(FormatterUtils.getSigh());
            tv_title2.setTextColor(getResources().getColor(R.color.b1));
            tv_tag2.setTextColor(Color.parseColor("#ff8a12"));
            tv_price2.setTextColor(Color.parseColor("#ff8a12"));
            tv_title2.setText("待支付");
            tv_price2.setText(bookingData.no_payment);
            priceContainer.addView(itemView3);
        }

        // The JSON depends on superStatus; statuses other than 1 and 3 give an empty string.
        String goods_ids = buildGoodsJson(bookingData, superStatus);

        // The action layout gets the order ids, the goods JSON, the unpaid amount, the raw status
        // string and the unpaid differences collected above.
        goodsStatusLayout.showIcon(false, new GoodsStatusBean(bookingData.order_id, bookingData.order_no, goods_ids, bookingData.no_payment, bookingData.status, differences));

        // The bar is hidden when the layout created no buttons for this order, so no empty strip
        // is left.
        if (goodsStatusLayout.getButtonCount() == 0) {
            statusLayout.setVisibility(View.GONE);
        } else {
            statusLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Status 7 marks a deleted order; showOrderDetail then shows the deleted message in place of
     * the details.
     */
    private boolean isOrderDeleted(int status) {
        return status == 7;
    }

    /**
     * For status 1, builds one object per goods group with booking_goods_id and number; a single
     * item with id 10 and goods_num 2 gives booking_goods_id 10 and number 2. For status 3, builds
     * objects only for differences whose status is 1, using difference_id as the id. Other
     * statuses return an empty string.
     */
    private String buildGoodsJson(ReserveBean.DataBean bean, int superStatus) {
        String goods_ids = "";
        if (superStatus == 1) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < bean.goodsGroup.size(); i++) {
                JSONObject json_goods = new JSONObject();
                try {
                    // Only the literal "0" counts as ungrouped and uses goods_num; any other
                    // booking_group_id, null included, takes group_num.
                    if ("0".equals(bean.goodsGroup.get(i).booking_group_id)) {
                        json_goods.put("booking_goods_id", bean.goodsGroup.get(i).booking_goods_id);
                        json_goods.put("number", bean.goodsGroup.get(i).goods_num);
                    } else {
                        json_goods.put("booking_goods_id", bean.goodsGroup.get(i).booking_goods_id);
                        json_goods.put("number", bean.goodsGroup.get(i).group_num);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(json_goods);
            }
            goods_ids = array.toString();
        } else if (superStatus == 3) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < bean.goodsGroup.size(); i++) {
                if (!ListUtils.isEmpty(bean.goodsGroup.get(i).difference)) {
                    for (int j = 0; j < bean.goodsGroup.get(i).difference.size(); j++) {
                        GoodsBean.DifferenceBean difference_bean = bean.goodsGroup.get(i).difference.get(j);

                        // Only differences with status 1 (unpaid) are included, the same ones
                        // showOrderDetail adds to differences.
                        if (ConvertUtils.stringToInt(difference_bean.status) == 1) {//待支付
                            JSONObject json_goods = new JSONObject();
                            try {
                                json_goods.put("booking_goods_id", difference_bean.difference_id);
                                json_goods.put("number", difference_bean.goods_num);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            array.put(json_goods);
                        }
                    }
                }
            }

            goods_ids = array.toString();
        }
        return goods_ids;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Accepts either a goods group bean, reading its goods_ext, or a goods_ext bean directly; any
     * other object gives an empty string. The main flight starts the text, and for airway_type "2"
     * each transfer flight is appended after " / ", so flight A1 with transfers B2 and C3 gives
     * "A1 / B2 / C3".
     */
    private String getFlightText(Object object) {
        String flightText = "";

        if (object instanceof ReserveBean.GoodsGroupBean) {
            ReserveBean.GoodsGroupBean bean = (ReserveBean.GoodsGroupBean) object;
            StringBuilder flightTextTemp = new StringBuilder(bean.goods_ext.flight);
            if ("2".equals(bean.goods_ext.airway_type)) {//联程
                if (!ListUtils.isEmpty(bean.goods_ext.transfer)) {
                    for (int j = 0; j < bean.goods_ext.transfer.size(); j++) {
                        flightTextTemp.append(" / ").append(bean.goods_ext.transfer.get(j).flight);
                    }
                }

            }
            flightText = flightTextTemp.toString();

        } else if (object instanceof GoodsBean.GoodsExtBean) {
            GoodsBean.GoodsExtBean bean = (GoodsBean.GoodsExtBean) object;

            StringBuilder flightTextTemp = new StringBuilder(bean.flight);
            if ("2".equals(bean.airway_type)) {//联程
                if (!ListUtils.isEmpty(bean.transfer)) {
                    for (int j = 0; j < bean.transfer.size(); j++) {
                        flightTextTemp.append(" / ").append(bean.transfer.get(j).flight);
                    }
                }

            }
            flightText = flightTextTemp.toString();
        }

        return flightText;
    }

    /**
     * Unregisters from the EventBus default instance, the counterpart of the registration in
     * loadData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        io.rong.eventbus.EventBus.getDefault().unregister(this);
    }


    /**
     * EventBus calls this on the main thread for each UpdateOrder post; it resends the detail
     * request with the current orderId through the detailProtocol created in loadData.
     */
    public void onEventMainThread(EventBusModel.UpdateOrder updateOrder) {
        detailProtocol.request(ServerConfig.urlWithSuffix("booking/orderdetail?id=" + orderId));
    }
}
