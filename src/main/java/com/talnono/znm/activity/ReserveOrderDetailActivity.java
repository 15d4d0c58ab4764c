/*
 * Shows one booking order, loaded by orderId, as a ListView with a status header, goods rows and
 * an optional footer. After a load, formatGoodsData regroups reserveInfo.goodsGroup in place into
 * category header rows, each followed by its goods. The adapter, bottom bar and footer are then
 * built from that list and the order status. In the wait-pay statuses, each goods row has a check
 * box whose isSelected flag drives the shown total and which goods are paid. Paying runs
 * submitContactInfo and then realPay, which opens SelectPayActivity. EventBus events fill
 * passenger slots and reload the order after payment.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.google.gson.Gson;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.CheckReserveOrderBean;
import com.talnono.znm.bean.ConsigneeAddressBean;
import com.talnono.znm.bean.DiscountPriceBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.GoodsBean;
import com.talnono.znm.bean.OrderDetailBean;
import com.talnono.znm.bean.ReserveBean;
import com.talnono.znm.bean.ReserveCertificateBean;
import com.talnono.znm.bean.ReserveOrderDetailBean;
import com.talnono.znm.bean.VouchersMaxBean;
import com.talnono.znm.dialog.ReserveOrderDiscountDialog;
import com.talnono.znm.manager.CountDownManager;
import com.talnono.znm.manager.GuideLayoutManager;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.presenter.ReserveOrderPresenter;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.CommodityDetailEnter;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.CommonDialog;
import com.talnono.znm.view.ShadowDrawable;
import com.talnono.znm.widget.CommonMaterialDialog;
import com.talnono.znm.widget.FillInReserveInfoDialog;

import io.rong.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 预定订单详情
 */

public class ReserveOrderDetailActivity extends BaseProgressActivity {
    /**
     * Ids for the synthetic category header rows built in formatGoodsData and dispatched in
     * updateItemCheckStatus. The same numbers are also compared with raw goods_type values in
     * formatGoodsData and updateGroupCheckStatus. There, raw types 1, 2, 3 and 6 land in
     * playGoodsListData and raw type 4 in noticeGoodsListData.
     */
    private static final int GOODS_TYPE_HOTEL = 1;//酒店
    private static final int GOODS_TYPE_FLIGHT = 2;//机票
    private static final int GOODS_TYPE_NOTICE = 3;//行前必备
    private static final int GOODS_TYPE_PLAY = 4;//用车 门票 玩乐
    private static final int GOODS_TYPE_BOOK = 5;
    private static final int GOODS_TYPE_OTHER = 6;//其他

    private ListView reserveList;
    /**
     * True for order statuses 1, 6 and 8 (set in initActivity). It selects the wait-pay row
     * layout, check boxes, editable passengers, the pay-before footer and the countdown header.
     */
    private boolean orderStatusIsWaitPay = false;

    private TextView orderNumberText;
    private TextView orderStatusDescText;
    private TextView orderDateText;
    // 支付前用于显示价格
    private TextView orderPriceDescText;
    private TextView totalPriceText;
    private TextView orderPriceDetailText;
    private TextView orderDescText;
    private TextView priceDescText;
    private TextView payText;
    private View footerView;
    /**
     * Guards addFooterView so each load adds at most one footer. The pay-finish event clears it so
     * the reload can build a fresh footer.
     */
    private boolean footerViewAttached = false;

    /**
     * Created in setGoodsAdapter when the adapter is first built. convert and submitContactInfo
     * rely on it, so it must exist before either runs.
     */
    private ReserveOrderPresenter orderPresenter;
    private TextView priceDetailText;
    private TextView countdownText;
    private View paidLayout;
    private View bottomLayout;
    private TextView submitText;
    /**
     * Null means the next setGoodsAdapter call regroups the goods and builds a new adapter;
     * non-null means it only calls notifyDataSetChanged. requestOrderInfo and the pay-finish event
     * reset it to null.
     */
    private BaseCommonAdapter<ReserveBean.GoodsGroupBean> reserveAdapter;
    private View checkIcon;
    private View checkLayout;
    private Drawable checkDrawable;
    /**
     * Id of the passenger slot being replaced, set when a passenger row or its edit icon is
     * tapped. addPassengerInfo sends it as old_passenger_id.
     */
    private String currentPassengerId;
    // 订单的状态
    private int orderStatus;
    private String orderId;
    /**
     * Order data from the last successful load. formatGoodsData reorders and extends its
     * goodsGroup list in place, and many other methods write flags back into its beans.
     */
    private ReserveBean.DataBean reserveInfo;

    private TextView discountText;
    /**
     * Voucher amount from voucherBestUseWay, shown in discountText only when it parses to a value
     * above zero.
     */
    private String voucherValue;

    private ZnmHttpQuery<ReserveOrderDetailBean> reserveQuery;
    private boolean addressLayoutIsShown = false;
    private TextView footerTotalPriceText;
    /**
     * Set to true by formatGoodsData when any category has at least one goods item with a valid
     * price. The bottom check layout ignores taps until then.
     */
    private boolean allCheckEnabled = false;
    boolean showReserveDialog = false;
    boolean showPricingDialog = false;
    /**
     * Read by setBottomInfo. When it is zero, the "up to N yuan off" phrase is left out of the
     * bottom summary.
     */
    private int maxDiscount = 0;
    private TextView invalidPriceDescText;
    private boolean showGuide = false;
    /**
     * Category lists filled by formatGoodsData. They hold the same bean objects as
     * reserveInfo.goodsGroup, so toggling isSelected through a list changes the rows the adapter
     * draws.
     */
    private List<ReserveBean.GoodsGroupBean> routeBookListData;
    private List<ReserveBean.GoodsGroupBean> hotelGoodsListData;
    private List<ReserveBean.GoodsGroupBean> trafficGoodsListData;
    private List<ReserveBean.GoodsGroupBean> noticeGoodsListData;
    private List<ReserveBean.GoodsGroupBean> playGoodsListData;
    private List<ReserveBean.GoodsGroupBean> otherGoodsListData;
    private ArrayList<ReserveBean.GoodsGroupBean> originGoodsListData;
    private List<GoodsBean.DifferenceBean> differenceGoodsList;
    /**
     * Set when a driving-info field (added with isExtraInfo true) is edited. onStop then
     * auto-submits, and a successful auto-submit clears it.
     */
    private boolean isModified = false;
    private TextView moneySignText;
    private TextView totalMoneyText;
    private String receiverName;
    private String receiverPhone;
    /**
     * Both lists are cleared and rebuilt by initTransferList before each submit. extraInfoList
     * feeds validation and transferList is the JSON payload.
     */
    private List<ReserveBean.ItemInfoBean> extraInfoList = new ArrayList<>();
    private List<ReserveBean.TransferInfoBean> transferList = new ArrayList<>();
    /**
     * Built lazily by initDiscountList on the first tap on the paid-layout details, then reused.
     */
    private List<DiscountPriceBean> discountList = null;
    private ConsigneeAddressBean.ConsigneeAddressItemBean contactInfo;
    /**
     * Shared scratch builder for convert and setOrderBaseInfo. Each use clears it with
     * setLength(0) first. setGoodsScheduleInfo, initTransferList and addDiscountInfo use their own
     * local builders instead.
     */
    private StringBuilder builder = new StringBuilder();
    /**
     * Built lazily by initPriceList the first time the price details are opened, then reused as
     * is.
     */
    private OrderDetailBean.OrderDetailDataBean.PriceListBean priceList = null;
    /**
     * Booking info whose passenger slot is being edited or chosen. The UpdateReservePassenger
     * event handler writes the returned passenger into it.
     */
    private ReserveBean.BookingExtBean currentGoodsInfo;
    /**
     * Labels for the legs of a multi-trip schedule, keyed 0 to 7. A ninth or later leg gets null
     * from SparseArray.get, which TextView shows as empty text.
     */
    private SparseArray<String> indexMap;
    private final int TRAFFIC_MODE_ONE_WAY = 1;
    private final int TRAFFIC_MODE_ROUND_TRIP = 2;
    private final int TRAFFIC_MODE_MULTI_TRIP = 3;
    private final int ONE_DAY_SECOND = 86400;
    private final String GOODS_REQUIRED_CARD_TYPE = "41";
    private final String GOODS_TYPE_ROUTE_BOOK = "22";
    /**
     * Scroll distance over which the navigation bar's bottom line fades in. See onScroll for the
     * alpha formula.
     */
    private final int SCROLL_RANGE = AndroidPlatformUtil.dpToPx(50);
    private final int RESERVE_CERTIFICATE_BUTTON_BORDER_WIDTH = AndroidPlatformUtil.dpToPx(1);
    private final int RESERVE_CERTIFICATE_BUTTON_RADIUS = AndroidPlatformUtil.dpToPx(20);
    private final int VALID_BUTTON_TEXT_COLOR = Color.parseColor("#318ee7");
    private final int INVALID_BUTTON_TEXT_COLOR = Color.parseColor("#cccccc");
    private int[] buttonBgColor = new int[]{Color.TRANSPARENT, Color.parseColor("#33318ee7")};
    /**
     * Pending task that shows the booking dialog. It is removed in finish and onDestroy so it
     * cannot fire once the screen is closing.
     */
    private Runnable runnable = null;
    /**
     * Keyed by bean identity, not equals. It keeps each traffic leg's original first-transfer
     * time_end, because setGoodsScheduleInfo overwrites that field and would otherwise show a
     * different arrival time when the row is bound again.
     */
    private Map<ReserveBean.TrafficBean, String> arriveTimeMap = new IdentityHashMap<>();

    @Override protected int getLayoutResId() {
        return R.layout.activity_reserve_order_detail_layout;
    }

    /**
     * Drops the delayed dialog task before finishing, so it cannot show a dialog over a closing
     * activity.
     */
    @Override public void finish() {
        if (runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
        super.finish();
    }

    /**
     * Looks up the bottom bar views and builds the list header. The header shows order number,
     * date, status, countdown and paid amount, with a left-to-right gradient background.
     */
    @Override protected void getViews() {
        reserveList = (ListView) findViewById(R.id.reserve_list);
        orderPriceDescText = (TextView) findViewById(R.id.order_price_desc_text);
        totalPriceText = (TextView) findViewById(R.id.total_price_text);
        orderPriceDetailText = (TextView) findViewById(R.id.order_price_detail_text);
        priceDescText = (TextView) findViewById(R.id.price_desc_text);
        payText = (TextView) findViewById(R.id.pay_text);
        bottomLayout = findViewById(R.id.bottom_layout);
        submitText = (TextView) findViewById(R.id.submit_text);
        checkIcon = findViewById(R.id.check_icon);
        checkLayout = findViewById(R.id.check_layout);
        discountText = (TextView) findViewById(R.id.discount_text);
        // 不管有多少信息都显示头部布局
        View headerView = getLayoutInflater().inflate(R.layout.reserve_order_detail_header_layout, null);
        orderNumberText = (TextView) headerView.findViewById(R.id.order_number_text);
        orderDateText = (TextView) headerView.findViewById(R.id.order_date_text);
        orderStatusDescText = (TextView) headerView.findViewById(R.id.order_status_desc_text);
        orderDescText = (TextView) headerView.findViewById(R.id.order_desc_text);
        priceDetailText = (TextView) headerView.findViewById(R.id.price_detail_text);
        paidLayout = headerView.findViewById(R.id.paid_layout);
        moneySignText = (TextView) headerView.findViewById(R.id.money_sign_text);
        totalMoneyText = (TextView) headerView.findViewById(R.id.total_money_text);
        countdownText = (TextView) headerView.findViewById(R.id.countdown_text);
        invalidPriceDescText = (TextView) headerView.findViewById(R.id.invalid_price_desc_text);
        ViewBgUtils.setShapeBg(headerView, Color.TRANSPARENT, GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{ContextCompat.getColor(mContext, R.color.b6), Color.parseColor("#898d97")}, 0);
        // The header is added here, before setGoodsAdapter calls setAdapter. Older platform
        // ListViews reject addHeaderView once an adapter is set. Because the header shifts every
        // list position by one, the click handler uses the row id rather than the position.
        reserveList.addHeaderView(headerView);
    }

    /**
     * Needs reserveInfo from a successful requestOrderInfo, because it reads reserveInfo.status at
     * once. The call order below matters. setOrderBaseInfo may set priceExpired, which
     * setBottomInfo reads to disable paying. The footer is added before setGoodsAdapter sets the
     * adapter. setGoodsAdapter ends with updatePrice, which overwrites the total that
     * setBottomInfo wrote.
     */
    @Override protected void initActivity() {
        checkDrawable = ViewBgUtils.getSelectorBg(mContext, android.R.attr.state_selected,
                new int[]{R.drawable.menu_unchecked_icon, R.drawable.menu_checked_icon});
        ViewCompat.setBackground(checkIcon, checkDrawable);
        showReserveDialog = getIntent().getBooleanExtra("showReserveDialog", false);
        orderStatus = ConvertUtils.stringToInt(reserveInfo.status);
        // Statuses 1, 6 and 8 are the wait-pay states. They fetch the best voucher for the unpaid
        // amount, show the select-all bar, and pad the list bottom by 100dp so the last rows stay
        // above the bottom bar.
        if (orderStatus == 1 || orderStatus == 6 || orderStatus == 8) {
            requestMaxVoucher(reserveInfo.no_payment);
            orderStatusIsWaitPay = true;
            submitText.setVisibility(View.GONE);
            checkLayout.setVisibility(View.VISIBLE);
            reserveList.setPadding(0, 0, 0, AndroidPlatformUtil.dpToPx(100));
        } else {
            orderStatusIsWaitPay = false;
            checkLayout.setVisibility(View.GONE);
            // Status 3 (labelled as the price difference still to pay in setOrderBaseInfo) also
            // fetches a voucher and keeps room for the pay bar. All other statuses only need 36dp
            // of bottom padding.
            if (orderStatus == 3) {
                requestMaxVoucher(reserveInfo.no_payment);
                submitText.setVisibility(View.GONE);
                reserveList.setPadding(0, 0, 0, AndroidPlatformUtil.dpToPx(100));
            } else {
                submitText.setVisibility(View.GONE);
                reserveList.setPadding(0, 0, 0, AndroidPlatformUtil.dpToPx(36));
            }
        }
        // 需要在加载适配器前初始化
        initIndexMap();
        setOrderBaseInfo(orderStatus);
        addFooterView();
        setBottomInfo();
        setGoodsAdapter();

        reserveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView reports a negative id for its own header and footer views. For other
                // rows the id is the position within goodsGroup, and only goods rows, not the
                // synthetic header rows, open the goods detail.
                if (id >= 0 && reserveInfo.goodsGroup.get((int) id).typeInfo == null) {
                    CommodityDetailEnter.enter(ReserveOrderDetailActivity.this, reserveInfo.goodsGroup.get((int) id));
                }
            }
        });
        reserveList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // The line alpha grows with the first visible child's scroll offset. For example, a
            // top of -25dp against SCROLL_RANGE of 50dp gives 25/50*255 = 127.
            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view.getChildAt(0) != null) {
                    navigationBar.setBottomLineVisible(View.VISIBLE);
                    navigationBar.setBottomLineAlpha((int) (Math.abs(view.getChildAt(0).getTop()) * 1.0f / SCROLL_RANGE * 255));
                }
            }
        });
        checkLayout.setOnClickListener(new View.OnClickListener() {
            // Ignored until formatGoodsData finds a category with a valid item. Otherwise it flips
            // the master box and applies the new state to every goodsGroup entry whose
            // priceIsValid is true, then redraws and recomputes the total.
            @Override public void onClick(View v) {
                if (!allCheckEnabled) {
                    return;
                }
                checkIcon.setSelected(!checkIcon.isSelected());
                updateGoodsList(reserveInfo.goodsGroup, checkIcon.isSelected());
            }
        });
        // The flag is cleared before scheduling, so a later run of this method in the same
        // activity cannot schedule a second dialog. The dialog appears one second after the
        // content is set up.
        if (showReserveDialog) {
            showReserveDialog = false;
            runnable = new Runnable() {
                @Override public void run() {
                    showReserveDialog();
                }
            };
            mHandler.postDelayed(runnable, 1000);
        }
    }

    /**
     * Registers for EventBus only if not already registered, because onDestroy is the only place
     * that unregisters. Then it styles the floating navigation bar and starts the order and
     * receiver-contact requests.
     */
    @Override protected void initData() {
        super.initData();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setNavigationTitle("订单详情");
        setNavigationBarFloating(true, false);
        navigationBar.setBottomLineVisible(View.GONE)
                .setBackIconResource(R.drawable.nav_arrow_back_f3_icon)
                .setTitleColor(Color.WHITE);
        ViewBgUtils.setShapeBg(navigationBar.getRootLayout(), Color.TRANSPARENT, GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{ContextCompat.getColor(mContext, R.color.b6), Color.parseColor("#898d97")}, 0);
        orderId = getIntent().getStringExtra("orderId");
        // When true, requestOrderInfo loads from the demo detail endpoint instead of the real
        // order.
        showGuide = getIntent().getBooleanExtra("showGuide", false);
        requestOrderInfo();
        requestContactInfo();
    }

    /**
     * Turns off fitsSystemWindows after the base pre-processing. This goes with the floating
     * navigation bar and gradient set up in initData.
     */
    @Override protected void preProcessActivity() {
        super.preProcessActivity();
        fitsSystemWindows = false;
    }

    /**
     * Built once and reused. setGoodsScheduleInfo reads it for multi-trip legs, so initActivity
     * must call this before setGoodsAdapter binds any rows.
     */
    private void initIndexMap() {
        if (indexMap == null) {
            indexMap = new SparseArray<>();
            indexMap.put(0, "第一程");
            indexMap.put(1, "第二程");
            indexMap.put(2, "第三程");
            indexMap.put(3, "第四程");
            indexMap.put(4, "第五程");
            indexMap.put(5, "第六程");
            indexMap.put(6, "第七程");
            indexMap.put(7, "第八程");
        }
    }

    /**
     * Fills the bottom pay bar. In wait-pay it shows a goods count summary, the price detail link
     * and the pay button. In status 3 it shows the unpaid difference with the pay button. Any
     * other status hides the bar.
     */
    private void setBottomInfo() {
        if (orderStatusIsWaitPay) {
            int count = reserveInfo.goodsGroup == null ? 0 : reserveInfo.goodsGroup.size();
            // The count includes the synthetic header rows, because goodsGroup already holds them
            // when initActivity calls this method.
            StringBuilder descBuilder = new StringBuilder("共 ");
            descBuilder.append(count);
            descBuilder.append(" 件");
            // Worked example: count 3 gives "共 3 件", length 5, so index is 5. The count is bolded
            // from offset 2 for 1 character. "，最多可优惠 " is 7 characters, so maxDiscount starts at
            // index + 7 = 12.
            int index = descBuilder.length();
            SpannableStringUtils.SpannableStyle spannableStyle;
            if (maxDiscount > 0) {
                descBuilder.append("，最多可优惠 " + maxDiscount + " 元");
                spannableStyle = new SpannableStringUtils.SpannableStyle()
                        .createSpan(descBuilder.toString())
                        .setStyle(SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 2, String.valueOf(count).length())
                        .setStyle(SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, index + 7, String.valueOf(maxDiscount).length());
            } else {
                spannableStyle = new SpannableStringUtils.SpannableStyle()
                        .createSpan(descBuilder.toString())
                        .setStyle(SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 2, String.valueOf(count).length());
            }
            orderPriceDescText.setText(spannableStyle.getSpan());
            // This value is only shown briefly: setGoodsAdapter runs next in initActivity and its
            // updatePrice replaces it with the sum of the selected goods.
            totalPriceText.setText(reserveInfo.discount_price);
            ZnmApplication.applyDinotFont(totalMoneyText);
            SpannableStringUtils.setUnderlineSpan(orderPriceDetailText, "明细", 0, 2);
            // 右下角的阴影
            int shadowWidth = AndroidPlatformUtil.dpToPx(3);
            // priceExpired is also set by setOrderBaseInfo when the countdown cannot start. In
            // that case the pay button is disabled and drawn with the grey shadow instead of the
            // active one.
            if (reserveInfo.priceExpired) {
                payText.setEnabled(false);
                ShadowDrawable.setShadowDrawable(payText,
                        ContextCompat.getColor(mContext, R.color.b4),
                        AndroidPlatformUtil.dpToPx(21),
                        ContextCompat.getColor(mContext, R.color.x1),
                        shadowWidth, 0, shadowWidth);
            } else {
                payText.setEnabled(true);
                ShadowDrawable.setShadowDrawable(payText,
                        ContextCompat.getColor(mContext, R.color.z1),
                        AndroidPlatformUtil.dpToPx(21),
                        ContextCompat.getColor(mContext, R.color.z1_40),
                        shadowWidth, 0, shadowWidth);
            }

            orderPriceDetailText.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Price details are built on the first tap and then cached in priceList, so
                    // later taps show the same list.
                    initPriceList();
                    PriceDetailActivity.enter(ReserveOrderDetailActivity.this, priceList,
                            null, reserveInfo.already_paid);
                }
            });
            payText.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The pay tap goes through contact info validation and saving before realPay.
                    submitContactInfo();
                }
            });
        } else {
            // Status 3 pays only the outstanding difference. The label and total switch to
            // no_payment, and the pay flow is the same as in wait-pay.
            if (orderStatus == 3) {
                checkLayout.setVisibility(View.GONE);
                priceDescText.setText("差价待付款：");
                totalPriceText.setText(reserveInfo.no_payment);
                int shadowWidth = AndroidPlatformUtil.dpToPx(3);
                if (reserveInfo.priceExpired) {
                    payText.setEnabled(false);
                    ShadowDrawable.setShadowDrawable(payText,
                            ContextCompat.getColor(mContext, R.color.b4),
                            AndroidPlatformUtil.dpToPx(21),
                            ContextCompat.getColor(mContext, R.color.x1),
                            shadowWidth, 0, shadowWidth);
                } else {
                    payText.setEnabled(true);
                    ShadowDrawable.setShadowDrawable(payText,
                            ContextCompat.getColor(mContext, R.color.z1),
                            AndroidPlatformUtil.dpToPx(21),
                            ContextCompat.getColor(mContext, R.color.z1_40),
                            shadowWidth, 0, shadowWidth);
                }
                payText.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        submitContactInfo();
                    }
                });
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets isSelected on the goods in the list that have a valid price and leaves invalid ones
     * unchanged. It does nothing for a null or empty list; otherwise it redraws, which also
     * recomputes the total.
     */
    private void updateGoodsList(List<ReserveBean.GoodsGroupBean> tempGoodsList, boolean checked) {
        if (ListUtils.isEmpty(tempGoodsList)) {
            return;
        }
        for (ReserveBean.GoodsGroupBean tempGoodsItem : tempGoodsList) {
            if (!tempGoodsItem.priceIsValid) {
                continue;
            }
            tempGoodsItem.isSelected = checked;
        }
        setGoodsAdapter();
    }

    /**
     * On the first call after a load it regroups the goods and builds the adapter. On later calls
     * it only refreshes the rows. Both paths end in updatePrice, so every selection change also
     * updates the total.
     */
    private void setGoodsAdapter() {
        if (reserveAdapter == null) {
            if (reserveInfo.goodsGroup == null) {
                // A missing goods list becomes an empty one, so later loops over goodsGroup and
                // the adapter never see null.
                reserveInfo.goodsGroup = new ArrayList<>();
            } else {
                formatGoodsData();
                // formatGoodsData starts every valid item as selected. So the master box starts
                // checked and enabled exactly when some category has a valid item.
                checkIcon.setEnabled(allCheckEnabled);
                checkIcon.setSelected(allCheckEnabled);
            }
            int resId = R.layout.item_reserve_order_detail_goods_layout;
            if (orderStatusIsWaitPay) {
                resId = R.layout.item_reserve_goods_wait_pay_layout;
            }
            final int padding = AndroidPlatformUtil.dpToPx(16);
            final Drawable certificateBtnBg = ViewBgUtils.getDrawable(Color.TRANSPARENT,
                    Color.TRANSPARENT, ContextCompat.getColor(this, R.color.b1_40), 1, AndroidPlatformUtil.dpToPx(15));
            // The presenter is created with the adapter and fills the shared goods fields in
            // convert. submitContactInfo also uses it to validate contact fields.
            orderPresenter = new ReserveOrderPresenter(this, true);
            (reserveAdapter = new BaseCommonAdapter<ReserveBean.GoodsGroupBean>(this, reserveInfo.goodsGroup, resId) {
                // Type 1 marks the synthetic category header rows, which carry typeInfo. Positions
                // past the end of goodsGroup fall back to the base type. Two view types keep
                // ListView from handing a recycled header view to a goods row.
                @Override public int getItemViewType(int position) {
                    ReserveBean.GoodsGroupBean goodsGroupItem = null;
                    if (position < reserveInfo.goodsGroup.size()) {
                        goodsGroupItem = reserveInfo.goodsGroup.get(position);
                    }
                    if (goodsGroupItem != null && goodsGroupItem.typeInfo != null) {
                        return 1;
                    }
                    return super.getItemViewType(position);
                }

                @Override public int getViewTypeCount() {
                    return 2;
                }

                @Override public void convert(BaseViewHolder helper, final ReserveBean.GoodsGroupBean item) {
                    int type = getItemViewType(helper.getPosition());
                    // Header row: shows the category name and count. In wait-pay its box is
                    // enabled only if the category has a valid item, and a tap pushes the new
                    // state to every valid item of that category.
                    if (type == 1) {
                        helper.setText(R.id.goods_type_text, item.typeInfo.goodsType);
                        helper.setText(R.id.goods_count_text, item.typeInfo.goodsCount + " 项");
                        final View groupCheckIcon = helper.getView(R.id.group_check_icon);
                        if (orderStatusIsWaitPay) {
                            ViewBgUtils.setSelectorBg(mContext, groupCheckIcon, android.R.attr.state_selected,
                                    new int[]{R.drawable.menu_unchecked_icon, R.drawable.menu_checked_icon});
                            boolean enabled = item.typeInfo.hasValidGoods;
                            groupCheckIcon.setEnabled(enabled);
                            // A disabled header never shows as checked, even if its isSelected
                            // flag is true.
                            boolean selected = item.isSelected && enabled;
                            groupCheckIcon.setSelected(selected);
                            groupCheckIcon.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    groupCheckIcon.setSelected(!groupCheckIcon.isSelected());
                                    item.isSelected = !item.isSelected;
                                    updateItemCheckStatus(item.typeInfo, groupCheckIcon.isSelected());
                                }
                            });
                        } else {
                            groupCheckIcon.setVisibility(View.GONE);
                        }
                    } else {
                        // For order_type "3", the per-goods price is hidden unless price_show_way
                        // is also "3".
                        if ("3".equals(reserveInfo.order_type) && !"3".equals(reserveInfo.price_show_way)) {
                            helper.setVisible(R.id.goods_price_text, false);
                        } else {
                            helper.setVisible(R.id.goods_price_text, true);
                        }
                        orderPresenter.setGoodsInfo(helper.getConvertView(), item, orderStatus);
                        // Wait-pay goods row: passenger slots and a check box. A tap flips the
                        // item, syncs its category header when all valid items now match, and
                        // recomputes the total.
                        if (orderStatusIsWaitPay) {
                            final View checkIcon = helper.getView(R.id.check_icon);
                            final LinearLayout passengerLayout = (LinearLayout) helper.getView(R.id.passenger_layout);
                            View contentLayout = helper.getView(R.id.goods_content_layout);
                            contentLayout.setPadding(padding, 0, padding, 0);
                            addPassengerLayout(passengerLayout, item.booking_goods_id, item.booking_ext,
                                    ConvertUtils.stringToInt(item.real_type));
                            ViewBgUtils.setSelectorBg(mContext, checkIcon, android.R.attr.state_selected,
                                    new int[]{R.drawable.menu_unchecked_icon, R.drawable.menu_checked_icon});
                            boolean enabled = item.priceIsValid;
                            checkIcon.setEnabled(enabled);
                            checkIcon.setVisibility(View.VISIBLE);
                            // As with headers, a goods item with an invalid price is shown
                            // unchecked whatever its isSelected flag says.
                            boolean selected = item.isSelected && enabled;
                            checkIcon.setSelected(selected);
                            checkIcon.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    checkIcon.setSelected(!checkIcon.isSelected());
                                    boolean select = item.isSelected = !item.isSelected;
                                    updateGroupCheckStatus(item.goods_type, select);
                                    updatePrice();
                                }
                            });
                        } else {
                            // Paid or closed goods row: shows the booking status, refund rule
                            // link, schedule or date fields, quantity, passengers and the proof
                            // button.
                            final TextView goodsStatusText = (TextView) helper.getView(R.id.goods_status_text);
                            final TextView regressionRuleText = (TextView) helper.getView(R.id.regression_rule_text);
                            final TextView reserveCertificateText = (TextView) helper.getView(R.id.reserve_certificate_text);
                            final LinearLayout flightLayout = (LinearLayout) helper.getView(R.id.flight_layout);
                            final LinearLayout drivingLayout = (LinearLayout) helper.getView(R.id.driving_info_layout);
                            final LinearLayout passengerLayout = (LinearLayout) helper.getView(R.id.passenger_layout);
                            final View goodsTypeLayout = helper.getView(R.id.goods_type_layout);
                            final View goodsTimeLayout = helper.getView(R.id.goods_time_layout);
                            final View goodsCountLayout = helper.getView(R.id.goods_count_layout);
                            final View leaveTimeLayout = helper.getView(R.id.leave_time_layout);
                            final View breakfastLayout = helper.getView(R.id.breakfast_layout);

                            String status = orderPresenter.getGoodsStatus(item);
                            // The whole presenter status text is underlined, making it the tap
                            // target for the refund rules.
                            SpannableStringUtils.setUnderlineSpan(regressionRuleText, status, 0, status.length());
                            ViewBgUtils.setShapeBg(helper.getView(R.id.content_layout), Color.TRANSPARENT,
                                    ContextCompat.getColor(mContext, R.color.b8), AndroidPlatformUtil.dpToPx(16));
                            // Hidden by default. Only addDrivingInfoLayout, on the non-traffic,
                            // non-hotel path with inputs present, makes it visible again. This
                            // stops a recycled row from keeping another item's inputs.
                            drivingLayout.setVisibility(View.GONE);
                            int goodsStatus = ConvertUtils.stringToInt(item.booking_status);
                            setGoodsReserveStatus(goodsStatusText, goodsStatus);
                            addPassengerLayout(passengerLayout, item.booking_goods_id, item.booking_ext,
                                    ConvertUtils.stringToInt(item.real_type));
                            // Recycled rows still hold the previous item's schedule views, so they
                            // are cleared before new legs are added.
                            flightLayout.removeAllViews();
                            int goodsType = ConvertUtils.stringToInt(item.goods_type);
                            // Types 7 and 8 are drawn as traffic schedules, one view per leg. The
                            // generic type, time, leave-time and breakfast rows are hidden. Type 8
                            // is always labelled one-way in setGoodsScheduleInfo.
                            if (goodsType == 7 || goodsType == 8) {
                                goodsTypeLayout.setVisibility(View.GONE);
                                goodsTimeLayout.setVisibility(View.GONE);
                                leaveTimeLayout.setVisibility(View.GONE);
                                breakfastLayout.setVisibility(View.GONE);
                                if (item.booking_ext != null && item.booking_ext.detail_info != null) {
                                    setGoodsScheduleInfo(flightLayout, goodsType, item.booking_ext.detail_info,
                                            item.goods_ext, false);
                                }
                            } else {
                                builder.setLength(0);
                                // Types 12 and 13 use the hotel labels: room type, check-in, a
                                // formatted check-out date, and breakfast only when goods_ext
                                // supplies its text.
                                if (goodsType == 12 || goodsType == 13) {
                                    helper.setText(R.id.type_title_text, "房        型");
                                    helper.setText(R.id.time_title_text, "入住时间");
                                    helper.setText(R.id.leave_time_text, DateTimeUtils.formatDate(item.date_end, "yyyy.MM.dd"));
                                    if (item.goods_ext != null && !TextUtils.isEmpty(item.goods_ext.has_breakfast_text)) {
                                        breakfastLayout.setVisibility(View.VISIBLE);
                                        helper.setText(R.id.breakfast_text, item.goods_ext.has_breakfast_text);
                                    } else {
                                        breakfastLayout.setVisibility(View.GONE);
                                    }
                                    helper.setVisible(R.id.leave_time_text, true);
                                    leaveTimeLayout.setVisibility(View.VISIBLE);
                                } else {
                                    helper.setText(R.id.type_title_text, "套        餐");
                                    helper.setVisible(R.id.leave_time_text, false);
                                    leaveTimeLayout.setVisibility(View.GONE);
                                    breakfastLayout.setVisibility(View.GONE);
                                    // The type line is the presenter's label followed by
                                    // goods_text. For example, label "L" and text "T" give "L T".
                                    // With no label it is goods_text alone.
                                    String baseLabel = orderPresenter.getGoodsLabel(goodsType);
                                    if (!TextUtils.isEmpty(baseLabel)) {
                                        builder.append(baseLabel).append(" ");
                                    }
                                    if (goodsType == GOODS_TYPE_PLAY) {
                                        helper.setText(R.id.time_title_text, "套        餐");
                                    } else {
                                        helper.setText(R.id.time_title_text, "时        间");
                                    }
                                    addDrivingInfoLayout(drivingLayout, item.goods_common_required_inputs);
                                }
                                builder.append(item.goods_text);

                                if (builder.length() != 0) {
                                    goodsTypeLayout.setVisibility(View.VISIBLE);
                                    helper.setText(R.id.goods_type_text, builder.toString());
                                } else {
                                    goodsTypeLayout.setVisibility(View.GONE);
                                }

                                // Time row rules: type 9 never shows it. The play type shows
                                // goods_text. Type 20 shows a start-to-end range only when both
                                // stamps parse above zero. Other types show the start date when it
                                // parses above zero.
                                if (goodsType == 9) {
                                    goodsTimeLayout.setVisibility(View.GONE);
                                } else if (goodsType == GOODS_TYPE_PLAY) {
                                    if (!TextUtils.isEmpty(item.goods_text)) {
                                        goodsTimeLayout.setVisibility(View.VISIBLE);
                                        helper.setText(R.id.goods_time_text, item.goods_text);
                                    } else {
                                        goodsTimeLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (goodsType == 20) {
                                        if (ConvertUtils.stringToLong(item.date_start) > 0 && ConvertUtils.stringToLong(item.date_end) > 0) {
                                            goodsTimeLayout.setVisibility(View.VISIBLE);
                                            helper.setText(R.id.goods_time_text, DateTimeUtils.getBetweenDate(item.date_start, "yyyy.MM.dd",
                                                    item.date_end, "~yyyy.MM.dd"));
                                        } else {
                                            goodsTimeLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        if (ConvertUtils.stringToLong(item.date_start) > 0) {
                                            goodsTimeLayout.setVisibility(View.VISIBLE);
                                            helper.setText(R.id.goods_time_text, DateTimeUtils.formatDate(item.date_start, "yyyy.MM.dd"));
                                        } else {
                                            goodsTimeLayout.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                            // Quantity row appears only when goods_num is non-empty.
                            if (!TextUtils.isEmpty(item.goods_num)) {
                                goodsCountLayout.setVisibility(View.VISIBLE);
                                helper.setText(R.id.goods_count_text, item.goods_num, true);
                            } else {
                                goodsCountLayout.setVisibility(View.GONE);
                            }
                            // The proof button appears only when there is at least one proof. All
                            // rows share one background drawable made before the adapter.
                            if (!ListUtils.isEmpty(item.proof)) {
                                reserveCertificateText.setVisibility(View.VISIBLE);
                                reserveCertificateText.setBackground(certificateBtnBg);
                                reserveCertificateText.setOnClickListener(new View.OnClickListener() {
                                    @Override public void onClick(View v) {
                                        viewReserveCertification(item);
                                    }
                                });
                            } else {
                                reserveCertificateText.setVisibility(View.GONE);
                            }
                            regressionRuleText.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    // A null goods_ext passes empty strings for both the refund
                                    // model and the refund policy.
                                    BackDetailsActivity.enter(ReserveOrderDetailActivity.this, item.goods_ext != null ? item.goods_ext.refund_model : "", item.goods_ext != null ? item.goods_ext.refund_policy : "");
                                }
                            });
                        }
                    }
                }
            }).setOtherItemLayout(R.layout.item_reserve_order_detail_goods_type_layout);
            // The header and footer were added before this call, as ListView needs on older
            // platform versions.
            reserveList.setAdapter(reserveAdapter);
        } else {
            reserveAdapter.notifyDataSetChanged();
        }
        updatePrice();
    }

    /**
     * Maps a toggled item's raw goods_type to the category list formatGoodsData put it in. For
     * example, raw 4 maps to noticeGoodsListData and raw 1 to playGoodsListData. It then may
     * update that category's header and the master box.
     */
    private void updateGroupCheckStatus(String tag, boolean checked) {
        int type = ConvertUtils.stringToInt(tag);
        if (22 == type) {
            updateItemGroupCheckStatus(routeBookListData, checked);
        } else if (type == 7) {
            updateItemGroupCheckStatus(trafficGoodsListData, checked);
        } else if (12 == type || 13 == type) {
            updateItemGroupCheckStatus(hotelGoodsListData, checked);
        } else if (GOODS_TYPE_PLAY == type ||
                15 == type || 9 == type || 10 == type || 11 == type) {
            updateItemGroupCheckStatus(noticeGoodsListData, checked);
        } else if (16 == type || GOODS_TYPE_FLIGHT == type ||
                GOODS_TYPE_NOTICE == type || GOODS_TYPE_HOTEL == type ||
                GOODS_TYPE_OTHER == type || 14 == type) {
            updateItemGroupCheckStatus(playGoodsListData, checked);
        } else {
            updateItemGroupCheckStatus(otherGoodsListData, checked);
        }
        setCheckIconSelectedStatus(checked);
    }

    /**
     * Header-row counterpart of updateGroupCheckStatus: maps the header's goodsTypeId to its
     * category list and applies the state to the valid items there. A null typeInfo does nothing.
     */
    private void updateItemCheckStatus(ReserveBean.GoodsTypeBean typeBean, boolean checked) {
        if (typeBean == null) {
            return;
        }
        switch (typeBean.goodsTypeId) {
            case GOODS_TYPE_HOTEL:
                updateGoodsList(hotelGoodsListData, checked);
                break;
            case GOODS_TYPE_FLIGHT:
                updateGoodsList(trafficGoodsListData, checked);
                break;
            case GOODS_TYPE_NOTICE:
                updateGoodsList(noticeGoodsListData, checked);
                break;
            case GOODS_TYPE_PLAY:
                updateGoodsList(playGoodsListData, checked);
                break;
            case GOODS_TYPE_BOOK:
                updateGoodsList(routeBookListData, checked);
                break;
            case GOODS_TYPE_OTHER:
                updateGoodsList(otherGoodsListData, checked);
                break;
            default:
                break;
        }
        // After the category change, the master box is re-derived from every row, and the list is
        // redrawn.
        setCheckIconSelectedStatus(checked);
        setGoodsAdapter();
    }

    /**
     * Only booking statuses 5, 6 and 8 get a label. Any other status clears the text, which
     * matters for recycled views.
     */
    private void setGoodsReserveStatus(TextView goodsStatusText, int goodsStatus) {
        if (goodsStatus == 5) {
            goodsStatusText.setText("预订失败");
        } else if (goodsStatus == 6) {
            goodsStatusText.setText("无法代订");
        } else if (goodsStatus == 8) {
            goodsStatusText.setText("付款超时");
        } else {
            goodsStatusText.setText("");
        }
    }

    /**
     * Adds one view per traffic leg to parentLayout. A leg with transfers gets a nested list,
     * built by calling this method again with isTransfer true, which adds "（中转）" after each
     * transfer leg's start city. It rewrites each transfer bean's target_city and time_end in
     * place, and arriveTimeMap keeps the original first arrival time.
     */
    private void setGoodsScheduleInfo(ViewGroup parentLayout, int goodsType, ReserveBean.DetailInfoBean detailInfo,
                                      GoodsBean.GoodsExtBean goodsExt, boolean isTransfer) {
        if (ListUtils.isEmpty(detailInfo.traffic_list)) {
            return;
        }
        // Seat type and item type name come from the goods, not the leg, so every leg row repeats
        // them.
        String seatType = goodsExt != null ? goodsExt.seat_type : "";
        String itemTypeName = goodsExt != null ? goodsExt.item_type_name : "";
        int trafficMode = ConvertUtils.stringToInt(detailInfo.traffic_mode);
        // The leg count also decides round-trip labels. Only exactly two legs get go and return
        // labels; other counts keep the label text from the layout.
        int size = detailInfo.traffic_list.size();
        for (int i = 0; i < size; i++) {
            ReserveBean.TrafficBean trafficItem = detailInfo.traffic_list.get(i);
            View itemView = getLayoutInflater().inflate(R.layout.item_reserve_order_detail_traffic_layout, null);
            TextView flightTypeText = (TextView) itemView.findViewById(R.id.flight_type_text);
            TextView flightTitleText = (TextView) itemView.findViewById(R.id.flight_title_text);
            TextView startTimeText = (TextView) itemView.findViewById(R.id.start_time_text);
            TextView targetTimeText = (TextView) itemView.findViewById(R.id.target_time_text);
            TextView flightDescText = (TextView) itemView.findViewById(R.id.desc_text);
            LinearLayout transitLayout = (LinearLayout) itemView.findViewById(R.id.transit_layout);
            // Local builder, separate from the field one, because this method calls itself for
            // transfer legs.
            StringBuilder builder = new StringBuilder();
            builder.append(trafficItem.start_city);
            if (isTransfer) {
                builder.append("（中转）");
            }
            builder.append("-");
            String arriveTime;
            // Example: a leg X→W with transfers starting at Y and then Z shows "X-Y（中转）". Its
            // arrival time is the first transfer's original time_end.
            if (!ListUtils.isEmpty(trafficItem.transfer)) {
                // Only the first binding stores the value, because the loop below overwrites
                // transfer(0).time_end on every binding.
                if (!arriveTimeMap.containsKey(trafficItem)) {
                    arriveTimeMap.put(trafficItem, trafficItem.transfer.get(0).time_end);
                }
                arriveTime = arriveTimeMap.get(trafficItem);
                builder.append(trafficItem.transfer.get(0).start_city);
                int lastIndex = trafficItem.transfer.size() - 1;
                int index;
                // 每段中转的终点和到达时间取下一段的起点和出发时间
                for (index = 0; index < lastIndex; index++) {
                    trafficItem.transfer.get(index).target_city = trafficItem.transfer.get(index + 1).start_city;
                    trafficItem.transfer.get(index).time_end = trafficItem.transfer.get(index + 1).time_start;
                }
                // After the loop, index equals lastIndex. The final transfer ends at the parent
                // leg's target and end time. Continuing the example, Y→Z ends at Z's start time
                // and Z→W ends at the parent's end_time. With one transfer the loop is skipped and
                // index is 0.
                trafficItem.transfer.get(index).target_city = trafficItem.target_city;
                trafficItem.transfer.get(index).time_end = trafficItem.end_time;
                builder.append("（中转）");
                transitLayout.setVisibility(View.VISIBLE);
                transitLayout.removeAllViews();
                setGoodsScheduleInfo(transitLayout, goodsType, new ReserveBean.DetailInfoBean(trafficItem.transfer),
                        goodsExt, true);
            } else {
                builder.append(trafficItem.target_city);
                transitLayout.setVisibility(View.GONE);
                arriveTime = null;
            }
            flightTitleText.setText(builder.toString());
            // Labels: one-way for type 8 or mode 1, go/return for mode 2, "第N程" from indexMap for
            // mode 3. Any other mode hides the label.
            if (goodsType == 8 || trafficMode == TRAFFIC_MODE_ONE_WAY) {
                flightTypeText.setText("单        程");
            } else if (trafficMode == TRAFFIC_MODE_ROUND_TRIP) {
                if (size == 2) {
                    if (i == 0) {
                        flightTypeText.setText("去        程");
                    } else {
                        flightTypeText.setText("返        程");
                    }
                }
            } else if (trafficMode == TRAFFIC_MODE_MULTI_TRIP) {
                flightTypeText.setText(indexMap.get(i));
            } else {
                flightTypeText.setVisibility(View.GONE);
            }
            builder.setLength(0);
            // "出发  " is 4 characters, so the bold span (start 4, length 5) covers the "HH:mm"
            // part. A start time that does not parse above zero hides the row.
            if (ConvertUtils.stringToLong(trafficItem.start_time) > 0) {
                startTimeText.setVisibility(View.VISIBLE);
                builder.append("出发  ");
                builder.append(DateTimeUtils.formatDate(trafficItem.start_time, "HH:mm  yyyy.MM.dd"));
                SpannableStringUtils.setText(startTimeText, builder, SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 4, 5);
            } else {
                startTimeText.setVisibility(View.GONE);
            }
            builder.setLength(0);
            // The cached first-transfer arrival takes priority over the leg's own end_time.
            if (!TextUtils.isEmpty(arriveTime)) {
                targetTimeText.setVisibility(View.VISIBLE);
                builder.append("到达  ");
                builder.append(DateTimeUtils.formatDate(arriveTime, "HH:mm  yyyy.MM.dd"));
                SpannableStringUtils.setText(targetTimeText, builder, SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 4, 5);
            } else if (ConvertUtils.stringToLong(trafficItem.end_time) > 0) {
                targetTimeText.setVisibility(View.VISIBLE);
                builder.append("到达  ");
                builder.append(DateTimeUtils.formatDate(trafficItem.end_time, "HH:mm  yyyy.MM.dd"));
                SpannableStringUtils.setText(targetTimeText, builder, SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 4, 5);
            } else {
                targetTimeText.setVisibility(View.GONE);
            }
            builder.setLength(0);
            // The description joins flight number, seat type and item type name, each followed by
            // a space and skipped when empty.
            if (!TextUtils.isEmpty(trafficItem.flight)) {
                builder.append(trafficItem.flight).append(" ");
            }
            if (!TextUtils.isEmpty(seatType)) {
                builder.append(seatType).append(" ");
            }
            if (!TextUtils.isEmpty(itemTypeName)) {
                builder.append(itemTypeName).append(" ");
            }
            flightDescText.setText(builder.toString());
            parentLayout.addView(itemView);
        }
    }

    /**
     * True when at least one item has a valid price. Null or empty lists give false.
     */
    private boolean hasValidGoods(List<ReserveBean.GoodsGroupBean> list) {
        if (ListUtils.isEmpty(list)) {
            return false;
        }
        for (ReserveBean.GoodsGroupBean item : list) {
            if (item.priceIsValid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Labels a price difference by status 1 to 4. Other values give an empty string, which the
     * footer shows as "（）".
     */
    private String getDifferencePriceStatus(int status) {
        if (status == 1) {
            return "待支付";
        } else if (status == 2) {
            return "已支付";
        } else if (status == 3) {
            return "付款超时";
        } else if (status == 4) {
            return "取消支付";
        }
        return "";
    }

    /**
     * Returns false only when the order's user_id is non-empty and equals the signed-in user.
     * Otherwise it shows the not-supported toast and returns true, so callers can simply return.
     */
    private boolean isCompanion() {
        if (!TextUtils.isEmpty(reserveInfo.user_id)
                && reserveInfo.user_id.equals(UserManager.getInstance(this).getUserId())) {
            return false;
        }
        ToastUtil.show(this, "暂不支持同行的用户进行该操作");
        return true;
    }

    /**
     * Checks only goods rows that are selected, have a valid price and have booking_ext. Every
     * passenger slot of such a row needs name_cn. The empty slots added by formatGoodsData and
     * realDeletePassengerInfo keep this false until they are filled.
     */
    private boolean passengerInfoIsComplete() {
        for (ReserveBean.GoodsGroupBean item : reserveInfo.goodsGroup) {
            if (item.typeInfo != null) {
                continue;
            }
            if (item.booking_ext == null || !item.isSelected || !item.priceIsValid) {
                continue;
            }
            if (!ListUtils.isEmpty(item.booking_ext.goods_passenger_required_value)) {
                for (ReserveBean.PassengerInfoBean passengerInfoBean : item.booking_ext.goods_passenger_required_value) {
                    if (TextUtils.isEmpty(passengerInfoBean.name_cn)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Rebuilds one passenger view per slot on every bind. The container is hidden when the goods
     * has no required field definitions or no slot list. In wait-pay, tapping a slot picks a saved
     * passenger and the edit icon edits the current one. Both set currentGoodsInfo and
     * currentPassengerId for the returning event.
     */
    private void addPassengerLayout(ViewGroup parentView, final String bookingGoodsId,
                                    final ReserveBean.BookingExtBean bookingInfo, int realType) {
        parentView.removeAllViews();
        if (bookingInfo == null || bookingInfo.goods_passenger_required == null ||
                ListUtils.isEmpty(bookingInfo.goods_passenger_required.fields) ||
                ListUtils.isEmpty(bookingInfo.goods_passenger_required_value)) {
            parentView.setVisibility(View.GONE);
            return;
        }
        parentView.setVisibility(View.VISIBLE);
        int gapWidth = AndroidPlatformUtil.dpToPx(6);
        int bgColor = -1;
        if (orderStatusIsWaitPay) {
            bgColor = ContextCompat.getColor(this, R.color.b8);
        }
        // One background drawable is shared by every passenger view in this container.
        Drawable bg = ViewBgUtils.getDrawable(0, bgColor, gapWidth);

        for (final ReserveBean.PassengerInfoBean passengerInfo : bookingInfo.goods_passenger_required_value) {
            View passengerLayout = LayoutInflater.from(this)
                    .inflate(R.layout.item_reserve_order_passenger_layout, null);
            final TextView typeText = (TextView) passengerLayout.findViewById(R.id.type_text);
            TextView passengerNameText = (TextView) passengerLayout.findViewById(R.id.passenger_name_text);
            TextView passengerNumberText = (TextView) passengerLayout.findViewById(R.id.passenger_number_text);
            TextView passengerIndexText = (TextView) passengerLayout.findViewById(R.id.passenger_index_text);
            ImageView moduleIcon = (ImageView) passengerLayout.findViewById(R.id.edit_icon);
            ImageView deleteIcon = (ImageView) passengerLayout.findViewById(R.id.delete_icon);
            View gapLine = passengerLayout.findViewById(R.id.gap_line);
            final LinearLayout contactPhoneLayout = (LinearLayout) passengerLayout.findViewById(R.id.passenger_info_layout);
            ViewCompat.setBackground(passengerLayout, bg);
            // The 1-based slot number: the third slot shows 旅客3.
            passengerIndexText.setText("旅客" + (bookingInfo.goods_passenger_required_value.indexOf(passengerInfo) + 1));
            if (!TextUtils.isEmpty(passengerInfo.name_cn)) {
                typeText.setVisibility(View.GONE);
                if (orderStatusIsWaitPay) {
                    moduleIcon.setVisibility(View.VISIBLE);
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    moduleIcon.setVisibility(View.GONE);
                    deleteIcon.setVisibility(View.GONE);
                }
                // Passports with both English name parts show them joined, then the Chinese name.
                // For example, last "AB" and first "CD" give "ABCD(name_cn)".
                if ("护照".equals(passengerInfo.card_name) && !TextUtils.isEmpty(passengerInfo.first_name_en) && !TextUtils.isEmpty(passengerInfo.last_name_en)) {
                    passengerNameText.setText(passengerInfo.last_name_en + passengerInfo.first_name_en + "(" + passengerInfo.name_cn + ")");
                } else {
                    passengerNameText.setText(passengerInfo.name_cn);
                }
            } else {
                typeText.setVisibility(View.VISIBLE);
                moduleIcon.setVisibility(View.GONE);
                deleteIcon.setVisibility(View.GONE);
            }
            passengerNumberText.setHint("");
            // Card name and number show only when both exist. A named passenger without them gets
            // a reminder hint in wait-pay for real types 4, 5, 9 and 14, and a single space
            // otherwise.
            if (!TextUtils.isEmpty(passengerInfo.card_name) && !TextUtils.isEmpty(passengerInfo.card_no)) {
                passengerNumberText.setText(passengerInfo.card_name + " " + passengerInfo.card_no);
            } else if (!TextUtils.isEmpty(passengerInfo.name_cn)) {
                if (orderStatusIsWaitPay &&
                        (realType == 4 || realType == 5 ||
                                realType == 9 || realType == 14)) {
                    passengerNumberText.setHint("后续需要补充详细旅客信息");
                    passengerNumberText.setText("");
                } else {
                    passengerNumberText.setText(" ");
                }
            }
            // The phone number line is shown only after payment.
            if (!orderStatusIsWaitPay) {
                initPassengerInfoLayout(contactPhoneLayout, gapLine, passengerInfo);
            }
            // Tapping edit opens the passenger editor for this slot. When the slot's card matches
            // the goods' required card, its number and expiry are copied into the requirement bean
            // first, so the editor starts with them.
            moduleIcon.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (isCompanion()) {
                        return;
                    }
                    currentGoodsInfo = bookingInfo;
                    currentPassengerId = passengerInfo.passenger_id;
                    if (bookingInfo.goods_passenger_required != null &&
                            bookingInfo.goods_passenger_required.card != null &&
                            passengerInfo.card_id != null &&
                            passengerInfo.card_id.equals(currentGoodsInfo.goods_passenger_required.card.card_id)) {
                        bookingInfo.goods_passenger_required.card.card_no = passengerInfo.card_no;
                        bookingInfo.goods_passenger_required.card.expired_date = passengerInfo.expired_date;
                    }
                    Intent intent = new Intent(mContext, EditPassengerActivity.class);
                    intent.putExtra("isUpdate", true);
                    intent.putExtra("isChoose", true);
                    intent.putExtra("isEdit", true);
                    intent.putExtra("childIndex", bookingInfo.goods_passenger_required_value.indexOf(passengerInfo));
                    intent.putExtra("bookingGoodsId", bookingGoodsId);
                    intent.putExtra("necessaryCardId", passengerInfo.card_id);
                    intent.putExtra("passengerId", passengerInfo.passenger_id);
                    intent.putExtra("needFields", bookingInfo.goods_passenger_required);
                    startActivity(intent);
                }
            });
            // Deletion asks for confirmation first, then calls the server. The slot itself stays,
            // emptied, in the list.
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (isCompanion()) {
                        return;
                    }
                    deletePassengerInfo(bookingGoodsId, passengerInfo.passenger_id,
                            bookingInfo.goods_passenger_required_value);
                }
            });
            // Outside wait-pay, taps do nothing. Otherwise it clears the requirement's card number
            // and expiry so a new choice starts blank. It then opens the passenger picker with the
            // ids of all filled slots; slots with an empty passenger_id are skipped.
            passengerLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (isCompanion() || !orderStatusIsWaitPay) {
                        return;
                    }
                    currentGoodsInfo = bookingInfo;
                    currentPassengerId = passengerInfo.passenger_id;
                    if (bookingInfo.goods_passenger_required != null &&
                            bookingInfo.goods_passenger_required.card != null) {
                        bookingInfo.goods_passenger_required.card.card_no = null;
                        bookingInfo.goods_passenger_required.card.expired_date = null;
                    }
                    List<ReserveBean.PassengerInfoBean> passengerInfoBeans = bookingInfo.goods_passenger_required_value;
                    ArrayList<String> passengerIdList = new ArrayList<>();
                    if (!ListUtils.isEmpty(passengerInfoBeans)) {
                        for (ReserveBean.PassengerInfoBean item : passengerInfoBeans) {
                            if (TextUtils.isEmpty(item.passenger_id)) {
                                continue;
                            }
                            passengerIdList.add(item.passenger_id);
                        }
                    }
                    Intent intent = new Intent(mContext, CommonPassengerActivity.class);
                    intent.putExtra("isChoose", true);
                    intent.putExtra("childIndex", bookingInfo.goods_passenger_required_value.indexOf(passengerInfo));
                    intent.putExtra("necessaryCardId", bookingInfo.certificate);
                    intent.putExtra("bookingGoodsId", bookingGoodsId);
                    intent.putStringArrayListExtra("selectedPassengerIdList", passengerIdList);
                    intent.putExtra("needFields", bookingInfo.goods_passenger_required);
                    startActivity(intent);

                }
            });
            parentView.addView(passengerLayout);
        }
    }

    /**
     * Shows the phone line under a passenger after payment. The container and gap line appear only
     * when at least one line was added.
     */
    private void initPassengerInfoLayout(ViewGroup parentView, View gapLine, ReserveBean.PassengerInfoBean passengerInfo) {
        gapLine.setVisibility(View.GONE);
        parentView.removeAllViews();
        parentView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(passengerInfo.phone)) {
            parentView.addView(createTextView("手机号" + "  " + passengerInfo.phone));
        }
        if (parentView.getChildCount() > 0) {
            gapLine.setVisibility(View.VISIBLE);
            parentView.setVisibility(View.VISIBLE);
        }
    }

    private TextView createTextView(String text) {
        TextView infoText = new TextView(mContext);
        infoText.setText(text);
        infoText.setTextSize(12);
        infoText.setTextColor(ContextCompat.getColor(mContext, R.color.b3));
        infoText.setMaxLines(1);
        infoText.setEllipsize(TextUtils.TruncateAt.END);
        return infoText;
    }

    // 处理商品数据
    private void formatGoodsData() {
        if (ListUtils.isEmpty(reserveInfo.goodsGroup)) {
            return;
        }
        routeBookListData = new ArrayList<>();
        trafficGoodsListData = new ArrayList<>();
        hotelGoodsListData = new ArrayList<>();
        noticeGoodsListData = new ArrayList<>();
        playGoodsListData = new ArrayList<>();
        otherGoodsListData = new ArrayList<>();
        for (ReserveBean.GoodsGroupBean groupItem : reserveInfo.goodsGroup) {
            // Statuses 6 and 8 mark the price invalid. Every valid item starts selected and every
            // invalid one unselected.
            groupItem.isSelected = groupItem.priceIsValid = goodsPriceIsValid(ConvertUtils.stringToInt(groupItem.booking_status));
            int goodsType = ConvertUtils.stringToInt(groupItem.goods_type);
            if (groupItem.booking_ext != null && groupItem.booking_ext.goods_passenger_required != null &&
                    !ListUtils.isEmpty(groupItem.booking_ext.goods_passenger_required.fields)) {
                if (groupItem.booking_ext.goods_passenger_required_value == null) {
                    groupItem.booking_ext.goods_passenger_required_value = new ArrayList<>();
                }
                int beginIndex = groupItem.booking_ext.goods_passenger_required_value.size();
                int endIndex = ConvertUtils.stringToInt(groupItem.goods_num);
                if (!"1".equals(groupItem.need_guest_info)) {
                    endIndex = 1;
                }
                for (int i = beginIndex; i < endIndex; i++) {
                    groupItem.booking_ext.goods_passenger_required_value.add(new ReserveBean.PassengerInfoBean());
                }
            }
            // The same bucketing is mirrored in updateGroupCheckStatus. The two must stay in step,
            // or toggling a goods item would check a different category's list.
            if (goodsType == GOODS_TYPE_HOTEL || goodsType == GOODS_TYPE_FLIGHT || goodsType == GOODS_TYPE_NOTICE) {
                playGoodsListData.add(groupItem);
            } else if (goodsType == GOODS_TYPE_PLAY) {
                noticeGoodsListData.add(groupItem);
            } else if (goodsType == GOODS_TYPE_OTHER) {
                playGoodsListData.add(groupItem);
            } else if (goodsType == 7) {
                trafficGoodsListData.add(groupItem);
            } else if (goodsType == 22) {
                routeBookListData.add(groupItem);
            } else {
                switch (goodsType) {
                    case 12:
                    case 13:
                        hotelGoodsListData.add(groupItem);
                        break;
                    case 15:
                    case 9:
                    case 10:
                    case 11:
                        noticeGoodsListData.add(groupItem);
                        break;
                    case 14:
                    case 16:
                        playGoodsListData.add(groupItem);
                        break;
                    default:
                        otherGoodsListData.add(groupItem);
                        break;
                }
            }
        }
        // The list object is cleared and refilled rather than replaced, so code holding a
        // reference to reserveInfo.goodsGroup sees the regrouped order.
        reserveInfo.goodsGroup.clear();
        if (!ListUtils.isEmpty(routeBookListData)) {
            reserveInfo.goodsGroup.addAll(routeBookListData);
        }
        ReserveBean.GoodsGroupBean goodsGroupBean;
        // 机票
        if (!ListUtils.isEmpty(trafficGoodsListData)) {
            boolean hasValid = hasValidGoods(trafficGoodsListData);
            if (hasValid) {
                allCheckEnabled = true;
            }
            // The traffic header uses id 2, which updateItemCheckStatus maps back to
            // trafficGoodsListData.
            goodsGroupBean = new ReserveBean.GoodsGroupBean(
                    new ReserveBean.GoodsTypeBean(2, hasValid, "机票", trafficGoodsListData.size()));
            reserveInfo.goodsGroup.add(goodsGroupBean);
            reserveInfo.goodsGroup.addAll(trafficGoodsListData);
        }
        // 酒店
        if (!ListUtils.isEmpty(hotelGoodsListData)) {
            boolean hasValid = hasValidGoods(hotelGoodsListData);
            if (hasValid) {
                allCheckEnabled = true;
            }
            goodsGroupBean = new ReserveBean.GoodsGroupBean(
                    new ReserveBean.GoodsTypeBean(GOODS_TYPE_HOTEL, hasValid, "酒店", hotelGoodsListData.size()));
            reserveInfo.goodsGroup.add(goodsGroupBean);
            reserveInfo.goodsGroup.addAll(hotelGoodsListData);
        }
        // 行前必备
        if (!ListUtils.isEmpty(noticeGoodsListData)) {
            boolean hasValid = hasValidGoods(noticeGoodsListData);
            if (hasValid) {
                allCheckEnabled = true;
            }
            goodsGroupBean = new ReserveBean.GoodsGroupBean(
                    new ReserveBean.GoodsTypeBean(GOODS_TYPE_NOTICE, hasValid, "行前必备", noticeGoodsListData.size()));
            reserveInfo.goodsGroup.add(goodsGroupBean);
            reserveInfo.goodsGroup.addAll(noticeGoodsListData);
        }
        // 用车和玩乐
        if (!ListUtils.isEmpty(playGoodsListData)) {
            boolean hasValid = hasValidGoods(playGoodsListData);
            if (hasValid) {
                allCheckEnabled = true;
            }
            goodsGroupBean = new ReserveBean.GoodsGroupBean(
                    new ReserveBean.GoodsTypeBean(GOODS_TYPE_PLAY, hasValid, "票券/玩乐/用车", playGoodsListData.size()));
            reserveInfo.goodsGroup.add(goodsGroupBean);
            reserveInfo.goodsGroup.addAll(playGoodsListData);
        }
        // 其他
        if (!ListUtils.isEmpty(otherGoodsListData)) {
            boolean hasValid = hasValidGoods(otherGoodsListData);
            if (hasValid) {
                allCheckEnabled = true;
            }
            goodsGroupBean = new ReserveBean.GoodsGroupBean(
                    new ReserveBean.GoodsTypeBean(GOODS_TYPE_OTHER, hasValid, "其他", otherGoodsListData.size()));
            reserveInfo.goodsGroup.add(goodsGroupBean);
            reserveInfo.goodsGroup.addAll(otherGoodsListData);
        }
    }

    /**
     * Adds at most one footer per load, choosing the pay-before or pay-after form. A stale footer
     * from an earlier build is removed first. The after-pay form may produce no footer, and then
     * nothing is attached.
     */
    private void addFooterView() {
        if (footerViewAttached) {
            return;
        }
        if (footerView != null) {
            reserveList.removeFooterView(footerView);
            footerView = null;
        }
        if (orderStatusIsWaitPay) {
            initFooterViewBeforePay();
        } else {
            initFooterViewAfterPay();
        }
        if (footerView != null) {
            reserveList.addFooterView(footerView);
            footerViewAttached = true;
        }
    }

    /**
     * After confirmation, removes the order on the server. On code 1 it posts order, home and
     * pricing refresh events from a new thread, shows a toast and closes the screen; other codes
     * show the server message.
     */
    private void deleteOrder() {
        CommonDialog dialog = new CommonDialog(this, null, "确认删除订单?");
        dialog.show();
        dialog.setOkButtonText("删除");
        dialog.setOkButtonClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                BaseHttpQuery httpQuery = new ZnmHttpQuery<>(ReserveOrderDetailActivity.this, BaseProtocolBean.class,
                        new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                            @Override public void onError(int code, String msg) {

                            }

                            @Override public void onFinish(BaseProtocolBean bean) {
                                if (bean.code == 1) {
                                    new Thread(new Runnable() {
                                        @Override public void run() {
                                            EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
                                            EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder());
                                            EventBus.getDefault().post(new EventBusModel.RefreshaAllBookPricingData());
                                        }
                                    }).start();
                                    ToastUtil.show(ReserveOrderDetailActivity.this, "删除成功");
                                    ReserveOrderDetailActivity.this.finish();
                                } else {
                                    ToastUtil.show(ReserveOrderDetailActivity.this, bean.msg);
                                }
                            }
                        });
                String relativePath = String.format("booking/removeOrder?id=%s", reserveInfo.order_id);
                httpQuery.doGetQuery(ServerConfig.urlWithSuffix(relativePath));
            }
        });
    }

    /**
     * Confirms before deleting a passenger from a goods item. Cancel only closes the dialog.
     */
    private void deletePassengerInfo(final String goodsId, final String passengerId,
                                     final List<ReserveBean.PassengerInfoBean> passengerInfoBeanList) {
        CommonMaterialDialog dialog = new CommonMaterialDialog(this, "确认删除旅客信息吗？", null);
        dialog.setCancelTextAndListener("取消", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {

            }
        }).setOkTextAndListener("确认", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                realDeletePassengerInfo(goodsId, passengerId, passengerInfoBeanList);
            }
        }).show();
    }

    /**
     * After the server confirms, the first slot whose passenger_id matches is replaced with an
     * empty passenger. This keeps the slot count, so the goods needs a passenger again before
     * paying. The success toast shows even when no slot matched.
     */
    private void realDeletePassengerInfo(String goodsId, final String passengerId,
                                         final List<ReserveBean.PassengerInfoBean> passengerInfoBeanList) {
        BaseHttpQuery httpQuery = new ZnmHttpQuery<>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override public void onError(int code, String msg) {
                ToastUtil.show(mContext, msg);
            }

            @Override public void onFinish(BaseProtocolBean bean) {
                if (bean.code == 1) {
                    ReserveBean.PassengerInfoBean emptyPassenger;
                    for (ReserveBean.PassengerInfoBean item : passengerInfoBeanList) {
                        if (passengerId.equals(item.passenger_id)) {
                            emptyPassenger = new ReserveBean.PassengerInfoBean();
                            int index = passengerInfoBeanList.indexOf(item);
                            passengerInfoBeanList.set(index, emptyPassenger);
                            setGoodsAdapter();
                            break;
                        }
                    }
                    ToastUtil.show(mContext, "删除成功");
                } else {
                    ToastUtil.show(mContext, bean.msg);
                }
            }
        });
        String relativePath = String.format("booking/delGoodsPassenger?booking_goods_id=%s&passenger_id=%s", goodsId, passengerId);
        httpQuery.doGetQuery(ServerConfig.urlWithSuffix(relativePath));
    }

    /**
     * Tells the server to swap currentPassengerId for the newly chosen passenger on this goods.
     * The local slot was already replaced by the event handler, so success only redraws.
     */
    private void addPassengerInfo(String bookingGoodsId, String passengerId) {
        BaseHttpQuery httpQuery = new ZnmHttpQuery<>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override public void onError(int code, String msg) {
                ToastUtil.show(mContext, msg);
            }

            @Override public void onFinish(BaseProtocolBean bean) {
                if (bean.code == 1) {
                    setGoodsAdapter();
                } else {
                    ToastUtil.show(mContext, bean.msg);
                }
            }
        });
        String relativePath = String.format("booking/addGoodsPassenger?booking_goods_id=%s&old_passenger_id=%s&passenger_id=%s",
                bookingGoodsId, currentPassengerId, passengerId);
        httpQuery.doGetQuery(ServerConfig.urlWithSuffix(relativePath));
    }

    // 初始化支付前的布局
    private void initFooterViewBeforePay() {
        footerView = View.inflate(mContext, R.layout.footer_reserve_order_detail_pay_before_layout, null);
        TextView noteText = (TextView) footerView.findViewById(R.id.note_text);
        LinearLayout customerInfoLayout = (LinearLayout) footerView.findViewById(R.id.customer_info_layout);
        if (!ListUtils.isEmpty(reserveInfo.order_required_inputs)) {
            for (ReserveBean.ItemInfoBean itemInfoBean : reserveInfo.order_required_inputs) {
                addItemLayout(customerInfoLayout, itemInfoBean,
                        R.layout.item_reserve_order_detail_contact_info_layout, false);
            }
        } else {
            customerInfoLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(reserveInfo.order_note)) {
            noteText.setText(reserveInfo.order_note);
            ViewBgUtils.setShapeBg(noteText, Color.TRANSPARENT, ContextCompat.getColor(this, R.color.b8), AndroidPlatformUtil.dpToPx(6));
        } else {
            noteText.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates a label and edit-box row. The text is set before the watcher is added, so the first
     * value does not count as an edit. Every later edit is written back into itemInfo.value, which
     * the submit and validation code read; extra-info rows also mark isModified.
     */
    private void addItemLayout(LinearLayout infoLayout, final ReserveBean.ItemInfoBean itemInfo, int layoutResId, final boolean isExtraInfo) {
        View view = View.inflate(this, layoutResId, null);
        TextView keyText = (TextView) view.findViewById(R.id.key_text);
        EditText valueEdit = (EditText) view.findViewById(R.id.value_edit);
        keyText.setText(itemInfo.label);
        valueEdit.setText(itemInfo.value);
        valueEdit.setHint("请输入" + itemInfo.label);
        valueEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable s) {
                if (isExtraInfo) {
                    isModified = true;
                }
                itemInfo.value = s.toString();
            }
        });
        infoLayout.addView(view);
    }

    // 查看凭证
    private void viewReserveCertification(ReserveBean.GoodsGroupBean item) {
        if (ListUtils.isEmpty(item.proof)) {
            ToastUtil.show(this, "暂无凭证");
            return;
        }
        ArrayList<ReserveCertificateBean.ItemDataBean> jumpList = new ArrayList<>(item.proof);
        int certificateType = 1;
        CertificatePreviewActivity.enter(mContext, certificateType, jumpList);
    }

    /**
     * Sums total_price of the goods that are both valid and selected. A whole sum shows without
     * decimals; otherwise two decimals are used. For example, 100 + 200 shows "300", while 100 +
     * 200.5 shows "300.50". This is for display only; realPay computes the paid amount again with
     * BigDecimal.
     */
    private void updatePrice() {
        float totalPrice = 0.0f;
        for (ReserveBean.GoodsGroupBean item : reserveInfo.goodsGroup) {
            if (item.priceIsValid && item.isSelected) {
                totalPrice += ConvertUtils.stringToFloat(item.total_price);
            }
        }
        int intPrice = (int) totalPrice;
        String fPrice = "" + intPrice;
        if (intPrice < totalPrice) {
            fPrice = String.format("%.2f", totalPrice);
        }
        if (orderStatusIsWaitPay) {
            totalPriceText.setText(fPrice);
        }
        if (footerTotalPriceText != null) {
            footerTotalPriceText.setText(fPrice);
        }
    }

    /**
     * Booking statuses 6 and 8 make a goods item unpayable. Every other status, including unparsed
     * ones, counts as valid.
     */
    private boolean goodsPriceIsValid(int goodsStatus) {
        if (goodsStatus == 8 || goodsStatus == 6) {
            return false;
        }
        return true;
    }

    /**
     * Checks the master box only when every goodsGroup entry's isSelected equals status.
     * Unchecking always leaves it unchecked. Checking leaves it unchecked if any entry is still
     * unselected, which includes invalid goods, since formatGoodsData leaves those unselected.
     */
    private void setCheckIconSelectedStatus(boolean status) {
        boolean finalStatus = status;
        for (ReserveBean.GoodsGroupBean item : reserveInfo.goodsGroup) {
            if (item.isSelected != status) {
                finalStatus = !status;
                break;
            }
        }
        if (finalStatus == status) {
            checkIcon.setSelected(finalStatus);
        } else {
            checkIcon.setSelected(false);
        }
    }

    /**
     * Asks for the best voucher for the given price. When voucher_value parses above zero it shows
     * "有代金券最高可减" plus the price sign and the value; otherwise the hint is hidden. Errors and a
     * null data field leave the hint unchanged.
     */
    private void requestMaxVoucher(String orderPrice) {
        Map<String, String> params = new HashMap<>();
        params.put("order_type", "booking");
        params.put("price", orderPrice);
        String url = ServerConfig.urlWithSuffix("userapi/voucherBestUseWay");
        ZnmHttpQuery<VouchersMaxBean> voucherMaxQuery = new ZnmHttpQuery<>(this, VouchersMaxBean.class, new BaseHttpQuery.OnQueryFinishListener<VouchersMaxBean>() {
            @Override public void onError(int code, String msg) {
            }

            @Override public void onFinish(VouchersMaxBean bean) {
                if (bean.data != null) {
                    voucherValue = bean.data.voucher_value;
                    if (ConvertUtils.stringToInt(voucherValue) > 0) {
                        discountText.setVisibility(View.VISIBLE);
                        discountText.setText("有代金券最高可减" + FormatterUtils.getPriceSign() + voucherValue);
                    } else {
                        discountText.setVisibility(View.GONE);
                    }
                }
            }
        });
        voucherMaxQuery.doPostQuery(url, params);
    }

    /**
     * Called after a single goods item is toggled. When every valid item in the category now
     * matches checked, the header row just before the category's first item takes that state and
     * the list is redrawn. Otherwise the header keeps its previous state. Route-book goods start
     * at index 0, so the computed index is -1 and the header step is skipped.
     */
    private void updateItemGroupCheckStatus(List<ReserveBean.GoodsGroupBean> list, boolean checked) {
        if (ListUtils.isEmpty(list)) {
            return;
        }
        boolean allCheck = true;
        for (ReserveBean.GoodsGroupBean item : list) {
            if (!item.priceIsValid) {
                continue;
            }
            if (item.isSelected != checked) {
                allCheck = false;
            }
        }
        // 如果状态全都改变了才去管商品组选中的状态
        if (allCheck) {
            int index = reserveInfo.goodsGroup.indexOf(list.get(0)) - 1;
            if (index >= 0 && index < reserveInfo.goodsGroup.size()) {
                reserveInfo.goodsGroup.get(index).isSelected = checked;
                setGoodsAdapter();
            }
        }
    }

    /**
     * Loads the receiver contact. After any response, contactInfo is non-null: the real data on
     * code 1, otherwise an empty bean.
     */
    private void requestContactInfo() {
        BaseHttpQuery httpQuery = new ZnmHttpQuery<>(this, ConsigneeAddressBean.class,
                new BaseHttpQuery.OnQueryFinishListener<ConsigneeAddressBean>() {
                    @Override public void onError(int code, String msg) {
                        contactInfo = new ConsigneeAddressBean.ConsigneeAddressItemBean();
                    }

                    @Override public void onFinish(ConsigneeAddressBean bean) {
                        if (bean.code == 1 && bean.data != null) {
                            contactInfo = bean.data;
                        } else {
                            contactInfo = new ConsigneeAddressBean.ConsigneeAddressItemBean();
                        }
                    }
                });
        httpQuery.doGetQuery(ServerConfig.urlWithSuffix("userapi/getReceiver"));
    }

    /**
     * Fixed notice about how long the booking takes. Its only button just dismisses it.
     */
    private void showReserveDialog() {
        String tips = "您的预订将在1个工作日内\n完成，请耐心等待";
        String desc = "非工作时间可能会有延迟\n(工作时间：周一至周五 9:00~21:00)";
        CommonMaterialDialog dialog = new CommonMaterialDialog(this, tips, desc);
        dialog.setOkTextAndListener("好的", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Fills the list header for the given status. The wait-pay and status-3 branches start a
     * countdown keyed "detail_" plus the order id, from system_time to the relevant expiry. At
     * zero the order is reloaded and the timer cancelled. If the countdown cannot start,
     * priceExpired is set, so the caller must run setBottomInfo afterwards.
     */
    private void setOrderBaseInfo(int status) {
        orderNumberText.setText("订单号：" + reserveInfo.order_no);
        orderDateText.setText(DateTimeUtils.formatDate(reserveInfo.create_time, "yyyy.MM.dd HH:mm"));
        if (orderStatusIsWaitPay) {
            orderStatusDescText.setText("待付款");
            orderDescText.setText("请在有效期内完成支付。");
            countdownText.setVisibility(View.VISIBLE);
            invalidPriceDescText.setVisibility(View.VISIBLE);
            paidLayout.setVisibility(View.GONE);
            priceDetailText.setVisibility(View.GONE);
            builder.setLength(0);
            ZnmApplication.applyDinotFont(countdownText);
            // Example: last_goods_expired_count "2" gives "后2件商品将失效", colored from offset 1 for 1
            // character, so only the number is highlighted. A count of zero or less shows the
            // expired message instead.
            if (ConvertUtils.stringToInt(reserveInfo.last_goods_expired_count) > 0) {
                builder.append("后").append(reserveInfo.last_goods_expired_count).append("件商品将失效");
                SpannableStringUtils.setText(invalidPriceDescText, builder,
                        SpannableStringUtils.TYPE_COLOR, ContextCompat.getColor(this, R.color.t1),
                        1, reserveInfo.last_goods_expired_count.length());
            } else {
                builder.append("商品价格已失效");
                invalidPriceDescText.setText(builder);
            }
            String expiryTime;
            // Orders of order_type "3" count down to expiry_time. Other orders count down to the
            // earliest goods expiry.
            if ("3".equals(reserveInfo.order_type)) {
                expiryTime = reserveInfo.expiry_time;
            } else {
                expiryTime = reserveInfo.last_goods_expired_time;
            }
            boolean isSuccess = CountDownManager.getInstance().startCountDown("detail_" + reserveInfo.order_id,
                    reserveInfo.system_time, expiryTime, "HH:mm:ss",
                    new CountDownManager.OnCountDownListener() {
                        @Override public void onCountdown(CountDownTimer timer, long millisUntilFinished, String time) {
                            countdownText.setText(time);
                            if (millisUntilFinished == 0) {
                                requestOrderInfo();
                                timer.cancel();
                            }
                        }
                    });
            if (!isSuccess) {
                reserveInfo.priceExpired = true;
                invalidPriceDescText.setVisibility(View.GONE);
            }
        } else {
            countdownText.setVisibility(View.GONE);
            invalidPriceDescText.setVisibility(View.GONE);
            paidLayout.setVisibility(View.VISIBLE);
            priceDetailText.setVisibility(View.VISIBLE);
            // Paid and closed statuses: 2 is booking in progress, 3 is a difference still to pay
            // (with its own countdown to last_difference_expired_time), 4 is booked, and 5 to 8
            // are closed. The paid amount and details link are set for every status here, even
            // when status 3 hides them.
            if (status == 2) {
                orderStatusDescText.setText("预订中");
                orderDescText.setText("正在为您预订商品，请耐心等待。");
            } else if (status == 3) {
                orderStatusDescText.setText("差价待支付");
                orderDescText.setText("请在有效期内完成支付。");
                countdownText.setVisibility(View.VISIBLE);
                invalidPriceDescText.setVisibility(View.VISIBLE);
                paidLayout.setVisibility(View.GONE);
                priceDetailText.setVisibility(View.GONE);
                invalidPriceDescText.setText("后差价可能变动");
                String expiryTime = reserveInfo.last_difference_expired_time;
                boolean isSuccess = CountDownManager.getInstance().startCountDown("detail_" + reserveInfo.order_id,
                        reserveInfo.system_time, expiryTime, "HH:mm:ss",
                        new CountDownManager.OnCountDownListener() {
                            @Override public void onCountdown(CountDownTimer timer, long millisUntilFinished, String time) {
                                countdownText.setText(time);
                                if (millisUntilFinished == 0) {
                                    requestOrderInfo();
                                    timer.cancel();
                                }
                            }
                        });
                if (!isSuccess) {
                    reserveInfo.priceExpired = true;
                    invalidPriceDescText.setVisibility(View.GONE);
                }
            } else if (status == 4) {
                orderStatusDescText.setText("预订成功");
                orderDescText.setText("希望您下次继续体验途悦的代预订服务。");
            } else if (status == 5 || status == 6 || status == 7 || status == 8) {
                orderStatusDescText.setText("已关闭");
                orderDescText.setText("由于超时未完成支付，订单已自动关闭");
            }
            totalMoneyText.setText(reserveInfo.already_paid);
            SpannableStringUtils.setUnderlineSpan(priceDetailText, "明细", 0, 2);
            priceDetailText.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    initDiscountList();
                    ReserveOrderDiscountDialog dialog = new ReserveOrderDiscountDialog(mContext,
                            reserveInfo.total_price, reserveInfo.already_paid, discountList);
                    dialog.show();
                }
            });
        }
    }

    /**
     * For each goods input it adds a "【goods name】的label" entry to extraInfoList for validation.
     * For each input with a value, it adds a TransferInfoBean carrying the goods' whole input
     * list, so a goods item with two filled inputs appears twice in transferList. An empty
     * goodsGroup leaves both lists empty.
     */
    private void initTransferList() {
        transferList.clear();
        extraInfoList.clear();
        if (ListUtils.isEmpty(reserveInfo.goodsGroup)) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (ReserveBean.GoodsGroupBean groupBean : reserveInfo.goodsGroup) {
            if (!ListUtils.isEmpty(groupBean.goods_common_required_inputs)) {
                for (ReserveBean.ItemInfoBean item : groupBean.goods_common_required_inputs) {
                    builder.setLength(0);
                    builder.append("【").append(groupBean.goods_name)
                            .append("】").append("的").append(item.label);
                    extraInfoList.add(new ReserveBean.ItemInfoBean(builder.toString(), item.name, item.value));
                    if (!TextUtils.isEmpty(item.value)) {
                        transferList.add(new ReserveBean.TransferInfoBean(groupBean.booking_goods_id, groupBean.goods_common_required_inputs));
                    }
                }
            }
        }
    }

    /**
     * Builds the price detail lists once: goods with booking status 3 to 5 go in finished, paid
     * differences (status 2) in diff, and refunds in refund. Voucher and trip fund amounts are
     * added as negatives, and price_items are appended even when there are no goods.
     */
    private void initPriceList() {
        if (priceList != null) {
            return;
        }
        priceList = new OrderDetailBean.OrderDetailDataBean.PriceListBean();
        priceList.finished = new ArrayList<>();
        priceList.diff = new ArrayList<>();
        priceList.refund = new ArrayList<>();
        if (!ListUtils.isEmpty(reserveInfo.goodsGroup)) {
            for (ReserveBean.GoodsGroupBean groupItem : reserveInfo.goodsGroup) {
                if (ConvertUtils.stringToInt(groupItem.booking_status) > 2
                        && ConvertUtils.stringToInt(groupItem.booking_status) < 6) {
                    priceList.finished.add(new OrderDetailBean.OrderDetailDataBean.PriceDetail(groupItem.goods_name,
                            groupItem.total_price));
                }
                if (!ListUtils.isEmpty(groupItem.difference)) {
                    for (GoodsBean.DifferenceBean differenceItem : groupItem.difference) {
                        if (ConvertUtils.stringToInt(differenceItem.status) == 2) {
                            priceList.diff.add(new OrderDetailBean.OrderDetailDataBean.PriceDetail(differenceItem.goods_name,
                                    differenceItem.total_price));
                        }
                    }
                }
                if (!ListUtils.isEmpty(groupItem.changes_info)) {
                    StringBuilder refundBuilder = new StringBuilder();
                    for (ReserveBean.RefundBean refundItem : groupItem.changes_info) {
                        if (!TextUtils.isEmpty(refundItem.price)) {
                            refundBuilder.setLength(0);
                            // Refund prices get one "*" prefix, or two when the refund status is
                            // 1. For example, price "50" with status 1 becomes "**50", otherwise
                            // "*50".
                            refundBuilder.append("*");
                            if (ConvertUtils.stringToInt(refundItem.status) == 1) {
                                refundBuilder.append("*");
                            }
                            refundBuilder.append(refundItem.price);
                            priceList.refund.add(new OrderDetailBean.OrderDetailDataBean.PriceDetail("退款  "
                                    + groupItem.goods_name, refundBuilder.toString()));
                        }
                    }
                }
            }
            // 代金券
            if (ConvertUtils.stringToInt(reserveInfo.voucher_price) != 0) {
                priceList.finished.add(new OrderDetailBean.OrderDetailDataBean.PriceDetail("代金券",
                        "-" + reserveInfo.voucher_price));
            }
            // 旅行基金
            if (ConvertUtils.stringToInt(reserveInfo.trip_fund_price) != 0) {
                priceList.finished.add(new OrderDetailBean.OrderDetailDataBean.PriceDetail("旅行基金",
                        "-" + reserveInfo.trip_fund_price));
            }
        }
        if (!ListUtils.isEmpty(reserveInfo.price_items)) {
            for (ReserveBean.PriceDetailBean priceItem : reserveInfo.price_items) {
                priceList.finished.add(new OrderDetailBean.OrderDetailDataBean.PriceDetail(priceItem.title,
                        priceItem.remark, priceItem.price));
            }
        }
    }

    /**
     * Paid-state footer: lists price differences, the order note and the filled contact values.
     * When the order has neither required inputs nor a note, no footer is made, so differences are
     * not listed either.
     */
    private void initFooterViewAfterPay() {
        // 支付完成后的展示信息
        if (ListUtils.isEmpty(reserveInfo.order_required_inputs) && TextUtils.isEmpty(reserveInfo.order_note)) {
            return;
        }
        footerView = View.inflate(mContext, R.layout.footer_reserve_order_detail_pay_after_layout, null);
        // 差价
        View differenceGoodsTitleLayout = footerView.findViewById(R.id.difference_layout);
        LinearLayout differenceGoodsListLayout = (LinearLayout) footerView.findViewById(R.id.difference_list_layout);
        TextView noteText = (TextView) footerView.findViewById(R.id.note_text);
        View noteTitleText = footerView.findViewById(R.id.note_title_text);
        View contactInfoTitleText = footerView.findViewById(R.id.contact_title_text);
        differenceGoodsList = new ArrayList<>();
        if (!ListUtils.isEmpty(reserveInfo.goodsGroup)) {
            for (ReserveBean.GoodsGroupBean groupItem : reserveInfo.goodsGroup) {
                if (ListUtils.isEmpty(groupItem.difference)) {
                    continue;
                }
                for (GoodsBean.DifferenceBean differenceBean : groupItem.difference) {
                    // The parent goods name is written into each difference bean so its row can
                    // show which goods it belongs to.
                    differenceBean.goods_title = groupItem.goods_name;
                    differenceGoodsList.add(differenceBean);
                }
            }
        }
        if (differenceGoodsList.size() > 0) {
            differenceGoodsTitleLayout.setVisibility(View.VISIBLE);
            int childCount = differenceGoodsListLayout.getChildCount();
            // Keeps the first child of the difference list layout and removes any others before
            // adding one row per difference.
            if (childCount > 1) {
                differenceGoodsListLayout.removeViews(1, childCount - 1);
            }
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (GoodsBean.DifferenceBean differenceItem : differenceGoodsList) {
                View itemView = View.inflate(this, R.layout.item_difference_goods_layout, null);
                TextView goodsNameText = (TextView) itemView.findViewById(R.id.goods_name_text);
                TextView goodsDescText = (TextView) itemView.findViewById(R.id.goods_desc_text);
                TextView goodsStatusText = (TextView) itemView.findViewById(R.id.status_text);
                TextView goodsPriceText = (TextView) itemView.findViewById(R.id.price_text);
                goodsNameText.setText(differenceItem.goods_name);
                goodsDescText.setText(differenceItem.goods_title);
                goodsStatusText.setText("（" + getDifferencePriceStatus(ConvertUtils.stringToInt(differenceItem.status)) + "）");
                goodsPriceText.setText(FormatterUtils.formatPrice(differenceItem.total_price));
                differenceGoodsListLayout.addView(itemView);
            }
        } else {
            differenceGoodsTitleLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(reserveInfo.order_note)) {
            noteText.setText(reserveInfo.order_note);
        } else {
            noteText.setVisibility(View.GONE);
            noteTitleText.setVisibility(View.GONE);
        }
        // 添加人员信息字段
        if (!ListUtils.isEmpty(reserveInfo.order_required_inputs)) {
            for (ReserveBean.ItemInfoBean itemInfoBean : reserveInfo.order_required_inputs) {
                // Contact values are added to the footer's root view, so that root must be a
                // LinearLayout. Entries with empty values are skipped by addContactLayout.
                addContactLayout((LinearLayout) footerView, itemInfoBean);
            }
        } else {
            contactInfoTitleText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows one filled contact value as plain padded text. Empty values add nothing.
     */
    private void addContactLayout(LinearLayout infoLayout, ReserveBean.ItemInfoBean itemInfoBean) {
        if (TextUtils.isEmpty(itemInfoBean.value)) {
            return;
        }
        TextView valueText = new TextView(this);
        int padding = AndroidPlatformUtil.dpToPx(24);
        valueText.setPadding(padding, AndroidPlatformUtil.dpToPx(16), padding, 0);
        valueText.setText(itemInfoBean.value);
        valueText.setTextSize(14);
        valueText.setTextColor(ContextCompat.getColor(this, R.color.b1));
        infoLayout.addView(valueText);
    }

    /**
     * Rebuilds the driving-info inputs for a goods row. Only a non-empty list makes the container
     * visible; convert hides it beforehand. Edits here set isModified, which triggers the
     * automatic submit in onStop.
     */
    private void addDrivingInfoLayout(LinearLayout tagInfoLayout, List<ReserveBean.ItemInfoBean> infoList) {
        tagInfoLayout.removeAllViews();
        if (ListUtils.isEmpty(infoList)) {
            return;
        }
        tagInfoLayout.setVisibility(View.VISIBLE);
        for (ReserveBean.ItemInfoBean item : infoList) {
            addItemLayout(tagInfoLayout, item, R.layout.item_driving_info_layout, true);
        }
    }

    /**
     * Inserts one right-aligned line per price item at that item's position in price_items. It
     * also sets maxDiscount to the absolute sum of the integer prices; for example, "-10" and "-5"
     * give 15.
     */
    private void addDiscountInfo(ViewGroup parentLayout) {
        if (ListUtils.isEmpty(reserveInfo.price_items)) {
            return;
        }
        maxDiscount = 0;
        StringBuilder builder = new StringBuilder();
        TextView titleText;
        for (ReserveBean.PriceDetailBean priceItem : reserveInfo.price_items) {
            titleText = new TextView(this);
            titleText.setPadding(0, 0, AndroidPlatformUtil.dpToPx(24), AndroidPlatformUtil.dpToPx(12));
            titleText.setGravity(Gravity.RIGHT);
            titleText.setTextSize(14);
            titleText.setTextColor(ContextCompat.getColor(this, R.color.b1));
            builder.setLength(0);
            maxDiscount += ConvertUtils.stringToInt(priceItem.price);
            if (!TextUtils.isEmpty(priceItem.title)) {
                builder.append(priceItem.title).append(" ");
            }
            if (!TextUtils.isEmpty(priceItem.remark)) {
                builder.append("（").append(priceItem.remark).append("） ");
            }
            if (!TextUtils.isEmpty(priceItem.price)) {
                String price = FormatterUtils.formatPrice(priceItem.price, true);
                builder.append(price);
                SpannableStringUtils.setText(titleText, builder, SpannableStringUtils.TYPE_STYLE, Typeface.BOLD,
                        builder.length() - price.length(), price.length());
            } else {
                titleText.setText(builder.toString());
            }
            parentLayout.addView(titleText, reserveInfo.price_items.indexOf(priceItem));
        }
        maxDiscount = Math.abs(maxDiscount);
    }

    /**
     * Built once on the first details tap. Only voucher and trip fund amounts that parse above
     * zero are listed, as negatives. initPriceList instead lists any non-zero amount.
     */
    private void initDiscountList() {
        if (discountList != null) {
            return;
        }
        discountList = new ArrayList<>();
        // 代金券
        if (ConvertUtils.stringToInt(reserveInfo.voucher_price) > 0) {
            discountList.add(new DiscountPriceBean("代金券", "-" + reserveInfo.voucher_price));
        }
        // 旅行基金
        if (ConvertUtils.stringToInt(reserveInfo.trip_fund_price) > 0) {
            discountList.add(new DiscountPriceBean("旅行基金", "-" + reserveInfo.trip_fund_price));
        }
    }

    /**
     * Stops at the first entry with an empty value and shows "请补全" plus its label. "信息" is added
     * only when the label lacks it, so "【X】的航班号" gives "请补全【X】的航班号信息".
     */
    private boolean extraInfoIsComplete() {
        for (ReserveBean.ItemInfoBean item : extraInfoList) {
            if (TextUtils.isEmpty(item.value)) {
                String desc = "请补全" + item.label;
                if (!desc.contains("信息")) {
                    desc += "信息";
                }
                ToastUtil.show(this, desc);
                return false;
            }
        }
        return true;
    }

    /**
     * Manual submit of the goods inputs after a confirmation dialog. Companion users are stopped
     * before the dialog.
     */
    private void submitReserveInfo() {
        if (isCompanion()) {
            return;
        }
        CommonMaterialDialog dialog = new CommonMaterialDialog(this, "确认并提交预订信息",
                "请确定所填写的预订信息真实无误，预订信息一旦提交就无法修改");
        dialog.setCancelTextAndListener("检查一下", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {

            }
        }).setOkTextAndListener("现在提交", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                realSubmitReserveInfo(false);
            }
        }).show();
    }

    /**
     * auto is true only from onStop. It skips all validation and sends nothing unless at least one
     * input has a value. A manual submit needs complete passengers and inputs. On success a manual
     * submit closes the screen, and an auto submit clears isModified. A failed auto submit leaves
     * isModified set, so the next onStop retries.
     */
    private void realSubmitReserveInfo(final boolean auto) {
        initTransferList();
        if (auto) {
            if (ListUtils.isEmpty(transferList)) {
                return;
            }
        } else {
            if (!passengerInfoIsComplete()) {
                ToastUtil.show(this, "请先补全旅客信息");
                return;
            }
            if (!extraInfoIsComplete()) {
                return;
            }
        }
        BaseHttpQuery httpQuery = new ZnmHttpQuery<>(this, BaseProtocolBean.class,
                new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                    @Override public void onError(int code, String msg) {
                        ToastUtil.show(mContext, msg);
                    }

                    @Override public void onFinish(BaseProtocolBean bean) {
                        if (bean.code == 1) {
                            if (!auto) {
                                ToastUtil.show(mContext, "提交成功");
                                finish();
                            } else {
                                isModified = false;
                            }
                        } else {
                            ToastUtil.show(mContext, bean.msg);
                        }
                    }
                });
        Map<String, String> params = new HashMap<>();
        params.put("booking_order_id", reserveInfo.order_id);
        // "1" marks a submit by the user and "2" an automatic one.
        String submitCode = "1";
        if (auto) {
            // 自动提交
            submitCode = "2";
        }
        params.put("goods_required_submitted", submitCode);
        // The data field is the JSON form of transferList, one object per filled input as built by
        // initTransferList.
        String data = new Gson().toJson(transferList);
        params.put("data", data);
        httpQuery.doPostQuery(ServerConfig.urlWithSuffix("booking/setGoodsCommonRequiredValue"), params);
    }

    /**
     * Rebuilds transferList from the current values and sends it. Only failures are reported.
     */
    private void realSubmitReserveInfo() {
        // realPay calls this without waiting for its result. If validation fails here, it returns
        // early, but payment still goes ahead.
        initTransferList();
        if (!passengerInfoIsComplete()) {
            ToastUtil.show(this, "请先补全旅客信息");
            return;
        }
        if (!extraInfoIsComplete()) {
            return;
        }
        BaseHttpQuery httpQuery = new ZnmHttpQuery<>(this, BaseProtocolBean.class,
                new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                    @Override public void onError(int code, String msg) {
                        ToastUtil.show(mContext, msg);
                    }

                    @Override public void onFinish(BaseProtocolBean bean) {
                        if (bean.code != 1) {
                            ToastUtil.show(mContext, bean.msg);
                        }
                    }
                });
        Map<String, String> params = new HashMap<>();
        params.put("booking_order_id", reserveInfo.order_id);
        params.put("goods_required_submitted", "1");
        params.put("data", new Gson().toJson(transferList));
        httpQuery.doPostQuery(ServerConfig.urlWithSuffix("booking/setGoodsCommonRequiredValue"), params);
    }

    /**
     * Pay entry point. It checks passengers, then the companion rule. Orders without order-level
     * inputs go straight to realPay; otherwise the presenter validates the inputs, they are posted
     * as name→value pairs, and realPay runs only when the server returns code 1.
     */
    private void submitContactInfo() {
        if (!passengerInfoIsComplete()) {
            ToastUtil.show(this, "请先补全旅客信息");
            return;
        }
        if (isCompanion()) {
            return;
        }
        if (ListUtils.isEmpty(reserveInfo.order_required_inputs)) {
            realPay();
            return;
        }

        if (!orderPresenter.isValidContactInfo(reserveInfo.order_required_inputs)) {
            return;
        }
        BaseHttpQuery httpQuery = new ZnmHttpQuery<>(this, BaseProtocolBean.class,
                new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                    @Override public void onError(int code, String msg) {
                        ToastUtil.show(mContext, msg);
                    }

                    @Override public void onFinish(BaseProtocolBean bean) {
                        if (bean.code == 1) {
                            realPay();
                        } else {
                            ToastUtil.show(mContext, bean.msg);
                        }
                    }
                });
        Map<String, String> params = new HashMap<>();
        for (ReserveBean.ItemInfoBean infoBean : reserveInfo.order_required_inputs) {
            params.put(infoBean.name, infoBean.value);
        }
        String relativePath = String.format("booking/setContactInfo?booking_order_id=%s", reserveInfo.order_id);
        httpQuery.doPostQuery(ServerConfig.urlWithSuffix(relativePath), params);
    }

    /**
     * Submits the goods inputs, then opens payment. Status 3 pays the outstanding difference;
     * other statuses pay the selected goods. Order type "3" uses pay type 4 in both cases.
     */
    private void realPay() {
        realSubmitReserveInfo();
        if (ConvertUtils.stringToInt(reserveInfo.status) == 3) {
            // Collects the ids of unpaid differences (status 1) as a comma list without a trailing
            // comma. For example, ids 11 and 12 give "11,12".
            StringBuilder differenceIdsBuilder = new StringBuilder();
            if (!ListUtils.isEmpty(reserveInfo.goodsGroup)) {
                for (ReserveBean.GoodsGroupBean groupItem : reserveInfo.goodsGroup) {
                    if (ListUtils.isEmpty(groupItem.difference)) {
                        continue;
                    }
                    for (GoodsBean.DifferenceBean differenceItem : groupItem.difference) {
                        if (ConvertUtils.stringToInt(differenceItem.status) == 1 && !TextUtils.isEmpty(differenceItem.difference_id)) {
                            differenceIdsBuilder.append(differenceItem.difference_id).append(",");
                        }
                    }
                }
            }
            if (differenceIdsBuilder.length() > 0) {
                differenceIdsBuilder.deleteCharAt(differenceIdsBuilder.length() - 1);
            }
            int payType = 3;
            if ("3".equals(reserveInfo.order_type)) {
                payType = 4;
            }
            SelectPayActivity.enter(this, payType, reserveInfo.order_id, reserveInfo.order_no,
                    differenceIdsBuilder.toString(), reserveInfo.no_payment);
        } else {
            // Only selected goods with a booking_goods_id count. If none qualify, a toast asks the
            // user to pick goods and nothing is opened.
            BigDecimal noPayment = BigDecimal.ZERO;
            String price = reserveInfo.no_payment;
            StringBuilder goodsIds = new StringBuilder();
            for (ReserveBean.GoodsGroupBean item : reserveInfo.goodsGroup) {
                // The amount sent is the decimal sum of the selected goods. For example, 100 and
                // 200.5 give "300.5", 100.1 and 200.2 give "300.3", and a whole sum gives "300.0".
                if (!item.isSelected || TextUtils.isEmpty(item.booking_goods_id)) {
                    continue;
                }
                noPayment = noPayment.add(BigDecimal.valueOf(ConvertUtils.stringToDouble(item.total_price)));
                goodsIds.append(item.booking_goods_id).append(",");
            }
            if (goodsIds.length() == 0) {
                ToastUtil.show(mContext, "请选择要支付的商品");
                return;
            }
            price = noPayment.toPlainString();
            goodsIds.deleteCharAt(goodsIds.length() - 1);
            int payType = 2;
            if ("3".equals(reserveInfo.order_type)) {
                payType = 4;
            }
            SelectPayActivity.enter(this, payType, reserveInfo.order_id, reserveInfo.order_no,
                    reserveInfo.goods_list,
                    goodsIds.toString(), price, true);
        }
    }

    /**
     * One query object is built on first use and reused. A status-9 result shows the deleted-order
     * empty state. Any other success drops the adapter and replaces reserveInfo, so the next
     * content build regroups fresh data. Network errors and non-1 codes show error or empty
     * states.
     */
    private void requestOrderInfo() {
        if (reserveQuery == null) {
            reserveQuery = new ZnmHttpQuery<>(this, ReserveOrderDetailBean.class, new BaseHttpQuery.OnQueryFinishListener<ReserveOrderDetailBean>() {
                @Override public void onError(int code, String msg) {
                    notifyLoadFinish(STATE_NETWORK_ERROR);
                }

                @Override public void onFinish(ReserveOrderDetailBean bean) {
                    if (bean.code == 1 && bean.data != null) {
                        if (ConvertUtils.stringToInt(bean.data.status) == 9) {
                            setEmptyText("该订单已删除");
                            notifyLoadFinish(STATE_NO_DATA);
                        } else {
                            reserveAdapter = null;
                            reserveInfo = bean.data;
                            notifyLoadFinish(STATE_CONTENT);
                        }
                    } else {
                        notifyLoadFinish(STATE_NO_DATA);
                    }
                }
            });
        }
        String queryPrefix;
        if (showGuide) {
            queryPrefix = "booking/orderdetaildemo?id=";
        } else {
            queryPrefix = "booking/orderdetail?id=";
        }
        String url = ServerConfig.urlWithSuffix(queryPrefix + orderId);
        reserveQuery.doGetQuery(url);
    }

    /**
     * Unregisters from EventBus, clears the countdown manager and removes the pending dialog task
     * before the base teardown.
     */
    @Override protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        CountDownManager.getInstance().clear();
        if (runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    /**
     * After payment, clears the footer flag and the adapter so the reload rebuilds both. It then
     * asks whether the order still needs required information. Because the method is named
     * onEvent, EventBus delivers it on the posting thread, unlike the onEventMainThread handlers.
     */
    public void onEvent(EventBusModel.ReservePayFinishEvent event) {
        footerViewAttached = false;
        reserveAdapter = null;
        requestOrderInfo();
        checkHasIncompleteReserveOrder();
    }

    /**
     * Shows the fill-in dialog only when the server returns code 1 with a non-empty list. Errors
     * are ignored.
     */
    private void checkHasIncompleteReserveOrder() {
        BaseHttpQuery httpQuery = new ZnmHttpQuery<>(this, CheckReserveOrderBean.class,
                new BaseHttpQuery.OnQueryFinishListener<CheckReserveOrderBean>() {
                    @Override public void onError(int code, String msg) {

                    }

                    @Override public void onFinish(CheckReserveOrderBean bean) {
                        if (bean.code == 1 && !ListUtils.isEmpty(bean.data)) {
                            FillInReserveInfoDialog.Companion.enter(mContext, bean.data);
                        }
                    }
                });
        String url = ServerConfig.urlWithSuffix(String.format("booking/needRequiredOrders?booking_order_id=%s", reserveInfo.order_id));
        httpQuery.doGetQuery(url);
    }

    /**
     * Does nothing unless the screen was opened in guide mode. Otherwise, after 500 ms it shows
     * the return guide, and stepping past it posts ShowReserveOrderReturnEvent.
     */
    private void showGuideLayout() {
        if (!showGuide) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override public void run() {
                GuideLayoutManager guideLayoutManager = new GuideLayoutManager(ReserveOrderDetailActivity.this);
                guideLayoutManager.showReturnGuide(new GuideLayoutManager.OnNextListener() {
                    @Override public void onNext() {
                        EventBus.getDefault().post(new EventBusModel.ShowReserveOrderReturnEvent());
                    }
                });
            }
        }, 500);
    }

    /**
     * Opens the detail for an order with no dialog and no guide.
     */
    public static void enter(Context context, String orderId) {
        Intent intent = new Intent(context, ReserveOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    /**
     * The flag is stored as "showReserveDialog", which initActivity reads to show the booking
     * notice after one second.
     */
    public static void enter(Context context, String orderId, boolean showReserveDeductionDialog) {
        Intent intent = new Intent(context, ReserveOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("showReserveDialog", showReserveDeductionDialog);
        context.startActivity(intent);
    }

    /**
     * Guide mode: the order is loaded from the demo detail endpoint.
     */
    public static void enter(Context activity, boolean showGuide, String orderId) {
        Intent intent = new Intent(activity, ReserveOrderDetailActivity.class);
        intent.putExtra("showGuide", showGuide);
        intent.putExtra("orderId", orderId);
        activity.startActivity(intent);
    }

    /**
     * Result from the passenger editor or picker. It is ignored when no slot was opened or
     * childIndex is outside the slot list. Otherwise the slot is replaced at once, tagged with the
     * required card id if there is one, and the server is told to swap currentPassengerId for the
     * new passenger.
     */
    public void onEventMainThread(EventBusModel.UpdateReservePassenger event) {
        ReserveBean.PassengerInfoBean actualValue;
        if (currentGoodsInfo == null) {
            return;
        }
        if (event.childIndex < currentGoodsInfo.goods_passenger_required_value.size()) {
            String cardId = null;
            if (currentGoodsInfo.goods_passenger_required.card != null) {
                cardId = currentGoodsInfo.goods_passenger_required.card.card_id;
            }
            actualValue = new ReserveBean.PassengerInfoBean(cardId, event.passengerInfo);
            currentGoodsInfo.goods_passenger_required_value.set(event.childIndex, actualValue);
            addPassengerInfo(event.bookingGoodsId, event.passengerInfo.passenger_id);
        }
    }

    public void onEventMainThread(EventBusModel.UpdateReserveAddressInfo event) {
        // Forwarded only while addressLayoutIsShown is true.
        if (addressLayoutIsShown) {
            updateAddressInfo(event);
        }
    }

    private void updateAddressInfo(EventBusModel.UpdateReserveAddressInfo event) {
    }

    /**
     * Runs each time the screen leaves the foreground. Driving-info edits since the last
     * successful auto submit are sent without validation.
     */
    @Override protected void onStop() {
        super.onStop();
        if (isModified) {
            realSubmitReserveInfo(true);
        }
    }
}
