/*
 * Shows the user's travel fund balance and a paged list of income and expense records below a
 * header, with a navigation bar that fades in as the header scrolls away. initData builds one
 * query whose successful results update totalPrice and append to recordListData. A successful
 * first page hands off to the base class with STATE_CONTENT, while later pages refresh the adapter
 * directly. initActivity fills the header, sets the adapter and wires pull-up paging, which raises
 * currentIndex and asks for the next page. notifyRequestResult rolls currentIndex back when a
 * later page fails or brings nothing.
 */
package com.talnono.znm.activity;

import android.graphics.Color;
import android.text.SpannableString;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.znm.advisory.activity.AdvisoryRuleDescActivity;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.bean.TripFundBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 旅行基金
 */
public class TravelFundActivity extends BaseProgressActivity {
    private PullToRefreshListView recordList;
    private TextView emptyText;
    private View headerView, getFundImage;
    private TextView travelFundText;
    /**
     * Number of the last requested record page, starting at 1; pull-up raises it before each
     * request.
     */
    private int currentIndex = 1;
    private boolean shouldShowDialog = false;

    private BaseCommonAdapter<TripFundBean.TripFundItem> recordAdapter;
    private String totalPrice;

    /**
     * Records from all loaded pages; the adapter is built over this same list, so appended records
     * appear after notifyDataSetChanged.
     */
    private List<TripFundBean.TripFundItem> recordListData = new ArrayList<TripFundBean.TripFundItem>();
    private ZnmHttpQuery<TripFundBean> recordQuery = null;

    private int textColor;
    /**
     * Scroll distance, 100 dp in pixels, over which the navigation bar background goes from
     * transparent to fully opaque.
     */
    private final float MAX_DURING = AndroidPlatformUtil.dpToPx(100);

    @Override
    protected void preProcessActivity() {
        super.preProcessActivity();
        // Set after the super call so this screen's value overrides the base class's.
        fitsSystemWindows = false;
    }

    /**
     * Handles a failed or empty response. On page 1 it still shows the content, where the empty
     * text covers an empty list. On later pages it undoes the pull-up increment so the same page
     * is asked for next time, e.g. a failed page 3 sets currentIndex back to 2, and tells the user
     * there is no more data.
     */
    private void notifyRequestResult() {
        if (currentIndex == 1) {
            notifyLoadFinish(STATE_CONTENT);
        } else {
            currentIndex--;
            ToastUtil.show(this, "没有更多数据啦~");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_travel_fund_layout;
    }

    @Override
    protected void getViews() {
        emptyText = (TextView) findViewById(R.id.empty_layout);
        recordList = (PullToRefreshListView) findViewById(R.id.record_list);
        headerView = View.inflate(this, R.layout.header_travel_fund_layout, null);
        travelFundText = (TextView) headerView.findViewById(R.id.travel_fund_text);
        getFundImage = headerView.findViewById(R.id.get_fund_image);
        // The header is added to the inner ListView so it scrolls with the records; its top offset
        // drives the navigation bar fade below.
        recordList.getRefreshableView().addHeaderView(headerView);

        TextView tvWhatIsFund = (TextView) headerView.findViewById(R.id.tv_what_is_fund);
        String whatIsFund = tvWhatIsFund.getText().toString();
        // Underlines the whole link text, from index 0 to its full length.
        SpannableStringUtils.setUnderlineSpan(tvWhatIsFund, whatIsFund, 0, whatIsFund.length());
        tvWhatIsFund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvisoryRuleDescActivity.enter(mContext, getString(R.string.travel_fund_introduce));
            }
        });
    }

    @Override
    protected void initActivity() {
        textColor = getResources().getColor(R.color.b1);
        navigationBar.setRightTextAndClickListener("兑换", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddVoucherActivity.enter(TravelFundActivity.this, 2);
            }
        });
        // Only pulling from the list end is enabled, which matches the empty pull-down handler
        // below.
        recordList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        recordList.scrollTo(0, 0);

        // The balance is enlarged to 60 sp over the range from index 1 to length − 1, so the first
        // and last characters keep the normal size; a 6-character string gets range 1 to 5.
        StringBuilder fundText = new StringBuilder(FormatterUtils.getPriceWithDecimal(totalPrice));
        SpannableString builder = SpannableStringUtils.getTextSizeSpannable(fundText, AndroidPlatformUtil.spToPx(60),
                1, fundText.length() - 1);
        travelFundText.setText(builder);

        if (recordListData.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        }
        setRecordAdapter();
        getFundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.enter(TravelFundActivity.this, "0", "", PreferencesUtils.getString("key_cat_url"));
            }
        });

        recordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // The page is raised before the request; notifyRequestResult lowers it again if
                // the page fails or is empty.
                currentIndex++;
                recordQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("userTripfund/list?page=%s", currentIndex)));
            }
        });

        recordList.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                navigationBar.setBottomLineVisible(View.VISIBLE);
                // Alpha grows with the header's distance above the list top. If 100 dp is 300 px,
                // a header 150 px up gives 127.5, below 128, so the title, right text and back
                // icon stay white; at 300 px alpha reaches 255 and they take color b1. Distances
                // past MAX_DURING give values above 255.
                int during = Math.abs(headerView.getTop());
                float alpha = during / MAX_DURING * 255;
                navigationBar.setBackgroundAlpha((int)alpha);
                LogUtil.i("alpha==" + alpha);
                if (alpha < 128) {
                    navigationBar.setTitleColor(Color.WHITE);
                    navigationBar.setRightTextColor(Color.WHITE);
                    navigationBar.setBackIconResource(R.drawable.nav_arrow_back_f3_icon);
                } else {
                    navigationBar.setTitleColor(textColor);
                    navigationBar.setRightTextColor(textColor);
                    navigationBar.setBackIconResource(R.drawable.nav_arrow_back_b1_icon);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        setNavigationTitle("旅行基金");
        setNavigationBarFloating(true, true);
        // Created once and reused by later initData calls and by pull-up paging, so the listener
        // and its handling of currentIndex stay the same.
        if (recordQuery == null) {
            recordQuery = new ZnmHttpQuery<TripFundBean>(this, TripFundBean.class,
                    new BaseHttpQuery.OnQueryFinishListener<TripFundBean>() {
                        @Override
                        public void onError(int errorCode, String msg) {
                            // The pull-to-refresh spinner is stopped on every outcome, with a
                            // guard for the list view not being set.
                            if (null != recordList) {
                                recordList.onRefreshComplete();
                            }
                            notifyRequestResult();
                        }

                        @Override
                        public void onFinish(TripFundBean result) {
                            if (null != recordList) {
                                recordList.onRefreshComplete();
                            }
                            // Code 1 with data counts as success, and totalPrice is taken from it
                            // even when the page has no records; an empty list or any other code
                            // goes to notifyRequestResult.
                            if (result.code == 1 && result.data != null) {
                                totalPrice = result.data.total;
                                if (!ListUtils.isEmpty(result.data.list)) {
                                    recordListData.addAll(result.data.list);
                                    if (currentIndex == 1) {
                                        notifyLoadFinish(STATE_CONTENT);
                                    } else {
                                        setRecordAdapter();
                                    }
                                } else {
                                    notifyRequestResult();
                                }
                            } else {
                                notifyRequestResult();
                            }
                        }
                    });
        }
        recordQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("userTripfund/list?page=%s", currentPage)));
    }

    /**
     * The first call creates the adapter over recordListData and attaches it; later calls only
     * tell it the shared list changed.
     */
    private void setRecordAdapter() {
        if (null == recordAdapter) {
            recordAdapter = new BaseCommonAdapter<TripFundBean.TripFundItem>(
                    this, recordListData, R.layout.item_user_trip_fund) {
                @Override
                public void convert(BaseViewHolder holder, TripFundBean.TripFundItem tripFundItem) {
                    TextView tvTag = (TextView) holder.getView(R.id.tv_tag);
                    TextView tvPrice = (TextView) holder.getView(R.id.tv_price);
                    holder.getConvertView().setEnabled(false);
                    holder.setText(R.id.tv_title, tripFundItem.title, false);
                    holder.setText(R.id.tv_sub_title, DateTimeUtils.formatDate(tripFundItem.create_time, "yyyy.MM.dd"), false);
                    // Type "1" is income in color z1; any other value, null included, is expense
                    // in color b1.
                    if ("1".equals(tripFundItem.type)) {
                        tvTag.setText("收入");
                        tvTag.setTextColor(getResources().getColor(R.color.z1));
                        tvPrice.setTextColor(getResources().getColor(R.color.z1));
                    } else {
                        tvTag.setText("支出");
                        tvTag.setTextColor(getResources().getColor(R.color.b1));
                        tvPrice.setTextColor(getResources().getColor(R.color.b1));
                    }
                    StringBuilder builder = new StringBuilder(FormatterUtils.getPriceWithDecimal(tripFundItem.money));
                    // The span range 1 to length − 1 needs at least two characters; a
                    // one-character price would give range 1 to 0, so shorter text leaves tvPrice
                    // unchanged.
                    if (builder.length() > 1) {
                        SpannableString spannableString = SpannableStringUtils.getTextSizeSpannable(builder, AndroidPlatformUtil.dpToPx(24),
                                1, builder.length() - 1);
                        tvPrice.setText(spannableString);
                    }
                }
            };
            recordList.setAdapter(recordAdapter);
        } else {
            recordAdapter.notifyDataSetChanged();
        }
    }
}
