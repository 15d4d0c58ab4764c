/*
 * Lists the user's vouchers and, in choose mode, lets one be picked for an order. The first
 * loadData call registers with EventBus, reads the choose flag, order type and price from the
 * intent, and builds one reusable query. Later calls, from pull-up paging or an UpdateVoucher
 * event, reuse that query with currentPager. filterVoucherData gives each voucher a status that
 * drives row styling. Tapping a usable row in choose mode checks it with the server and returns
 * its code and value to the calling activity. Expired vouchers stay hidden until the footer is
 * tapped.
 */
package com.talnono.znm.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.ViewCompat;
import com.talnono.app.R;
import com.talnono.znm.activity.SubmitRequirementActivity;
import com.talnono.znm.advisory.activity.EditAdvisoryActivity;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.bean.CheckVoucherBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.VouchersBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.widget.ProgressDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 代金券。可进入此页面查看，也可选择提交。
 */
public class VoucherFragment extends BaseProgressFragment {
    private PullToRefreshListView voucherList;
    private boolean isChoose;
    /**
     * The rows the adapter shows. It is a CopyOnWriteArrayList so filterVoucherData can remove and
     * re-add items while iterating over it.
     */
    private CopyOnWriteArrayList<VouchersBean.VoucherItemBean> voucherDataList;
    /**
     * Vouchers whose state is not "0". They are kept out of the list until the footer is tapped,
     * and each response appends to this list.
     */
    private ArrayList<VouchersBean.VoucherItemBean> disableVoucherDataList;
    /**
     * Row layouts keyed by adapter position, filled as rows are bound.
     */
    private SparseArray<RelativeLayout> voucherArray;
    /**
     * The three background drawables are each created once on first use and then reused for every
     * row.
     */
    private Drawable selectedDrawable;
    private Drawable enabledDrawable;
    private Drawable disabledDrawable;
    private BaseCommonAdapter<VouchersBean.VoucherItemBean> adapter;
    /**
     * Voucher code passed in by the caller, used to mark an already-chosen voucher.
     */
    private String selectedVoucherCode;
    private String voucherValue;
    /**
     * Code of the tapped voucher. It is sent to the check request and then replaced by the code
     * the server returns.
     */
    private String voucherCode;
    /**
     * Index of the preselected voucher, or -1 when none matched.
     */
    private int lastPosition = -1;
    /**
     * 1-based page number. It is rolled back when a later page fails or comes back empty, so the
     * next pull-up asks for the same page.
     */
    private int currentPager = 1;
    private int useTextRadius;
    private float orderPrice;
    private String orderType;
    /**
     * Keeps the history footer from being added more than once.
     */
    private boolean addedFooterView;
    private ZnmHttpQuery<VouchersBean> voucherQuery;
    private final String ORDER_TYPE_ALL = "all";
    /**
     * Outside choose mode, vouchers of this order type lead to EditAdvisoryActivity.
     */
    private final String ORDER_TYPE_ADVISORY = "consult";

    /**
     * The collections are created here so setupList and the adapter can read them before any
     * response arrives.
     */
    public VoucherFragment(){
        voucherDataList = new CopyOnWriteArrayList<>();
        disableVoucherDataList = new ArrayList<>();
        voucherArray = new SparseArray<>();
        addedFooterView = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voucher_layout;
    }

    @Override
    protected void initViews() {
        voucherList = (PullToRefreshListView)rootView.findViewById(R.id.voucher_list);
    }

    @Override
    protected void setupList() {
        selectedVoucherCode = activity.getIntent().getStringExtra("voucherCode");
        voucherList.setMode(PullToRefreshBase.Mode.DISABLED);
        voucherList.setShowIndicator(false);
        // Marks the first voucher whose voucher_num matches the caller's code as selected, so that
        // row gets the selected style.
        if(!TextUtils.isEmpty(selectedVoucherCode)) {
            for (int i = 0, count = voucherDataList.size(); i < count; i++) {
                if(selectedVoucherCode.equals(voucherDataList.get(i).voucher_num)) {
                    lastPosition = i;
                    voucherDataList.get(i).isSelected = true;
                    break;
                }
            }
        }
        useTextRadius = AndroidPlatformUtil.dpToPx(12);
        // The footer is added only when expired vouchers exist and it has not been added yet.
        if(!addedFooterView && !ListUtils.isEmpty(disableVoucherDataList)){
            addFooterView();
            addedFooterView = true;
        }
        setVoucherAdapter();
        voucherList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull-up asks for the next page; onError and empty responses undo the
                // increment.
                currentPager++;
                loadData();
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();

        // Registration doubles as a first-call check. Intent extras are read and the query is
        // built only once; later calls only send a request.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            setEmptyText(getString(R.string.no_voucher));
            isChoose = activity.getIntent().getBooleanExtra("isChoose", false);
            orderType = activity.getIntent().getStringExtra("orderType");
            orderPrice = activity.getIntent().getFloatExtra("orderPrice", 0);
            voucherQuery = new ZnmHttpQuery<>(activity, VouchersBean.class, new BaseHttpQuery.OnQueryFinishListener<VouchersBean>() {
                @Override
                public void onError(int errorCode, String message) {
                    // A failure on the first page shows the error state. On later pages the
                    // refresh indicator is stopped and the page number is rolled back.
                    if (currentPager == 1) {
                        showStatus(STATE_NETWORK_ERROR);
                    } else {
                        voucherList.onRefreshComplete();
                        currentPager--;
                        ToastUtil.show(activity, "没有更多代金券啦~");
                    }
                }

                @Override
                public void onFinish(VouchersBean vouchersBean) {
                    // A response counts as data only with code 1 and a non-empty list. The first
                    // page switches to the content state; later pages refresh the existing
                    // adapter.
                    if (vouchersBean.code == 1 && !ListUtils.isEmpty(vouchersBean.data)) {
                        filterVoucherData(vouchersBean.data);
                        if (currentPager == 1) {
                            showStatus(STATE_CONTENT);
                        } else {
                            setVoucherAdapter();
                            voucherList.onRefreshComplete();
                        }
                    } else {
                        if (currentPager == 1) {
                            showStatus(STATE_NO_DATA);
                        } else {
                            voucherList.onRefreshComplete();
                            currentPager--;
                            ToastUtil.show(activity, "没有更多代金券啦~");
                        }
                    }
                }
            });

        }
        if (isChoose) {
            // Choose mode adds the order type and total price to the query; plain viewing sends
            // only the page.
            voucherQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("userapi/voucherList?page=%s&order_type=%s&total_price=%s",currentPager,orderType,orderPrice)));
        } else {
            voucherQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("userapi/voucherList?page=%s",currentPager)));
        }
    }

    private void filterVoucherData(List<VouchersBean.VoucherItemBean> voucherDataList){
        // The list is cleared first, so it holds only the latest response's items. Expired items
        // are appended to disableVoucherDataList, which is not cleared here.
        this.voucherDataList.clear();
        this.voucherDataList.addAll(voucherDataList);
        for (VouchersBean.VoucherItemBean voucherItemBean : this.voucherDataList) {
            // State "0" marks a voucher that may be used; any other state becomes status 3 and
            // leaves the list.
            if ("0".equals(voucherItemBean.state)) {
                // Outside choose mode every state-0 voucher is usable. In choose mode it needs
                // order type "all" or the order's type, and an order price at least its minimum.
                // Example: price 50 against a type-all voucher with minimum 100 fails 50 >= 100,
                // so the voucher becomes status 2.
                if (!isChoose || (("all".equals(voucherItemBean.order_type) || (!TextUtils.isEmpty(voucherItemBean.order_type) && voucherItemBean.order_type.equals(orderType))) && orderPrice >= ConvertUtils.stringToInt(voucherItemBean.min_total_price))) {
                    voucherItemBean.isEnable = true;
                    voucherItemBean.status = 1;
                } else {
                    voucherItemBean.isEnable = false;
                    voucherItemBean.status = 2;
                    // Moving the item to the end puts temporarily unusable vouchers after usable
                    // ones. The copy-on-write iterator walks a snapshot, so this neither throws
                    // nor visits the item twice.
                    this.voucherDataList.remove(voucherItemBean);
                    this.voucherDataList.add(voucherItemBean);
                }
            } else {
                voucherItemBean.isEnable = false;
                voucherItemBean.status = 3;
                this.voucherDataList.remove(voucherItemBean);
                disableVoucherDataList.add(voucherItemBean);
            }
        }
    }

    private void setVoucherAdapter(){
        // The adapter is built once over voucherDataList itself, so later changes to that list
        // only need notifyDataSetChanged.
        if(adapter == null) {
            adapter = new BaseCommonAdapter<VouchersBean.VoucherItemBean>(activity, voucherDataList, R.layout.item_voucher_layout) {

                @Override
                public void convert(BaseViewHolder helper, VouchersBean.VoucherItemBean item) {
                    TextView title = (TextView) helper.getView(R.id.voucher_title);
                    TextView limit = (TextView) helper.getView(R.id.voucher_limit_text);
                    TextView value = (TextView)helper.getView(R.id.voucher_value);
                    TextView validDate = (TextView) helper.getView(R.id.valid_date_text);
                    TextView useText = (TextView) helper.getView(R.id.use_text);
                    ImageView checkStatusIamge = (ImageView)helper.getView(R.id.check_status_image);
                    RelativeLayout layout = (RelativeLayout)helper.getView(R.id.voucher_layout);
                    // Status 1 is usable, 2 is temporarily unusable, and anything else is expired;
                    // each gets its own row background.
                    if (item.status == 1){
                        layout.setBackgroundResource(R.drawable.voucher_enabled_icon);
                    } else if(item.status == 2){
                        layout.setBackgroundResource(R.drawable.voucher_temp_disabled_icon);
                    } else {
                        layout.setBackgroundResource(R.drawable.voucher_disabled_icon);
                    }

                    setUseTextBg(useText, helper.getConvertView(), checkStatusIamge, item);
                    title.setText(item.title);
                    limit.setText(item.sub_title);
                    value.setText(item.value);
                    voucherArray.put(helper.getPosition(), layout);
                    // The validity line is set only when an end date exists.
                    if(!TextUtils.isEmpty(item.end_date)){
                        validDate.setText("有效期 " + DateTimeUtils.formatDate(item.start_date, "yyyy.MM.dd") + "-" + DateTimeUtils.formatDate(item.end_date, "yyyy.MM.dd"));
                    }
                }
            };
            voucherList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The click listener goes on the whole row (convert passes the row's convert view as
     * disableText). In choose mode only status 1 rows start a voucher check.
     */
    private void setUseTextBg(TextView useText, View disableText, View chooseMarkView, final VouchersBean.VoucherItemBean item){
        // The backgrounds are set on the label's parent, not on the label itself.
        View view = (View)useText.getParent();
        if(item.status == 1) {
            // A selected usable row shows the check mark and a filled background; an unselected
            // one shows an outlined white background.
            if(item.isSelected) {
                useText.setText("已选择");
                chooseMarkView.setVisibility(View.VISIBLE);
                if(selectedDrawable == null) {
                    selectedDrawable = ViewBgUtils.getDrawable(0, ContextCompat.getColor(activity, R.color.t1), useTextRadius);
                }
                ViewCompat.setBackground(view, selectedDrawable);
            } else {
                useText.setText("立即使用");
                chooseMarkView.setVisibility(View.GONE);
                if(enabledDrawable == null) {
                    enabledDrawable = ViewBgUtils.getDrawable(0, 0, Color.WHITE, 2, useTextRadius);
                }
                ViewCompat.setBackground(view, enabledDrawable);
            }
            view.setEnabled(true);
        } else if(item.status == 2 || item.status == 3) {
            chooseMarkView.setVisibility(View.GONE);
            if(item.status == 2) {
                useText.setText("暂不可用");
            } else {
                useText.setText("已过期");
            }
            if (disabledDrawable == null) {
                disabledDrawable = ViewBgUtils.getDrawable(0, ContextCompat.getColor(activity, R.color.x1), useTextRadius);
            }
            view.setEnabled(true);
            ViewCompat.setBackground(view, disabledDrawable);
         }

         disableText.setOnClickListener(new View.OnClickListener() {

             @Override
             public void onClick(View v) {
                 if(isChoose) {
                     if(item.status != 1) {
                         return;
                     }
                     voucherCode = item.voucher_num;
                     commitVoucher();
                 } else {
                     // Outside choose mode, consult vouchers enter EditAdvisoryActivity and any
                     // other order type enters SubmitRequirementActivity, both with 9.
                     if(ORDER_TYPE_ADVISORY.equals(item.order_type)) {
                         EditAdvisoryActivity.enter(activity, 9);
                     } else {
                         SubmitRequirementActivity.enter(activity, 9);
                     }
                 }
            }
        });
    }

    private void addFooterView(){
        TextView textView = new TextView(activity);
        textView.setMinimumHeight(AndroidPlatformUtil.dpToPx(60));
        textView.setText("查看历史代金券");
        textView.setTextSize(14);
        textView.setTextColor(ContextCompat.getColor(activity, R.color.b2));
        textView.setGravity(Gravity.CENTER);
        // Underlines characters 0 to 7, which is the whole seven-character label.
        SpannableStringUtils.setUnderlineSpan(textView, "查看历史代金券", 0, 7);
        voucherList.getRefreshableView().addFooterView(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends the expired vouchers below the others, then removes the footer so it
                // cannot add them again.
                voucherDataList.addAll(disableVoucherDataList);
                adapter.notifyDataSetChanged();
                ((ListView) voucherList.getRefreshableView()).removeFooterView(textView);
            }
        });
    }

    private void commitVoucher(){
        // A progress dialog shows while the server checks the voucher; both outcomes hide it.
        ProgressDialog.show(activity);
        ZnmHttpQuery<CheckVoucherBean> query = new ZnmHttpQuery<>(activity, CheckVoucherBean.class, new BaseHttpQuery.OnQueryFinishListener<CheckVoucherBean>() {
            @Override
            public void onError(int errorCode, String message) {
                ProgressDialog.hideMe();
                ToastUtil.show(activity, message);
            }

            @Override
            public void onFinish(CheckVoucherBean checkVoucherBean) {
                ProgressDialog.hideMe();
                // Only code 1 with data returns to the caller; any other result just hides the
                // dialog and leaves the screen open.
                if(checkVoucherBean.code == 1) {
                    if(checkVoucherBean.data != null) {
                        voucherCode = checkVoucherBean.data.voucher_num;
                        voucherValue = checkVoucherBean.data.voucher_value;
                        Intent intent = new Intent();
                        intent.putExtra("voucherCode", voucherCode);
                        intent.putExtra("voucherValue", voucherValue);
                        if(activity != null) {
                            // The caller receives result code 1 with voucherCode and voucherValue
                            // extras.
                            activity.setResult(1, intent);
                            activity.finish();
                        }
                    }
                }
            }
        });
        query.doGetQuery(ServerConfig.urlWithSuffix(String.format("tripapi/checkVoucher?ticket=%s", voucherCode)));
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration done on the first loadData call.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread when an UpdateVoucher event is posted; it reloads
     * with the current page number.
     */
    public void onEventMainThread(EventBusModel.UpdateVoucher updateVoucher) {
        loadData();
    }
}
