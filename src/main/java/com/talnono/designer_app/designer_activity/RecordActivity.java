/*
 * Shows one of two paged server histories, withdrawals or income, in a pull-to-refresh list. The
 * static recordType chooses which one and must be set before the activity starts. getViews wires
 * the list and its pull listener, and initActivity sets the title and requests page 1. Each pull
 * either resets pageNumber to 1 or advances it, then calls loadCashoutLog or loadIncomeLog. Both
 * loaders share pageNumber and read it again in their callbacks, to decide whether to replace the
 * list and attach an adapter or to append to it.
 */
package com.talnono.designer_app.designer_activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.designer_app.designer_bean.CashoutLogBean;
import com.talnono.designer_app.designer_bean.IncomeBean;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.widget.ProgressDialog;

import java.util.ArrayList;

public class RecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the most recent withdrawal request; every loadCashoutLog call builds a new one and
     * overwrites this field.
     */
    private com.talnono.znm.protocol.ProtocolRequest<CashoutLogBean> cashoutProtocol;
    private com.talnono.znm.protocol.ProtocolRequest<IncomeBean> incomeProtocol;
    private ListView listView;
    public static final int TYPE_CASHOUT = 1;
    public static final int TYPE_INCOME = 2;
    private CashoutAdapter cashoutAdapter;
    private IncomeAdapter incomeAdapter;
    private ImageView backIcon;
    /**
     * Static, so it is shared by every instance and keeps its value between launches; a value
     * other than TYPE_CASHOUT or TYPE_INCOME leaves the title unset and loads nothing.
     */
    public static int recordType;
    /**
     * Null until the first page with rows arrives, and replaced as a whole by any later page 1
     * that returns rows.
     */
    private ArrayList<CashoutLogBean.CashoutLog> cashoutLogs;
    private ArrayList<IncomeBean.Income> incomeLogs;
    private PullToRefreshListView refreshListView;
    /**
     * One-based page shared by both record types and read inside the callbacks, so its value at
     * callback time decides between replace and append.
     */
    private int pageNumber = 1;
    private TextView titleView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_record;
    }

    @Override
    protected void getViews() {
        backIcon = findViewById(R.id.ivLeft);
        backIcon.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setVisibility(View.VISIBLE);
        refreshListView = (PullToRefreshListView) findViewById(R.id.pullRerefreshLayout);
        refreshListView.setShowIndicator(false);
        // BOTH lets the first screen be pulled down to reload page 1 or pulled up to fetch more;
        // once page 1 returns rows, the loaders narrow this to PULL_FROM_END.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = refreshListView.getRefreshableView();
        listView.setFooterDividersEnabled(false);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1, which the callbacks treat as a replace rather
                // than an append.
                pageNumber = 1;
                switch (recordType) {
                    case TYPE_CASHOUT:
                        loadCashoutLog();
                        break;
                    case TYPE_INCOME:
                        loadIncomeLog();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request; the callbacks step it back by one when that page is
                // empty or fails, so the next pull asks for the same page again.
                pageNumber++;
                switch (recordType) {
                    case TYPE_CASHOUT:
                        loadCashoutLog();
                        break;
                    case TYPE_INCOME:
                        loadIncomeLog();
                        break;
                    default:
                        break;
                }
            }
        });

        ZnmApplication.applyFont(titleView);
    }

    @Override
    protected void initActivity() {
        cashoutAdapter = new CashoutAdapter();
        incomeAdapter = new IncomeAdapter();
        backIcon.setOnClickListener(this);
        // Each result and error callback of both loaders hides this dialog.
        ProgressDialog.show(this);
        switch (recordType) {
            case TYPE_CASHOUT:
                titleView.setText("提现记录");
                loadCashoutLog();
                break;
            case TYPE_INCOME:
                titleView.setText("收益记录");
                loadIncomeLog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Paging restarts at 1; after this it changes only by the pull-down reset, the pull-up
        // increment or the one-step rollback in the callbacks.
        pageNumber = 1;
    }

    public void loadCashoutLog() {
        // onFinish casts the generic result to CashoutLogBean and passes it to handleResult, whose
        // branch depends on pageNumber when the reply arrives.
        cashoutProtocol = new com.talnono.znm.protocol.ProtocolRequest<CashoutLogBean>(this, CashoutLogBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            public void handleResult(CashoutLogBean cashoutLogBean) {
                // Page 1 replaces the list and attaches the adapter. The adapter is attached only
                // once cashoutLogs is non-null, because getCount would fail on a null list.
                if (pageNumber == 1) {
                    ProgressDialog.hideMe();
                    if (refreshListView != null) {
                        refreshListView.onRefreshComplete();
                    }
                    if (cashoutLogBean != null && cashoutLogBean.data != null && cashoutLogBean.data.size() > 0) {
                        cashoutLogs = cashoutLogBean.data;
                        listView.setAdapter(cashoutAdapter);
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    } else if (cashoutLogBean != null) {
                        // A null cashoutLogBean skips this branch, as it has no msg to show.
                        ToastUtil.show(RecordActivity.this, cashoutLogBean.msg);
                    }
                } else {
                    ProgressDialog.hideMe();
                    if (refreshListView != null) {
                        refreshListView.onRefreshComplete();
                    }
                    // Later pages append; if page 1 never returned rows, the list is created and
                    // the adapter attached here before the first addAll.
                    if (cashoutLogBean != null && cashoutLogBean.data != null && cashoutLogBean.data.size() > 0) {
                        if (cashoutLogs == null) {
                            cashoutLogs = new ArrayList<CashoutLogBean.CashoutLog>();
                            listView.setAdapter(cashoutAdapter);
                        }
                        cashoutLogs.addAll(cashoutLogBean.data);
                        cashoutAdapter.notifyDataSetChanged();
                    } else {
                        // An empty or null later page rolls pageNumber back: with pages 1 and 2
                        // shown, a pull-up sets 3, an empty reply returns it to 2, and the next
                        // pull-up asks for 3 again.
                        ToastUtil.show(RecordActivity.this, "没有更多的数据了");
                        pageNumber--;
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                // A failed first page puts the shared empty view on the list; a failed later page
                // undoes the increment so that page can be retried.
                if (pageNumber == 1) {
                    if (refreshListView != null) {
                        refreshListView.onRefreshComplete();
                    }
                    ProgressDialog.hideMe();
                    BaseActivity.setEmptyView(RecordActivity.this, refreshListView.getRefreshableView(), "123");

                } else {
                    if (refreshListView != null) {
                        refreshListView.onRefreshComplete();
                    }
                    ProgressDialog.hideMe();
                    pageNumber--;
                    ToastUtil.show(RecordActivity.this, "没有更多的数据了");

                }
            }

            @Override
            public void onFinish(BaseBean bean) {
                handleResult((CashoutLogBean) bean);
            }
        });
        // The page number is formatted into the query, so page 3 requests
        // "designerapi/cashoutLog?page=3" through ServerConfig.urlWithSuffix.
        cashoutProtocol.request(ServerConfig.urlWithSuffix(String.format("designerapi/cashoutLog?page=%s", pageNumber)));
    }

    public void loadIncomeLog() {
        // Mirrors loadCashoutLog for income records, with its own list and adapter but the same
        // shared pageNumber and the same rollback on empty or failed later pages.
        incomeProtocol = new com.talnono.znm.protocol.ProtocolRequest<IncomeBean>(this, IncomeBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            public void handleResult(IncomeBean incomeBean) {
                if (pageNumber == 1) {
                    ProgressDialog.hideMe();
                    if (refreshListView != null) {
                        refreshListView.onRefreshComplete();
                    }
                    if (incomeBean != null && incomeBean.data != null && incomeBean.data.size() > 0) {
                        incomeLogs = incomeBean.data;
                        listView.setAdapter(incomeAdapter);
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    } else if (incomeBean != null) {
                        // As on the withdrawal side, a null incomeBean skips this branch.
                        ToastUtil.show(RecordActivity.this, incomeBean.msg);
                    }
                } else {
                    ProgressDialog.hideMe();
                    if (refreshListView != null) {
                        refreshListView.onRefreshComplete();
                    }
                    if (incomeBean != null && incomeBean.data != null && incomeBean.data.size() > 0) {
                        if (incomeLogs == null) {
                            incomeLogs = new ArrayList<IncomeBean.Income>();
                            listView.setAdapter(incomeAdapter);
                        }
                        incomeLogs.addAll(incomeBean.data);
                        incomeAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(RecordActivity.this, "没有更多的数据了");
                        pageNumber--;
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                if (pageNumber == 1) {
                    if (refreshListView != null) {
                        refreshListView.onRefreshComplete();
                    }
                    ProgressDialog.hideMe();
                    BaseActivity.setEmptyView(RecordActivity.this, refreshListView.getRefreshableView(), "123");

                } else {
                    if (refreshListView != null) {
                        refreshListView.onRefreshComplete();
                    }
                    ProgressDialog.hideMe();
                    pageNumber--;
                    ToastUtil.show(RecordActivity.this, "没有更多的数据了");

                }
            }

            @Override
            public void onFinish(BaseBean bean) {
                handleResult((IncomeBean) bean);
            }
        });
        // Page 2, for example, requests "designerapi/incomeLog?page=2" through
        // ServerConfig.urlWithSuffix.
        incomeProtocol.request(ServerConfig.urlWithSuffix(String.format("designerapi/incomeLog?page=%s", pageNumber)));
    }

    @Override
    public void onClick(View v) {
        // initActivity registers this listener only on the back icon; it hides the soft keyboard
        // before finishing.
        switch (v.getId()) {
            case R.id.ivLeft:
                AndroidPlatformUtil.hideSoftInput(this);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Rows are read by position straight from cashoutLogs, so after an addAll a
     * notifyDataSetChanged is enough to show the appended page.
     */
    class CashoutAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cashoutLogs.size();
        }

        @Override
        public Object getItem(int position) {
            return cashoutLogs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CashoutViewHolder holder = null;
            // Reuses recycled rows: a new row is inflated and its three TextViews are cached in a
            // holder stored as the tag, and a recycled row returns that holder through getTag.
            if (convertView == null) {
                holder = new CashoutViewHolder();
                convertView = View.inflate(RecordActivity.this, R.layout.item_designer_record, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
                convertView.setTag(holder);
            } else {
                holder = (CashoutViewHolder) convertView.getTag();
            }

            // The title starts with a fixed label when account_type is "1" and with nothing
            // otherwise, followed by ":name-status"; account_type "2", account_name "A" and
            // status_text "S" give ":A-S".
            holder.titleView.setText(("1".equals(cashoutLogs.get(position).account_type) ? "支付宝" : "") + ":" + cashoutLogs.get(position).account_name + "-" + cashoutLogs.get(position).status_text);
            holder.timeView.setText(cashoutLogs.get(position).create_time);
            // Amounts are shown as received, after a yuan sign, so value "12.5" displays "￥12.5".
            holder.priceView.setText("￥" + cashoutLogs.get(position).value);
            ZnmApplication.applyFont(holder.titleView);
            ZnmApplication.applyFont(holder.timeView);
            ZnmApplication.applyFont(holder.priceView);
            return convertView;
        }

        class CashoutViewHolder {
            TextView titleView;
            TextView timeView;
            TextView priceView;
        }
    }

    /**
     * Uses the same holder pattern and row layout as CashoutAdapter, reading incomeLogs instead.
     */
    class IncomeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return incomeLogs.size();
        }

        @Override
        public Object getItem(int position) {
            return incomeLogs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IncomeViewHolder holder = null;
            if (convertView == null) {
                holder = new IncomeViewHolder();
                convertView = View.inflate(RecordActivity.this, R.layout.item_designer_record, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
                convertView.setTag(holder);
            } else {
                holder = (IncomeViewHolder) convertView.getTag();
            }

            // Joins income type and order number as "type:order-" plus a fixed income label;
            // income_type "T" and order_no "9" give the prefix "T:9-".
            holder.titleView.setText(incomeLogs.get(position).income_type + ":" + incomeLogs.get(position).order_no
                    + "-" + "收益");
            holder.timeView.setText(incomeLogs.get(position).create_time);
            holder.priceView.setText("￥" + incomeLogs.get(position).money);
            ZnmApplication.applyFont(holder.titleView);
            ZnmApplication.applyFont(holder.timeView);
            ZnmApplication.applyFont(holder.priceView);
            return convertView;
        }

        class IncomeViewHolder {
            TextView titleView;
            TextView timeView;
            TextView priceView;
        }
    }
}
