/*
 * Shows a country's cities grouped under letter headings, with a letter index beside the list and,
 * unless opened from the country pager, a located-city header row. Picking a city posts a
 * ChooseCityEvent on EventBus and finishes the activity. loadData reads the intent and fetches the
 * grouped cities; initViews and initData then read fromCountryPager and cityListData, so they rely
 * on loadData having run first. initData flattens the groups into allCityList and records
 * per-letter counts, which the index sums to find scroll targets. The located city is turned into
 * ids by a separate server lookup, which runs again when a ServerLocation event arrives.
 */
package com.talnono.znm.fragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.designer_app.designer_bean.SearchCityBean;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.InlandCityBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.service.LocationService;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChooseCityListFragment extends BaseProgressFragment {
    private ListView cityList, alphaList;
    private TextView continentNameText, locateCityText;
    /**
     * Flat rows shown by cityList: each letter group gives a heading row whose place_id is "-1"
     * and whose name is the letter, followed by that group's cities, and every row carries its
     * group's label for the floating label in onScroll.
     */
    private List<InlandCityBean.CityItemBean> allCityList = new ArrayList<>();
    /**
     * Letter groups from the server, set in loadData only when the response code is 1; otherwise
     * it stays null and initData builds an empty list.
     */
    private List<InlandCityBean.InlandCityItemBean> cityListData;
    /**
     * Group labels in server order; the letter index shows one row per entry, and tapping index
     * row p scrolls to group p.
     */
    private List<String> cityAlphaList = new ArrayList<>();
    private int headerViewHeight;
    private int cityNameColor, alphaColor;

    //为了点字母后定位到相应位置设置的list，存放每个字母开头的城市个数
    private List<Integer> sameAlphaOfCountList = new ArrayList<>();
    private String countryName;
    private String countryId;
    /**
     * Filled only by a successful onePlace lookup; the located-city header click needs both
     * currentCityName and currentCityId to be non-empty.
     */
    private String currentCityId, currentCityName;
    private String currentCountryId, currentCountryName;
    /**
     * Read from the intent in loadData; when false a located-city header sits at list position 0,
     * so every allCityList row appears one position later than its index.
     */
    private boolean fromCountryPager;



    /**
     * Looks up the located city by name and, when the response code is 1 with data, stores its
     * place id and name and its country id and name for the header click; on an error or any other
     * code the fields keep their earlier values, so the header click does nothing until a lookup
     * succeeds.
     */
    private void getCurrentCityId(String cityName) {
        new ZnmHttpQuery<SearchCityBean>(mActivity, SearchCityBean.class, new BaseHttpQuery.OnQueryFinishListener<SearchCityBean>() {
            @Override
            public void onError(int errorCode, String message) {

            }

            @Override
            public void onFinish(SearchCityBean searchCityBean) {
                if (searchCityBean.code == 1) {
                    SearchCityBean.SearchCityItemBean currentCityBean = searchCityBean.data;
                    if (currentCityBean != null) {
                        currentCityId = searchCityBean.data.place_id;
                        currentCityName = searchCityBean.data.place_name;
                        currentCountryId = searchCityBean.data.country_id;
                        currentCountryName = searchCityBean.data.country_name;
                    }
                }
            }
        }).doGetQuery(ServerConfig.urlWithSuffix(String.format("tripapi/onePlace?key=%s", cityName)));
    }

    /**
     * Binds allCityList to cityList and styles each row as a heading (place_id "-1") or a city.
     * Both branches set size, colour, height and background because a recycled row may still carry
     * the other style. The container is two pixels taller than the converted text height, so a 96
     * px text height gives a 98 px container.
     */
    private void setCityListAdapter() {
        BaseCommonAdapter<InlandCityBean.CityItemBean> adapter = new BaseCommonAdapter<InlandCityBean.CityItemBean>(mActivity, allCityList, R.layout.item_city_layout) {
            @Override
            public void convert(BaseViewHolder viewHolder, final InlandCityBean.CityItemBean item) {
                TextView cityNameText = (TextView) viewHolder.getView(R.id.city_name_text);
                LinearLayout layout = (LinearLayout) viewHolder.getView(R.id.city_item_container);
                cityNameText.setText(item.place_name);

                ViewGroup.LayoutParams params = cityNameText.getLayoutParams();
                ViewGroup.LayoutParams containerParams = layout.getLayoutParams();
                if ("-1".equals(item.place_id)) {
                    cityNameText.setTextSize(14);
                    cityNameText.setTextColor(alphaColor);
                    params.height = AndroidPlatformUtil.dpToPx(32, mContext);
                    containerParams.height = params.height + 2;
                    layout.setBackgroundColor(mContext.getResources().getColor(R.color.choose_city_bg));
                } else {
                    cityNameText.setTextSize(16);
                    cityNameText.setTextColor(cityNameColor);
                    params.height = AndroidPlatformUtil.dpToPx(48, mContext);
                    containerParams.height = params.height + 2;
                    layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.common_white_bg));
                }
                cityNameText.setLayoutParams(params);
                layout.setLayoutParams(containerParams);
            }
        };

        cityList.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_city_list_layout;
    }

    @Override
    protected void initViews() {
        continentNameText = (TextView) mRootView.findViewById(R.id.continent_name_text);
        cityList = (ListView) mRootView.findViewById(R.id.city_list);
        alphaList = (ListView) mRootView.findViewById(R.id.alpha_list);
        // locateCityText stays null when this header is skipped; later code reaches it only behind
        // the same flag or a null check.
        if (!fromCountryPager) {
            View headerView = LayoutInflater.from(mActivity).inflate(R.layout.header_inland_city_layout, null);
            locateCityText = (TextView) headerView.findViewById(R.id.locate_city_text);
            cityList.addHeaderView(headerView);
        }
    }

    @Override
    protected void initData() {
        // The check keeps a repeated initData from registering this fragment on the bus twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // countryName is taken from the intent here. The location lookup keeps its own country
        // id and name for the located city.
        countryName = mActivity.getIntent().getStringExtra("countryName");
        cityNameColor = mActivity.getResources().getColor(R.color.b1);
        alphaColor = mActivity.getResources().getColor(R.color.b2);
        headerViewHeight = AndroidPlatformUtil.dpToPx(84, mActivity);

        // For each group, adds a heading row and then the group's cities, and records the city
        // count in the same order as cityAlphaList (0 when the group's list is empty). For groups
        // A with 3 cities and B with 5, allCityList gets 1+3+1+5 = 10 rows and the counts become
        // [3, 5].
        if (cityListData != null && cityListData.size() > 0) {
            for (int i = 0; i < cityListData.size(); i++) {
                cityAlphaList.add(cityListData.get(i).label);
                allCityList.add(new InlandCityBean.CityItemBean("-1", cityListData.get(i).label, cityListData.get(i).label));
                if (!ListUtils.isEmpty(cityListData.get(i).list)) {
                    for (InlandCityBean.CityItemBean itemBean : cityListData.get(i).list) {
                        allCityList.add(new InlandCityBean.CityItemBean(itemBean.place_id, itemBean.place_name, cityListData.get(i).label));
                    }
                    sameAlphaOfCountList.add(cityListData.get(i).list.size());
                } else {
                    sameAlphaOfCountList.add(0);
                }
            }
        }
        setCityListAdapter();

        // No index is built when there are no groups. The "定位" header has no click handler, and
        // AlphaAdapter's getView receives positions that start after it, so those positions match
        // cityAlphaList indexes.
        if (cityAlphaList.size() > 0) {
            TextView alphaText = new TextView(mActivity);
            alphaText.setHeight(AndroidPlatformUtil.dpToPx(18, mActivity));
            alphaText.setText("定位");
            alphaText.setTextColor(mActivity.getResources().getColor(R.color.z1));
            alphaText.setTextSize(11);
            alphaText.setGravity(Gravity.CENTER);
            alphaList.addHeaderView(alphaText);
            AlphaAdapter adapter = new AlphaAdapter();
            alphaList.setAdapter(adapter);
        }

        // The cached city name is shown at once while its ids load; the header click posts the
        // country returned by that lookup, not the intent's countryId and countryName.
        if (!fromCountryPager) {
            if (!TextUtils.isEmpty(LocationService.getCityName())) {
                currentCityName = LocationService.getCityName();
                locateCityText.setText(currentCityName);
                getCurrentCityId(currentCityName);
            }

            locateCityText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(currentCityName) && !TextUtils.isEmpty(currentCityId)) {
                        EventBus.getDefault().post(new EventBusModel.ChooseCityEvent(currentCityId, currentCityName, currentCountryId, currentCountryName));
                        mActivity.finish();
                    }
                }
            });
        }

        // The item id serves as the allCityList index. A ListView header reports a negative id, so
        // taps on the located-city header are skipped here because that header has its own click
        // handler; heading rows with place_id "-1" are skipped too. A city row posts its id and
        // name with the intent's countryId and countryName.
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!fromCountryPager) {
                    if (id < 0) {   //由于在cityList中加了一个headerView,造成position变大1

                    } else {
                        if (!"-1".equals(allCityList.get((int) id).place_id)) {
                            EventBus.getDefault().post(new EventBusModel.ChooseCityEvent(allCityList.get((int) id).place_id, allCityList.get((int) id).place_name, countryId, countryName));
                            mActivity.finish();
                        }
                    }
                } else {
                    if (!"-1".equals(allCityList.get((int) id).place_id)) {
                        EventBus.getDefault().post(new EventBusModel.ChooseCityEvent(allCityList.get((int) id).place_id, allCityList.get((int) id).place_name, countryId, countryName));
                        mActivity.finish();
                    }
                }
            }
        });

        cityList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LogUtil.i("scrollY== " + cityList.getScrollY());
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // getScrollY is zero or negative near the top, which keeps the label hidden; past
                // that, firstVisibleItem minus one turns a position after the located-city header
                // into an allCityList index.
                if (getScrollY() >= 0) {
                    if (firstVisibleItem > 0) {

                        continentNameText.setVisibility(View.VISIBLE);
                        continentNameText.setText(allCityList.get(firstVisibleItem - 1).label);
                    } else {
                        continentNameText.setVisibility(View.GONE);
                    }
                } else {
                    continentNameText.setVisibility(View.GONE);
                }
            }
        });

    }

    //自定义的cityList滚动距离，用于控制是否显示continentNameText
    public int getScrollY() {
        // Estimates the scroll distance from the second visible child, multiplying by that child's
        // height as if every row were as tall, and returns 0 when fewer than two children exist.
        // With first visible position 3, height 98 and top -20 it gives 20 + 294 = 314; at the
        // start, position 0 with that child's top at 84 gives -84.
        View c = cityList.getChildAt(1);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = cityList.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // countryId falls back to "8" when ConvertUtils.stringToInt gives zero or less for the
        // extra, including when the extra is absent.
        countryId = mActivity.getIntent().getStringExtra("countryId");
        fromCountryPager = mActivity.getIntent().getBooleanExtra("fromCountryPager", false);
        if (ConvertUtils.stringToInt(countryId) <= 0) {
            countryId = "8";
        }
        LogUtil.i("fromCountryPager=" + fromCountryPager);
        // When not from the country pager, an error or a non-1 code still shows content, an empty
        // list under the located-city header; from the pager the same cases show the no-data
        // state. cityListData is set only for code 1.
        new ZnmHttpQuery<InlandCityBean>(mActivity, InlandCityBean.class, new BaseHttpQuery.OnQueryFinishListener<InlandCityBean>() {
            @Override
            public void onError(int errorCode, String message) {
                if (!fromCountryPager) {
                    setLoadState(STATE_CONTENT);
                } else {
                    setLoadState(STATE_NO_DATA);
                }
            }

            @Override
            public void onFinish(InlandCityBean inlandCityBean) {
                if (!fromCountryPager) {
                    if (inlandCityBean.code == 1) {
                        cityListData = inlandCityBean.data;
                    }
                    setLoadState(STATE_CONTENT);
                } else {
                    if (inlandCityBean.code == 1) {
                        cityListData = inlandCityBean.data;
                        setLoadState(STATE_CONTENT);
                    } else {
                        setLoadState(STATE_NO_DATA);
                    }
                }
            }
        }).doGetQuery(ServerConfig.urlWithSuffix(String.format("place/getCityLetter?id=%s", countryId)));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering ServerLocation events to this destroyed
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //EventBus接收
    public void onEvent(EventBusModel.ServerLocation serverLocation) {
        // Acts only when the header exists. The lookup also overwrites currentCityName once it
        // succeeds, while the new name is shown at once.
        if (locateCityText != null && !TextUtils.isEmpty(serverLocation.city)) {
            getCurrentCityId(serverLocation.city);
            locateCityText.setText(serverLocation.city);
        }
    }

    /**
     * Index adapter over cityAlphaList. getView builds a new TextView on every call without using
     * convertView, and each row's click scrolls cityList to its letter's heading row.
     */
    private class AlphaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cityAlphaList.size();
        }

        @Override
        public String getItem(int position) {
            return cityAlphaList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView itemView = new TextView(mActivity);
            itemView.setHeight(AndroidPlatformUtil.dpToPx(16, mActivity));
            itemView.setText(getItem(position));
            itemView.setTextColor(mActivity.getResources().getColor(R.color.z1));
            itemView.setTextSize(11);
            itemView.setGravity(Gravity.CENTER);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each earlier group adds its city count plus its heading row; from the
                    // country pager there is no list header, so the sum is used as is, for example
                    // sizes [3,5] and the third letter give 4 + 6 = 10.
                    int count = 0;
                    for (int j = 0; j < position; j++) {
                        count += sameAlphaOfCountList.get(j) + 1;
                    }
                    if (!fromCountryPager) {
                        // The target is the sum of the group sizes before this letter, each plus
                        // its letter header row, plus one for the list header. For example, sizes
                        // [3,5] and tapping the third letter gives 4 + 6 + 1 = 11.
                        cityList.setSelection(count + 1);   //由于在cityList中加了一个headerView,造成position变大1
                    } else {
                        cityList.setSelection(count);
                    }
                }
            });
            return itemView;
        }
    }
}
