/*
 * Shows the user's travel-fund total and its records as inflated rows inside a pull-to-refresh
 * scroll view. initData resets the page counter to 0, registers for EventBus and builds one
 * ZnmHttpQuery whose listener appends each returned page to list and moves the page counter. A
 * pull-up increments currentPage and reuses that same query for the next page. initActivity sets
 * up the navigation bar fade and the exchange and how-to-get buttons, takes the query's last
 * result into list, and fills the total and the row container through addView. An
 * UpdateWelfareInfo event reruns initData.
 */
package com.talnono.znm.activity;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.handmark.pulltorefresh.library.CustomScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnono.app.R;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.TripFundBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ColorUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserTripFundActivity extends BaseProgressActivity {

    private PullToRefreshScrollView refresh_list;
    private LinearLayout linear;
    private TextView tv_empty;
    private TextView tv_total;
    private View tv_how_to_get;
    /**
     * Page index sent in the list request. initData sets it to 0, and a failed request steps it
     * back by one, so a later pull-up asks for the same page again: for example, page 2 fails, the
     * counter drops to 1, and the next pull-up requests 2.
     */
    private int currentPage = 1;
    private BaseCommonAdapter recordAdapter;
    /**
     * Records gathered across pages; the query listener appends to it, while initActivity replaces
     * its contents with the last result's list when that list is non-empty.
     */
    public List<TripFundBean.TripFundItem> list = new ArrayList<>();
    /**
     * Scroll distance of 100dp, converted to pixels, over which the navigation bar goes from
     * transparent to opaque.
     */
    private float during = AndroidPlatformUtil.dip2px(100);
    /**
     * One query shared by the first load and every pull-up; initActivity reads its _queryResult
     * back.
     */
    ZnmHttpQuery<TripFundBean> query;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_trip_fund;
    }

    @Override
    protected void getViews() {

        refresh_list = (PullToRefreshScrollView) findViewById(R.id.refresh_list);
        linear = (LinearLayout)findViewById(R.id.linear);
        tv_empty = (TextView)findViewById(R.id.tv_empty);
        tv_total = (TextView)findViewById(R.id.tv_total);
        tv_how_to_get = findViewById(R.id.tv_how_to_get);
    }

    @Override
    protected void initActivity() {
        // Opens AddVoucherActivity with 2, while VoucherActivity opens the same screen with 1.
        navigationBar.setRightTextColor(Color.WHITE).setRightTextAndClickListener("兑换", new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                AddVoucherActivity.enter(UserTripFundActivity.this, 2);
            }
        });

        refresh_list.getRefreshableView().setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScroll(int headerScroll) {
                navigationBar.setBottomLineVisible(View.VISIBLE);
                // Fraction of the fade range scrolled. If during is 200px, a scroll of 100px gives
                // 0.5. Any value outside 0..1 falls into the branch below, which applies the fully
                // opaque look.
                float dv = headerScroll / during;
                if (dv < 0 || dv > 1) {
                    navigationBar.setBackgroundColor(Color.parseColor("#fffafafa"));
                    navigationBar.setTitleColor(Color.parseColor("#40484d"));
                    navigationBar.setBackIconResource(R.drawable.nav_arrow_back_b1_icon);
                } else {
                    // The two background endpoints share the same RGB and differ only in alpha, so
                    // only the bar's transparency changes with dv.
                    int currentColor = ColorUtils.getCurrentColor(dv, Color.parseColor("#00fafafa"), Color.parseColor("#fffafafa"));
                    navigationBar.setBackgroundColor(currentColor);
                    int titleColor = ColorUtils.getCurrentColor(dv, Color.parseColor("#ffffff"), Color.parseColor("#40484d"));
                    navigationBar.setTitleColor(titleColor);
                    // Above dv 0.5 the back icon is the same one the opaque branch uses.
                    if (dv > 0.5f) {
                        navigationBar.setBackIconResource(R.drawable.nav_arrow_back_b1_icon);
                    } else {
                        navigationBar.setBackIconResource(R.drawable.nav_arrow_back_f3_icon);
                    }
                }
            }
        });
        refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            // Pull-down is left empty; only pull-up loads more records.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Incremented before the request so the URL carries the next page; the listener
                // decrements it again when that page fails.
                currentPage++;
                query.doGetQuery(ServerConfig.urlWithSuffix(String.format("userTripfund/list?page=%s", currentPage)));
            }
        });
        // Replaces list with the last received page. An empty page rolls currentPage back, and if
        // that reaches 0 pull-to-refresh is disabled: for example, 1 becomes 0 and the view stops
        // reacting to pulls.
        if(query != null && query._queryResult != null){
            if(!ListUtils.isEmpty(query._queryResult.data.list)){
                list.clear();
                list.addAll(query._queryResult.data.list);
            }else{
                if (--currentPage == 0){
                    refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        }
        String total = query._queryResult.data.total;
        if(!TextUtils.isEmpty(total)){
            // The formatted price is shown with a 64dp size span requested for indices 1 to
            // length-1.
            StringBuilder noQualifiedMaterialTemp = new StringBuilder(FormatterUtils.formatPrice(total));
            SpannableString spannableString = SpannableStringUtils.getTextSizeSpannable(noQualifiedMaterialTemp,
                    AndroidPlatformUtil.dpToPx(64), 1, noQualifiedMaterialTemp.length()-1);
            tv_total.setText(spannableString);
        }
        // With no records the empty text is shown and the row container is hidden.
        if(ListUtils.isEmpty(list)){
            tv_empty.setVisibility(View.VISIBLE);
            linear.setVisibility(View.GONE);
        }else{
            tv_empty.setVisibility(View.GONE);
            linear.setVisibility(View.VISIBLE);
            // Rows are rebuilt from scratch so that running this again does not duplicate them.
            linear.removeAllViews();
            for(int i = 0;i < list.size();i++){
                addView(list.get(i));
            }
        }
        tv_how_to_get.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The target page URL comes from the key_travel_fund_url preference.
                WebViewActivity.enter(UserTripFundActivity.this, "0", "送红包赚基金", PreferencesUtils.getString("key_travel_fund_url"));
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        setNavigationTitle("旅行基金");
        setNavigationBarFloating(true, true);
        // Guarded because an UpdateWelfareInfo event calls initData again while the activity is
        // still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Page 0 marks the first request: onFinish uses it to set the page state, whereas for
        // later pages it shows a toast instead.
        currentPage = 0;
        // Each run of initData builds a new query and stores it in the field that pull-up reuses.
        query = new ZnmHttpQuery<>(this, TripFundBean.class, new BaseHttpQuery.OnQueryFinishListener<TripFundBean>() {
            @Override
            public void onFinish(TripFundBean data) {
                if(refresh_list != null){
                    refresh_list.onRefreshComplete();
                }
                // Success needs code 1 and a data body. Records are appended rather than replaced,
                // so pages accumulate in list.
                if(data.code == 1 && data.data != null){
                    if(!ListUtils.isEmpty(data.data.list)){
                        list.addAll(data.data.list);
                    }
                    if(currentPage == 0){
                        notifyLoadFinish(STATE_CONTENT);
                    }else if(ListUtils.isEmpty(data.data.list)){
                        ToastUtil.show(UserTripFundActivity.this,"没有更多数据啦~");
                    }
                }else{
                    if(currentPage == 0){
                        notifyLoadFinish(STATE_NO_DATA);
                    }else{
                        ToastUtil.show(UserTripFundActivity.this,"没有更多数据啦~");
                    }
                }
                // This check runs after the branch above and applies the final page state. On
                // success the state is STATE_CONTENT; otherwise it is STATE_NETWORK_ERROR and
                // currentPage rolls back, so a failed first load leaves -1 and the next pull-up
                // requests page 0.
                if (data.data == null || data.code != 1){
                    notifyLoadFinish(STATE_NETWORK_ERROR);
                    currentPage --;
                }else{
                    notifyLoadFinish(STATE_CONTENT);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                if(refresh_list != null){
                    refresh_list.onRefreshComplete();
                }
                notifyLoadFinish(STATE_NETWORK_ERROR);
                currentPage --;
            }
        });
        query.doGetQuery(ServerConfig.urlWithSuffix(String.format("userTripfund/list?page=%s",currentPage)));
    }

    /**
     * Restarts the whole load from page 0 with a new query.
     */
    public void onEvent(EventBusModel.UpdateWelfareInfo event) {
        initData();
    }

    /**
     * Inflates one record row and appends it to linear. Type "1" is labelled as income in colour
     * z1, and any other type as an expense in b1. The price gets a 24dp size span only when its
     * formatted text is longer than one character; otherwise tv_price keeps the text from its
     * layout.
     */
    private void addView(TripFundBean.TripFundItem item){
        View view = LayoutInflater.from(this).inflate(R.layout.item_user_trip_fund,null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_sub_title = (TextView) view.findViewById(R.id.tv_sub_title);
        TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        TextView tv_tag = (TextView) view.findViewById(R.id.tv_tag);
        View view_line = view.findViewById(R.id.view_line);
        view_line.setVisibility(View.VISIBLE);
        tv_title.setText(item.title);
        // create_time is shown in yyyy.MM.dd form.
        tv_sub_title.setText(DateTimeUtils.formatDate(item.create_time,"yyyy.MM.dd"));
        if("1".equals(item.type)){
            tv_tag.setText("收入");
            tv_tag.setTextColor(getResources().getColor(R.color.z1));
            tv_price.setTextColor(getResources().getColor(R.color.z1));
        }else{
            tv_tag.setText("支出");
            tv_tag.setTextColor(getResources().getColor(R.color.b1));
            tv_price.setTextColor(getResources().getColor(R.color.b1));
        }
        StringBuilder contentTemp = new StringBuilder(FormatterUtils.formatPrice(item.money));
        if(contentTemp.toString().length() > 1){
            SpannableString spannableString = SpannableStringUtils.getTextSizeSpannable(contentTemp,
                    AndroidPlatformUtil.dpToPx(24), 1, contentTemp.length()-1);
            tv_price.setText(spannableString);
        }
        linear.addView(view);
    }

    private void setRecordAdater(){
        // Created once; later calls keep the existing adapter.
        if(recordAdapter == null){
            recordAdapter = new BaseCommonAdapter<TripFundBean.TripFundItem>(this, list , R.layout.item_user_trip_fund) {
                @Override
                public void convert(BaseViewHolder holder, TripFundBean.TripFundItem item) {


                }
            };
        }
    }

}
