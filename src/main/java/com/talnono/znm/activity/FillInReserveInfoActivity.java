/*
 * Lets the user complete a booking for the goods checked on the previous screen: quantities or
 * passengers for each goods, one contact, an optional delivery address, and then it submits the
 * order. The checked goods from the intent become selectedGoodsListData, which the list adapter
 * renders and the click handlers change in place (goods_num and passenger_list), so the submit
 * step reads that same state. Chosen passengers arrive as UpdateReservePassenger events and are
 * matched to rows through goodsPassengerMap by booking_goods_id and child index. totalPrice is
 * summed once at start and then moved by signed deltas, and each change that carries a count
 * requests the best voucher, whose reply makes mTempHandler redraw the footer. Contact and address
 * data arrive asynchronously from setAddressInfo or the contact dialog, and each path re-runs
 * setGoodsAdapter so contact rows pick up addressInfo.
 */
package com.talnono.znm.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.ConsigneeAddressBean;
import com.talnono.znm.bean.DesignerRecommendTargetUserBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.GoodsBean;
import com.talnono.znm.bean.GoodsPassengerBean;
import com.talnono.znm.bean.OrderDetailBean;
import com.talnono.znm.bean.PassengerBean;
import com.talnono.znm.bean.PayInfoBean;
import com.talnono.znm.bean.SubmitGoodsOrderBean;
import com.talnono.znm.bean.VouchersMaxBean;
import com.talnono.znm.manager.ThreadPoolManager;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.AdjustEditTextPositionUtils;
import com.talnono.znm.util.CommodityDetailEnter;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.ResourceUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.VerificationUtil;
import com.talnono.znm.view.CommonDialog;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.ShadowDrawable;
import com.talnono.znm.widget.FillInContactInfoDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 订单填写页
 */

public class FillInReserveInfoActivity extends BaseActivity {
    /**
     * Hosts one row per selected goods, plus the contact and address footer that getViews adds.
     */
    private ListView goodsList;
    private TextView totalPriceText;
    private TextView submitText;
    private TextView mTotalNumberView;
    private TextView reserveStatusText;
    /**
     * Running total of the selected goods in whole price units. It is seeded by
     * updateTotalPrice(true, …) and after that only moved by signed deltas, so it is never
     * recomputed from the goods list after start.
     */
    private int totalPrice = 0;
    /**
     * Raw Y of the latest touch move. It is compared with lastPosition to detect a downward drag,
     * which hides the keyboard.
     */
    private float position = 0;
    private float lastPosition = 0;
    /**
     * Set once an address-update event triggers a refetch; while it is true, fillInContactInfo no
     * longer opens the contact dialog.
     */
    private boolean isUpdateEvent = false;
    private boolean isUpdate = false;
    /**
     * True when any checked goods has booking_status 0, which is shown as needing a price check.
     * After a successful submit it sends the user to the order detail page instead of payment.
     */
    private boolean hasPricingGoods = false;

    private View footerLayout;
    private LinearLayout addressLayout;
    private TextView addressText;
    private EditText nameEdit;
    private EditText telNumberEdit;
    private EditText emailEdit;
    private CommonNavigationBar navigationBar;

    private String contactName;
    private String contactTelNumber;
    private String contactEmail;
    private String address;
    private BaseCommonAdapter<GoodsBean.RouteGoodsBean> goodsAdapter;
    /**
     * Full goods list from the intent, unchecked entries included; only its checked items are
     * copied into selectedGoodsListData.
     */
    private ArrayList<GoodsBean.RouteGoodsBean> goodsListData;
    private List<GoodsPassengerBean.GoodsPassengerItemBean> allGoodsPassengerList;
    /**
     * True once any selected goods needs a delivery address. It then makes the address required in
     * isValidNecessaryInfo and lets address-update events refetch.
     */
    private boolean addressLayoutIsShown = false;
    private int defaultItemChildCount;
    /**
     * booking_goods_id values gathered while the submit request is built, then sent to the payment
     * page as a JSON array.
     */
    private List<String> goodsIdBuilder = new ArrayList<>();
    /**
     * Scratch buffer reused by setBaseInfo and cleared at the start of each call.
     */
    private StringBuilder builder = new StringBuilder();
    /**
     * Receiver and contact data from the server, or built from the contact dialog when the server
     * had none. It prefills contact rows and supplies the address fields of the order.
     */
    private ConsigneeAddressBean.ConsigneeAddressItemBean addressInfo;
    /**
     * Checked goods in intent order. This list is the adapter's data and the single source of
     * goods_num and passenger_list for pricing, validation and submit.
     */
    private List<GoodsBean.RouteGoodsBean> selectedGoodsListData = new ArrayList<>();
    // 商品对应的添加旅客的布局
    private Map<String, LinearLayout> addPassengerMap = new HashMap<>();
    // 用于添加旅客的容器 Map
    private Map<String, ViewGroup> goodsPassengerMap = new HashMap<>();
    // 商品对应的旅客为空时, 显示的提示文字颜色
    private Map<String, Boolean> passengerNoDataMap = new HashMap<>();
    // 证件类型为该值时旅客显示电话号码
    private final String GOODS_REQUIRED_CARD_TYPE = "41";
    // 攻略商品
    private final String GOODS_TYPE_ROUTE_BOOK = "22";
    /**
     * Whether the user qualifies for the first-order tiers; it stays false if the eligibility
     * query fails or returns no data.
     */
    private boolean mIsActivityTargetUser;
    /**
     * Voucher value as a string from the last voucher reply; it is parsed with ConvertUtils
     * wherever it is used.
     */
    private String mBookingVoucherMax;
    /**
     * Travel-fund total from the pay-info query; it stays null until that reply arrives with a
     * non-empty value.
     */
    private String mTravelFundMax;

    /**
     * Opens this page. orderId becomes trip_order_id on submit, and the list must carry isChecked
     * flags because only checked goods are booked.
     */
    public static void enter(Context context, String orderId, ArrayList<GoodsBean.RouteGoodsBean> goodsList) {
        Intent intent = new Intent(context, FillInReserveInfoActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("routeGoodsGroup", goodsList);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fill_in_reserve_info_layout;
    }

    @Override
    protected void getViews() {
        setStatusBarColor(Color.WHITE);
        goodsList = (ListView) findViewById(R.id.goods_list);
        totalPriceText = (TextView) findViewById(R.id.total_price_text);
        mTotalNumberView = (TextView) findViewById(R.id.total_goods_number);
        submitText = (TextView) findViewById(R.id.submit_text);
        reserveStatusText = (TextView) findViewById(R.id.reserve_status_text);
        // Underlines the price-detail link; tapping it runs detailsMoney.
        reserveStatusText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        navigationBar = (CommonNavigationBar) findViewById(R.id.my_navigation_bar);

        // The footer is inflated without a parent and attached as a list footer, so the contact
        // fields scroll with the goods rows.
        footerLayout = getLayoutInflater().inflate(R.layout.reserve_info_list_footer_layout, null);
        addressLayout = (LinearLayout) footerLayout.findViewById(R.id.address_layout);
        addressText = (TextView) footerLayout.findViewById(R.id.address_text);
        nameEdit = (EditText) footerLayout.findViewById(R.id.name_edit);
        telNumberEdit = (EditText) footerLayout.findViewById(R.id.tel_number_edit);
        emailEdit = (EditText) footerLayout.findViewById(R.id.email_edit);
        goodsList.addFooterView(footerLayout);
        //设置按钮的阴影效果
        int colorWhite = ResourceUtils.getColor(getResources(), R.color.z1);
        int colorRed = ResourceUtils.getColor(getResources(), R.color.x1);
        // Draws a rounded red shadow, sized in dp, behind the submit button.
        ShadowDrawable.setShadowDrawable(submitText, colorWhite, AndroidPlatformUtil.dpToPx(27), colorRed,
                AndroidPlatformUtil.dpToPx(3), 0, AndroidPlatformUtil.dpToPx(3));
    }

    @Override
    protected void initActivity() {
        // Registers only if not already registered; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        navigationBar.setTitle(getString(R.string.fill_in_information))
                .setBackIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        // Both discount queries start first. Their results are read only later, when a voucher
        // reply redraws the footer or the price detail is opened.
        loadDiscountInterface();
        // Runs asynchronously. Its reply fills the footer and calls setGoodsAdapter again, which
        // then only refreshes the rows built below.
        setAddressInfo();
        goodsListData = (ArrayList<GoodsBean.RouteGoodsBean>) getIntent().getSerializableExtra("routeGoodsGroup");
        AdjustEditTextPositionUtils.adjustPosition(goodsList, AndroidPlatformUtil.dpToPx(180));
        // Keeps the checked goods only; one goods with booking_status 0 is enough to set
        // hasPricingGoods.
        for (GoodsBean.RouteGoodsBean bean : goodsListData) {
            if (bean.isChecked) {
                if (ConvertUtils.stringToInt(bean.booking_status) == 0) {
                    hasPricingGoods = true;
                }
                selectedGoodsListData.add(bean);
            }
        }

        // With nothing selected, no rows, no total and no submit listener are set up.
        if (selectedGoodsListData.size() > 0) {
            for (int i = 0, size = selectedGoodsListData.size(); i < size; i++) {
                // Scans until the first goods that needs an address; once the layout is shown, the
                // remaining goods are not checked.
                int goodsType = ConvertUtils.stringToInt(selectedGoodsListData.get(i).goods_type);
                String ticketType;
                if (selectedGoodsListData.get(i).goods_ext != null) {
                    ticketType = selectedGoodsListData.get(i).goods_ext.getticket_type;
                } else {
                    ticketType = null;
                }
                boolean isShown = shouldShowAddressLayout(goodsType, ticketType);
                if (isShown) {
                    addressLayout.setVisibility(View.VISIBLE);
                    addressLayoutIsShown = true;
                    break;
                }
            }

            // Seeds totalPrice from every selected goods. The count 0 is above -1, so this call
            // also requests the voucher that redraws the footer. Example: 100 x2 and 50 x1 give
            // totalPrice 250 and a voucher request with price "250".
            updateTotalPrice(true, null, 0);
            // The first call builds the adapter; the later call from the address reply only
            // refreshes it.
            setGoodsAdapter();

            // The submit listener exists only when something is selected.
            submitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commitOrder();
                }
            });
        }

        // Opens the address editor. The address text here is refetched through the
        // UpdateReserveAddressInfo handler, but only while addressLayoutIsShown.
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FillInReserveInfoActivity.this, ModifyAddressActivity.class);
                intent.putExtra("isNecessary", true);
                startActivity(intent);
            }
        });

        // Hides the soft keyboard when the finger drags down over the list. Returning false leaves
        // scrolling to the list itself.
        goodsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Raw screen Y grows as the finger moves down, so a value larger than the
                        // last one means a downward drag. Example: press at 500, move to 520, and
                        // the keyboard hides.
                        position = event.getRawY();
                        if (position > lastPosition) {
                            // 向下滑，键盘收起
                            AndroidPlatformUtil.hideSoftInput(FillInReserveInfoActivity.this);
                        }
                        lastPosition = position;
                        break;

                    // Other actions return early and leave lastPosition unchanged.
                    default:
                        return false;
                }
                // Reached after DOWN and MOVE, so the next MOVE is compared with this event's Y.
                lastPosition = event.getRawY();
                return false;
            }
        });

        reserveStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailsMoney();
            }
        });
    }

    /**
     * 是否显示地址布局
     */
    private boolean shouldShowAddressLayout(int goodsType, String ticketType) {
        // Types 22, 9 and 10 always need an address; type 8 needs one only when its goods_ext
        // ticket type is "8". Example: type 8 with ticket type "2" gives false.
        return goodsType == 22
                || (goodsType == 8 && "8".equals(ticketType))
                || goodsType == 9
                || goodsType == 10;
    }

    /**
     * 动画添加或删除旅客编辑布局
     */
    private void setAnimation(final boolean isAdd, final ViewGroup parentView, final View itemView) {
        // Animates the row height between 0 and 60dp over 300ms, growing on add and shrinking on
        // delete.
        int height = AndroidPlatformUtil.dpToPx(60);
        ValueAnimator animator = isAdd ? ObjectAnimator.ofInt(0, height) : ObjectAnimator.ofInt(height, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame replaces the row's layout params with full width and the animated
                // height.
                int value = (int) animation.getAnimatedValue();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) animation.getAnimatedValue());
                itemView.setLayoutParams(layoutParams);
                // 删除动画结束时移除布局并更新后续旅客序号
                if (!isAdd && value == 0) {
                    // At height 0 of a delete, the row's index is read before removal, so
                    // renumbering starts at the slot it leaves.
                    int currentIndex = getChildIndex(parentView, itemView);
                    parentView.removeView(itemView);
                    updatePassengerHintText(parentView, currentIndex);
                }
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * 删除旅客, 更新旅客提示文本索引
     */
    private void updatePassengerHintText(ViewGroup parentView, int currentIndex) {
        // -1 means the row was no longer in the parent, so nothing is renumbered.
        if (currentIndex == -1) {
            return;
        }
        int childCount = parentView.getChildCount();
        // 上一个位置的旅客序号
        int lastIndex = currentIndex;
        TextView hintText;
        // Child i gets the hint 旅客(i+1). Example: deleting the second of three rows leaves two;
        // the loop starts at 1 and relabels the new second row 旅客2.
        for (int i = lastIndex; i < childCount; i++) {
            hintText = (TextView) parentView.getChildAt(i).findViewById(R.id.passenger_hint_text);
            hintText.setHint("旅客" + (++lastIndex) + "(点击选择)");
        }
    }

    /**
     * Linear search for the row's position, returning -1 when it is absent.
     */
    private int getChildIndex(ViewGroup parentView, View itemView) {
        int childCount = parentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (parentView.getChildAt(i) == itemView || parentView.getChildAt(i).equals(itemView)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 提交订单及各商品的旅客列表
     */
    private void commitOrder() {
        // Validation also copies the contact edits into contactName, contactTelNumber and
        // contactEmail, which the parameters below use.
        if (!isValidNecessaryInfo()) {
            return;
        }
        ZnmHttpQuery.OnQueryFinishListener listener = new ZnmHttpQuery.OnQueryFinishListener<SubmitGoodsOrderBean>() {
            @Override
            public void onFinish(SubmitGoodsOrderBean bean) {
                // Success needs code 1 and a non-empty booking_order_id. Anything else shows the
                // server message and keeps the page open.
                if (bean.code == 1 && bean.data != null && !TextUtils.isEmpty(bean.data.booking_order_id)) {
                    // Goods awaiting a price check lead to the order detail page. Otherwise the
                    // user goes straight to payment with type 2, the order id and number, the
                    // goods ids and totalPrice.
                    if (hasPricingGoods) {
                        ReserveOrderDetailActivity.enter(FillInReserveInfoActivity.this, bean.data.booking_order_id);
                    } else {
                        SelectPayActivity.enter(FillInReserveInfoActivity.this, 2, bean.data.booking_order_id, bean.data.order_no, new Gson().toJson(goodsIdBuilder),
                                ("" + totalPrice));
                    }
                    // The six refresh and status events are posted from a pool thread.
                    // UpdateFillInReserveStatus also reaches this activity's own
                    // onEventMainThread, which finishes it.
                    ThreadPoolManager.executeTask(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
                            EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder());
                            EventBus.getDefault().post(new EventBusModel.RefreshaAllBookPricingData());
                            EventBus.getDefault().post(new EventBusModel.CommodityStatusUpdate());
                            EventBus.getDefault().post(new EventBusModel.UpdateFillInReserveStatus());
                            EventBus.getDefault().post(new EventBusModel.SwitchToMyReserve());
                        }
                    });
                    // Closes the page without the back-press confirmation.
                    FillInReserveInfoActivity.super.finish();
                } else {
                    ToastUtil.show(FillInReserveInfoActivity.this, bean.msg);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtil.show(FillInReserveInfoActivity.this, errorMsg);
            }
        };
        BaseHttpQuery query = new ZnmHttpQuery<>(this, SubmitGoodsOrderBean.class, listener);
        // Each selected goods becomes a map of booking id, count and passenger list, and the whole
        // list is serialized with Gson into the goods_list parameter.
        List<Map<String, Object>> goodsList = new ArrayList<>();
        for (GoodsBean.RouteGoodsBean bean : selectedGoodsListData) {
            // 不管商品是否需要传证件，当需要添加旅客的商品都添加旅客
            Map<String, Object> goodsMap = new HashMap<>();
            goodsMap.put("booking_goods_id", bean.booking_goods_id);
            goodsMap.put("number", bean.goods_num);
            goodsMap.put("card_list", bean.passenger_list);
            goodsList.add(goodsMap);
            // “统计打点”-预订
            goodsIdBuilder.add(bean.booking_goods_id);
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        // The trip order id comes from the starting intent.
        paramsMap.put("trip_order_id", getIntent().getStringExtra("orderId"));
        paramsMap.put("goods_list", new Gson().toJson(goodsList));
        paramsMap.put("contact_name", contactName);
        paramsMap.put("contact_phone", contactTelNumber);
        paramsMap.put("contact_email", contactEmail);
        // Address fields are sent only when addressInfo exists, which needs either a server reply
        // with data or a saved contact dialog.
        if (addressInfo != null) {
            paramsMap.put("address_contact_man", addressInfo.name);
            paramsMap.put("address_contact_mobile", addressInfo.phone);
            paramsMap.put("address_info", addressInfo.address);
        }
        query.doPostQuery(ServerConfig.urlWithSuffix("booking/saveorder"), paramsMap, true);
    }

    /**
     * 删除旅客证件信息
     */
    private void deletePassengerInfo(final GoodsPassengerBean.GoodsPassengerInfoBean passengerInfo,
                                     final ArrayList<GoodsPassengerBean.GoodsPassengerInfoBean> passengerList,
                                     final View itemView, final LinearLayout passengerLayout) {
        // Asks the server to delete one passenger card. Only on code 1 are the entry removed from
        // the list and the row removed from the layout; any other result leaves both in place.
        ZnmHttpQuery.OnQueryFinishListener listener = new ZnmHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onFinish(BaseProtocolBean bean) {
                if (bean.code == 1) {
                    passengerList.remove(passengerInfo);
                    passengerLayout.removeView(itemView);
                } else {
                    ToastUtil.show(FillInReserveInfoActivity.this, bean.msg);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtil.show(FillInReserveInfoActivity.this, errorMsg);
            }
        };
        BaseHttpQuery query = new ZnmHttpQuery<>(this, BaseProtocolBean.class, listener);
        // The card is identified by order_cards_id in the query string.
        query.doGetQuery(ServerConfig.urlWithSuffix(String.format("booking/delCard?order_cards_id=%s", passengerInfo.order_cards_id)));
    }

    /**
     * 添加旅客布局
     */
    private void addPassengerLayout(boolean isInitial, final ViewGroup itemView, final TextView priceDetailText, final int index, final GoodsBean.RouteGoodsBean goodsInfo) {
        // Builds the row for one passenger slot of a goods and fills it from passenger_list[index]
        // when present. It then wires delete and pick, and makes sure passenger_list has an entry
        // for that slot.
        final View itemPassengerLayout = LayoutInflater.from(this).inflate(R.layout.item_reserve_passenger_layout, null);
        TextView hintText = itemPassengerLayout.findViewById(R.id.passenger_hint_text);
        TextView nameText = itemPassengerLayout.findViewById(R.id.passenger_name_text);
        TextView numberText = itemPassengerLayout.findViewById(R.id.passenger_number_text);
        ImageView deleteIcon = itemPassengerLayout.findViewById(R.id.delete_icon);
        // No saved passenger for this slot, so a pale placeholder hint numbered from 1 is shown.
        if (ListUtils.isEmpty(goodsInfo.passenger_list) || index >= goodsInfo.passenger_list.size()) {
            setHintTextColor(hintText, true);
            hintText.setHint("旅客" + (index + 1) + " (点击选择)");
        } else {
            if (goodsInfo.passenger_list.get(index) != null) {
                GoodsPassengerBean.GoodsPassengerInfoBean passengerInfo = goodsInfo.passenger_list.get(index);
                hintText.setVisibility(View.GONE);
                nameText.setText(passengerInfo.name_cn);
                // Goods whose certificate is set and differs from the phone-only type show card
                // details; all other goods show the phone number.
                if (goodsInfo.booking_ext != null && !TextUtils.isEmpty(goodsInfo.booking_ext.certificate)
                        && !GOODS_REQUIRED_CARD_TYPE.equals(goodsInfo.booking_ext.certificate)) {
                    // Entries without a passenger id come from contact data and carry only a
                    // phone.
                    if (TextUtils.isEmpty(passengerInfo.passenger_id)) {
                        // 没有旅客 id 时显示电话号码
                        numberText.setTextColor(getResources().getColor(R.color.b2));
                        numberText.setText(passengerInfo.tel_number);
                    } else {
                        // A picked passenger without a card number shows 缺少数据 in the error colour
                        // t2.
                        if (TextUtils.isEmpty(passengerInfo.card_no)) {
                            // 证件号码为空
                            numberText.setTextColor(getResources().getColor(R.color.t2));
                            numberText.setText("缺少数据");
                        } else {
                            numberText.setTextColor(getResources().getColor(R.color.b2));
                            numberText.setText(passengerInfo.card_name + " " + passengerInfo.card_no);
                        }
                    }
                } else {
                    numberText.setText(passengerInfo.tel_number);
                }
            } else {
                // A null slot keeps the red hint if validation marked goodsId_index in
                // passengerNoDataMap, so the mark survives row rebuilds. Example: key "g1_0" set
                // to true keeps the first row of goods g1 red.
                if (passengerNoDataMap.get(goodsInfo.booking_goods_id + "_" + index) == null ||
                        !passengerNoDataMap.get(goodsInfo.booking_goods_id + "_" + index)) {
                    setHintTextColor(hintText, true);
                } else {
                    setHintTextColor(hintText, false);
                }
                hintText.setHint("旅客" + (index + 1) + " (点击选择)");
            }
        }

        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one row must remain; this check counts the rows on screen, not
                // goods_num.
                if (itemView.getChildCount() > 1) {
                    setAnimation(false, itemView, itemPassengerLayout);
                    // The index is read before the 300ms animation removes the row, so it still
                    // matches the passenger_list slot.
                    int currentIndex = itemView.indexOfChild(itemPassengerLayout);
                    // Subtracts one unit price and passes the new count, so the voucher and the
                    // footer refresh. Example: price 100 and goods_num 3 lower totalPrice by 100
                    // and request with count 2.
                    updateTotalPrice(false, "-" + goodsInfo.goods_price, ConvertUtils.stringToInt(goodsInfo.goods_num) - 1);
                    // The slot may be missing when the list is shorter than the rows.
                    if (currentIndex < goodsInfo.passenger_list.size()) {
                        goodsInfo.passenger_list.remove(currentIndex);
                    }
                    // goods_num drops only after the price update has read its old value.
                    goodsInfo.goods_num = "" + (ConvertUtils.stringToInt(goodsInfo.goods_num) - 1);
                    String text = " (" + FormatterUtils.formatPrice(goodsInfo.goods_price) + " x" + goodsInfo.goods_num + ")";
                    priceDetailText.setText(text);
                } else {
                    ToastUtil.show(FillInReserveInfoActivity.this, "不能再少啦~");
                }
            }
        });

        // Tapping a row opens passenger selection with this goods' id and the row's current index,
        // the same pair UpdateReservePassenger uses to find the row.
        itemPassengerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FillInReserveInfoActivity.this, CommonPassengerActivity.class);
                intent.putExtra("isChoose", true);
                // The index is looked up at click time because earlier deletions shift rows up.
                int currentIndex = itemView.indexOfChild(itemPassengerLayout);
                intent.putExtra("childIndex", currentIndex);
                if (goodsInfo.booking_ext != null) {
                    intent.putExtra("necessaryCardId", goodsInfo.booking_ext.certificate);
                }
                if (!ListUtils.isEmpty(goodsInfo.passenger_list) && index < goodsInfo.passenger_list.size() && goodsInfo.passenger_list.get(index) != null) {
                    intent.putExtra("passengerId", goodsInfo.passenger_list.get(index).passenger_id);
                }
                intent.putExtra("bookingGoodsId", goodsInfo.booking_goods_id);
                startActivity(intent);
            }
        });
        // Rows added after the first render grow from zero height, while initial rows appear at
        // full size.
        if (!isInitial) {
            // 首次加载不用动画添加
            setAnimation(true, itemView, itemPassengerLayout);
        }
        // The row is attached right after its animator starts, and the animator's frames then set
        // its height.
        itemView.addView(itemPassengerLayout);
        // Makes sure a slot exists for this row. Rows are created in index order, so index equals
        // the list size whenever a slot is missing; list.add(index, null) would throw if index ran
        // further past the end.
        if (goodsInfo.passenger_list == null) {
            goodsInfo.passenger_list = new ArrayList<>();
        }
        if (index > goodsInfo.passenger_list.size() - 1) {
            goodsInfo.passenger_list.add(index, null);
        }
    }

    /**
     * 添加联系人信息
     * @param contactLayout 联系人布局
     * @param goodsInfo 商品信息
     */
    private void addContactLayout(ViewGroup contactLayout, final GoodsBean.RouteGoodsBean goodsInfo) {
        // Builds the single contact row, which cannot be deleted, for goods that take a count
        // instead of passengers, and defaults it to the contact in addressInfo.
        final View itemPassengerLayout = LayoutInflater.from(FillInReserveInfoActivity.this).inflate(R.layout.item_reserve_passenger_layout, null);
        TextView hintText = itemPassengerLayout.findViewById(R.id.passenger_hint_text);
        TextView nameText = itemPassengerLayout.findViewById(R.id.passenger_name_text);
        TextView numberText = itemPassengerLayout.findViewById(R.id.passenger_number_text);
        ImageView deleteIcon = itemPassengerLayout.findViewById(R.id.delete_icon);
        // The delete icon stays hidden so the contact row always remains.
        deleteIcon.setVisibility(View.INVISIBLE);
        GoodsPassengerBean.GoodsPassengerInfoBean passengerInfo = null;
        // With no saved entry, the contact from addressInfo is used when both its name and phone
        // exist; otherwise the row shows a placeholder.
        if (ListUtils.isEmpty(goodsInfo.passenger_list)) {
            if (goodsInfo.passenger_list == null) {
                goodsInfo.passenger_list = new ArrayList<>();
            }
            if (addressInfo != null && !TextUtils.isEmpty(addressInfo.contact_name) && !TextUtils.isEmpty(addressInfo.contact_phone)) {
                passengerInfo = new GoodsPassengerBean.GoodsPassengerInfoBean("", addressInfo.contact_name, addressInfo.contact_phone);
                goodsInfo.passenger_list.add(passengerInfo);
                hintText.setVisibility(View.GONE);
                nameText.setText(passengerInfo.name_cn);
                numberText.setText(passengerInfo.tel_number);
            } else {
                hintText.setVisibility(View.VISIBLE);
                setHintTextColor(hintText, true);
                hintText.setHint("旅客" + 1 + "(点击选择)");
            }
        } else {
            // An existing first entry is reused for display and kept below.
            passengerInfo = goodsInfo.passenger_list.get(0);
            hintText.setVisibility(View.GONE);
            nameText.setText(passengerInfo.name_cn);
            numberText.setText(passengerInfo.tel_number);
        }
        itemPassengerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FillInReserveInfoActivity.this, CommonPassengerActivity.class);
                intent.putExtra("isChoose", true);
                // The contact row is always slot 0.
                int currentIndex = 0;
                intent.putExtra("childIndex", currentIndex);
                if (!ListUtils.isEmpty(goodsInfo.passenger_list) && goodsInfo.passenger_list.get(0) != null) {
                    intent.putExtra("passengerId", goodsInfo.passenger_list.get(0).passenger_id);
                }
                intent.putExtra("bookingGoodsId", goodsInfo.booking_goods_id);
                startActivity(intent);
            }
        });
        contactLayout.addView(itemPassengerLayout);
        if (goodsInfo.passenger_list == null) {
            goodsInfo.passenger_list = new ArrayList<>();
        }
        // The list is reset to at most one entry, so every render drops any later entries.
        // Example: [A, B] becomes [A].
        goodsInfo.passenger_list.clear();
        if (passengerInfo != null) {
            goodsInfo.passenger_list.add(passengerInfo);
        } else if (addressInfo != null &&
                !TextUtils.isEmpty(addressInfo.contact_name)
                && !TextUtils.isEmpty(addressInfo.contact_phone)) {
            goodsInfo.passenger_list.add(new GoodsPassengerBean.GoodsPassengerInfoBean("", addressInfo.contact_name, addressInfo.contact_phone));
        }
    }

    /**
     * Builds the price breakdown from the selected goods (price times count for each), the
     * first-order tier, the voucher and the travel fund, then opens PriceDetailActivity with the
     * payable amount floored at zero. Unlike the footer handler, this breakdown subtracts both the
     * voucher and the travel fund.
     */
    private void detailsMoney() {
        if (!ListUtils.isEmpty(selectedGoodsListData)) {
            OrderDetailBean.OrderDetailDataBean.PriceListBean listBean = new OrderDetailBean.OrderDetailDataBean.PriceListBean();
            listBean.finished = new ArrayList<>();
            if (!ListUtils.isEmpty(selectedGoodsListData)) {
                for (GoodsBean.RouteGoodsBean routeGoodsBean : selectedGoodsListData) {
                    if (routeGoodsBean.isChecked) {
                        OrderDetailBean.OrderDetailDataBean.PriceDetail priceDetail = new OrderDetailBean.OrderDetailDataBean.PriceDetail();
                        priceDetail.title = routeGoodsBean.goods_name;
                        priceDetail.price = String.valueOf(ConvertUtils.stringToInt(routeGoodsBean.goods_price) * ConvertUtils.stringToInt(routeGoodsBean.goods_num));
                        listBean.finished.add(priceDetail);
                    }
                }
            }
            // The tier title gains its threshold text; an eligible amount from 1 to 999 still adds
            // a 首单优惠 line with -0.
            StringBuffer title = new StringBuffer();
            title.append("首单优惠");
            int sum = 0;
            if (getActivityTargetUserMoney() > 0) {
                int money = 0;
                // Tiers work on the amount that excludes type 7: 5000 or more gives 200, 2000 or
                // more gives 50, 1000 or more gives 20. Example: 2500 gives 50 with the title
                // 首单优惠（满2000减50）.
                if (getActivityTargetUserMoney() >= 5000) {
                    money = 200;
                    title.append("（满5000减200）");
                } else if (getActivityTargetUserMoney() >= 2000) {
                    money = 50;
                    title.append("（满2000减50）");
                } else if (getActivityTargetUserMoney() >= 1000) {
                    money = 20;
                    title.append("（满1000减20）");
                }
                OrderDetailBean.OrderDetailDataBean.PriceDetail priceDetail = new OrderDetailBean.OrderDetailDataBean.PriceDetail();
                priceDetail.title = title.toString();
                priceDetail.price = "-" + money;
                listBean.finished.add(priceDetail);
                sum = sum + money;
            }
            // The voucher and travel-fund lines are added only when their values parse above zero.
            if (ConvertUtils.stringToInt(mBookingVoucherMax) > 0) {
                OrderDetailBean.OrderDetailDataBean.PriceDetail sprice3 = new OrderDetailBean.OrderDetailDataBean.PriceDetail("代金券", "-" + mBookingVoucherMax);
                listBean.finished.add(sprice3);
                sum = sum + ConvertUtils.stringToInt(mBookingVoucherMax);
            }
            if (ConvertUtils.stringToInt(mTravelFundMax) > 0) {
                OrderDetailBean.OrderDetailDataBean.PriceDetail sprice3 = new OrderDetailBean.OrderDetailDataBean.PriceDetail("旅行基金", "-" + mTravelFundMax);
                listBean.finished.add(sprice3);
                sum = sum + ConvertUtils.stringToInt(mTravelFundMax);
            }
            // Payable never goes below zero. Example: a total of 300 with 350 in discounts gives
            // 0.
            int payPrice = totalPrice - sum > 0 ? (totalPrice - sum) : 0;
            // Nothing opens when the breakdown is empty.
            if (!ListUtils.isEmpty(listBean.finished)) {
                PriceDetailActivity.enter(this, listBean, null, String.valueOf(payPrice), true);
            }
        }
    }

    /**
     * Confirmation dialog whose OK action comes from the caller; the listener is set after show.
     */
    private void showAlertDialog(String tip, View.OnClickListener listener) {
        CommonDialog commonDialog = new CommonDialog(this, null, tip);
        commonDialog.show();
        commonDialog.setOkButtonClickListener(listener);
    }

    /**
     * Also posted by commitOrder on success; it closes the page without the back confirmation.
     */
    public void onEventMainThread(EventBusModel.UpdateFillInReserveStatus event) {
        super.finish();
    }

    /**
     * 获取收货地址, 联系人信息完整时直接填入,
     * 否则 (包括地址为空或请求失败) 弹出填写联系人弹窗。
     */
    private void setAddressInfo() {
        // Fetches receiver and contact data. The reply fills the address text and then either
        // fills the contact edits or opens the contact dialog, and both paths end in
        // setGoodsAdapter.
        ZnmHttpQuery.OnQueryFinishListener listener = new ZnmHttpQuery.OnQueryFinishListener<ConsigneeAddressBean>() {
            @Override
            public void onFinish(ConsigneeAddressBean bean) {
                if (bean.code == 1 && bean.data != null) {
                    addressInfo = bean.data;
                    StringBuilder addressBuilder = new StringBuilder();
                    if (!TextUtils.isEmpty(addressInfo.receiver_name)) {
                        addressBuilder.append(addressInfo.receiver_name).append("\n");
                    }
                    if (!TextUtils.isEmpty(bean.data.receiver_phone)) {
                        addressBuilder.append(addressInfo.receiver_phone).append("\n");
                    }
                    if (!TextUtils.isEmpty(addressInfo.receiver_address)) {
                        addressBuilder.append(addressInfo.receiver_address);
                    } else {
                        // Without a receiver address the name and phone are discarded too, which
                        // leaves addressText empty so validation treats the address as missing.
                        addressBuilder.setLength(0);
                    }
                    addressText.setText(addressBuilder.toString());

                    // All three contact fields must be present to skip the dialog; a partial set
                    // only prefills it.
                    if (!TextUtils.isEmpty(addressInfo.contact_name)
                            && !TextUtils.isEmpty(addressInfo.contact_phone)
                            && !TextUtils.isEmpty(addressInfo.contact_email)) {
                        nameEdit.setText(addressInfo.contact_name);
                        telNumberEdit.setText(addressInfo.contact_phone);
                        emailEdit.setText(addressInfo.contact_email);
                        // Refreshes the rows so contact rows can default to the contact in
                        // addressInfo.
                        setGoodsAdapter();
                    } else {
                        fillInContactInfo(addressInfo.contact_name, addressInfo.contact_phone, addressInfo.contact_email);
                    }
                } else {
                    // A failed code or an empty reply opens the contact dialog with no values.
                    fillInContactInfo(null, null, null);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Network errors also fall back to an empty contact dialog.
                fillInContactInfo(null, null, null);
            }
        };
        BaseHttpQuery query = new ZnmHttpQuery<>(this, ConsigneeAddressBean.class, listener);
        query.doGetQuery(ServerConfig.urlWithSuffix("userapi/getReceiver"));
    }

    private void fillInContactInfo(String name, String phone, String email) {
        // The dialog is not shown for refetches caused by address updates, nor while the activity
        // is closing.
        if (!isUpdateEvent && !isFinishing()) {
            FillInContactInfoDialog dialog = new FillInContactInfoDialog(this);
            dialog.setContactInfo(name, phone, email);
            dialog.show();
            dialog.setOnSaveListener(new FillInContactInfoDialog.OnSaveListener() {
                @Override
                public void onSuccess(@NotNull String name, @NotNull String phone, @NotNull String email) {
                    // Without earlier data, addressInfo is built from the dialog; otherwise only
                    // its contact fields change and any receiver address is kept.
                    if (addressInfo == null) {
                        addressInfo = new ConsigneeAddressBean.ConsigneeAddressItemBean(name, phone, email);
                    } else {
                        addressInfo.contact_name = name;
                        addressInfo.contact_phone = phone;
                        addressInfo.contact_email = email;
                    }
                    // The edits mirror the saved contact; submit reads the edits, not addressInfo.
                    nameEdit.setText(addressInfo.contact_name);
                    telNumberEdit.setText(addressInfo.contact_phone);
                    emailEdit.setText(addressInfo.contact_email);
                    setGoodsAdapter();
                }
            });
        }
    }

    /**
     * Refetches only when an address is part of this order, and the flag set here keeps the
     * contact dialog closed during that refetch.
     */
    public void onEventMainThread(EventBusModel.UpdateReserveAddressInfo updateAddressInfo) {
        if (addressLayoutIsShown) {
            isUpdateEvent = true;
            setAddressInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keyboard pans the window instead of resizing it; this is set before the base
        // onCreate runs.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
    }

    /**
     * 更新旅客信息
     */
    public void onEventMainThread(EventBusModel.UpdateReservePassenger updateReservePassenger) {
        // Events without a goods id or a passenger are ignored.
        if (TextUtils.isEmpty(updateReservePassenger.bookingGoodsId) || updateReservePassenger.passengerInfo == null) {
            return;
        }
        String key = updateReservePassenger.bookingGoodsId;
        // Row container the adapter registered for this goods id. Route-book goods never register
        // one, so their events are dropped.
        ViewGroup passengerLayout = goodsPassengerMap.get(key);
        // 若没有取到对应的商品 Id, 不做更新操作

        if (passengerLayout == null) {
            return;
        }
        // getChildAt returns null for an index out of range, for example a row deleted after the
        // pick began.
        ViewGroup childView = (ViewGroup) passengerLayout.getChildAt(updateReservePassenger.childIndex);
        if (childView == null) {
            return;
        }
        TextView hintText = childView.findViewById(R.id.passenger_hint_text);
        TextView nameText = childView.findViewById(R.id.passenger_name_text);
        TextView numberText = childView.findViewById(R.id.passenger_number_text);
        // Hiding the hint reveals the name and number views in the row.
        hintText.setVisibility(View.GONE);
        nameText.setText(updateReservePassenger.passengerInfo.name_cn);
        PassengerBean.PassengerItemBean picked = updateReservePassenger.passengerInfo;
        // The stored entry starts with id, name and phone; card fields are set below only when a
        // matching card is found.
        GoodsPassengerBean.GoodsPassengerInfoBean passenger = new GoodsPassengerBean.GoodsPassengerInfoBean(picked.passenger_id, picked.name_cn, picked.phone);
        passenger.order_cards_id = picked.order_cards_id;
        for (GoodsBean.RouteGoodsBean goodsInfo : selectedGoodsListData) {
            if (key.equals(goodsInfo.booking_goods_id)) {
                // The goods' certificate names the card ids it takes; the passenger's first card
                // of one of them goes with the order.
                if (goodsInfo.booking_ext != null && !TextUtils.isEmpty(goodsInfo.booking_ext.certificate) && picked.card_list != null) {
                    for (PassengerBean.CardItemBean card : picked.card_list) {
                        // certificate is a comma-separated list of ids. Example: "1,2" with cards
                        // of id 3 and then id 2 takes card 2, provided its card_no is not empty.
                        if (Arrays.asList(goodsInfo.booking_ext.certificate.split(",")).contains(card.card_id) && !TextUtils.isEmpty(card.card_no)) {
                            passenger.card_type = card.card_id;
                            passenger.card_name = card.card_name;
                            passenger.card_no = card.card_no;
                            break;
                        }
                    }
                }
                if (goodsInfo.passenger_list == null) {
                    goodsInfo.passenger_list = new ArrayList<>();
                }
                int childIndex = updateReservePassenger.childIndex;
                // Replaces the slot when it exists and appends when the index is exactly the end.
                // A larger index changes nothing in the list, though the row still shows the new
                // name.
                if (childIndex < goodsInfo.passenger_list.size()) {
                    goodsInfo.passenger_list.set(childIndex, passenger);
                } else if (childIndex == goodsInfo.passenger_list.size()) {
                    goodsInfo.passenger_list.add(passenger);
                }
                // Same display rule as addPassengerLayout, except that a missing card number falls
                // back to the phone instead of 缺少数据.
                if (goodsInfo.booking_ext != null && !TextUtils.isEmpty(goodsInfo.booking_ext.certificate)
                        && !GOODS_REQUIRED_CARD_TYPE.equals(goodsInfo.booking_ext.certificate)
                        && !TextUtils.isEmpty(passenger.card_no)) {
                    numberText.setText(passenger.card_name + " " + passenger.card_no);
                } else {
                    numberText.setText(passenger.tel_number);
                }
                // Booking ids are treated as unique, so only the first match is updated.
                break;
            }
        }
    }

    /**
     * @param isInitial 是否为初始状态(列表刚加载完毕)
     * @param price     价格变化量
     */
    private void updateTotalPrice(boolean isInitial, String price) {
        // -1 updates the total without requesting a voucher.
        updateTotalPrice(isInitial, price, -1);
    }

    /**
     * 更新总价
     *
     * @param goodsCount 商品数量
     */
    private void updateTotalPrice(boolean isInitial, String price, int goodsCount) {
        // Adds to whatever totalPrice already holds, so it relies on a single call with isInitial
        // true.
        if (isInitial) {
            for (GoodsBean.RouteGoodsBean bean : selectedGoodsListData) {
                totalPrice += FormatterUtils.getPrice(bean.goods_price) * ConvertUtils.stringToInt(bean.goods_num);
            }
        } else {
            // Delta strings carry their sign, for example "-100"; the compound assignment
            // truncates the float result back to int.
            totalPrice += ConvertUtils.stringToFloat(price);
        }
        // Any count of 0 or more, the 0 from the initial call included, triggers a voucher request
        // for the new total.
        if (goodsCount > -1) {
            requestVoucherMax(totalPrice + "");
        }
    }

    /**
     * 验证证件必填商品中的旅客信息的完整性
     */
    private boolean isValidNecessaryInfo() {
        // Checks only goods that have a certificate and a count or group count; goods without a
        // registered row container are skipped.
        for (GoodsBean.RouteGoodsBean goodsInfo : selectedGoodsListData) {
            if (goodsInfo.booking_ext != null && !TextUtils.isEmpty(goodsInfo.booking_ext.certificate)
                    && (!TextUtils.isEmpty(goodsInfo.goods_num) || !TextUtils.isEmpty(goodsInfo.group_num))) {
                if (goodsPassengerMap.get(goodsInfo.booking_goods_id) == null) {
                    continue;
                }
                TextView hintText;
                String cardNum;
                int childCount = goodsPassengerMap.get(goodsInfo.booking_goods_id).getChildCount();
                // With no passenger data at all, every row's hint turns red and submission stops.
                if (ListUtils.isEmpty(goodsInfo.passenger_list)) {
                    for (int i = 0; i < childCount; i++) {
                        hintText = goodsPassengerMap.get(goodsInfo.booking_goods_id).getChildAt(i).findViewById(R.id.passenger_hint_text);
                        setHintTextColor(hintText, false);
                    }
                    ToastUtil.show(this, "请补全旅客信息");
                    return false;
                }
                // Becomes true when any slot is a null placeholder or lacks a card number, and a
                // true value blocks submission.
                boolean allPassengerValid = false;
                for (int i = 0, size = goodsInfo.passenger_list.size(); i < size; i++) {
                    // Placeholder slots are marked in passengerNoDataMap so addPassengerLayout
                    // keeps them red after the list is redrawn.
                    if (goodsInfo.passenger_list.get(i) == null) {
                        allPassengerValid = true;
                        if (i < childCount) {
                            hintText = (TextView) goodsPassengerMap.get(goodsInfo.booking_goods_id).getChildAt(i).findViewById(R.id.passenger_hint_text);
                            setHintTextColor(hintText, false);
                            passengerNoDataMap.put(goodsInfo.booking_goods_id + "_" + i, true);
                        }
                    } else {
                        cardNum = goodsInfo.passenger_list.get(i).card_no;
                        if (TextUtils.isEmpty(cardNum)) {
                            allPassengerValid = true;
                        }
                    }
                }
                if (allPassengerValid) {
                    ToastUtil.show(this, "请补全旅客信息");
                    return false;
                }
            }
        }
        // Contact values come from the edits at submit time, so typed changes override what
        // addressInfo supplied.
        contactName = nameEdit.getText().toString();
        contactTelNumber = telNumberEdit.getText().toString();
        contactEmail = emailEdit.getText().toString();
        // 验证联系人信息的完整性
        if (TextUtils.isEmpty(contactName)
                || TextUtils.isEmpty(contactTelNumber)
                || TextUtils.isEmpty(contactEmail)
                || (addressLayoutIsShown && TextUtils.isEmpty(addressText.getText().toString()))) {
            // Each missing field gets the error hint colour; the address counts only while the
            // address layout is shown.
            if (TextUtils.isEmpty(contactName)) {
                setHintTextColor(nameEdit, false);
            }
            if (TextUtils.isEmpty(contactTelNumber)) {
                setHintTextColor(telNumberEdit, false);
            }
            if (TextUtils.isEmpty(contactEmail)) {
                setHintTextColor(emailEdit, false);
            }
            if (addressLayoutIsShown && TextUtils.isEmpty(addressText.getText().toString())) {
                setHintTextColor(addressText, false);
            }
            ToastUtil.show(this, "请完善联系人信息");
            return false;
        }

        // Format checks run only after all fields are present, phone before email.
        if (!VerificationUtil.isValidTelNumber(contactTelNumber)) {
            ToastUtil.show(this, "电话格式错误");
            return false;
        }
        if (!VerificationUtil.isValidEmailAddress(contactEmail)) {
            ToastUtil.show(this, "邮箱格式错误");
            return false;
        }

        return true;
    }

    /**
     * 控制提示文本颜色
     *
     * @param isEmpty :当字段为空时(用于提示浅色, b4)
     */
    private void setHintTextColor(TextView textView, boolean isEmpty) {
        // Uses b4 for an empty field and t2 for an error; only the hint colour changes.
        if (isEmpty) {
            // 使用 b4 表示空
            textView.setHintTextColor(getResources().getColor(R.color.b4));
        } else {
            // 使用 t2 表示错误
            textView.setHintTextColor(getResources().getColor(R.color.t2));
        }
    }


    /**
     * Two independent GET requests fetch first-order eligibility and the travel-fund total. On
     * failure mIsActivityTargetUser stays false and mTravelFundMax stays null, and both count as
     * no discount.
     */
    private void loadDiscountInterface() {
        ZnmHttpQuery.OnQueryFinishListener listener = new ZnmHttpQuery.OnQueryFinishListener<DesignerRecommendTargetUserBean>() {
            @Override
            public void onFinish(DesignerRecommendTargetUserBean bean) {
                // Eligibility is taken whenever data exists, whatever the code.
                if (bean.data != null) {
                    mIsActivityTargetUser = bean.data.is_target_user;
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }

        };
        // Queries eligibility for a fixed activity key.
        BaseHttpQuery query = new ZnmHttpQuery<>(this, DesignerRecommendTargetUserBean.class, listener);
        query.doGetQuery(ServerConfig.urlWithSuffix(String.format("activity/getUserData?activity_key=%s", "c503693237942f7edb3c258b1c243343")));


        ZnmHttpQuery.OnQueryFinishListener listener2 = new ZnmHttpQuery.OnQueryFinishListener<PayInfoBean>() {
            @Override
            public void onFinish(PayInfoBean bean) {
                // Needs code 1, data and trip_fund; an empty user_total keeps the previous value.
                if (bean.code == 1 && bean.data != null && bean.data.trip_fund != null) {
                    if (!TextUtils.isEmpty(bean.data.trip_fund.user_total)) {
                        mTravelFundMax = bean.data.trip_fund.user_total;
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }

        };
        BaseHttpQuery query2 = new ZnmHttpQuery<>(this, PayInfoBean.class, listener2);
        query2.doGetQuery(ServerConfig.urlWithSuffix("userapi/payinfo"));
    }

    /**
     * Amount the first-order tiers apply to: price times count over the checked goods, minus the
     * part from type 7 goods. A user who is not eligible, or an empty selection, gets 0. Example:
     * 1500 x2 of type 3 plus 800 x1 of type 7 gives 3800 - 800 = 3000.
     */
    private int getActivityTargetUserMoney() {
        int selectedTotalMoney = 0;
        int explorePrice = 0;
        if (mIsActivityTargetUser && !ListUtils.isEmpty(selectedGoodsListData)) {
            for (GoodsBean.RouteGoodsBean routeGoodsBean : selectedGoodsListData) {
                int type = ConvertUtils.stringToInt(routeGoodsBean.goods_type);
                if (routeGoodsBean.isChecked) {
                    selectedTotalMoney = selectedTotalMoney + ConvertUtils.stringToInt(routeGoodsBean.goods_price) * ConvertUtils.stringToInt(routeGoodsBean.goods_num);
                    if (7 == type) {
                        explorePrice = explorePrice + ConvertUtils.stringToInt(routeGoodsBean.goods_price) * ConvertUtils.stringToInt(routeGoodsBean.goods_num);
                    }
                }
            }
        } else {
            // -1 makes the function return selectedTotalMoney, which is still 0 on this path.
            explorePrice = -1;
        }
        if (explorePrice > 0) {
            return selectedTotalMoney - explorePrice;
        } else {
            return selectedTotalMoney;
        }
    }

    /**
     * Creates the adapter once over selectedGoodsListData; later calls redraw every row from the
     * current goods state.
     */
    private void setGoodsAdapter() {
        if (goodsAdapter == null) {
            goodsAdapter = new BaseCommonAdapter<GoodsBean.RouteGoodsBean>(FillInReserveInfoActivity.this, selectedGoodsListData, R.layout.item_goods_layout) {
                @Override
                public void convert(BaseViewHolder viewHolder, final GoodsBean.RouteGoodsBean goodsInfo) {
                    // 商品图标
                    if (goodsInfo.goods_ext != null) {
                        // The icon resource comes from goods_ext when it is present.
                        viewHolder.setImageResource(R.id.goods_type_img, goodsInfo.goods_ext.goods_icon);
                    }
                    // 商品基本信息
                    TextView baseInfoText = viewHolder.getView(R.id.base_info_text);
                    setBaseInfo(baseInfoText, goodsInfo);
                    // 商品价格
                    final TextView goodsPriceText = viewHolder.getView(R.id.goods_price_text);


                    // 商品名称
                    viewHolder.setText(R.id.goods_title_text, goodsInfo.goods_name, true);
                    // 商品数量及价格
                    final StringBuilder countBuilder = new StringBuilder();
                    // Unit price and count go in brackets; the click handlers below rewrite this
                    // same builder.
                    countBuilder.append(" (" + FormatterUtils.formatPrice(goodsInfo.goods_price)).append(" x").append(goodsInfo.goods_num).append(")");
                    final TextView priceDetailText = viewHolder.getView(R.id.goods_price_detail_text);
                    // At first render the row total is the server's total_price; stepper clicks
                    // replace it with price times count.
                    goodsPriceText.setText(FormatterUtils.formatPrice(goodsInfo.total_price));
                    priceDetailText.setText(countBuilder.toString());
                    // booking_status 0 marks goods awaiting a price check.
                    if (ConvertUtils.stringToInt(goodsInfo.booking_status) == 0) {
                        viewHolder.setText(R.id.goods_status_text, "需核价", true);
                    } else {
                        viewHolder.setText(R.id.goods_status_text, "", true);
                    }
                    // 数量编辑区域
                    final LinearLayout goodsCountLayout = viewHolder.getView(R.id.goods_count_layout);
                    // 旅客编辑区域
                    final LinearLayout passengerLayout = viewHolder.getView(R.id.passenger_layout);
                    // 添加旅客区域
                    final LinearLayout addPassengerView = (LinearLayout) viewHolder.getView(R.id.add_passenger_layout);
                    // 点击查看商品详情
                    viewHolder.getView(R.id.goods_info_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommodityDetailEnter.enter(FillInReserveInfoActivity.this, goodsInfo);
                        }
                    });
                    // Route-book goods and goods that do not need guest info get a quantity
                    // stepper; all other goods get one row per passenger.
                    if (GOODS_TYPE_ROUTE_BOOK.equals(goodsInfo.goods_type) || !"1".equals(goodsInfo.need_guest_info)) {

                        // Clears any passenger rows this view holds from an earlier render.
                        passengerLayout.removeAllViews();
                        // 数量编辑
                        goodsCountLayout.setVisibility(View.VISIBLE);
                        addPassengerView.setVisibility(View.GONE);
                        // 数量编辑区域
                        final TextView goodsCountText = viewHolder.getView(R.id.goods_count_text);
                        final ImageView decreaseIcon = viewHolder.getView(R.id.decrease_icon);
                        final ImageView increaseIcon = viewHolder.getView(R.id.increase_icon);
                        // 商品数量
                        goodsCountText.setText(goodsInfo.goods_num);
                        // Decrease is disabled at 1 or below; increase is re-enabled only in the
                        // else branch.
                        if (ConvertUtils.stringToInt(goodsInfo.goods_num) <= 1) {
                            // 减不可点击
                            decreaseIcon.setEnabled(false);
                        } else {
                            decreaseIcon.setEnabled(true);
                            increaseIcon.setEnabled(true);
                        }
                        // Route-book goods get no contact row. Other stepper goods get one contact
                        // row, registered so passenger picks can find it.
                        if (GOODS_TYPE_ROUTE_BOOK.equals(goodsInfo.goods_type)) {
                            // 攻略商品没有间隔线
                            viewHolder.setVisible(R.id.gap_line, false);
                        } else {
                            goodsPassengerMap.put(goodsInfo.booking_goods_id, passengerLayout);
                            passengerLayout.removeAllViews();
                            // 联系人信息编辑
                            addContactLayout(passengerLayout, goodsInfo);
                            viewHolder.setVisible(R.id.gap_line, true);
                        }

                        decreaseIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Decrease lowers the count, rewrites the texts and row total, and
                                // lowers totalPrice by one unit price. Example: price 80 and count
                                // 3 become count 2, row total 160 and totalPrice minus 80.
                                int goodsCount = ConvertUtils.stringToInt(goodsInfo.goods_num) - 1;
                                if (goodsCount <= 1) {
                                    decreaseIcon.setEnabled(false);
                                }
                                goodsInfo.goods_num = "" + goodsCount;
                                goodsCountText.setText(goodsInfo.goods_num);
                                countBuilder.setLength(0);
                                countBuilder.append(" (").append(FormatterUtils.formatPrice(goodsInfo.goods_price)).append(" x").append(goodsInfo.goods_num).append(")");
                                priceDetailText.setText(countBuilder.toString());
                                goodsPriceText.setText(FormatterUtils.formatPrice(ConvertUtils.stringToInt(goodsInfo.goods_price) * goodsCount));
                                updateTotalPrice(false, "-" + goodsInfo.goods_price, goodsCount);
                            }
                        });

                        increaseIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int goodsCount = ConvertUtils.stringToInt(goodsInfo.goods_num) + 1;
                                // Capped at 99; at 100 only a toast appears and nothing changes.
                                if (goodsCount > 99) {
                                    ToastUtil.show(FillInReserveInfoActivity.this, "不能再增加啦~");
                                } else {
                                    // Any count above 1 re-enables decrease.
                                    if (goodsCount > 1) {
                                        decreaseIcon.setEnabled(true);
                                    }
                                    goodsInfo.goods_num = "" + goodsCount;
                                    goodsCountText.setText(goodsInfo.goods_num);
                                    countBuilder.setLength(0);
                                    countBuilder.append(" (").append(FormatterUtils.formatPrice(goodsInfo.goods_price))
                                            .append(" x").append(goodsInfo.goods_num).append(")");
                                    priceDetailText.setText(countBuilder.toString());
                                    goodsPriceText.setText(FormatterUtils.formatPrice(ConvertUtils.stringToInt(goodsInfo.goods_price) * goodsCount));
                                    // Raises totalPrice by one unit price and passes the new
                                    // count, so the footer refreshes through the voucher reply.
                                    updateTotalPrice(false, goodsInfo.goods_price, goodsCount);
                                }
                            }
                        });
                    } else {
                        // 需要旅客信息的商品添加旅客区域
                        goodsCountLayout.setVisibility(View.GONE);
                        // For passenger goods the stepper is hidden and the rows are rebuilt, one
                        // per goods_num, without animation.
                        addPassengerView.setVisibility(View.VISIBLE);
                        viewHolder.setVisible(R.id.gap_line, false);
                        // Registered by goods id so that UpdateReservePassenger and validation can
                        // find these rows.
                        goodsPassengerMap.put(goodsInfo.booking_goods_id, passengerLayout);
                        defaultItemChildCount = ((ViewGroup) viewHolder.getConvertView()).getChildCount();
                        int goodsCount = ConvertUtils.stringToInt(goodsInfo.goods_num);
                        passengerLayout.removeAllViews();
                        for (int i = 0; i < goodsCount; i++) {
                            addPassengerLayout(true, passengerLayout, priceDetailText, i, goodsInfo);
                        }
                        // Adding raises goods_num before the row is built, and the price rises by
                        // one unit.
                        addPassengerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goodsInfo.goods_num = "" + (ConvertUtils.stringToInt(goodsInfo.goods_num) + 1);
                                countBuilder.setLength(0);
                                countBuilder.append(" (").append(FormatterUtils.formatPrice(goodsInfo.goods_price)).append(" x").append(goodsInfo.goods_num).append(")");
                                priceDetailText.setText(countBuilder.toString());
                                // The new row's index is the live passenger count, so it lands at
                                // the end of the list.
                                addPassengerLayout(false, passengerLayout, priceDetailText, ConvertUtils.stringToInt(goodsInfo.goods_num) - 1, goodsInfo);
                                // Passes the count, so adding a passenger refreshes the voucher
                                // and the footer.
                                updateTotalPrice(false, goodsInfo.goods_price, ConvertUtils.stringToInt(goodsInfo.goods_num));
                            }
                        });
                    }
                }
            };
            // The adapter is attached only once.
            goodsList.setAdapter(goodsAdapter);
        } else {
            // Later calls rerun convert, which rebuilds every row from the goods state.
            goodsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the short info line: dates depending on goods type, then the goods_ext item type
     * name, or favourable_text for type 22 when no date was written.
     */
    private void setBaseInfo(TextView baseInfoText, GoodsBean.RouteGoodsBean goodsInfo) {
        builder.setLength(0);
        int goodsType = ConvertUtils.stringToInt(goodsInfo.goods_type);
        // 交通方式 （2：单程 3：往返 4：联程 5：缺口联程）
        int fillType = 0;
        if (goodsInfo.booking_ext != null && goodsInfo.booking_ext.detail_info != null) {
            // Traffic mode is read only when booking_ext has detail info; otherwise it stays 0, so
            // type 7 shows no end date.
            fillType = ConvertUtils.stringToInt(goodsInfo.booking_ext.detail_info.traffic_mode);
        }
        // Types 12 and 15 show a start-to-end date range when an end date exists.
        if ((goodsType == 12) || (goodsType == 15)) {
            builder.append(DateTimeUtils.formatDate(goodsInfo.date_start, "MM.dd"));
            if (!TextUtils.isEmpty(goodsInfo.date_end)) {
                builder.append("-").append(DateTimeUtils.formatDate(goodsInfo.date_end, "MM.dd"));
            }
        } else if (goodsType == 7) {
            builder.append(DateTimeUtils.formatDate(goodsInfo.date_start, "MM.dd"));
            // 单程或往返且结束日期不同时显示结束日期
            if ((fillType == 2 || fillType == 3) && !TextUtils.isEmpty(goodsInfo.date_end) && !goodsInfo.date_end.equals(goodsInfo.date_start)) {
                // Type 7 adds the end date only for modes 2 or 3 with an end date that is not
                // empty and differs from the start.
                builder.append(" / ").append(DateTimeUtils.formatDate(goodsInfo.date_end, "MM.dd"));
            }
        } else if (goodsType == 8) {
            builder.append(DateTimeUtils.formatDate(goodsInfo.date_start, "MM.dd"));
        }

        //普通门票--> 景点类型
        if (goodsInfo.goods_ext != null) {
            // The literal string "null" is treated as empty and written back into goods_ext.
            goodsInfo.goods_ext.item_type_name = "null".equals(goodsInfo.goods_ext.item_type_name) ? "" : goodsInfo.goods_ext.item_type_name;
            if (builder.length() > 0) {
                builder.append("  ").append(goodsInfo.goods_ext.item_type_name);
            } else {
                // Type 22 with no date text shows favourable_text instead.
                if (goodsType == 22) {
                    builder.append(goodsInfo.goods_ext.favourable_text);
                } else {
                    builder.append(goodsInfo.goods_ext.item_type_name);
                }
            }
        }
        baseInfoText.setText(builder.toString());
    }

    /**
     * Redraws the footer from the current state each time a voucher reply or error arrives; the
     * message value is never read.
     */
    private Handler mTempHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int payPrice = 0;
            int totalNum = 0;
            // The item count is the sum of goods_num over the checked goods.
            for (GoodsBean.RouteGoodsBean routeGoodsBean : selectedGoodsListData) {
                if (routeGoodsBean.isChecked) {
                    totalNum = totalNum + ConvertUtils.stringToInt(routeGoodsBean.goods_num);
                }
            }
            int sum = 0;
            // Tiers as in detailsMoney. Then the voucher is added when it is above zero, and
            // otherwise the travel fund, never both.
            if (getActivityTargetUserMoney() > 0) {
                if (getActivityTargetUserMoney() >= 5000) {
                    sum = 200;
                } else if (getActivityTargetUserMoney() >= 2000) {
                    sum = 50;
                } else if (getActivityTargetUserMoney() >= 1000) {
                    sum = 20;
                }
            }
            if (ConvertUtils.stringToInt(mBookingVoucherMax) > 0) {
                sum = sum + ConvertUtils.stringToInt(mBookingVoucherMax);
            } else if (ConvertUtils.stringToInt(mTravelFundMax) > 0) {
                sum = sum + ConvertUtils.stringToInt(mTravelFundMax);
            }
            // Example: 12 items with a discount of 70 give 已选 12 件，最多可优惠 70 元. The count digits
            // start at offset 3; start1 is 7 and the prefix is 7 characters, so the sum digits
            // start at 14. Each span is bold over its digit length.
            StringBuilder numberBuilder = new StringBuilder("已选 " + totalNum + " 件");
            int start1 = numberBuilder.length();
            SpannableStringUtils.SpannableStyle spannableStyle = null;
            if (sum > 0) {
                numberBuilder.append("，最多可优惠 " + sum + " 元");
                spannableStyle = new SpannableStringUtils.SpannableStyle().createSpan(numberBuilder.toString())
                        .setStyle(SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 3, String.valueOf(totalNum).length())
                        .setStyle(SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, start1 + "，最多可优惠 ".length(), String.valueOf(sum).length());
            } else {
                spannableStyle = new SpannableStringUtils.SpannableStyle().createSpan(numberBuilder.toString())
                        .setStyle(SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 3, String.valueOf(totalNum).length());
            }
            mTotalNumberView.setText(spannableStyle.getSpan());
            // The shown total is floored at zero, with the same formula as detailsMoney but the
            // footer's smaller discount.
            payPrice = totalPrice - sum > 0 ? (totalPrice - sum) : 0;
            totalPriceText.setText(payPrice + "");
        }
    };


    /**
     * 获取代金券最大的优惠金额
     */
    private void requestVoucherMax(String totalPrice) {
        // Asks for the best voucher for this booking price, where the string is the current
        // totalPrice.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("order_type", "booking");
        paramsMap.put("price", totalPrice);

        ZnmHttpQuery.OnQueryFinishListener listener = new ZnmHttpQuery.OnQueryFinishListener<VouchersMaxBean>() {
            @Override
            public void onFinish(VouchersMaxBean entity) {
                // A reply without data keeps the previous voucher value.
                if (entity.data != null) {
                    mBookingVoucherMax = entity.data.voucher_value;
                }
                if (mTempHandler != null) {
                    mTempHandler.sendEmptyMessage(ConvertUtils.stringToInt(mBookingVoucherMax));
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Errors still redraw the footer with the last known voucher.
                if (mTempHandler != null) {
                    mTempHandler.sendEmptyMessage(ConvertUtils.stringToInt(mBookingVoucherMax));
                }
            }
        };
        BaseHttpQuery query = new ZnmHttpQuery<>(this, VouchersMaxBean.class, listener);
        query.doPostQuery(ServerConfig.urlWithSuffix("userapi/voucherBestUseWay"), paramsMap);
    }

    @Override
    public void onBackPressed() {
        // Back press asks for confirmation; only OK finishes the page.
        showAlertDialog("您的订单尚未填写完成, 是否确定要退出当前页面?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FillInReserveInfoActivity.super.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Matches the registration made in initActivity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
