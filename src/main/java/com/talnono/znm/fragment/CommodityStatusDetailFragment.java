/*
 * Shows the detail and status of one booked item or item group, and offers the actions its status
 * allows: re-pricing, going on to fill in booking info, paying a price difference, or asking for a
 * change or refund. loadData reads the ids from the hosting activity's intent and fetches the
 * detail once, storing it in goodsGroup. refreshView then binds it in a fixed order, because
 * bindStatus sets bookingStatus and setupActions sets bookingGroupId, groupType and totalPrice,
 * which the later steps read. A detail with a zero group id or group type is laid out by its goods
 * type; a group is drawn as round-trip or connecting flights or as a package. Requests that change
 * the booking post a CommodityStatusUpdate event, which this fragment receives itself to send the
 * detail request again.
 */
package com.talnono.znm.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.talnono.app.R;
import com.talnono.znm.activity.FillInReserveInfoActivity;
import com.talnono.znm.activity.ReissueDetailActivity;
import com.talnono.znm.activity.RoadBookInfoActivity;
import com.talnono.znm.activity.SelectPayActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.CommodityStatusBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.GoodsBean;
import com.talnono.znm.bean.ReserveBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateUtilsl;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommodityStatusPackageView;
import com.talnono.znm.view.CommonChooseDialog;
import com.talnono.znm.view.CommonDialog;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.widget.GoodsPriceDetailLayout;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the loaded detail in goodsGroup and the state derived from it in the fields below. The
 * binding methods read goodsGroup without a null check, so they can only run after a successful
 * load has stored a bean.
 */
public class CommodityStatusDetailFragment extends BaseProgressFragment implements View.OnClickListener
{

    /**
     * Read from the intent keys "trans_id" and "trans_type"; transId is the id placed in the
     * booking/detail request URL, both on first load and on every update event.
     */
    private String transId, transType;
    /**
     * The loaded booking detail, set only when a non-null response arrives; it stays null until
     * then and keeps its old value if a reload fails. setupActions may overwrite its goods_num or
     * group_num with the intent's "num" value.
     */
    private ReserveBean.GoodsGroupBean goodsGroup;
    /**
     * Cached in bindStatus so the status text array can be looked up.
     */
    private Resources resources;

    private CommonNavigationBar navigationBar;
    private TextView statusText;
    private LinearLayout contactLayout, passengerLayout, passengerContentLayout, mainLayout, containerLayout, itemsLayout, refundPolicyLayout;
    private View topBlankView;
    private TextView usageMethodText;
    /**
     * The four fixed label/value rows. fillItemRows fills them from pairs and always hides the
     * desc views of the rows it shows; fillItemRowsWithDesc fills them from triples and can show a
     * desc view.
     */
    private RelativeLayout item1Layout, item2Layout, item3Layout, item4Layout;
    private TextView itemHint1Text, itemHint2Text, itemHint3Text, itemHint4Text, itemContent1Text, itemContent2Text,
            itemContent3Text, itemContent4Text, itemDesc1Text, itemDesc2Text, itemDesc3Text, itemDesc4Text;
    private TextView contactNameText, contactPhoneText, contactEmailText;
    private TextView reissueButton, seeReissueText;
    private LinearLayout refundsLayout;
    private TextView refundsText;
    /**
     * Shows the price and carries the pricing action, whose behaviour depends on bookingStatus;
     * whether it is shown also decides the height of the bottom spacer.
     */
    private GoodsPriceDetailLayout priceDetailLayout;
    /**
     * Spacer below the content: 58dp when the price layout is shown and 10dp otherwise.
     */
    private View blankView;
    private LinearLayout sumPriceLayout;
    private TextView sumPriceText;

    /**
     * booking_status parsed as an int in bindStatus, and also used as the index into the status
     * text array. Statuses 3 and 4 show the sum price, 4 shows the change/refund button, 3, 4 and
     * 7 show passengers, and 3, 4, 5 and 7 show the contact.
     */
    private int bookingStatus;
    /**
     * Both are parsed in setupActions. When either is 0 the detail is treated as a single item
     * (goods_* fields, layout by goods type); otherwise it is a group (group_* fields and
     * goods_list). refreshView and requestPricing repeat the same test.
     */
    private int bookingGroupId;
    private int groupType;
    /**
     * Set only on the single-item path; it selects the row labels and the main view in
     * setupActions' switch.
     */
    private int goodsType;
    private boolean unusedFlag;
    /**
     * Read from the intent extra "countChanged" (default false) on each refresh. When true,
     * statuses 1 and 2 route the pricing action to a re-pricing request.
     */
    private boolean countChanged;
    /**
     * Set to true for group type 3; hides the top spacer.
     */
    private boolean packageGoods;
    /**
     * Intent extra "platformId". For goods type 12, a value other than "1" makes a count change
     * require re-pricing.
     */
    private String platformId;
    /**
     * The text opened by the refund-rules link. It is taken from goods_ext for single items and
     * for group types 1 and 2, and is not assigned for packages or other group types.
     */
    private String refundPolicy;
    private StringBuilder bookingGoodsIds;
    /**
     * Intent extra "num". When it reads as anything other than -1 (the default passed to
     * stringToInt), it replaces goods_num or group_num before the count is shown, multiplied or
     * sent for re-pricing.
     */
    private String goodsNumOverride;
    /**
     * The unit price plus the goods_price of every difference entry whose status is 1 or 2,
     * computed in setupActions; refreshView multiplies it by the count to get the sum price.
     */
    private int totalPrice;

    /**
     * Kept after loadData so that the update event can send the same detail request again through
     * the same finish listener.
     */
    private ProtocolRequest<CommodityStatusBean> statusRequest;

    public CommodityStatusDetailFragment()
    {
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_commodity_status_detail;
    }

    /**
     * Only looks up views and sets the fixed title (商品状态, commodity status). It must run before
     * refreshView, which writes to every view found here.
     */
    @Override
    protected void initViews()
    {
        navigationBar = (CommonNavigationBar) rootView.findViewById(R.id.navigationBar);
        navigationBar.setTitle("商品状态");
        statusText = (TextView) rootView.findViewById(R.id.tv_status);
        contactLayout = (LinearLayout) rootView.findViewById(R.id.linear_contact);
        contactNameText = (TextView) rootView.findViewById(R.id.tv_contact_name);
        contactPhoneText = (TextView) rootView.findViewById(R.id.tv_contact_phone);
        contactEmailText = (TextView) rootView.findViewById(R.id.tv_contact_email);
        passengerLayout = (LinearLayout) rootView.findViewById(R.id.linear_passenger);
        passengerContentLayout = (LinearLayout) rootView.findViewById(R.id.linear_passenger_content);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.linear_main);
        containerLayout = (LinearLayout) rootView.findViewById(R.id.container_layout);
        itemsLayout = (LinearLayout) rootView.findViewById(R.id.linear_items);
        topBlankView = rootView.findViewById(R.id.view_top_blank);
        usageMethodText = (TextView) rootView.findViewById(R.id.tv_usage_method);
        item1Layout = (RelativeLayout) rootView.findViewById(R.id.relate_item1);
        item2Layout = (RelativeLayout) rootView.findViewById(R.id.relate_item2);
        item3Layout = (RelativeLayout) rootView.findViewById(R.id.relate_item3);
        item4Layout = (RelativeLayout) rootView.findViewById(R.id.relate_item4);
        refundPolicyLayout = (LinearLayout) rootView.findViewById(R.id.linear_refund_policy);
        itemHint1Text = (TextView) rootView.findViewById(R.id.tv_item_hint1);
        itemHint2Text = (TextView) rootView.findViewById(R.id.tv_item_hint2);
        itemHint3Text = (TextView) rootView.findViewById(R.id.tv_item_hint3);
        itemHint4Text = (TextView) rootView.findViewById(R.id.tv_item_hint4);
        itemContent1Text = (TextView) rootView.findViewById(R.id.tv_item_content1);
        itemContent2Text = (TextView) rootView.findViewById(R.id.tv_item_content2);
        itemContent3Text = (TextView) rootView.findViewById(R.id.tv_item_content3);
        itemContent4Text = (TextView) rootView.findViewById(R.id.tv_item_content4);
        itemDesc1Text = (TextView) rootView.findViewById(R.id.tv_item_desc1);
        itemDesc2Text = (TextView) rootView.findViewById(R.id.tv_item_desc2);
        itemDesc3Text = (TextView) rootView.findViewById(R.id.tv_item_desc3);
        itemDesc4Text = (TextView) rootView.findViewById(R.id.tv_item_desc4);
        reissueButton = (TextView) rootView.findViewById(R.id.btn_reissue);
        seeReissueText = (TextView) rootView.findViewById(R.id.tv_see_reissue);
        refundsLayout = (LinearLayout) rootView.findViewById(R.id.linear_refunds);
        refundsText = (TextView) rootView.findViewById(R.id.tv_refunds);
        priceDetailLayout = (GoodsPriceDetailLayout) rootView.findViewById(R.id.price_detail_layout);
        blankView = rootView.findViewById(R.id.view_blank);
        sumPriceLayout = (LinearLayout) rootView.findViewById(R.id.linear_sum_price);
        sumPriceText = (TextView) rootView.findViewById(R.id.tv_sum_price);
    }

    /**
     * Runs the fetch only from LS_NONE and moves to LS_LOADING first, so a repeated call neither
     * registers again nor sends a second request. Later reloads go through onEventMainThread
     * instead.
     */
    @Override
    protected void loadData()
    {
        super.loadData();
        if(loadState == LOAD_STATE.LS_NONE)
        {
            loadState = LOAD_STATE.LS_LOADING;
            // Guarded so that this subscriber is registered once; onDestroy removes the
            // registration.
            if (!EventBus.getDefault().isRegistered(this))
            {
                EventBus.getDefault().register(this);
            }
            // The ids come from the hosting activity's intent rather than from fragment arguments,
            // so the activity must carry a "trans_id" extra and may carry "num".
            transId = getActivity().getIntent().getStringExtra("trans_id");
            transType = getActivity().getIntent().getStringExtra("trans_type");
            goodsNumOverride = getActivity().getIntent().getStringExtra("num");
            statusRequest = new ProtocolRequest<CommodityStatusBean>(getActivity(), CommodityStatusBean.class, new BaseHttpQuery.OnQueryFinishListener<CommodityStatusBean>() {
                @Override
                public void onFinish(CommodityStatusBean commodityStatusBean) {
                    // A null bean and a request error both end in the no-data state. In either
                    // case goodsGroup keeps whatever an earlier load stored.
                    if(commodityStatusBean == null)
                    {
                        onLoadResult(STATE_NO_DATA);
                        return;
                    }
                    goodsGroup = commodityStatusBean.data;
                    onLoadResult(STATE_CONTENT);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    onLoadResult(STATE_NO_DATA);
                }
            });
            // The same URL is rebuilt in onEventMainThread; keep the two in step.
            statusRequest.request(ServerConfig.urlWithSuffix(String.format("booking/detail?id=%s", transId)));
        }
    }

    /**
     * Binds goodsGroup into the views, and the call order matters. bindStatus sets bookingStatus,
     * which bindPassengers, bindContact, setupActions and the pricing click read. setupActions
     * sets bookingGroupId, groupType and totalPrice and may apply the count override, and the
     * price block below depends on all of these.
     */
    @Override
    protected void refreshView()
    {
        bindStatus();
        bindPassengers();
        bindContact();
        setupActions();
        // Single items use goods_num and goods_price, groups use group_num and group_price. The
        // count is read with -1 as its default, and -1 later means the server's total_price string
        // is used instead of a product.
        int groupPrice, groupNum = 0;
        bookingGoodsIds = new StringBuilder();
        if ((bookingGroupId == 0) || (groupType == 0)) {
            groupNum = ConvertUtils.stringToInt(goodsGroup.goods_num, -1);
            groupPrice = ConvertUtils.stringToInt(goodsGroup.goods_price);
        } else {
            groupNum = ConvertUtils.stringToInt(goodsGroup.group_num, -1);
            groupPrice = ConvertUtils.stringToInt(goodsGroup.group_price);
            if (!ListUtils.isEmpty(goodsGroup.goods_list)) {
                for (int i = 0; i < goodsGroup.goods_list.size(); i++) {
                    bookingGoodsIds.append(goodsGroup.goods_list.get(0).booking_goods_id + ",");
                }
            }
        }
        // Example: a count of "2" and a unit price of "300" give "600". If the count reads as -1,
        // total_price is used as it stands.
        String groupTotalPrice = groupNum != -1 ? String.valueOf(groupNum * groupPrice) : goodsGroup.total_price;
        // The sum price row is shown only for booking statuses 3 and 4. It uses totalPrice (unit
        // price plus status 1 and 2 differences), not groupPrice: a count of 2, a price of 300 and
        // a difference of 50 give 2 × 350 = 700.
        if ((ConvertUtils.stringToInt(goodsGroup.booking_status) == 3) || (ConvertUtils.stringToInt(goodsGroup.booking_status) == 4)) {
            sumPriceLayout.setVisibility(View.VISIBLE);
            if(groupNum != -1)
            {
                sumPriceText.setText(FormatterUtils.formatPriceToInt(groupNum * totalPrice));
            }
            else
            {
                sumPriceText.setText(FormatterUtils.formatPriceToInt(goodsGroup.total_price));
            }
        } else {
            sumPriceLayout.setVisibility(View.GONE);
        }
        // Adds up total_price of every difference entry with status 1, and any such entry switches
        // the displayed price to that sum. Example: entries (status 1, 80) and (status 2, 40) give
        // 80 with isDifferencePay true. With no status 1 entry, the group total from above is
        // shown.
        boolean isDifferencePay = false;
        int differencePrice = 0;
        if (!ListUtils.isEmpty(goodsGroup.difference)) {
            for (int i = 0; i < goodsGroup.difference.size(); i++) {
                if (ConvertUtils.stringToInt(goodsGroup.difference.get(i).status) == 1) {
                    differencePrice += ConvertUtils.stringToInt(goodsGroup.difference.get(i).total_price);
                    isDifferencePay = true;
                }
            }
        }
        String displayPrice = isDifferencePay ? String.valueOf(differencePrice) : groupTotalPrice;
        // Read on every refresh, after setupActions, so the pricing click handler below sees the
        // current values; setupActions itself does not use them.
        platformId = getActivity().getIntent().getStringExtra("platformId");
        countChanged = getActivity().getIntent().getBooleanExtra("countChanged", false);
        // The price layout receives the chosen price string, the status, whether this is a
        // difference payment, and the server's price_detail.
        priceDetailLayout.setValue(displayPrice, bookingStatus, isDifferencePay, goodsGroup.price_detail);
        // Branches on bookingStatus at click time. 0 asks for confirmation, then re-prices. 1
        // re-prices after a count change and otherwise only shows a notice. 2 re-prices after a
        // count change for the listed kinds and otherwise goes on to fill in booking info. 3 opens
        // payment for the status 1 differences. Any other status does nothing.
        priceDetailLayout.setPricingTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookingStatus == 0) {
                    CommonDialog commonDialog = new CommonDialog(getActivity(), null, "点击确认后, 我们会为您查询最新价格, 预计等待时间1小时");
                    commonDialog.show();
                    commonDialog.setOkButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPricing();
                        }
                    });
                } else if (bookingStatus == 2) {
                    // This local goodsType shadows the field and is read fresh from goods_type. A
                    // count change needs re-pricing when booking_goods_id is "1", the type is 7 or
                    // 13, or the type is 12 with a platformId other than "1". Example: type 12 on
                    // platform "1" skips re-pricing and goes to the booking form.
                    int goodsType = ConvertUtils.stringToInt(goodsGroup.goods_type);
                    if (countChanged &&
                            ("1".equals(goodsGroup.booking_goods_id) || goodsType == 7 || goodsType == 13 || (goodsType == 12 && !"1".equals(platformId)))) {
                        CommonDialog commonDialog = new CommonDialog(getActivity(), null, "您更改了数量，我们需要重新为您核价，请耐心等待");
                        commonDialog.show();
                        commonDialog.setOkButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestPricing();
                            }
                        });
                    } else {
                        ArrayList<GoodsBean.RouteGoodsBean> goodsList = new ArrayList<>();
                        // Gson writes goodsGroup to JSON and reads it back as a RouteGoodsBean, so
                        // only fields whose JSON names match are carried over and the rest keep
                        // their defaults. The copy is marked checked.
                        GoodsBean.RouteGoodsBean goods = new Gson().fromJson(new Gson().toJson(goodsGroup), GoodsBean.RouteGoodsBean.class);
                        goods.isChecked = true;
                        goodsList.add(goods);
                        // The booking form gets a one-element list together with this detail's
                        // route_id.
                        FillInReserveInfoActivity.enter(getActivity(), goodsGroup.route_id, goodsList);
                    }
                } else if (bookingStatus == 1) {
                    if (countChanged) {
                        CommonDialog commonDialog = new CommonDialog(getActivity(), null, "您更改了数量，我们需要重新为您核价，请耐心等待");
                        commonDialog.show();
                        commonDialog.setOkButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestPricing();
                            }
                        });
                    } else {
                        // This dialog gets no OK listener, so confirming it sends no pricing
                        // request.
                        CommonDialog commonDialog = new CommonDialog(getActivity(), null, "点击确认后，我们会为您查询最新价格，预计等待时间1小时");
                        commonDialog.show();
                    }
                } else if (bookingStatus == 3) {
                    // Payment opens only when a difference list exists. Its ids and amount come
                    // from the status 1 entries, so a list holding only status 2 entries still
                    // opens it, with an empty id string and "0".
                    if ((!ListUtils.isEmpty(goodsGroup.difference))) {
                        SelectPayActivity.enter(getActivity(), 2, goodsGroup.order_id,
                                goodsGroup.order_no, getDifferenceIds(goodsGroup), getDifferenceTotal(goodsGroup));
                    }
                }
            }
        });

        // The refund row is hidden when refunds is empty or its integer part is 0. Example:
        // "120.00" shows the row with the formatted amount, while "0" hides it. Tapping the row
        // opens the reissue detail in mode 2 for this booking_goods_id.
        if (TextUtils.isEmpty(goodsGroup.refunds) || ((int) Double.parseDouble(goodsGroup.refunds) == 0)) {
            refundsLayout.setVisibility(View.GONE);
        } else {
            refundsLayout.setVisibility(View.VISIBLE);
            refundsText.setText("有退款" + FormatterUtils.formatPriceToInt(goodsGroup.refunds) + ", 点击查看");
            refundsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReissueDetailActivity.enter(getActivity(), 2, goodsGroup.booking_goods_id);
                }
            });
        }

        // isShown is true only when the price layout and all its ancestors are visible. When it is
        // true, the 58dp spacer is used. Otherwise a 10dp spacer is used and the container's
        // bottom margin is cleared. The cast requires containerLayout's parent to be a
        // FrameLayout.
        if (priceDetailLayout.isShown()) {
            blankView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(58, getActivity())));
        } else {
            blankView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(10, getActivity())));
            // The layout params object is changed and then set again so that the new margin takes
            // effect.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
            layoutParams.bottomMargin = 0;
            containerLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Parses the group ids, sets up the change/refund button and the refund-rules link, then fills
     * the summary rows and the main view: single items by goods type, groups by group type. It
     * also applies the count override and computes totalPrice, and refreshView uses both after
     * this returns.
     */
    private void setupActions()
    {
        // If this throws, the field being assigned keeps its previous value (0 on the first load),
        // and 0 selects the single-item path.
        try {
            bookingGroupId = ConvertUtils.stringToInt(goodsGroup.booking_group_id);
            groupType = ConvertUtils.stringToInt(goodsGroup.group_type);
        } catch (Exception e) {
        }
        // The button appears only for status 4. A change_status of 0 offers a choice between a
        // change (position 0) and a refund (position 1). Any other change_status makes the button
        // open the reissue detail in mode 1 instead.
        if (bookingStatus == 4) {
            reissueButton.setVisibility(View.VISIBLE);
            if (ConvertUtils.stringToInt(goodsGroup.change_status) == 0) {
                reissueButton.setText("申请退改");
                reissueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The two options are, in order, a change request and a refund request;
                        // the position passed back selects the endpoint below.
                        final CommonChooseDialog commonChooseDialog = new CommonChooseDialog(getActivity(), new String[]{"申请改签", "申请退订"});
                        commonChooseDialog.show();
                        commonChooseDialog.setOnItemListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                LogUtil.e("==============position=" + position + "________id:" + id);
                                // arr repeats the dialog labels so that a failure toast can name
                                // the chosen action.
                                final String[] arr = new String[]{"申请改签", "申请退订"};
                                // 0：改签   1：退订
                                String url = position == 0 ? "booking/change?booking_goods_id=" : "booking/refund?booking_goods_id=";

                                // The request path is the chosen endpoint with booking_goods_id
                                // appended. The server message is shown as a toast; on code 1 the
                                // update event reaches onEventMainThread, which reloads this
                                // detail.
                                ProtocolRequest<BaseProtocolBean> commodityStatusRequest = new ProtocolRequest<BaseProtocolBean>(getActivity(), BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                                    @Override
                                    public void onFinish(BaseProtocolBean baseProtocolBean) {
                                        ToastUtil.show(getActivity(), baseProtocolBean.msg);
                                        if (baseProtocolBean.code == 1) {
                                            EventBus.getDefault().post(new EventBusModel.CommodityStatusUpdate());
                                        }
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMsg) {
                                        // On a request error, the toast names the chosen action
                                        // followed by 失败 (failed), using the position captured by
                                        // this listener.
                                        ToastUtil.show(getActivity(), arr[position] + "失败");
                                    }
                                });
                                commodityStatusRequest.request(ServerConfig.urlWithSuffix(url + goodsGroup.booking_goods_id));
                            }
                        });
                    }
                });
            } else {
                reissueButton.setText("查看退改详情");
                reissueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReissueDetailActivity.enter(getActivity(), 1, goodsGroup.booking_goods_id);
                    }
                });
            }
        } else {
            reissueButton.setVisibility(View.GONE);
        }
        // The link reads refundPolicy when it is tapped, not now, so it shows the value assigned
        // further down in this method.
        seeReissueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoadBookInfoActivity.enter(getActivity(), "退改规则", refundPolicy);
            }
        });
        // Single-item path; this is the same zero test used in refreshView and requestPricing.
        if ((bookingGroupId == 0) || (groupType == 0)) {
            refundPolicy = goodsGroup.goods_ext.refund_policy;
            goodsType = ConvertUtils.stringToInt(goodsGroup.goods_type);
            // The override replaces goods_num in the loaded bean itself, so the rows, the sum
            // price and a later requestPricing all use it. Example: a "num" of "3" replaces a
            // loaded "2", while an extra that reads as -1 leaves the server count in place.
            if (ConvertUtils.stringToInt(goodsNumOverride, -1) != -1)
            {
                goodsGroup.goods_num = goodsNumOverride;
            }
            // totalPrice starts at the unit price and adds goods_price for differences with status
            // 1 or 2. refreshView's difference sum counts only status 1 and uses total_price.
            // Example: a price of 300 with differences of 50 (status 2) and 20 (status 3) gives
            // 350.
            totalPrice = ConvertUtils.stringToInt(goodsGroup.goods_price);
            if (!ListUtils.isEmpty(goodsGroup.difference)) {
                for (int i = 0; i < goodsGroup.difference.size(); i++) {
                    if ((ConvertUtils.stringToInt(goodsGroup.difference.get(i).status) == 1) || (ConvertUtils.stringToInt(goodsGroup.difference.get(i).status) == 2)) {
                        totalPrice += ConvertUtils.stringToInt(goodsGroup.difference.get(i).goods_price);
                    }
                }
            }
            // Each case passes label/value pairs (triples for hotels), then builds the main view.
            // The quantity text is the optional item_type_name, totalPrice formatted by
            // formatPriceToInt, "*", and the count. A type not listed fills nothing and leaves the
            // rows and the main view as they were, though totalPrice and refundPolicy are still
            // set.
            switch (goodsType) {
                case 1:
                // Types 1 and 16: the use date (使用日期) and the purchase quantity (购买数量); the goods
                // card is tappable when detail_url is set.
                case 16:
                    fillItemRows("使用日期", DateUtilsl.getDateToString5(goodsGroup.date_start), "购买数量", (TextUtils.isEmpty(goodsGroup.goods_ext.item_type_name) ? "" :
                            (goodsGroup.goods_ext.item_type_name + " ")) + FormatterUtils.formatPriceToInt(totalPrice) + "*" + goodsGroup.goods_num);
                    fillDetailUrlGoods();
                    break;
                // Types 2 and 3 show the same rows, with the use period built by
                // getIntervelTimeString from the start and end dates.
                case 2:
                    fillItemRows("使用日期", DateUtilsl.getIntervelTimeString(goodsGroup.date_start, goodsGroup.date_end), "购买数量", (TextUtils.isEmpty(goodsGroup.goods_ext.item_type_name) ? "" :
                            (goodsGroup.goods_ext.item_type_name + " ")) + FormatterUtils.formatPriceToInt(totalPrice) + "*" + goodsGroup.goods_num);
                    fillDetailUrlGoods();
                    break;
                case 3:
                    fillItemRows("使用日期", DateUtilsl.getIntervelTimeString(goodsGroup.date_start, goodsGroup.date_end), "购买数量", (TextUtils.isEmpty(goodsGroup.goods_ext.item_type_name) ? "" :
                            (goodsGroup.goods_ext.item_type_name + " ")) + FormatterUtils.formatPriceToInt(totalPrice) + "*" + goodsGroup.goods_num);
                    fillDetailUrlGoods();
                    break;
                // Three rows: use date, vehicle type (车型) taken from item_type_name, and quantity.
                // Because the type name has its own row, the quantity row leaves it out.
                case 4:
                    fillItemRows("使用日期", DateUtilsl.getDateToString5(goodsGroup.date_start), "车型", goodsGroup.goods_ext.item_type_name, "购买数量", FormatterUtils.formatPriceToInt(totalPrice) + "*" + goodsGroup.goods_num);
                    fillDetailUrlGoods();
                    break;
                // Type 5 shows the date range with 至 (to) between the dates. Its card is never
                // tappable, because fillDefaultGoods(false) ignores detail_url.
                case 5:
                    fillItemRows("使用日期", DateUtilsl.getDateToString5(goodsGroup.date_start) + " 至 " + DateUtilsl.getDateToString5(goodsGroup.date_end), "车型", goodsGroup.goods_ext.item_type_name, "购买数量", FormatterUtils.formatPriceToInt(totalPrice) + "*" + goodsGroup.goods_num);
                    fillDefaultGoods(false);
                    break;
                // Adds a seat (坐席) row from goods_ext.seat_type between the date and the quantity.
                case 6:
                    fillItemRows("使用日期", DateUtilsl.getDateToString5(goodsGroup.date_start), "坐席", goodsGroup.goods_ext.seat_type, "购买数量", (TextUtils.isEmpty(goodsGroup.goods_ext.item_type_name) ? "" :
                            (goodsGroup.goods_ext.item_type_name + " ")) + FormatterUtils.formatPriceToInt(totalPrice) + "*" + goodsGroup.goods_num);
                    fillDetailUrlGoods();
                    break;
                // Flight: only the quantity row is shown; fillPlaneGoodsInfo draws the direct or
                // transfer itinerary.
                case 7:
                    fillItemRows(new String[]{"购买数量", (TextUtils.isEmpty(goodsGroup.goods_ext.item_type_name) ? "" :
                            (goodsGroup.goods_ext.item_type_name + " ")) + FormatterUtils.formatPriceToInt(totalPrice) + "*" + goodsGroup.goods_num});
                    fillPlaneGoodsInfo();
                    break;
                // Train: the usage method line is shown only when booking_ext has a non-empty
                // usage_method. Other types do not touch this line.
                case 8:
                    if (goodsGroup.booking_ext == null || TextUtils.isEmpty(goodsGroup.booking_ext.usage_method)) {
                        usageMethodText.setVisibility(View.GONE);
                    } else {
                        usageMethodText.setVisibility(View.VISIBLE);
                        usageMethodText.setText("使用方法: " + goodsGroup.booking_ext.usage_method);
                    }
                    fillItemRows("坐席", goodsGroup.goods_ext.seat_type, "购买数量", (TextUtils.isEmpty(goodsGroup.goods_ext.item_type_name) ? "" :
                            (goodsGroup.goods_ext.item_type_name + " ")) + FormatterUtils.formatPriceToInt(totalPrice) + "*" + goodsGroup.goods_num);
                    fillTrainGoods();
                    break;
                // Types 9, 10 and 11 put a kind (种类) row, a single date or a date range in front
                // of the quantity.
                case 9:
                    fillItemRows("种类", goodsGroup.goods_ext.item_type_name, "购买数量", FormatterUtils.formatPriceToInt(totalPrice) + "*" + goodsGroup.goods_num);
                    fillDetailUrlGoods();
                    break;
                case 10:
                    fillItemRows("使用日期", DateUtilsl.getDateToString5(goodsGroup.date_start), "购买数量", FormatterUtils.formatPriceToInt(totalPrice) + "*" + goodsGroup.goods_num);
                    fillDetailUrlGoods();
                    break;
                case 11:
                    fillItemRows("使用日期", DateUtilsl.getDateToString5(goodsGroup.date_start) + " 至 " + DateUtilsl.getDateToString5(goodsGroup.date_end), "购买数量", FormatterUtils.formatPriceToInt(totalPrice) + "*" + goodsGroup.goods_num);
                    fillDetailUrlGoods();
                    break;
                // Hotels use triples, so six strings make two rows. The first reads start-end 共N晚
                // (N nights in total), with N from getIntervelDate, and has an empty description.
                // The second holds the quantity, with a description joining the breakfast, wifi
                // and bed texts by spaces and skipping empty ones.
                case 12:
                case 13:
                    fillItemRowsWithDesc("入离店日期", DateUtilsl.getHotelBookDate2(goodsGroup.date_start) + "-" + DateUtilsl.getHotelBookDate2(goodsGroup.date_end) + " 共" + DateUtilsl.getIntervelDate(goodsGroup.date_start, goodsGroup.date_end) + "晚", "", "购买数量", goodsGroup.goods_ext.item_type_name + " " + FormatterUtils.formatPriceToInt(totalPrice) + "*" + goodsGroup.goods_num, (TextUtils.isEmpty(goodsGroup.goods_ext.has_breakfast_text) ? "" : (goodsGroup.goods_ext.has_breakfast_text + " ")) + (TextUtils.isEmpty(goodsGroup.goods_ext.has_wifi_text) ? "" : (goodsGroup.goods_ext.has_wifi_text + " ")) + (TextUtils.isEmpty(goodsGroup.goods_ext.bed_text) ? "" : goodsGroup.goods_ext.bed_text));
                    fillDetailUrlGoods();
                    break;
                // Four pairs: package (套餐), use date, vehicle type and quantity, which fills all
                // four rows.
                case 14:
                    fillItemRows("套餐", TextUtils.isEmpty(goodsGroup.goods_item_name) ? "" : goodsGroup.goods_item_name, "使用日期", DateUtilsl.getDateToString5(goodsGroup.date_start), "车型", TextUtils.isEmpty(goodsGroup.goods_ext.item_type_name) ? "" : goodsGroup.goods_ext.item_type_name, "购买数量", FormatterUtils.formatPriceToInt(totalPrice) + "*" + goodsGroup.goods_num);
                    fillDetailUrlGoods();
                    break;
                // Package and coverage period (承保日期), then quantity.
                case 15:
                    fillItemRows("套餐", TextUtils.isEmpty(goodsGroup.goods_item_name) ? "" : goodsGroup.goods_item_name, "承保日期", DateUtilsl.getDateToString5(goodsGroup.date_start) + " 至 " + DateUtilsl.getDateToString5(goodsGroup.date_end), "购买数量", FormatterUtils.formatPriceToInt(totalPrice) + "*" + goodsGroup.goods_num);
                    fillDetailUrlGoods();
                    break;
                // Types 20 and 22 show the quantity row only.
                case 20:
                case 22:
                    fillItemRows(new String[]{"购买数量", FormatterUtils.formatPriceToInt(totalPrice) + "*" + goodsGroup.goods_num});
                    fillDetailUrlGoods();
                    break;
                default:
                    break;
            }
        } else {
            // Group path: the override replaces group_num, and totalPrice is built from
            // group_price with the same difference rule as the single-item path.
            if (ConvertUtils.stringToInt(goodsNumOverride, -1) != -1)
            {
                goodsGroup.group_num = goodsNumOverride;
            }
            totalPrice = ConvertUtils.stringToInt(goodsGroup.group_price);
            if (!ListUtils.isEmpty(goodsGroup.difference)) {
                for (int i = 0; i < goodsGroup.difference.size(); i++) {
                    if ((ConvertUtils.stringToInt(goodsGroup.difference.get(i).status) == 1) || (ConvertUtils.stringToInt(goodsGroup.difference.get(i).status) == 2)) {
                        totalPrice += ConvertUtils.stringToInt(goodsGroup.difference.get(i).goods_price);
                    }
                }
            }
            // Round trip: the quantity row uses the first goods_list entry's type name, so
            // goods_list must not be empty here. fillPlaneGoods(true) shows the go/return icons.
            if (groupType == 1)//（1：往返）
            {
                refundPolicy = goodsGroup.goods_ext.refund_policy;
                fillItemRows(new String[]{"购买数量", (TextUtils.isEmpty(goodsGroup.goods_list.get(0).goods_ext.item_type_name) ? "" :
                        (goodsGroup.goods_list.get(0).goods_ext.item_type_name + " ")) + FormatterUtils.formatPriceToInt(totalPrice) + "*" + goodsGroup.group_num});
                fillPlaneGoods(true);
            } else if (groupType == 2)//（2：联程）
            {
                // Connecting flights: the same quantity row, and the itinerary is drawn without
                // go/return icons.
                refundPolicy = goodsGroup.goods_ext.refund_policy;
                fillItemRows(new String[]{"购买数量", (TextUtils.isEmpty(goodsGroup.goods_list.get(0).goods_ext.item_type_name) ? "" :
                        (goodsGroup.goods_list.get(0).goods_ext.item_type_name + " ")) + FormatterUtils.formatPriceToInt(totalPrice) + "*" + goodsGroup.group_num});
                fillPlaneGoods(false);
            } else if (groupType == 3)//（3：套餐）
            {
                // Package: an empty array hides the rows, and the main area becomes one
                // CommodityStatusPackageView. hasTransfer is true when any member is a flight
                // (type 7) with airway_type 2; for example, a hotel plus a connecting flight gives
                // true.
                packageGoods = true;
                fillItemRows(new String[0]);
                mainLayout.removeAllViews();
                boolean hasTransfer = false;
                if (!ListUtils.isEmpty(goodsGroup.goods_list)) {
                    for (int i = 0; i < goodsGroup.goods_list.size(); i++) {
                        if ((ConvertUtils.stringToInt(goodsGroup.goods_list.get(i).goods_type) == 7) && (ConvertUtils.stringToInt(goodsGroup.goods_list.get(i).goods_ext.airway_type) == 2))//（1：直飞   2：转机）
                        {
                            hasTransfer = true;
                            break;
                        }
                    }
                }
                CommodityStatusPackageView commodityStatusPackageView = new CommodityStatusPackageView(getActivity());
                commodityStatusPackageView.fillData(goodsGroup, hasTransfer);
                mainLayout.addView(commodityStatusPackageView);
            }
        }
        // Packages hide the top spacer, and every other layout shows it.
        if (packageGoods) {
            topBlankView.setVisibility(View.GONE);
        } else {
            topBlankView.setVisibility(View.VISIBLE);
        }
    }

    //机票
    private void fillPlaneGoodsInfo() {
        // Draws a single flight into mainLayout, replacing what was there. An airway_type of "2"
        // uses the transfer layout built from buildTransPlan, and any other value uses the
        // direct-flight layout. If the transfer list is empty, buildTransPlan returns null and
        // mainLayout is left empty.
        mainLayout.removeAllViews();
        //判断是否转机
        if ("2".equals(goodsGroup.goods_ext.airway_type)) {//转机
            // The transfer layout shows the first leg at the top, the last transfer entry as the
            // final leg, and one inflated row for each entry before the last. Example: two entries
            // give one middle row (index 0) plus the final leg from index 1, and a single entry
            // gives no middle rows.
            ReserveBean.TransPlanData planData = buildTransPlan(goodsGroup.goods_ext);
            if (planData != null && !ListUtils.isEmpty(planData.transfer)) {
                int size = planData.transfer.size();
                View planGoodsTransfer = View.inflate(getActivity(), R.layout.commodity_status_detail_plane_transfer_main, null);
                View lineWithMargin = planGoodsTransfer.findViewById(R.id.tv_line_with_margin);
                View lineWithoutMargin = planGoodsTransfer.findViewById(R.id.tv_line_without_margin);
                ImageView goBackImage = (ImageView) planGoodsTransfer.findViewById(R.id.iv_go_back);
                TextView titleTransfer = (TextView) planGoodsTransfer.findViewById(R.id.tv_title);
                TextView tvTitleRight = (TextView) planGoodsTransfer.findViewById(R.id.tv_title_right);
                LinearLayout linearTrans = (LinearLayout) planGoodsTransfer.findViewById(R.id.linear_trans);
                TextView startTimeBegin = (TextView) planGoodsTransfer.findViewById(R.id.tv_start_time_begin);
                TextView startAirPortBegin = (TextView) planGoodsTransfer.findViewById(R.id.tv_start_air_port_begin);
                TextView startRunTime = (TextView) planGoodsTransfer.findViewById(R.id.tv_start_runtime);
                TextView startTimeEnd = (TextView) planGoodsTransfer.findViewById(R.id.tv_start_time_end);
                TextView startTimeEndExt = (TextView) planGoodsTransfer.findViewById(R.id.tv_start_time_end_ext);
                TextView startAirPortEnd = (TextView) planGoodsTransfer.findViewById(R.id.tv_start_air_port_end);
                TextView startAirPortCompany = (TextView) planGoodsTransfer.findViewById(R.id.tv_start_air_port_company);
                TextView startAirPortNum = (TextView) planGoodsTransfer.findViewById(R.id.tv_start_air_port_num);
                TextView startAirPortSeatType = (TextView) planGoodsTransfer.findViewById(R.id.tv_start_air_port_seat_type);
                TextView tvTransferCity = (TextView) planGoodsTransfer.findViewById(R.id.tv_transfer_city);
                TextView tvTransferStayTime = (TextView) planGoodsTransfer.findViewById(R.id.tv_transfer_stay_time);
                TextView tvTargetTimeBegin = (TextView) planGoodsTransfer.findViewById(R.id.tv_target_time_begin);
                TextView tvTargetTimeBeginExt = (TextView) planGoodsTransfer.findViewById(R.id.tv_target_time_begin_ext);
                TextView tvTargetAirportBegin = (TextView) planGoodsTransfer.findViewById(R.id.tv_target_air_port_begin);
                TextView tvTargetRunTime = (TextView) planGoodsTransfer.findViewById(R.id.tv_target_runtime);
                TextView tvTargetTimeEnd = (TextView) planGoodsTransfer.findViewById(R.id.tv_target_time_end);
                TextView tvTargetTimeEndExt = (TextView) planGoodsTransfer.findViewById(R.id.tv_target_time_end_ext);
                TextView tvTargetAirportEnd = (TextView) planGoodsTransfer.findViewById(R.id.tv_target_air_port_end);
                TextView tvTargetAirportCompany = (TextView) planGoodsTransfer.findViewById(R.id.tv_target_air_port_company);
                TextView tvTargetAirportNum = (TextView) planGoodsTransfer.findViewById(R.id.tv_target_air_port_num);
                TextView tvTargetAirportSeatType = (TextView) planGoodsTransfer.findViewById(R.id.tv_target_air_port_seat_type);
                // A lone flight has no go/return marker and uses the unindented divider line.
                goBackImage.setVisibility(View.GONE);
                lineWithoutMargin.setVisibility(View.VISIBLE);
                lineWithMargin.setVisibility(View.GONE);
                // The title holds the first departure date, the start and target cities, and 约
                // (about) with run_time when it is present.
                titleTransfer.setText(DateUtilsl.getTrainBookDate(planData.start_time) + "  " + planData.start_city + " - " +
                        planData.target_city + (TextUtils.isEmpty(goodsGroup.goods_ext.run_time) ? "" : " 约" + goodsGroup.goods_ext.run_time));
                tvTitleRight.setVisibility(View.GONE);
                startTimeBegin.setText(DateUtilsl.getFlightBookDate(planData.start_time));
                startAirPortBegin.setText(planData.start_airport);
                // Per-leg run-time views are kept INVISIBLE in this layout; each transfer entry's
                // run_time goes to the stay-time view for that city instead.
                startRunTime.setVisibility(View.INVISIBLE);
                startTimeEnd.setText(DateUtilsl.getFlightBookDate(planData.end_time));
                // Every "+N" day offset is counted from the trip's start_time, not from the
                // previous leg, and is hidden as INVISIBLE (keeping its space) when N is 0.
                // Example: departing on one day and landing the next shows " +1".
                if (0 != DateUtilsl.getIntervelDate(planData.start_time, planData.end_time)) {
                    startTimeEndExt.setVisibility(View.VISIBLE);
                    startTimeEndExt.setText(" +" + DateUtilsl.getIntervelDate(planData.start_time, planData.end_time));
                } else {
                    startTimeEndExt.setVisibility(View.INVISIBLE);
                }
                startAirPortEnd.setText(planData.target_airport);
                startAirPortCompany.setText(planData.airline);
                startAirPortNum.setText(planData.flight);
                startAirPortSeatType.setText(planData.seat_type);
                // size - 1 selects the last transfer entry, whose arrival buildTransPlan set to
                // the overall target airport and end time.
                tvTransferCity.setText(planData.transfer.get(size - 1).city);
                tvTransferStayTime.setText(planData.transfer.get(size - 1).run_time);
                tvTargetTimeBegin.setText(DateUtilsl.getFlightBookDate(planData.transfer.get(size - 1).self_time_start));
                if (0 != DateUtilsl.getIntervelDate(planData.start_time, planData.transfer.get(size - 1).self_time_start)) {
                    tvTargetTimeBeginExt.setVisibility(View.VISIBLE);
                    tvTargetTimeBeginExt.setText(" +" + DateUtilsl.getIntervelDate(planData.start_time, planData.transfer.get(size - 1).self_time_start));
                } else {
                    tvTargetTimeBeginExt.setVisibility(View.INVISIBLE);
                }
                tvTargetAirportBegin.setText(planData.transfer.get(size - 1).self_start_airport);
                tvTargetRunTime.setVisibility(View.INVISIBLE);
                tvTargetTimeEnd.setText(DateUtilsl.getFlightBookDate(planData.transfer.get(size - 1).self_time_end));
                if (0 != DateUtilsl.getIntervelDate(planData.start_time, planData.transfer.get(size - 1).self_time_end)) {
                    tvTargetTimeEndExt.setVisibility(View.VISIBLE);
                    tvTargetTimeEndExt.setText(" +" + DateUtilsl.getIntervelDate(planData.start_time, planData.transfer.get(size - 1).self_time_end));
                } else {
                    tvTargetTimeEndExt.setVisibility(View.INVISIBLE);
                }
                tvTargetAirportEnd.setText(planData.transfer.get(size - 1).self_arrive_airport);
                tvTargetAirportCompany.setText(planData.transfer.get(size - 1).airline);
                tvTargetAirportNum.setText(planData.transfer.get(size - 1).flight);
                tvTargetAirportSeatType.setText(planData.transfer.get(size - 1).seat_type);
                // Rows for the entries before the last are appended to linearTrans in list order,
                // between the first leg and the final leg.
                for (int i = 0; i < (size - 1); i++) {
                    View planGoodsTransferItem = View.inflate(getActivity(), R.layout.commodity_status_detail_plane_transfer_item, null);
                    TextView tvTransferItemCity = (TextView) planGoodsTransferItem.findViewById(R.id.tv_transfer_item_city);
                    TextView tvTvTransferItemStayTime = (TextView) planGoodsTransferItem.findViewById(R.id.tv_tv_transfer_item_stay_time);
                    TextView tvMiddleTimeBeginExt = (TextView) planGoodsTransferItem.findViewById(R.id.tv_middle_time_begin_ext);
                    TextView tvMiddleTimeBegin = (TextView) planGoodsTransferItem.findViewById(R.id.tv_middle_time_begin);
                    TextView tvMiddleAirportBegin = (TextView) planGoodsTransferItem.findViewById(R.id.tv_middle_air_port_begin);
                    TextView tvMiddleRunTime = (TextView) planGoodsTransferItem.findViewById(R.id.tv_middle_runtime);
                    TextView tvMiddleTimeEnd = (TextView) planGoodsTransferItem.findViewById(R.id.tv_middle_time_end);
                    TextView tvMiddleTimeEndExt = (TextView) planGoodsTransferItem.findViewById(R.id.tv_middle_time_end_ext);
                    TextView tvMiddleAirportEnd = (TextView) planGoodsTransferItem.findViewById(R.id.tv_middle_air_port_end);
                    TextView tvMiddleAirportCompany = (TextView) planGoodsTransferItem.findViewById(R.id.tv_middle_air_port_company);
                    TextView tvMiddleAirportNum = (TextView) planGoodsTransferItem.findViewById(R.id.tv_middle_air_port_num);
                    TextView tvMiddleAirportSeatType = (TextView) planGoodsTransferItem.findViewById(R.id.tv_middle_air_port_seat_type);
                    tvTransferItemCity.setText(planData.transfer.get(i).city);
                    tvTvTransferItemStayTime.setText(planData.transfer.get(i).run_time);
                    tvMiddleTimeBegin.setText(DateUtilsl.getFlightBookDate(planData.transfer.get(i).self_time_start));
                    if (0 != DateUtilsl.getIntervelDate(planData.start_time, planData.transfer.get(i).self_time_start)) {
                        tvMiddleTimeBeginExt.setVisibility(View.VISIBLE);
                        tvMiddleTimeBeginExt.setText(" +" + DateUtilsl.getIntervelDate(planData.start_time, planData.transfer.get(i).self_time_start));
                    } else {
                        tvMiddleTimeBeginExt.setVisibility(View.INVISIBLE);
                    }
                    tvMiddleAirportBegin.setText(planData.transfer.get(i).self_start_airport);
                    tvMiddleRunTime.setVisibility(View.INVISIBLE);
                    tvMiddleTimeEnd.setText(DateUtilsl.getFlightBookDate(planData.transfer.get(i).self_time_end));
                    if (0 != DateUtilsl.getIntervelDate(planData.start_time, planData.transfer.get(i).self_time_end)) {
                        tvMiddleTimeEndExt.setVisibility(View.VISIBLE);
                        tvMiddleTimeEndExt.setText(" +" + DateUtilsl.getIntervelDate(planData.start_time, planData.transfer.get(i).self_time_end));
                    } else {
                        tvMiddleTimeEndExt.setVisibility(View.INVISIBLE);
                    }
                    tvMiddleAirportEnd.setText(planData.transfer.get(i).self_arrive_airport);
                    tvMiddleAirportCompany.setText(planData.transfer.get(i).airline);
                    tvMiddleAirportNum.setText(planData.transfer.get(i).flight);
                    tvMiddleAirportSeatType.setText(planData.transfer.get(i).seat_type);

                    linearTrans.addView(planGoodsTransferItem);
                }
                mainLayout.addView(planGoodsTransfer);
            }
        } else {//直飞
            // Direct flight: times come from date_start and date_end, the title from goods_ext's
            // cities, and the goods text is goods_text followed by the seat type.
            View planGoodsNonstopItem2 = View.inflate(getActivity(), R.layout.commodity_status_detail_plane_nonstop, null);
            View lineWithMargin = planGoodsNonstopItem2.findViewById(R.id.tv_line_with_margin);
            View lineWithoutMargin = planGoodsNonstopItem2.findViewById(R.id.tv_line_without_margin);
            ImageView goBackImage = (ImageView) planGoodsNonstopItem2.findViewById(R.id.iv_go_back);
            TextView tvTitle = (TextView) planGoodsNonstopItem2.findViewById(R.id.tv_title);
            TextView tvStartTime = (TextView) planGoodsNonstopItem2.findViewById(R.id.tv_start_time);
            TextView tvArriveTime = (TextView) planGoodsNonstopItem2.findViewById(R.id.tv_arrive_time);
            TextView tvIntervalTime = (TextView) planGoodsNonstopItem2.findViewById(R.id.tv_interval_time);
            TextView tvStartAirport = (TextView) planGoodsNonstopItem2.findViewById(R.id.tv_start_airport);
            TextView tvTargetAirport = (TextView) planGoodsNonstopItem2.findViewById(R.id.tv_target_airport);
            TextView tvGoodsText = (TextView) planGoodsNonstopItem2.findViewById(R.id.tv_goods_text);
            TextView tvRunTime = (TextView) planGoodsNonstopItem2.findViewById(R.id.tv_run_time);
            lineWithoutMargin.setVisibility(View.VISIBLE);
            lineWithMargin.setVisibility(View.GONE);
            goBackImage.setVisibility(View.GONE);
            tvTitle.setText(DateUtilsl.getTrainBookDate(goodsGroup.date_start) + "  " + goodsGroup.goods_ext.start_city + " - " + goodsGroup.goods_ext.target_city);
            tvStartTime.setText(DateUtilsl.getFlightBookDate(goodsGroup.date_start));
            tvArriveTime.setText(DateUtilsl.getFlightBookDate(goodsGroup.date_end));
            // "+N" is shown only when getIntervelDate reports a non-zero number of days between
            // departure and arrival.
            if (0 != DateUtilsl.getIntervelDate(goodsGroup.date_start, goodsGroup.date_end)) {
                tvIntervalTime.setVisibility(View.VISIBLE);
                tvIntervalTime.setText("+" + DateUtilsl.getIntervelDate(goodsGroup.date_start, goodsGroup.date_end));
            } else {
                tvIntervalTime.setVisibility(View.INVISIBLE);
            }
            tvStartAirport.setText(goodsGroup.goods_ext.start_airport);
            tvTargetAirport.setText(goodsGroup.goods_ext.target_airport);
            tvGoodsText.setText(goodsGroup.goods_text + " " + goodsGroup.goods_ext.seat_type);
            tvRunTime.setText(TextUtils.isEmpty(goodsGroup.goods_ext.run_time) ? "" : goodsGroup.goods_ext.run_time);
            mainLayout.addView(planGoodsNonstopItem2);

        }

    }

    /**
     * Turns goods_ext's transfer list into the leg structure the layouts read, or returns null
     * when the list is empty. The first leg runs from goods_ext's start airport and time to
     * transfer[0]'s arrive_airport and end_time. Each transfer leg i departs from transfer[i]'s
     * depart_airport at its start_time and arrives where transfer[i+1] arrives, or, for the last
     * leg, at goods_ext's target_airport and end_time.
     */
    private ReserveBean.TransPlanData buildTransPlan(GoodsBean.GoodsExtBean goodsExt) {
        ReserveBean.TransPlanData transData = new ReserveBean.TransPlanData();
        List<ReserveBean.TransferBean> transferList = new ArrayList<>();
        if (!ListUtils.isEmpty(goodsExt.transfer)) {
            int size = goodsExt.transfer.size();
            transData.start_airport = goodsExt.start_airport;
            transData.airline = goodsExt.airline;
            transData.flight = goodsExt.flight;
            transData.seat_type = goodsExt.seat_type;
            transData.run_time = goodsExt.run_time;
            transData.start_time = goodsExt.start_time;
            transData.start_city = goodsExt.start_city;
            transData.target_city = goodsExt.target_city;
            transData.end_time = goodsExt.transfer.get(0).end_time;
            transData.target_airport = goodsExt.transfer.get(0).arrive_airport;
            // Example with entries A and B: leg A goes from A.depart_airport to B.arrive_airport
            // at B.end_time, and leg B goes from B.depart_airport to target_airport at
            // goods_ext.end_time. Each entry's city, airline, flight, seat type and run_time are
            // copied unchanged.
            for (int i = 0; i < size; i++) {
                ReserveBean.TransferBean transData1 = new ReserveBean.TransferBean();
                transData1.city = goodsExt.transfer.get(i).city;
                transData1.airline = goodsExt.transfer.get(i).airline;
                transData1.flight = goodsExt.transfer.get(i).flight;
                transData1.seat_type = goodsExt.transfer.get(i).seat_type;
                transData1.run_time = goodsExt.transfer.get(i).run_time;
                transData1.start_time = goodsExt.transfer.get(i).end_time;
                transData1.end_time = goodsExt.transfer.get(i).start_time;
                transData1.self_start_airport = goodsExt.transfer.get(i).depart_airport;
                transData1.self_time_start = goodsExt.transfer.get(i).start_time;
                if (i != (size - 1)) {
                    transData1.self_arrive_airport = goodsExt.transfer.get(i + 1).arrive_airport;
                    transData1.self_time_end = goodsExt.transfer.get(i + 1).end_time;
                } else {
                    transData1.self_arrive_airport = goodsExt.target_airport;
                    transData1.self_time_end = goodsExt.end_time;
                }
                transferList.add(transData1);
            }
            transData.transfer = transferList;
        } else {
            transData = null;
        }
        return transData;
    }

    //往返、联程
    private void fillPlaneGoods(boolean roundTrip) {
        // Draws every flight of a round-trip or connecting group into mainLayout, in goods_list
        // order. roundTrip only controls whether the go/return icon is visible. The first item
        // gets the go icon and the unindented divider, and later items get the return icon and the
        // indented divider.
        mainLayout.removeAllViews();
        // isTransfer is true when any item has airway_type 2. Direct items then use the nonstop2
        // layout, which has its own airline, flight and seat views; in an all-direct list they use
        // the compact nonstop layout, where goods_text and the seat share one view.
        boolean isTransfer = false;
        if (!ListUtils.isEmpty(goodsGroup.goods_list)) {
            for (int i = 0; i < goodsGroup.goods_list.size(); i++) {
                if ((ConvertUtils.stringToInt(goodsGroup.goods_list.get(i).goods_ext.airway_type) == 2)) {
                    isTransfer = true;
                    break;
                }
            }
            for (int i=0; i<goodsGroup.goods_list.size(); i++) {
                if("2".equals(goodsGroup.goods_list.get(i).goods_ext.airway_type)) {
                    // The same transfer drawing as fillPlaneGoodsInfo, done per item and with the
                    // title-right view shown. An item with an empty transfer list adds nothing.
                    ReserveBean.TransPlanData planData = buildTransPlan(goodsGroup.goods_list.get(i).goods_ext);
                    if (planData != null && !ListUtils.isEmpty(planData.transfer)) {
                        int size = planData.transfer.size();
                        View planGoodsTransfer = View.inflate(getActivity(), R.layout.commodity_status_detail_plane_transfer_main, null);
                        View lineWithMargin = planGoodsTransfer.findViewById(R.id.tv_line_with_margin);
                        View lineWithoutMargin = planGoodsTransfer.findViewById(R.id.tv_line_without_margin);
                        ImageView goBackImage = (ImageView) planGoodsTransfer.findViewById(R.id.iv_go_back);
                        TextView titleTransfer = (TextView) planGoodsTransfer.findViewById(R.id.tv_title);
                        TextView tvTitleRight = (TextView) planGoodsTransfer.findViewById(R.id.tv_title_right);
                        LinearLayout linearTrans = (LinearLayout) planGoodsTransfer.findViewById(R.id.linear_trans);
                        TextView startTimeBegin = (TextView) planGoodsTransfer.findViewById(R.id.tv_start_time_begin);
                        TextView startAirPortBegin = (TextView) planGoodsTransfer.findViewById(R.id.tv_start_air_port_begin);
                        TextView startRunTime = (TextView) planGoodsTransfer.findViewById(R.id.tv_start_runtime);
                        TextView startTimeEnd = (TextView) planGoodsTransfer.findViewById(R.id.tv_start_time_end);
                        TextView startTimeEndExt = (TextView) planGoodsTransfer.findViewById(R.id.tv_start_time_end_ext);
                        TextView startAirPortEnd = (TextView) planGoodsTransfer.findViewById(R.id.tv_start_air_port_end);
                        TextView startAirPortCompany = (TextView) planGoodsTransfer.findViewById(R.id.tv_start_air_port_company);
                        TextView startAirPortNum = (TextView) planGoodsTransfer.findViewById(R.id.tv_start_air_port_num);
                        TextView startAirPortSeatType = (TextView) planGoodsTransfer.findViewById(R.id.tv_start_air_port_seat_type);
                        TextView tvTransferCity = (TextView) planGoodsTransfer.findViewById(R.id.tv_transfer_city);
                        TextView tvTransferStayTime = (TextView) planGoodsTransfer.findViewById(R.id.tv_transfer_stay_time);
                        TextView tvTargetTimeBegin = (TextView) planGoodsTransfer.findViewById(R.id.tv_target_time_begin);
                        TextView tvTargetTimeBeginExt = (TextView) planGoodsTransfer.findViewById(R.id.tv_target_time_begin_ext);
                        TextView tvTargetAirportBegin = (TextView) planGoodsTransfer.findViewById(R.id.tv_target_air_port_begin);
                        TextView tvTargetRunTime = (TextView) planGoodsTransfer.findViewById(R.id.tv_target_runtime);
                        TextView tvTargetTimeEnd = (TextView) planGoodsTransfer.findViewById(R.id.tv_target_time_end);
                        TextView tvTargetTimeEndExt = (TextView) planGoodsTransfer.findViewById(R.id.tv_target_time_end_ext);
                        TextView tvTargetAirportEnd = (TextView) planGoodsTransfer.findViewById(R.id.tv_target_air_port_end);
                        TextView tvTargetAirportCompany = (TextView) planGoodsTransfer.findViewById(R.id.tv_target_air_port_company);
                        TextView tvTargetAirportNum = (TextView) planGoodsTransfer.findViewById(R.id.tv_target_air_port_num);
                        TextView tvTargetAirportSeatType = (TextView) planGoodsTransfer.findViewById(R.id.tv_target_air_port_seat_type);
                        // The icon's visibility depends on roundTrip, but its image is chosen by
                        // position in the loop below.
                        if (roundTrip) {
                            goBackImage.setVisibility(View.VISIBLE);
                        } else {
                            goBackImage.setVisibility(View.GONE);
                        }
                        if (0 == i) {
                            goBackImage.setImageResource(R.drawable.commodity_icon_go);
                            lineWithoutMargin.setVisibility(View.VISIBLE);
                            lineWithMargin.setVisibility(View.GONE);
                        } else {
                            goBackImage.setImageResource(R.drawable.commodity_icon_return);
                            lineWithoutMargin.setVisibility(View.GONE);
                            lineWithMargin.setVisibility(View.VISIBLE);
                        }
                        titleTransfer.setText(DateUtilsl.getTrainBookDate(planData.start_time) + "  " + planData.start_city + " - " +
                                planData.target_city + (TextUtils.isEmpty(goodsGroup.goods_list.get(i).goods_ext.run_time) ? "" : " 约" + goodsGroup.goods_list.get(i).goods_ext.run_time));
                        tvTitleRight.setVisibility(View.VISIBLE);
                        startTimeBegin.setText(DateUtilsl.getFlightBookDate(planData.start_time));
                        startAirPortBegin.setText(planData.start_airport);
                        startRunTime.setVisibility(View.INVISIBLE);
                        startTimeEnd.setText(DateUtilsl.getFlightBookDate(planData.end_time));
                        if (0 != DateUtilsl.getIntervelDate(planData.start_time, planData.end_time)) {
                            startTimeEndExt.setVisibility(View.VISIBLE);
                            startTimeEndExt.setText(" +" + DateUtilsl.getIntervelDate(planData.start_time, planData.end_time));
                        } else {
                            startTimeEndExt.setVisibility(View.INVISIBLE);
                        }
                        startAirPortEnd.setText(planData.target_airport);
                        startAirPortCompany.setText(planData.airline);
                        startAirPortNum.setText(planData.flight);
                        startAirPortSeatType.setText(planData.seat_type);
                        tvTransferCity.setText(planData.transfer.get(size - 1).city);
                        tvTransferStayTime.setText(planData.transfer.get(size - 1).run_time);
                        tvTargetTimeBegin.setText(DateUtilsl.getFlightBookDate(planData.transfer.get(size - 1).self_time_start));
                        if (0 != DateUtilsl.getIntervelDate(planData.start_time, planData.transfer.get(size - 1).self_time_start)) {
                            tvTargetTimeBeginExt.setVisibility(View.VISIBLE);
                            tvTargetTimeBeginExt.setText(" +" + DateUtilsl.getIntervelDate(planData.start_time, planData.transfer.get(size - 1).self_time_start));
                        } else {
                            tvTargetTimeBeginExt.setVisibility(View.INVISIBLE);
                        }
                        tvTargetAirportBegin.setText(planData.transfer.get(size - 1).self_start_airport);
                        tvTargetRunTime.setVisibility(View.INVISIBLE);
                        tvTargetTimeEnd.setText(DateUtilsl.getFlightBookDate(planData.transfer.get(size - 1).self_time_end));
                        if (0 != DateUtilsl.getIntervelDate(planData.start_time, planData.transfer.get(size - 1).self_time_end)) {
                            tvTargetTimeEndExt.setVisibility(View.VISIBLE);
                            tvTargetTimeEndExt.setText(" +" + DateUtilsl.getIntervelDate(planData.start_time, planData.transfer.get(size - 1).self_time_end));
                        } else {
                            tvTargetTimeEndExt.setVisibility(View.INVISIBLE);
                        }
                        tvTargetAirportEnd.setText(planData.transfer.get(size - 1).self_arrive_airport);
                        tvTargetAirportCompany.setText(planData.transfer.get(size - 1).airline);
                        tvTargetAirportNum.setText(planData.transfer.get(size - 1).flight);
                        tvTargetAirportSeatType.setText(planData.transfer.get(size - 1).seat_type);
                        for (int j = 0; j < (size - 1); j++) {
                            View planGoodsTransferItem = View.inflate(getActivity(), R.layout.commodity_status_detail_plane_transfer_item, null);
                            TextView tvTransferItemCity = (TextView) planGoodsTransferItem.findViewById(R.id.tv_transfer_item_city);
                            TextView tvTvTransferItemStayTime = (TextView) planGoodsTransferItem.findViewById(R.id.tv_tv_transfer_item_stay_time);
                            TextView tvMiddleTimeBeginExt = (TextView) planGoodsTransferItem.findViewById(R.id.tv_middle_time_begin_ext);
                            TextView tvMiddleTimeBegin = (TextView) planGoodsTransferItem.findViewById(R.id.tv_middle_time_begin);
                            TextView tvMiddleAirportBegin = (TextView) planGoodsTransferItem.findViewById(R.id.tv_middle_air_port_begin);
                            TextView tvMiddleRunTime = (TextView) planGoodsTransferItem.findViewById(R.id.tv_middle_runtime);
                            TextView tvMiddleTimeEnd = (TextView) planGoodsTransferItem.findViewById(R.id.tv_middle_time_end);
                            TextView tvMiddleTimeEndExt = (TextView) planGoodsTransferItem.findViewById(R.id.tv_middle_time_end_ext);
                            TextView tvMiddleAirportEnd = (TextView) planGoodsTransferItem.findViewById(R.id.tv_middle_air_port_end);
                            TextView tvMiddleAirportCompany = (TextView) planGoodsTransferItem.findViewById(R.id.tv_middle_air_port_company);
                            TextView tvMiddleAirportNum = (TextView) planGoodsTransferItem.findViewById(R.id.tv_middle_air_port_num);
                            TextView tvMiddleAirportSeatType = (TextView) planGoodsTransferItem.findViewById(R.id.tv_middle_air_port_seat_type);
                            tvTransferItemCity.setText(planData.transfer.get(j).city);
                            tvTvTransferItemStayTime.setText(planData.transfer.get(j).run_time);
                            tvMiddleTimeBegin.setText(DateUtilsl.getFlightBookDate(planData.transfer.get(j).self_time_start));
                            if (0 != DateUtilsl.getIntervelDate(planData.start_time, planData.transfer.get(j).self_time_start)) {
                                tvMiddleTimeBeginExt.setVisibility(View.VISIBLE);
                                tvMiddleTimeBeginExt.setText(" +" + DateUtilsl.getIntervelDate(planData.start_time, planData.transfer.get(j).self_time_start));
                            } else {
                                tvMiddleTimeBeginExt.setVisibility(View.INVISIBLE);
                            }
                            tvMiddleAirportBegin.setText(planData.transfer.get(j).self_start_airport);
                            tvMiddleRunTime.setVisibility(View.INVISIBLE);
                            tvMiddleTimeEnd.setText(DateUtilsl.getFlightBookDate(planData.transfer.get(j).self_time_end));
                            if (0 != DateUtilsl.getIntervelDate(planData.start_time, planData.transfer.get(j).self_time_end)) {
                                tvMiddleTimeEndExt.setVisibility(View.VISIBLE);
                                tvMiddleTimeEndExt.setText(" +" + DateUtilsl.getIntervelDate(planData.start_time, planData.transfer.get(j).self_time_end));
                            } else {
                                tvMiddleTimeEndExt.setVisibility(View.INVISIBLE);
                            }
                            tvMiddleAirportEnd.setText(planData.transfer.get(j).self_arrive_airport);
                            tvMiddleAirportCompany.setText(planData.transfer.get(j).airline);
                            tvMiddleAirportNum.setText(planData.transfer.get(j).flight);
                            tvMiddleAirportSeatType.setText(planData.transfer.get(j).seat_type);

                            linearTrans.addView(planGoodsTransferItem);
                        }
                        mainLayout.addView(planGoodsTransfer);
                    }
                } else {
                    if (isTransfer)//往返转机
                    {
                        // Direct leg in a list that also has a transfer: the title includes
                        // run_time after 约 when it is present, and the airline and flight number
                        // get separate views.
                        View planGoodsNonstopItem2 = View.inflate(getActivity(), R.layout.commodity_status_detail_plane_nonstop2, null);
                        View lineWithMargin = planGoodsNonstopItem2.findViewById(R.id.tv_line_with_margin);
                        View lineWithoutMargin = planGoodsNonstopItem2.findViewById(R.id.tv_line_without_margin);
                        ImageView goBackImage = (ImageView) planGoodsNonstopItem2.findViewById(R.id.iv_go_back);
                        TextView tvTitle = (TextView) planGoodsNonstopItem2.findViewById(R.id.tv_title);
                        TextView tvTitleRight = (TextView) planGoodsNonstopItem2.findViewById(R.id.tv_title_right);
                        TextView tvStartTime = (TextView) planGoodsNonstopItem2.findViewById(R.id.tv_start_time);
                        TextView tvArriveTime = (TextView) planGoodsNonstopItem2.findViewById(R.id.tv_arrive_time);
                        TextView tvIntervalTime = (TextView) planGoodsNonstopItem2.findViewById(R.id.tv_interval_time);
                        TextView tvStartAirport = (TextView) planGoodsNonstopItem2.findViewById(R.id.tv_start_airport);
                        TextView tvTargetAirport = (TextView) planGoodsNonstopItem2.findViewById(R.id.tv_target_airport);
                        TextView tvStartAirportCompany = (TextView) planGoodsNonstopItem2.findViewById(R.id.tv_start_air_port_company);
                        TextView tvStartAirportNum = (TextView) planGoodsNonstopItem2.findViewById(R.id.tv_start_air_port_num);
                        TextView tvSeatType = (TextView) planGoodsNonstopItem2.findViewById(R.id.tv_seat_type);
                        TextView tvRunTime = (TextView) planGoodsNonstopItem2.findViewById(R.id.tv_run_time);
                        if (roundTrip) {
                            goBackImage.setVisibility(View.VISIBLE);
                        } else {
                            goBackImage.setVisibility(View.GONE);
                        }
                        tvTitleRight.setVisibility(View.VISIBLE);
                        if (0 == i) {
                            lineWithoutMargin.setVisibility(View.VISIBLE);
                            lineWithMargin.setVisibility(View.GONE);
                            goBackImage.setImageResource(R.drawable.commodity_icon_go);
                        } else {
                            lineWithoutMargin.setVisibility(View.GONE);
                            lineWithMargin.setVisibility(View.VISIBLE);
                            goBackImage.setImageResource(R.drawable.commodity_icon_return);
                        }
                        tvTitle.setText(DateUtilsl.getTrainBookDate(goodsGroup.goods_list.get(i).date_start) + "  " + goodsGroup.goods_list.get(i).goods_ext.start_city
                                + " - " + goodsGroup.goods_list.get(i).goods_ext.target_city + (TextUtils.isEmpty(goodsGroup.goods_list.get(i).goods_ext.run_time) ? "" : " 约" + goodsGroup.goods_list.get(i).goods_ext.run_time));
                        tvStartTime.setText(DateUtilsl.getFlightBookDate(goodsGroup.goods_list.get(i).date_start));
                        tvArriveTime.setText(DateUtilsl.getFlightBookDate(goodsGroup.goods_list.get(i).date_end));
                        if (0 != DateUtilsl.getIntervelDate(goodsGroup.goods_list.get(i).date_start, goodsGroup.goods_list.get(i).date_end)) {
                            tvIntervalTime.setVisibility(View.VISIBLE);
                            tvIntervalTime.setText("+" + DateUtilsl.getIntervelDate(goodsGroup.goods_list.get(i).date_start, goodsGroup.goods_list.get(i).date_end));
                        } else {
                            tvIntervalTime.setVisibility(View.INVISIBLE);
                        }
                        tvStartAirport.setText(goodsGroup.goods_list.get(i).goods_ext.start_airport);
                        tvTargetAirport.setText(goodsGroup.goods_list.get(i).goods_ext.target_airport);
                        tvSeatType.setText(goodsGroup.goods_list.get(i).goods_ext.seat_type);
                        tvStartAirportCompany.setText(goodsGroup.goods_list.get(i).goods_ext.airline);
                        tvStartAirportNum.setText(goodsGroup.goods_list.get(i).goods_ext.flight);
                        mainLayout.addView(planGoodsNonstopItem2);
                    } else {//往返或者联程直飞
                        View planGoodsNonstopItem = View.inflate(getActivity(), R.layout.commodity_status_detail_plane_nonstop, null);
                        View lineWithMargin = planGoodsNonstopItem.findViewById(R.id.tv_line_with_margin);
                        View lineWithoutMargin = planGoodsNonstopItem.findViewById(R.id.tv_line_without_margin);
                        ImageView goBackImage = (ImageView) planGoodsNonstopItem.findViewById(R.id.iv_go_back);
                        TextView tvTitle2 = (TextView) planGoodsNonstopItem.findViewById(R.id.tv_title);
                        TextView tvStartTime2 = (TextView) planGoodsNonstopItem.findViewById(R.id.tv_start_time);
                        TextView tvArriveTime2 = (TextView) planGoodsNonstopItem.findViewById(R.id.tv_arrive_time);
                        TextView tvIntervalTime2 = (TextView) planGoodsNonstopItem.findViewById(R.id.tv_interval_time);
                        TextView tvStartAirport2 = (TextView) planGoodsNonstopItem.findViewById(R.id.tv_start_airport);
                        TextView tvTargetAirport2 = (TextView) planGoodsNonstopItem.findViewById(R.id.tv_target_airport);
                        TextView tvGoodsText2 = (TextView) planGoodsNonstopItem.findViewById(R.id.tv_goods_text);
                        TextView tvRunTime2 = (TextView) planGoodsNonstopItem.findViewById(R.id.tv_run_time);
                        if (roundTrip) {
                            goBackImage.setVisibility(View.VISIBLE);
                        } else {
                            goBackImage.setVisibility(View.GONE);
                        }
                        if (0 == i) {
                            lineWithoutMargin.setVisibility(View.VISIBLE);
                            lineWithMargin.setVisibility(View.GONE);
                            goBackImage.setImageResource(R.drawable.commodity_icon_go);
                        } else {
                            lineWithoutMargin.setVisibility(View.GONE);
                            lineWithMargin.setVisibility(View.VISIBLE);
                            goBackImage.setImageResource(R.drawable.commodity_icon_return);
                        }
                        tvTitle2.setText(DateUtilsl.getTrainBookDate(goodsGroup.goods_list.get(i).date_start) + "  " + goodsGroup.goods_list.get(i).goods_ext.start_city
                                + " - " + goodsGroup.goods_list.get(i).goods_ext.target_city);
                        tvStartTime2.setText(DateUtilsl.getFlightBookDate(goodsGroup.goods_list.get(i).date_start));
                        tvArriveTime2.setText(DateUtilsl.getFlightBookDate(goodsGroup.goods_list.get(i).date_end));
                        if (0 != DateUtilsl.getIntervelDate(goodsGroup.goods_list.get(i).date_start, goodsGroup.goods_list.get(i).date_end)) {
                            tvIntervalTime2.setVisibility(View.VISIBLE);
                            tvIntervalTime2.setText("+" + DateUtilsl.getIntervelDate(goodsGroup.goods_list.get(i).date_start, goodsGroup.goods_list.get(i).date_end));
                        } else {
                            tvIntervalTime2.setVisibility(View.INVISIBLE);
                        }
                        tvStartAirport2.setText(goodsGroup.goods_list.get(i).goods_ext.start_airport);
                        tvTargetAirport2.setText(goodsGroup.goods_list.get(i).goods_ext.target_airport);
                        tvGoodsText2.setText(goodsGroup.goods_list.get(i).goods_text + " " + goodsGroup.goods_list.get(i).goods_ext.seat_type);
                        tvRunTime2.setText(TextUtils.isEmpty(goodsGroup.goods_list.get(i).goods_ext.run_time) ? "" : goodsGroup.goods_list.get(i).goods_ext.run_time);
                        mainLayout.addView(planGoodsNonstopItem);

                    }
                }
            }
        }
    }

    /**
     * Called only from the OK buttons of the pricing dialogs in refreshView, after the user has
     * confirmed.
     */
    private void requestPricing()
    {
        // Sends a single item with the quantity that matches its kind: goods_num for a single
        // item (the same test as refreshView and setupActions), otherwise group_num.
        JSONArray bookingGoodsArr = new JSONArray();
        // When bookingGroupId or groupType is zero, the count comes from goods_num, which
        // setupActions may already have replaced with the intent's "num".
        JSONObject bookingGoodsObj = new JSONObject();
        try {
            if ((bookingGroupId == 0) || (groupType == 0)) {
                bookingGoodsObj.put("booking_goods_id", goodsGroup.booking_goods_id);
                bookingGoodsObj.put("number", goodsGroup.goods_num);
            } else {
                bookingGoodsObj.put("booking_goods_id", goodsGroup.booking_goods_id);
                bookingGoodsObj.put("number", goodsGroup.group_num);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The array holds this single object and is sent as text together with route_id. Example:
        // id "15" with a count of "2" gives [{"booking_goods_id":"15","number":"2"}].
        bookingGoodsArr.put(bookingGoodsObj);
        submitPricing(goodsGroup.route_id, bookingGoodsArr.toString());
    }

    /**
     * 提交订单进行核价
     *
     * @param routeId
     * @param goods   已选择商品的booking_goods_id和数量number
     */
    private void submitPricing(String routeId, String goods) {
        // A null response is reported as a pricing failure (核价失败). On code 1, three events are
        // posted: CommodityStatusUpdate makes this fragment reload its detail, and the other two
        // reach any other subscribers.
        ProtocolRequest<BaseProtocolBean> submitPricingRequest = new ProtocolRequest<BaseProtocolBean>(getActivity(), BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onFinish(BaseProtocolBean baseProtocolBean) {
                if (baseProtocolBean == null) {
                    ToastUtil.show(getActivity(), "核价失败");
                    return;
                }
                ToastUtil.show(getActivity(), baseProtocolBean.msg);
                if (baseProtocolBean.code == 1) {
                    EventBus.getDefault().post(new EventBusModel.CommodityStatusUpdate());
                    EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
                    EventBus.getDefault().post(new EventBusModel.RefreshaAllBookPricingData());
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtil.show(getActivity(), errorMsg);
            }
        });
        // SUBMIT_BOOKING_PRICING is formatted with routeId and then the JSON text, in that order.
        submitPricingRequest.request(ServerConfig.urlWithSuffix(String.format(ServerConfig.SUBMIT_BOOKING_PRICING, routeId, goods)));
    }

    /**
     * Sets bookingStatus from booking_status and uses it directly as an index into
     * reserve_goods_status_text, so the server value must fall within that array. Statuses 5 and 6
     * get their own text and background colors, and every other status uses the z1 text color on
     * one shared background.
     */
    private void bindStatus() {
        resources = getActivity().getResources();
        String[] arrStatus = resources.getStringArray(R.array.reserve_goods_status_text);
        String status = goodsGroup.booking_status;

        bookingStatus = ConvertUtils.stringToInt(status);

        statusText.setText(arrStatus[bookingStatus]);
        if ((bookingStatus == 5) || (bookingStatus == 6)) {
            statusText.setTextColor(Color.parseColor("#ff6060"));
            statusText.setBackgroundColor(Color.parseColor("#ffecec"));
        } else {
            statusText.setTextColor(getResources().getColor(R.color.z1));
            statusText.setBackgroundColor(Color.parseColor("#effcfd"));

        }
    }

    /**
     * Passengers show only for statuses 3, 4 and 7 with a non-empty card_list, and the rows are
     * rebuilt from scratch on each bind. Each row is labeled 旅客 (passenger) with a 1-based number
     * and shows name_cn, then the card name and number.
     */
    private void bindPassengers() {
        if ((bookingStatus == 3) || (bookingStatus == 4)
                || (bookingStatus == 7)) {
            if (!ListUtils.isEmpty(goodsGroup.card_list)) {
                passengerLayout.setVisibility(View.VISIBLE);
                passengerContentLayout.removeAllViews();
                for (int i = 0; i < goodsGroup.card_list.size(); i++) {
                    ReserveBean.CardListBean cardList = goodsGroup.card_list.get(i);
                    View passengerItem = View.inflate(getActivity(), R.layout.commodity_status_detail_item_passenger, null);
                    View viewDivider = passengerItem.findViewById(R.id.view_divider);
                    TextView tvPassengerHint = (TextView) passengerItem.findViewById(R.id.tv_passenger_hint);
                    TextView tvPassengerName = (TextView) passengerItem.findViewById(R.id.tv_passenger_name);
                    TextView tvPassengerCard = (TextView) passengerItem.findViewById(R.id.tv_passenger_card);
                    // The divider is hidden only on the first row, because the container is empty
                    // just before that row is added. With three cards, row 1 has no divider and
                    // rows 2 and 3 have one.
                    if (0 == passengerContentLayout.getChildCount()) {
                        viewDivider.setVisibility(View.GONE);
                    }
                    tvPassengerHint.setText("旅客" + (i + 1));
                    tvPassengerName.setText(cardList.name_cn);
                    tvPassengerCard.setText(cardList.card_name + " " + cardList.card_no);
                    passengerContentLayout.addView(passengerItem);
                }
            } else {
                passengerLayout.setVisibility(View.GONE);
            }
        } else {
            passengerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The contact shows for statuses 3, 4, 5 and 7 when order_contact is present; unlike
     * passengers, status 5 is included here.
     */
    private void bindContact() {
        if ((bookingStatus == 3) || (bookingStatus == 4)
                || (bookingStatus == 5) || (bookingStatus == 7)) {
            if (null != goodsGroup.order_contact) {
                contactLayout.setVisibility(View.VISIBLE);
                contactNameText.setText(goodsGroup.order_contact.contact_name);
                contactPhoneText.setText(goodsGroup.order_contact.contact_phone);
                contactEmailText.setText(goodsGroup.order_contact.contact_email);
            } else {
                contactLayout.setVisibility(View.GONE);
            }
        } else {
            contactLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Takes label/value pairs: items[2k] is the label and items[2k+1] the value of row k+1. Null
     * or an empty array hides the whole block. Each shown row has its description hidden, which
     * clears any description left visible by fillItemRowsWithDesc.
     */
    private void fillItemRows(String... items) {
        if (null == items || items.length <= 0) {
            itemsLayout.setVisibility(View.GONE);
            return;
        } else {
            itemsLayout.setVisibility(View.VISIBLE);
        }

        // The row count is length / 2, so an odd trailing string is ignored. Example: four strings
        // give two rows and three strings give one. More than four pairs matches no case and
        // leaves the rows as they were, with the block visible.
        switch (items.length / 2) {
            case 1:
                item1Layout.setVisibility(View.VISIBLE);
                item2Layout.setVisibility(View.GONE);
                item3Layout.setVisibility(View.GONE);
                item4Layout.setVisibility(View.GONE);
                itemDesc1Text.setVisibility(View.GONE);
                itemHint1Text.setText(items[0]);
                itemContent1Text.setText(items[1]);
                break;
            case 2:
                item1Layout.setVisibility(View.VISIBLE);
                item2Layout.setVisibility(View.VISIBLE);
                item3Layout.setVisibility(View.GONE);
                item4Layout.setVisibility(View.GONE);
                itemDesc1Text.setVisibility(View.GONE);
                itemDesc2Text.setVisibility(View.GONE);
                itemHint1Text.setText(items[0]);
                itemContent1Text.setText(items[1]);
                itemHint2Text.setText(items[2]);
                itemContent2Text.setText(items[3]);
                break;
            case 3:
                item1Layout.setVisibility(View.VISIBLE);
                item2Layout.setVisibility(View.VISIBLE);
                item3Layout.setVisibility(View.VISIBLE);
                item4Layout.setVisibility(View.GONE);
                itemDesc1Text.setVisibility(View.GONE);
                itemDesc2Text.setVisibility(View.GONE);
                itemDesc3Text.setVisibility(View.GONE);
                itemHint1Text.setText(items[0]);
                itemContent1Text.setText(items[1]);
                itemHint2Text.setText(items[2]);
                itemContent2Text.setText(items[3]);
                itemHint3Text.setText(items[4]);
                itemContent3Text.setText(items[5]);
                break;
            case 4:
                item1Layout.setVisibility(View.VISIBLE);
                item2Layout.setVisibility(View.VISIBLE);
                item3Layout.setVisibility(View.VISIBLE);
                item4Layout.setVisibility(View.VISIBLE);
                itemDesc1Text.setVisibility(View.GONE);
                itemDesc2Text.setVisibility(View.GONE);
                itemDesc3Text.setVisibility(View.GONE);
                itemDesc4Text.setVisibility(View.GONE);
                itemHint1Text.setText(items[0]);
                itemContent1Text.setText(items[1]);
                itemHint2Text.setText(items[2]);
                itemContent2Text.setText(items[3]);
                itemHint3Text.setText(items[4]);
                itemContent3Text.setText(items[5]);
                itemHint4Text.setText(items[6]);
                itemContent4Text.setText(items[7]);
                break;
            default:
                break;
        }
    }

    /**
     * Takes triples of label, value and description, and shows a description view only when its
     * string is non-empty. Row 4 is always hidden, so at most three rows appear. The array is not
     * null-checked, so callers must pass one.
     */
    private void fillItemRowsWithDesc(String... items) {
        itemsLayout.setVisibility(View.VISIBLE);
        item4Layout.setVisibility(View.GONE);
        // Example: the hotel call passes six strings, so 6 / 3 = 2 rows are shown, and row 1's
        // empty description is hidden.
        switch (items.length / 3) {
            case 1:
                item1Layout.setVisibility(View.VISIBLE);
                item2Layout.setVisibility(View.GONE);
                item3Layout.setVisibility(View.GONE);
                itemHint1Text.setText(items[0]);
                itemContent1Text.setText(items[1]);
                if (!TextUtils.isEmpty(items[2])) {
                    itemDesc1Text.setVisibility(View.VISIBLE);
                    itemDesc1Text.setText(items[2]);
                } else {
                    itemDesc1Text.setVisibility(View.GONE);
                }
                break;
            case 2:
                item1Layout.setVisibility(View.VISIBLE);
                item2Layout.setVisibility(View.VISIBLE);
                item3Layout.setVisibility(View.GONE);
                itemHint1Text.setText(items[0]);
                itemContent1Text.setText(items[1]);
                if (!TextUtils.isEmpty(items[2])) {
                    itemDesc1Text.setVisibility(View.VISIBLE);
                    itemDesc1Text.setText(items[2]);
                } else {
                    itemDesc1Text.setVisibility(View.GONE);
                }
                itemHint2Text.setText(items[3]);
                itemContent2Text.setText(items[4]);
                if (!TextUtils.isEmpty(items[5])) {
                    itemDesc2Text.setVisibility(View.VISIBLE);
                    itemDesc2Text.setText(items[5]);
                } else {
                    itemDesc2Text.setVisibility(View.GONE);
                }
                break;
            case 3:
                item1Layout.setVisibility(View.VISIBLE);
                item2Layout.setVisibility(View.VISIBLE);
                item3Layout.setVisibility(View.VISIBLE);
                itemHint1Text.setText(items[0]);
                itemContent1Text.setText(items[1]);
                if (!TextUtils.isEmpty(items[2])) {
                    itemDesc1Text.setVisibility(View.VISIBLE);
                    itemDesc1Text.setText(items[2]);
                } else {
                    itemDesc1Text.setVisibility(View.GONE);
                }
                itemHint2Text.setText(items[3]);
                itemContent2Text.setText(items[4]);
                if (!TextUtils.isEmpty(items[5])) {
                    itemDesc2Text.setVisibility(View.VISIBLE);
                    itemDesc2Text.setText(items[5]);
                } else {
                    itemDesc2Text.setVisibility(View.GONE);
                }
                itemHint3Text.setText(items[6]);
                itemContent3Text.setText(items[7]);
                if (!TextUtils.isEmpty(items[8])) {
                    itemDesc3Text.setVisibility(View.VISIBLE);
                    itemDesc3Text.setText(items[8]);
                } else {
                    itemDesc3Text.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces mainLayout's content with one card showing goods_ext's icon and goods_name. When
     * clickable, the arrow appears and a tap opens detail_url in WebViewActivity. Otherwise the
     * arrow is INVISIBLE, keeping its space, and no click listener is set on the card.
     */
    private void fillDefaultGoods(boolean clickable) {
        mainLayout.removeAllViews();
        View hotelGoodsItem = View.inflate(getActivity(), R.layout.commodity_status_detail_default, null);
        SimpleDraweeView sdwProductIcon = (SimpleDraweeView) hotelGoodsItem.findViewById(R.id.sdw_product_icon);
        TextView tvGoodsName = (TextView) hotelGoodsItem.findViewById(R.id.tv_goods_name);
        ImageView ivArrow = (ImageView) hotelGoodsItem.findViewById(R.id.iv_arrow);
        // goods_icon is parsed into a URI for the drawee view, and the same string is also passed
        // to WebViewActivity on tap.
        sdwProductIcon.setImageURI(Uri.parse(goodsGroup.goods_ext.goods_icon));
        tvGoodsName.setText(goodsGroup.goods_name);
        if (clickable) {
            ivArrow.setVisibility(View.VISIBLE);
            hotelGoodsItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.enter(getActivity(), "1", goodsGroup.goods_name, goodsGroup.detail_url, goodsGroup.goods_name, goodsGroup.goods_ext.goods_icon, false);
                }
            });
        } else {
            ivArrow.setVisibility(View.INVISIBLE);
        }
        mainLayout.addView(hotelGoodsItem);
    }

    /**
     * Makes the card tappable exactly when detail_url is non-empty.
     */
    private void fillDetailUrlGoods() {
        String detailUrl = goodsGroup.detail_url;
        fillDefaultGoods(!TextUtils.isEmpty(detailUrl));
    }

    /**
     * Draws the train leg: stations and the train type name come from goods_ext, clock times from
     * getFlightBookDate and dates from getTrainBookDate, and "+N" is shown when arrival falls on a
     * later day than departure.
     */
    private void fillTrainGoods() {
        mainLayout.removeAllViews();
        View trainGoods = View.inflate(getActivity(), R.layout.commodity_status_detail_train, null);
        TextView tvStartStation = (TextView) trainGoods.findViewById(R.id.tv_start_station);
        TextView tvStartTime = (TextView) trainGoods.findViewById(R.id.tv_start_time);
        TextView tvStartDate = (TextView) trainGoods.findViewById(R.id.tv_start_date);
        TextView tvTranTypeName = (TextView) trainGoods.findViewById(R.id.tv_tran_type_name);
        TextView tvRunTime = (TextView) trainGoods.findViewById(R.id.tv_run_time);
        TextView tvTarget = (TextView) trainGoods.findViewById(R.id.tv_target_station);
        TextView tvArriveTime = (TextView) trainGoods.findViewById(R.id.tv_arrive_time);
        TextView tvInetervalTime = (TextView) trainGoods.findViewById(R.id.tv_interval_time);
        TextView tvArriveDate = (TextView) trainGoods.findViewById(R.id.tv_arrive_date);
        tvStartStation.setText(goodsGroup.goods_ext.start_station);
        tvTarget.setText(goodsGroup.goods_ext.target_station);
        tvStartTime.setText(DateUtilsl.getFlightBookDate(goodsGroup.date_start));
        tvArriveTime.setText(DateUtilsl.getFlightBookDate(goodsGroup.date_end));
        if (0 != DateUtilsl.getIntervelDate(goodsGroup.date_start, goodsGroup.date_end)) {
            tvInetervalTime.setVisibility(View.VISIBLE);
            tvInetervalTime.setText("+" + DateUtilsl.getIntervelDate(goodsGroup.date_start, goodsGroup.date_end));
        } else {
            tvInetervalTime.setVisibility(View.INVISIBLE);
        }
        tvTranTypeName.setText(goodsGroup.goods_ext.tran_type_name);
        tvRunTime.setText(TextUtils.isEmpty(goodsGroup.goods_ext.run_time) ? "" : goodsGroup.goods_ext.run_time);
        tvStartDate.setText(DateUtilsl.getTrainBookDate(goodsGroup.date_start));
        tvArriveDate.setText(DateUtilsl.getTrainBookDate(goodsGroup.date_end));
        mainLayout.addView(trainGoods);
    }

    /**
     * Joins the difference_id of every status 1 entry with commas. Example: ids 11 (status 1), 12
     * (status 2) and 13 (status 1) give "11,13". No matching entry, or no list at all, gives an
     * empty string.
     */
    public String getDifferenceIds(ReserveBean.GoodsGroupBean goodsGroup) {
        String ids = "";
        StringBuilder sId = new StringBuilder();
        if (!ListUtils.isEmpty(goodsGroup.difference)) {
            for (int i = 0; i < goodsGroup.difference.size(); i++) {
                if (ConvertUtils.stringToInt(goodsGroup.difference.get(i).status) == 1) {
                    sId.append(goodsGroup.difference.get(i).difference_id + ",");
                }
            }
            // 去掉末尾的逗号
            if (sId.length() > 0) {
                ids = sId.deleteCharAt(sId.length() - 1).toString();
            }
        }
        return ids;
    }
    /**
     * Adds up total_price of the status 1 entries as doubles, and each total_price must parse as a
     * number. Example: "99.5" and "100.7" give 200.2. With no matching entry, the result is "0".
     */
    public String getDifferenceTotal(ReserveBean.GoodsGroupBean goodsGroup) {
        double differenceTotal = 0;
        if (!ListUtils.isEmpty(goodsGroup.difference)) {
            for (int i = 0; i < goodsGroup.difference.size(); i++) {
                if (ConvertUtils.stringToInt(goodsGroup.difference.get(i).status) == 1) {
                    differenceTotal += Double.parseDouble(goodsGroup.difference.get(i).total_price);
                }
            }
        }
        // The cast truncates the whole sum, not each term, so 200.2 is returned as "200".
        return (int)differenceTotal +"";
    }

    @Override
    public void onClick(View v)
    {

    }

    /**
     * Removes the registration made in loadData, so update events no longer reach this fragment
     * once it is destroyed.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The onEventMainThread name is the event bus's convention for delivery on the main thread. It
     * handles CommodityStatusUpdate, which is posted after a successful change, refund or pricing
     * request. It resends the detail request through statusRequest, so the shared finish listener
     * replaces goodsGroup and sets the content or no-data state. loadData must have run first,
     * because statusRequest and transId are set there.
     */
    public void onEventMainThread(EventBusModel.CommodityStatusUpdate commodityStatusUpdate)
    {
        statusRequest.request(ServerConfig.urlWithSuffix(String.format("booking/detail?id=%s", transId, transType)));
    }
}
