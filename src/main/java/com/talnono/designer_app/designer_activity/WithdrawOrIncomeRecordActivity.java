/*
 * Shows a paged, pull-to-refresh list of either withdrawal records (type 0, also the default) or
 * income records, chosen by the "type" intent extra. The base progress activity supplies
 * currentPage, commonAdapter and notifyLoadFinish. Pull-down sets the page to 1 and pull-up
 * increments it, and both go through initData, which picks the matching request. Each response
 * clears the backing list on page 1 and appends to it on later pages. The single adapter keeps a
 * reference to that same list, so filling it in place is what the rows show.
 */
package com.talnono.designer_app.designer_activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ListView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.designer_app.designer_bean.CashoutLogBean;
import com.talnono.designer_app.designer_bean.IncomeBean;
import com.talnono.znm.activity.BaseProgressActivity;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.ServerConfig;

import java.util.ArrayList;
import java.util.List;

public class WithdrawOrIncomeRecordActivity extends BaseProgressActivity {
    /**
     * Each query is built on first use and reused for every later page of its record type.
     */
    private ZnmHttpQuery<IncomeBean> withdrawQuery;
    private ZnmHttpQuery<CashoutLogBean> incomeQuery;
    //记录列表
    private PullToRefreshListView recordList;
    //记录列表数据
    private List<IncomeBean.Income> incomeListData = new ArrayList<>();
    private List<CashoutLogBean.CashoutLog> withdrawListData = new ArrayList<>();
    //提现和收入标志
    private int type;
    /**
     * Character limit for the withdrawal row title before the status is appended. This includes
     * the 5-character prefix, so account names longer than 13 characters are cut.
     */
    private final int MAX_ACCOUNT_LEN = 18;

    /**
     * Launches this screen for a record type. 0 shows withdrawal records and any other value shows
     * income records.
     */
    public static void enter(Context context, int type) {
        Intent intent = new Intent(context, WithdrawOrIncomeRecordActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * 收入记录请求
     */
    private void requestIncomeRecord() {
        // This query requests the income log even though it is held in withdrawQuery. Its listener
        // is attached once when it is built.
        if (withdrawQuery == null) {
            withdrawQuery = new ZnmHttpQuery<IncomeBean>(this, IncomeBean.class, new BaseHttpQuery.OnQueryFinishListener<IncomeBean>() {
                @Override
                public void onError(int errCode, String msg) {
                    recordList.onRefreshComplete();
                    // A failure on the first page shows a full-page network error. Later pages only
                    // end the pull gesture and report STATE_NO_MORE_DATA.
                    if (currentPage == 1) {
                        notifyLoadFinish(STATE_NETWORK_ERROR);
                    } else {
                        recordList.onRefreshComplete();
                        notifyLoadFinish(STATE_NO_MORE_DATA);
                    }
                }

                @Override
                public void onFinish(IncomeBean approvalBean) {
                    recordList.onRefreshComplete();
                    // Success requires code 1 and a non-empty data list. Otherwise control falls
                    // through to the empty handling below.
                    if (approvalBean.code == 1) {
                        ArrayList<IncomeBean.Income> datas = approvalBean.data;
                        if (datas != null && datas.size() > 0) {
                            // Later pages are appended; page 1 replaces the list.
                            if (currentPage == 1) {
                                incomeListData.clear();
                            }
                            incomeListData.addAll(approvalBean.data);
                            if (currentPage == 1) {
                                notifyLoadFinish(STATE_CONTENT);
                            } else {
                                recordList.onRefreshComplete();
                                notifyLoadFinish(STATE_DATA_LOADED);
                            }
                            // Returns here so the empty-result handling below runs only when no
                            // data was added.
                            return;
                        }
                    }

                    // An empty or failed first page of income shows the network-error state. On
                    // later pages it only reports that there is no more data.
                    if (currentPage == 1) {
                        notifyLoadFinish(STATE_NETWORK_ERROR);
                    } else {
                        recordList.onRefreshComplete();
                        notifyLoadFinish(STATE_NO_MORE_DATA);
                    }
                }
            });
        }
        // The page number is read when the request is sent, so it must be updated before initData
        // runs.
        withdrawQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("designerapi/incomeLog?page=%s", currentPage)));
    }

    /**
     * 提现记录请求
     */
    private void requestWithdrawRecord() {
        if (incomeQuery == null) {
            incomeQuery = new ZnmHttpQuery<CashoutLogBean>(this, CashoutLogBean.class, new BaseHttpQuery.OnQueryFinishListener<CashoutLogBean>() {
                @Override
                public void onError(int errCode, String msg) {
                    recordList.onRefreshComplete();
                    // For example, a failure while pulling up from page 2 to page 3 ends the
                    // gesture and reports no more data. The list keeps the rows from pages 1 and
                    // 2.
                    if (currentPage == 1) {
                        // Withdrawal records show no data, not a network error, for a first-page failure.
                        notifyLoadFinish(STATE_NO_DATA);
                    } else {
                        recordList.onRefreshComplete();
                        notifyLoadFinish(STATE_NO_MORE_DATA);
                    }
                }

                @Override
                public void onFinish(CashoutLogBean approvalBean) {
                    recordList.onRefreshComplete();
                    if (approvalBean.code == 1) {
                        ArrayList<CashoutLogBean.CashoutLog> datas = approvalBean.data;
                        if (datas != null && datas.size() > 0) {
                            if (currentPage == 1) {
                                withdrawListData.clear();
                            }
                            withdrawListData.addAll(approvalBean.data);
                            if (currentPage == 1) {
                                notifyLoadFinish(STATE_CONTENT);
                            } else {
                                recordList.onRefreshComplete();
                                notifyLoadFinish(STATE_DATA_LOADED);
                            }
                            return;
                        }
                    }

                    // Here an empty first page shows the no-data state, whereas the income branch
                    // shows a network error.
                    if (currentPage == 1) {
                        notifyLoadFinish(STATE_NO_DATA);
                    } else {
                        recordList.onRefreshComplete();
                        notifyLoadFinish(STATE_NO_MORE_DATA);
                    }
                }
            });
        }
        // Fetches the cashout log for currentPage through the query held in incomeQuery.
        incomeQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("designerapi/cashoutLog?page=%s", currentPage)));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_withdraw_or_income_layout;
    }

    @Override
    protected void getViews() {
        recordList = findViewById(R.id.record_list);
    }

    @Override
    protected void initActivity() {
        setCommonAdapter();
        recordList.setShowIndicator(false);
        recordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset the page number, then reload the first page.
                currentPage = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Moves on to the next page. The response handlers then append its rows to the
                // current list.
                currentPage++;
                initData();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Reads the type again on every load, falling back to 0 (withdrawal) when the extra is
        // absent.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            setNavigationTitle(getString(R.string.withdraw_record));
            requestWithdrawRecord();
        } else {
            setNavigationTitle(getString(R.string.income_record));
            requestIncomeRecord();
        }
    }

    @Override
    protected void setCommonAdapter() {
        super.setCommonAdapter();
        // The adapter is created once. On later calls the existing adapter is only told to redraw
        // from its list.
        if (commonAdapter == null) {
            // The adapter kind is chosen from the type field as it stands at this call, and type
            // is assigned in initData.
            if (type == 0) {
                commonAdapter = new BaseCommonAdapter<CashoutLogBean.CashoutLog>(this, withdrawListData, R.layout.item_record_layout) {
                    @Override
                    public void convert(BaseViewHolder helper, CashoutLogBean.CashoutLog item) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("支付宝: ").append(item.account_name);
                        if (builder.length() > MAX_ACCOUNT_LEN) {
                            builder.replace(MAX_ACCOUNT_LEN, builder.length(), "…");
                        } else {
                            //空余一个长度，用以布局
                            builder.setLength(MAX_ACCOUNT_LEN + 1);
                        }
                        builder.append(" - ").append(item.status_text);
                        helper.setText(R.id.record_title_text,
                                builder.toString(), true);
                        helper.setText(R.id.record_number_text, item.value, true);
                        // The time is set only when create_time is present. If formatting throws,
                        // the exception is printed and the time text is not set for this row.
                        if (!TextUtils.isEmpty(item.create_time)) {
                            try {
                                helper.setText(R.id.record_time_text,
                                        DateTimeUtils.formatDate(item.create_time, "yyyy-MM-dd HH:mm"), true);
                            } catch (Exception e) {
                                e.printStackTrace(System.out);
                            }
                        }
                    }
                };
            } else {
                commonAdapter = new BaseCommonAdapter<IncomeBean.Income>(this, incomeListData, R.layout.item_record_layout) {
                    @Override
                    public void convert(BaseViewHolder helper, IncomeBean.Income item) {
                        helper.setText(R.id.record_title_text, item.income_type, true);
                        // Income amounts get a plus sign, so money "50" shows as "+50". Withdrawal
                        // values are shown as sent.
                        helper.setText(R.id.record_number_text, "+" + item.money, true);
                        if (!TextUtils.isEmpty(item.create_time)) {
                            try {
                                helper.setText(R.id.record_time_text,
                                        DateTimeUtils.formatDate(item.create_time, "yyyy-MM-dd HH:mm"), true);
                            } catch (Exception e) {
                                e.printStackTrace(System.out);
                            }
                        }
                    }
                };
            }
            // The adapter is attached to the list view only once, when it is first built.
            recordList.setAdapter(commonAdapter);
        } else {
            commonAdapter.notifyDataSetChanged();
        }
    }
}
