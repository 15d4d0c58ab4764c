/*
 * Shows a designer's wallet summary and a paged list of income and withdrawal records, and leads
 * to the withdrawal screen. initData first fetches the wallet. Only a successful response stores
 * incomeInfo and starts the first record page; a failure ends loading in a no-data or
 * network-error state. initActivity fills the header from incomeInfo and binds the list. Pulling
 * up at the end advances currentPage and appends the next page to recordListData behind the shared
 * adapter. The withdraw button checks eligibility and a positive balance before opening
 * WithDrawActivity.
 */
package com.talnono.designer_app.designer_activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.designer_app.designer_bean.DesignerWalletBean;
import com.talnono.designer_app.designer_bean.IncomeRecordBean;
import com.talnono.znm.activity.BaseProgressActivity;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class MyIncomeActivity extends BaseProgressActivity {
    private TextView withdrawText;
    private PullToRefreshListView recordList;
    private TextView canWithdrawMoneyText;
    private TextView withdrawMoneyText;
    private TextView incomeMoneyText;
    /**
     * Filled by the wallet response in initData; initActivity and withDraw read it, so the header
     * depends on that request having succeeded first.
     */
    private DesignerWalletBean.DesignerWallet incomeInfo;
    /**
     * The single list handed to the adapter; pages are appended to it in place, so
     * notifyDataSetChanged is enough to show them. Month title rows and record rows share this
     * list.
     */
    private List<IncomeRecordBean.IncomeRecordItemBean> recordListData = new ArrayList<>();
    /**
     * Pixel size applied to the first character of each record amount in the list.
     */
    private int signTextSize;
    private int incomeTextColor;
    private int withdrawTextColor;
    private final int MAX_DISTANCE = AndroidPlatformUtil.dpToPx(100);

    private final int ITEM_TYPE_TITLE = 1;
    private final int ITEM_TYPE_CONTENT = 2;
    private final String RECORD_TYPE_INCOME = "income";
    private final String RECORD_TYPE_WITHDRAW = "cashout";
    /**
     * Values of cashout_type; the adapter compares the field against these same values written as
     * literals.
     */
    private final String WITHDRAW_FLOW_ZHIFUBAO = "1"; //支付宝
    private final String WITHDRAW_FLOW_WECHAT = "2"; //微信

    /**
     * Values of cashout_status; the adapter also compares these as literals when it builds the
     * withdrawal title.
     */
    private final String WITHDRAW_STATUS_APPLYING = "1"; //申请中
    private final String WITHDRAW_STATUS_SUCCESS = "2"; //成功
    private final String WITHDRAW_STATUS_FAIL = "3"; //失败

    /**
     * Created on the first page request and reused for every later page, so one listener handles
     * all page responses.
     */
    private ZnmHttpQuery<IncomeRecordBean> recordQuery;

    @Override
    protected void preProcessActivity() {
        super.preProcessActivity();
        // Assigned after the base step, so any value the base set there is replaced.
        fitsSystemWindows = false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_income_layout;
    }

    @Override
    protected void getViews() {
        withdrawText = findViewById(R.id.withdraw_text);
        recordList = findViewById(R.id.record_list);
        // The wallet summary is inflated as a list header so it scrolls with the records; its text
        // views are therefore looked up on the header, not on the activity.
        View header = getLayoutInflater().inflate(R.layout.header_my_income_layout, null);
        canWithdrawMoneyText = header.findViewById(R.id.can_withdraw_money_text);
        withdrawMoneyText = header.findViewById(R.id.withdraw_money_text);
        incomeMoneyText = header.findViewById(R.id.income_money_text);
        recordList.getRefreshableView().addHeaderView(header);
    }

    @Override
    protected void initActivity() {
        navigationBar.setBackgroundColor(Color.parseColor("#414b52"));
        signTextSize = AndroidPlatformUtil.spToPx(16);
        incomeTextColor = getResources().getColor(R.color.z1);
        withdrawTextColor = getResources().getColor(R.color.b1);
        // Only pulling from the end triggers a refresh, which is why the pull-down callback is
        // left empty.
        recordList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        recordList.setShowIndicator(false);
        canWithdrawMoneyText.setText(incomeInfo.can_cashout);
        // Replaces the plain amount set just above with the formatted price, whose first character
        // (span 0 to 1) is drawn at 32sp.
        SpannableStringUtils.setText(canWithdrawMoneyText, new StringBuilder(FormatterUtils.formatPrice(incomeInfo.can_cashout)), SpannableStringUtils.TYPE_TEXT_SIZE, AndroidPlatformUtil.spToPx(32), 0, 1);
        withdrawMoneyText.setText(FormatterUtils.formatPrice(incomeInfo.cashouted));
        incomeMoneyText.setText(FormatterUtils.formatPrice(incomeInfo.all_income));
        setRecordAdapter();
        recordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request; the response handlers roll it back when
                // a page is empty or fails, so the same page is asked for on the next pull.
                currentPage++;
                requestIncomeRecord();
            }
        });
        withdrawText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withDraw();
            }
        });
    }

    private void withDraw() {
        // Does nothing until the wallet response has arrived; an empty can_cashout also does
        // nothing, and a non-numeric one is caught below with no visible result.
        if (incomeInfo != null) {
            if (ConvertUtils.stringToBoolean(incomeInfo.is_can_cashout)) {
                if (!TextUtils.isEmpty(incomeInfo.can_cashout)) {
                    try {
                        // A balance such as "0.00" parses to 0 and only shows a toast; any
                        // positive amount opens the withdrawal screen.
                        if (Double.parseDouble(incomeInfo.can_cashout) <= 0) {
                            ToastUtil.show(MyIncomeActivity.this, "没有可提现金额");
                        } else {
                            Intent intent = new Intent(MyIncomeActivity.this, WithDrawActivity.class);
                            intent.putExtra("canWithdrawMoney", incomeInfo.can_cashout);
                            intent.putExtra("tips", incomeInfo.tip_text);
                            // The Alipay account is forwarded unchanged from the extra this
                            // activity was started with.
                            intent.putExtra("alipayAccount", getIntent().getStringExtra("alipayAccount"));
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace(System.out);
                    }
                }
            } else {
                // Shown when is_can_cashout converts to false; the cancel text is hidden after
                // show, leaving a single acknowledgement button.
                CommonDialog commonDialog = new CommonDialog(MyIncomeActivity.this, "无法提现", "你的账户无法提现，请联系你的品牌管理员");
                commonDialog.show();
                commonDialog.setCancelTextHide();
                commonDialog.setOkButtonText("哦～");
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        setNavigationBarFloating(true, true);
        new ZnmHttpQuery<>(this, DesignerWalletBean.class, new BaseHttpQuery.OnQueryFinishListener<DesignerWalletBean>() {
            @Override
            public void onFinish(DesignerWalletBean bean) {
                // Both a success code and a data object are required; the record request is
                // chained here, so records are only fetched once wallet info is stored.
                if (bean.code == 1 && bean.data != null) {
                    incomeInfo = bean.data;
                    requestIncomeRecord();
                } else {
                    notifyLoadFinish(STATE_NO_DATA);
                }

            }

            @Override
            public void onError(int errorNo, String strMsg) {
                notifyLoadFinish(STATE_NETWORK_ERROR);
            }
        }).doGetQuery(ServerConfig.urlWithSuffix("designerapi/wallet"));
    }

    private void requestIncomeRecord() {
        if (recordQuery == null) {
            recordQuery = new ZnmHttpQuery<>(this, IncomeRecordBean.class, new BaseHttpQuery.OnQueryFinishListener<IncomeRecordBean>() {
                @Override
                public void onFinish(IncomeRecordBean bean) {
                    // An empty page takes the same path as a failed request.
                    if (bean.code == 1 && !ListUtils.isEmpty(bean.data)) {
                        recordListData.addAll(bean.data);
                        // The first page ends the loading state with content shown even when it is
                        // empty or has failed, leaving the header with no rows; later pages only
                        // stop the pull indicator and refresh the adapter.
                        if (currentPage == 1) {
                            notifyLoadFinish(STATE_CONTENT);
                        } else {
                            recordList.onRefreshComplete();
                            setRecordAdapter();
                        }
                    } else {
                        if (currentPage == 1) {
                            notifyLoadFinish(STATE_CONTENT);
                        } else {
                            // Undoes the increment made in onPullUpToRefresh; for example, if page
                            // 3 returns nothing, currentPage falls back to 2 and the next pull
                            // asks for 3 again.
                            currentPage--;
                            recordList.onRefreshComplete();
                            ToastUtil.show(MyIncomeActivity.this, "没有更多记录了~");
                        }
                    }
                }

                @Override
                public void onError(int errorNo, String strMsg) {
                    if (currentPage == 1) {
                        notifyLoadFinish(STATE_CONTENT);
                    } else {
                        currentPage--;
                        recordList.onRefreshComplete();
                        ToastUtil.show(MyIncomeActivity.this, "没有更多记录了~");
                    }
                }
            });
        }
        // The current page goes in the query string; currentPage 2 yields
        // designerapi/cashlog?page=2.
        recordQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("designerapi/cashlog?page=%s", currentPage)));
    }

    protected void setRecordAdapter() {
        // The adapter is built once over recordListData and set on the list; later calls only
        // notify it, which works because the same list object is appended to.
        if (commonAdapter == null) {
            commonAdapter = new BaseCommonAdapter<IncomeRecordBean.IncomeRecordItemBean>(MyIncomeActivity.this, recordListData, R.layout.item_record_layout) {
                @Override
                public void convert(BaseViewHolder holder, IncomeRecordBean.IncomeRecordItemBean itemData) {
                    TextView monthText = (TextView) holder.getView(R.id.month_text);
                    View contentLayout = holder.getView(R.id.content_layout);
                    // A non-empty month marks a section title row: only the month text shows and
                    // the record layout is hidden. Otherwise the row is a record.
                    if (!TextUtils.isEmpty(itemData.month)) {
                        monthText.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                        monthText.setText(itemData.month);
                    } else {
                        monthText.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        TextView numberText = (TextView) holder.getView(R.id.record_number_text);
                        TextView descText = (TextView) holder.getView(R.id.record_desc_text);
                        numberText.setText(FormatterUtils.formatPrice(itemData.money));
                        // Replaces the plain amount set just above with one whose first character
                        // is drawn at signTextSize.
                        SpannableStringUtils.setText(numberText, new StringBuilder(FormatterUtils.formatPrice(itemData.money)), SpannableStringUtils.TYPE_TEXT_SIZE, signTextSize, 0, 1);
                        //type income表示收益 cashout表示提现
                        if (RECORD_TYPE_INCOME.equals(itemData.type)) {
                            descText.setText("收益");
                            descText.setTextColor(incomeTextColor);
                            numberText.setTextColor(incomeTextColor);
                            holder.setText(R.id.record_title_text, itemData.income_desc, true);
                        } else if (RECORD_TYPE_WITHDRAW.equals(itemData.type)) {
                            descText.setText("提现");
                            descText.setTextColor(withdrawTextColor);
                            numberText.setTextColor(withdrawTextColor);
                            //cashout_type 1：支付宝，2：微信
                            StringBuilder stringBuilder = new StringBuilder();
                            // The title is the channel followed by the status; for example,
                            // cashout_type "1" with cashout_status "2" gives 支付宝提现成功. An unknown
                            // code adds nothing for its part.
                            if ("1".equals(itemData.cashout_type)) {
                                stringBuilder.append("支付宝");
                            } else if ("2".equals(itemData.cashout_type)) {
                                stringBuilder.append("微信");
                            }

                            //cashout_status 1：申请中，2：成功，3：失败
                            if ("1".equals(itemData.cashout_status)) {
                                stringBuilder.append("提现申请中...");
                            } else if ("2".equals(itemData.cashout_status)) {

                                stringBuilder.append("提现成功");
                            } else if ("3".equals(itemData.cashout_status)) {
                                stringBuilder.append("提现失败");
                            }
                            holder.setText(R.id.record_title_text, stringBuilder.toString(), true);
                        }
                        try {
                            // create_time is in seconds and is multiplied by 1000 to get
                            // milliseconds; an unparsable value is caught and the time text is
                            // left as it was.
                            holder.setText(R.id.record_time_text, DateTimeUtils.formatDate(Long.parseLong(itemData.create_time) * 1000, "yyyy-MM-dd HH:mm"), true);
                        } catch (Exception e) {
                            e.printStackTrace(System.out);
                        }
                    }
                }
            };
            recordList.setAdapter(commonAdapter);
        } else {
            commonAdapter.notifyDataSetChanged();
        }
    }
}
