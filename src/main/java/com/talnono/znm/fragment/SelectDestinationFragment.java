/*
 * Shows a country list next to a pull-to-refresh grid of that country's cities, and lets the user
 * toggle cities into the host activity's selection. newInstance puts a position and a country list
 * into the arguments. initData reads them back and casts the context to SelectDestinationActivity;
 * when that activity has a positive designer or studio id, it loads the first country's cities
 * right away. Tapping a country resets paging and calls loadCities, whose response appends to
 * cityList and rebinds the grid through updateCityGrid. pageNumber, hasMore and placeId are shared
 * by the listeners and the request callback, and placeId also drops responses for a country no
 * longer shown.
 */
package com.talnono.znm.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.talnono.app.R;
import com.talnono.znm.activity.SelectDestinationActivity;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.DestinationInfoListBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.ChooseDestinationLayout;
import com.talnono.znm.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 所有目的地Fragment
 */

public class SelectDestinationFragment extends BaseFragment {

    /**
     * Host activity, taken from the context in initData. While it is null, loadCities sends no
     * user_id or studio_id and city binding skips the selection lookup.
     */
    private SelectDestinationActivity activity;
    private ListView countryListView;
    private PullToRefreshGridView cityGridView;

    /**
     * Countries in data order; list row n shows element n - 1 because of the header spacer added
     * in initViews.
     */
    private ArrayList<DestinationInfoListBean.DestItemBean> countryList = new ArrayList<>();
    /**
     * Cities of the current country, collected across pages; cleared only when a different country
     * is tapped.
     */
    private ArrayList<DestinationBean.DestinationItemBean> cityList = new ArrayList<>();

    /**
     * Last tapped row of countryListView, counted with the header, so 0 means no country row has
     * been tapped yet.
     */
    private int lastCountryPosition = 0;
    /**
     * 1-based page to request. Listeners increment it before loading, and the callback steps it
     * back when a page yields nothing.
     */
    private int pageNumber = 1;
    /**
     * Set to false when the server reports no further page; it gates scroll-triggered paging and
     * is set back to true on each country tap.
     */
    private boolean hasMore = true;
    /**
     * Country whose cities are shown; each response's own place id is compared against it to drop
     * stale results.
     */
    private String placeId;
    private ProtocolRequest<DestinationBean> dataRequest;
    private int position;
    /**
     * Modes passed to fragmentNotifyDataSetChanged; the values match those that
     * SelectDestinationHotFragment handles in setPlaceSelected.
     */
    private final int MODE_SELECT = 0;
    private final int MODE_DESELECT = 1;
    private final int MODE_RESTORE = 2;

    public static SelectDestinationFragment newInstance(int position, ArrayList<DestinationInfoListBean.DestItemBean> countryList) {
        SelectDestinationFragment fragment = new SelectDestinationFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putSerializable("countryList", countryList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_destination;
    }

    @Override
    protected void initViews() {
        countryListView = (ListView) rootView.findViewById(R.id.country_list_view);
        cityGridView = (PullToRefreshGridView) rootView.findViewById(R.id.city_grid_view);

        if (context != null) {
            TextView headerView = new TextView(context);
            TextView footerView = new TextView(context);
            // The header and footer are empty TextViews used as spacers, 24dp above the first
            // country and 88dp below the last, matching the margins updateCityGrid gives lone or
            // edge cities. Because they take list positions, click positions are shifted by one.
            headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AndroidPlatformUtil.dpToPx(24, context)));
            footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AndroidPlatformUtil.dpToPx(88, context)));
            countryListView.addHeaderView(headerView);
            countryListView.addFooterView(footerView);
        }
    }

    /**
     * Records placeId before loading so the response passes the place check in the callback; the
     * current pageNumber and cityList are kept as they are.
     */
    public void selectPlace(String placeId) {
        this.placeId = placeId;
        loadCities(placeId);
    }

    public void loadCities(String placeId) {
        // A new request and listener is built on each call. The listener captures this call's
        // placeId parameter, which shadows the field of the same name.
        dataRequest = new ProtocolRequest<>(context, DestinationBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            @Override
            public void onFinish(BaseBean response) {
                handleResult((DestinationBean) response);
            }

            public void handleResult(DestinationBean bean) {
                // Drops a response for a country that is no longer current, e.g. cities for the
                // first country arriving after the second was tapped; the dialog and the refresh
                // indicator are then left as they are.
                if (!TextUtils.equals(placeId, SelectDestinationFragment.this.placeId)) {
                    return;
                }
                ProgressDialog.hideMe();
                // code 0 on a later page means the list is exhausted: the counter steps back to
                // the last page fetched and scroll paging stops. code 0 on page 1 changes nothing
                // here.
                if (bean.code == 0 && pageNumber > 1) {
                    pageNumber--;
                    hasMore = false;
                    LogUtil.i(LogUtil.out, "没有更多数据了");
                } else if (bean.code == 1) {
                    if (bean.data != null && bean.data.size() > 0) {
                        cityList.addAll(bean.data);
                    } else {
                        pageNumber--;
                        LogUtil.i(LogUtil.out, "进入了onfish== 但是没数据");
                    }
                    updateCityGrid();
                }
                // Ends the refresh spinner, whether a pull or a scroll-triggered setRefreshing
                // started it.
                if (cityGridView != null) {
                    cityGridView.onRefreshComplete();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                LogUtil.i(LogUtil.out, "进入了error:" + pageNumber);
                // An errorCode of 0 past page 1 is handled like the end of data, with a toast; the
                // grid is rebound whatever the code.
                if (errorCode == 0 && pageNumber > 1) {
                    pageNumber--;
                    hasMore = false;
                    ToastUtil.show(context, "没有更多数据了!");
                }
                if (cityGridView != null) {
                    cityGridView.onRefreshComplete();

                }
                updateCityGrid();

            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("placeid", placeId);

        // The ids are only sent once the host activity is known.
        if (activity != null) {
            params.put("user_id", activity.designerId);
            params.put("studio_id", activity.studioId);
        }
        // page is sent as the decimal string of the current pageNumber, e.g. "3".
        params.put("page", pageNumber + "");
        dataRequest.request(ServerConfig.urlWithSuffix("custom/TripPlaceCity"), params);

    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            countryList = (ArrayList<DestinationInfoListBean.DestItemBean>) getArguments().getSerializable("countryList");
        }
        // The host must be a SelectDestinationActivity; its designer and studio ids decide below
        // whether cities load at once.
        activity = (SelectDestinationActivity) context;
        if (!ListUtils.isEmpty(countryList)) {
            // With either id above zero, the first country's cities load immediately without
            // marking that country as selected; otherwise the grid stays empty until a country is
            // tapped. Both branches use two grid columns, which the first-row margin rule in
            // updateCityGrid relies on.
            if (ConvertUtils.stringToInt(activity.designerId) > 0 || ConvertUtils.stringToInt(activity.studioId) > 0) {
                countryListView.setVisibility(View.VISIBLE);
                cityGridView.getRefreshableView().setNumColumns(2);
                LogUtil.i(LogUtil.out, "加载第0个城市");
                placeId = countryList.get(0).place_id;
                loadCities(placeId);
            } else {
                countryListView.setVisibility(View.VISIBLE);
                cityGridView.getRefreshableView().setNumColumns(2);
            }
        }
        updateCountryList();
        cityGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // A pull always asks for the next page; hasMore is not checked here.
                pageNumber++;
                loadCities(placeId);
            }
        });
        cityGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                synchronized (this) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && hasMore) {
                        // Fires only when the grid comes to rest with its last cell in view, e.g.
                        // 20 cities loaded and position 19 visible; it then shows the spinner and
                        // requests the next page.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            pageNumber++;
                            cityGridView.setRefreshing();
                            loadCities(placeId);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    public void updateCountryList() {
        // The adapter is cached in the view's tag: the first call builds it and later calls only
        // pass in the current list.
        CommonAdapter adapter = (CommonAdapter) countryListView.getTag();
        if (adapter == null && context != null) {
            adapter = new CommonAdapter(context, countryList, R.layout.item_country_layout) {
                public void bindCountry(ViewHolder holder, DestinationInfoListBean.DestItemBean item) {
                    // city_count is parsed to an int, so twelve cities show as "  /12".
                    holder.setText(R.id.country_number, "  /" + ConvertUtils.stringToInt(item.city_count), true);
                    holder.getView(R.id.country_number).post(new Runnable() { //国家设置宽度,数量后,总宽度不够导致中文显示不全,画死宽度
                                                @Override
                                                public void run() {
                                                    // Runs after layout so real widths exist. The name's
                                                    // max width is the row width minus the count label
                                                    // and a 5dp gap, e.g. a 300px row and a 40px count
                                                    // with 5dp at 15px leaves 245px.
                                                    int parentWidth = holder.getConvertView().getWidth();
                                                    int numberWidth = holder.getView(R.id.country_number).getWidth();
                                                    TextView tv = (TextView) holder.getView(R.id.country_name);
                                                    tv.setMaxWidth(parentWidth - (numberWidth + AndroidPlatformUtil.dpToPx(5, mContext)));
                                                    tv.setText(item.place_name_cn);
                                                }
                                            }
                    );
                    TextView selectedLine = (TextView) holder.getView(R.id.country_bottom_line);
                    // Selected rows get a 2dp highlight line that also carries the country name,
                    // plus highlighted name and count colours; other rows get a 1px divider.
                    if (item.isSelected) {
                        holder.setText(R.id.country_bottom_line, item.place_name_cn, true);

                        selectedLine.setHeight(AndroidPlatformUtil.dpToPx(2, mContext));
                        selectedLine.setBackgroundResource(R.color.gray_33c);
                        holder.setTextColor(R.id.country_name, getResources().getColor(R.color.gray_33c));
                        holder.setTextColor(R.id.country_number, getResources().getColor(R.color.gray_33c));
                    } else {
                        selectedLine.setHeight(1);
                        selectedLine.setBackgroundResource(R.color.black10);
                        holder.setTextColor(R.id.country_name, getResources().getColor(R.color.gray_40484d));
                        holder.setTextColor(R.id.country_number, getResources().getColor(R.color.b2));
                    }
                }

                @Override
                public void convert(ViewHolder holder, Object item) {
                    bindCountry(holder, (DestinationInfoListBean.DestItemBean) item);
                }
            };
            countryListView.setTag(adapter);
            countryListView.setAdapter(adapter);
        } else {
            adapter.updateItems(countryList);
            adapter.notifyDataSetChanged();
        }
        // The click listener is attached again on every call and captures the adapter in use at
        // that time.
        final CommonAdapter finalAdapter = adapter;
        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // 列表带头部视图,数据下标为 position - 1
                if (!ListUtils.isEmpty(countryList) && position >= 1 && position <= countryList.size()) {
                    // Tapping the row already chosen loads nothing. Only a different row resets
                    // paging, clears the cities and moves the mark. Example: header at 0, three
                    // countries at 1 to 3, footer at 4; tapping 2 selects countryList.get(1).
                    if (lastCountryPosition != position) {
                        pageNumber = 1;
                        if (!ListUtils.isEmpty(cityList)) {
                            // The grid is rebound only when the new country's response arrives.
                            cityList.clear();
                        }
                        for (DestinationInfoListBean.DestItemBean item : countryList) {
                            item.isSelected = false;
                        }
                        countryList.get(position - 1).isSelected = true;
                        finalAdapter.notifyDataSetChanged();
                        placeId = countryList.get(position - 1).place_id;
                        LogUtil.i(LogUtil.out, " palce_id ==" + placeId + "____" + countryList.get(position - 1).place_id + "   position==" + position);
                        loadCities(placeId);
                    }
                    // Recorded, with hasMore re-enabled, even on a repeat tap.
                    lastCountryPosition = position;
                    hasMore = true;
                }

            }
        });
    }

    public void updateCityGrid() {
        // With no cities nothing is rebound and no click listener is attached.
        if (!ListUtils.isEmpty(cityList)) {
            final CommonAdapter adapter = (CommonAdapter) cityGridView.getTag();
            if (adapter == null && context != null) {
                CommonAdapter cityAdapter = new CommonAdapter(context, cityList, R.layout.item_select_destination_city) {
                    public void bindCity(ViewHolder holder, DestinationBean.DestinationItemBean item) {
                        // A non-empty image URL gets the "!small" suffix; an empty one is passed
                        // as an empty string along with the placeholder drawable.
                        holder.setImageUrl(R.id.city_icon, !TextUtils.isEmpty(item.place_img) ? item.place_img + "!small" : "", R.drawable.default_placeholder_image, R.drawable.default_placeholder_image);
                        holder.setText(R.id.city_name_cn, item.place_name_cn, true);
                        holder.setText(R.id.city_name_en, item.place_name_en, true);
                        int position = holder.getPosition();
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // A lone city gets both the 24dp top and the 88dp bottom spacing.
                        // Positions 0 and 1 form the first row of the two-column grid and get the
                        // top margin, and the last index gets 24dp below. With 5 cities, 0 and 1
                        // get top margins, 4 a bottom one, and 2 and 3 none.
                        if (cityList.size() <= 1) {
                            layoutParams.setMargins(0, AndroidPlatformUtil.dpToPx(24, mContext), 0, AndroidPlatformUtil.dpToPx(88, mContext));
                        } else if (position <= 1) {
                            layoutParams.setMargins(0, AndroidPlatformUtil.dpToPx(24, mContext), 0, 0);
                        } else if (position == cityList.size() - 1) {
                            layoutParams.setMargins(0, 0, 0, AndroidPlatformUtil.dpToPx(24, mContext));
                        } else {
                            layoutParams.setMargins(0, 0, 0, 0);
                        }
                        holder.setLayoutParams(R.id.city_root_layout, layoutParams);
                        // The flag is recomputed on every bind from the activity's
                        // ChooseDestinationLayout, matching both place_id and place_name_cn, so
                        // that layout decides which cells show as selected.
                        item.isSelected = false;
                        if (activity != null) {
                            ChooseDestinationLayout desLayout = activity.choose_destination_layout;
                            if (desLayout != null) {
                                if (desLayout.getSelectedPlaces().size() > 0) {
                                    for (DestinationBean.DestinationItemBean select_item : desLayout.getSelectedPlaces()) {
                                        if (item.place_id.equals(select_item.place_id) && item.place_name_cn.equals(select_item.place_name_cn)) {
                                            item.isSelected = true;
                                        }
                                    }
                                }
                            }
                        }
                        int resid;
                        if (item.isSelected) {
                            holder.setVisible(R.id.city_icon_ok, true);
                            resid = R.drawable.select_city_bg;
                        } else {
                            holder.setVisible(R.id.city_icon_ok, false);
                            resid = R.drawable.item_place_unselected_bg;
                        }
                        holder.setBackgroundRes(R.id.select_city_root_layout, resid);
                    }

                    @Override
                    public void convert(ViewHolder holder, Object item) {
                        bindCity(holder, (DestinationBean.DestinationItemBean) item);
                    }
                };
                cityGridView.setTag(cityAdapter);
                cityGridView.setAdapter(cityAdapter);
            } else {
                adapter.updateItems(cityList);
                adapter.notifyDataSetChanged();
            }
            cityGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (!ListUtils.isEmpty(cityList)) {
                        // Grid positions index cityList directly, since the grid has no header.
                        // The toggled flag picks the mode: newly selected sends MODE_SELECT (0),
                        // newly cleared sends MODE_DESELECT (1), and the initial 1 is always
                        // overwritten.
                        cityList.get(position).isSelected = !cityList.get(position).isSelected;
                        int selected = 1;
                        if (cityList.get(position).isSelected) {
                            selected = SelectDestinationFragment.this.MODE_SELECT;
                        } else {
                            selected = SelectDestinationFragment.this.MODE_DESELECT;
                        }
                        if (activity != null && activity.choose_destination_layout != null) {
                            if (cityList.get(position).isSelected) {
                                activity.choose_destination_layout.updateSelectedPlaces(cityList.get(position), true);

                            } else {
                                activity.choose_destination_layout.updateSelectedPlaces(cityList.get(position), false);

                            }
                            // The selection layout is updated before the activity is told, and the
                            // next bind reads the flag back from that layout.
                            activity.fragmentNotifyDataSetChanged(null, cityList.get(position).place_id, cityList.get(position).place_name_cn, selected);
                        }
                    } else {
                        LogUtil.i(LogUtil.out, "city == null");
                    }
                }
            });
        }

    }

    /**
     * Rebinds the grid, which re-reads each cell's selected state from the activity's layout; it
     * does nothing while cityList is empty.
     */
    public void refreshCityGrid() {
        updateCityGrid();
    }
}
