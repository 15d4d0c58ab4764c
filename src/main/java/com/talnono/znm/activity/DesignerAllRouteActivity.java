/*
 * Shows a paged list of route cases for a designer or a studio, with pull-down refresh and pull-up
 * load-more. The inherited currentPage and the isRefresh flag tell the response callbacks whether
 * the answer is a first load, a refresh or a further page. Results are appended to routeList,
 * which backs the adapter and the row click lookup. A failed or empty further page rolls
 * currentPage back, so the next pull-up asks for the same page again.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ListUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.DesignerOrderInfo;
import com.talnono.znm.bean.DesignerRouteBean;
import com.talnono.znm.bean.EnterForm;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.ServerConfig;

import java.util.ArrayList;

public class DesignerAllRouteActivity extends BaseProgressActivityTemp {

    private PullToRefreshListView refreshListView;
    private ListView routeListView;
    private CommonAdapter<DesignerRouteBean.DesignerRouteItemBean> routeAdapter;
    /**
     * True only during a pull-down reload; cleared when the first-page answer or error arrives.
     */
    private boolean isRefresh = false;
    /**
     * Static mode set by either enter overload; it decides which endpoint requestData calls.
     */
    static EnterForm form;
    /**
     * Replaced with a new builder for each bound row, so price texts do not pile up across rows.
     */
    StringBuilder builder = new StringBuilder();

    private ProtocolRequest<DesignerRouteBean> routeQuery;

    /**
     * The one backing list: pages are appended here, the refresh clears it, and clicks index into
     * it.
     */
    private ArrayList<DesignerRouteBean.DesignerRouteItemBean> routeList = new ArrayList<>();
    String url = "";


    /**
     * Same as the other overload, but also puts the order info into the intent.
     */
    public static void enter(Context context, String id, DesignerOrderInfo orderInfo, EnterForm form) {

        Intent intent = new Intent(context, DesignerAllRouteActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("orderInfo", orderInfo);
        DesignerAllRouteActivity.form = form;
        context.startActivity(intent);
    }

    public static void enter(Context context, String uid, EnterForm form) {

        Intent intent = new Intent(context, DesignerAllRouteActivity.class);
        intent.putExtra("id", uid);
        DesignerAllRouteActivity.form = form;
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_common_layout;
    }

    @Override
    protected void getViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_list);
    }

    @Override
    protected void initActivity() {
        refreshListView.setShowIndicator(false);
        // This mode enables both the pull-down and pull-up gestures.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        routeListView = refreshListView.getRefreshableView();
        routeListView.setDividerHeight(0);


        // Creates the adapter and click listener on the first call; later calls only notify the
        // adapter.
        setRouteAdapter();


        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh restarts at page 1 and clears the list, then notifies the adapter so
                // the old rows disappear before the new request.
                currentPage = 1;
                isRefresh = true;
                routeList.clear();
                setRouteAdapter();
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request; the callbacks step it back if that page
                // fails or comes back empty.
                currentPage++;
                requestData();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        setNavigationTitle(getString(R.string.customer_case));
        requestData();
    }

    /**
     * 获取高亮字体
     *
     * @param start         高亮字起始位置
     * @param highLightLeng 高亮字长度
     */
    private SpannableString getBoldSpannable(StringBuilder str, int[] start, int[] highLightLeng) {
        // Unlike the end-index version elsewhere, this one takes lengths: each range runs from
        // start[i] to start[i] + length[i].
        SpannableString spannableString = new SpannableString(str);
        if (start.length > 0 && highLightLeng.length > 0 && start.length == highLightLeng.length) {
            for (int i = 0; i < start.length; i++) {
                spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                        start[i], start[i] + highLightLeng[i], Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return spannableString;
    }

    private void requestData() {
        // With no id in the intent, no request is made and no load state is reported.
        String id = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(id)) {
            routeQuery = new ProtocolRequest<>(this, DesignerRouteBean.class, new BaseHttpQuery.OnQueryFinishListener<DesignerRouteBean>() {
                @Override
                public void onError(int i, String s) {
                    // A first-page error shows the network-error state, after ending any refresh
                    // animation.
                    if (currentPage == 1) {
                        if (isRefresh) {
                            isRefresh = false;
                            refreshListView.onRefreshComplete();
                        }
                        notifyLoadFinish(STATE_NETWORK_ERROR);
                    } else {
                        // A failed further page undoes the page increment and reports no more
                        // data.
                        currentPage--;
                        refreshListView.onRefreshComplete();
                        notifyLoadFinish(STATE_NO_MORE_DATA);
                    }
                }

                @Override
                public void onFinish(DesignerRouteBean routeBean) {
                    // Only code 1 with a non-empty list counts as data; anything else falls to the
                    // empty branch.
                    if (routeBean.code == 1 && !ListUtils.isEmpty(routeBean.data)) {
                        routeList.addAll(routeBean.data);
                        // For a further page or a refresh, the list is already visible, so the
                        // adapter is only notified and the refresh indicator stopped. Only a plain
                        // first load switches to the content state.
                        if (currentPage != 1) {//加载更多
                            setRouteAdapter();
                            refreshListView.onRefreshComplete();
                        } else {
                            if (isRefresh) {//下拉刷新
                                isRefresh = false;
                                setRouteAdapter();
                                refreshListView.onRefreshComplete();
                            } else {
                                notifyLoadFinish(STATE_CONTENT);
                            }
                        }
                    } else {
                        // An empty first page shows the no-data state. An empty further page is
                        // rolled back like an error and reported as no more data.
                        if (currentPage == 1) {
                            if (isRefresh) {
                                isRefresh = false;
                                refreshListView.onRefreshComplete();
                            }
                            notifyLoadFinish(STATE_NO_DATA);
                        } else {
                            currentPage--;
                            refreshListView.onRefreshComplete();
                            notifyLoadFinish(STATE_NO_MORE_DATA);
                        }
                    }
                }
            });
            // Designer mode and studio mode use different endpoints with the same two
            // placeholders.
            if (form == EnterForm.DESIGNER)
                url = "designerapi/cases?id=%s&page=%s";
            else
                url = "DesignerStudio/cases?id=%s&page=%s";
            // The format is applied after urlWithSuffix, so the id and currentPage fill the two %s
            // in order, e.g. id 42 on page 3 gives "…cases?id=42&page=3".
            routeQuery.request(String.format(ServerConfig.urlWithSuffix(url), id, currentPage));
        }
    }

    private void setRouteAdapter() {
        if (routeAdapter == null) {
            routeAdapter = new CommonAdapter<DesignerRouteBean.DesignerRouteItemBean>(this, routeList, R.layout.item_customer_case_layout) {
                @Override
                public void convert(ViewHolder viewHolder, DesignerRouteBean.DesignerRouteItemBean itemBean) {
                    // A fresh builder per row, since the field is shared by all rows.
                    builder = new StringBuilder();
                    viewHolder.getView(R.id.tv_bottom_line).setVisibility(View.VISIBLE);
                    viewHolder.setText(R.id.case_title_text, itemBean.route_title, true);
                    if (!TextUtils.isEmpty(itemBean.avg_price)) {
                        TextView price = (TextView) viewHolder.getView(R.id.case_price_text);
                        // "人均花费：" is 5 chars, so bold starts at 5 and covers the formatted price.
                        // A price that formats to "1200" gives bold 5..9.
                        price.setText(getBoldSpannable(builder.append("人均花费：").append(FormatterUtils.formatPriceToInt(itemBean.avg_price)), new int[]{5}, new int[]{FormatterUtils.formatPriceToInt(itemBean.avg_price).length()}));
                    }
                    viewHolder.setImage(R.id.case_icon, R.drawable.default_placeholder_image, null, itemBean.route_icon);
                }
            };
            routeListView.setAdapter(routeAdapter);

            routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Uses the row id cast to int as the routeList index, so it relies on the
                    // adapter's item ids being list indexes.
                    String routeHash = routeList.get((int) id).route_hash;
                    RouteDetailActivity.enter(DesignerAllRouteActivity.this, routeHash);
                }
            });

        } else routeAdapter.notifyDataSetChanged();

    }

}
