/*
 * Shows countries grouped under continent headings and lets the user pick one. loadData reads
 * fromPassenger from the intent and fetches the groups; initViews and initData then read
 * fromPassenger and countryListData, so they rely on loadData having run first. In passenger mode
 * a located-country header is added, a pick goes back to the calling activity as countryId and
 * countryName extras through setResult, and the located country's id comes from matching its name
 * in allContryList. Otherwise a pick opens ChooseCityListActivity for that country, and a label
 * above the list follows the continent of the top row.
 */
package com.talnono.znm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.ChooseCityListActivity;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.bean.AbroadCountryBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.service.LocationService;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.NoResilienceListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChooseCountryListFragment extends BaseProgressFragment {

    /**
     * Flat rows: each continent gives a heading row with place_id "-1" and the continent name,
     * then its countries, and every row carries the continent name that onScroll reads back.
     */
    private List<AbroadCountryBean.CountryItemBean> allContryList = new ArrayList<>();
    private NoResilienceListView countryList;
    private TextView continentNameText;
    private TextView locateCountryText;
    private TextView locateCountryTitleText;
    private int continentNameColor, countryNameColor;
    private String currentCountryId, currentCountryName;
    /**
     * Read from the intent in loadData; it decides whether a pick returns a result or opens the
     * city list, and whether the located-country header exists.
     */
    private boolean fromPassenger;
    private List<AbroadCountryBean.AbroadCountryItemBean> countryListData;
    /**
     * Holds one continent's countries while initData flattens them.
     */
    private ArrayList<AbroadCountryBean.CountryItemBean> tempList;

    /**
     * Linear search over allContryList, comparing place_name_cn and stopping at the first match.
     * When nothing matches, currentCountryId keeps its earlier value, so a call made before the
     * list is built finds nothing.
     */
    private void getCurrentCountryId(String countryName) {
        for (int i = 0; i < allContryList.size(); i++) {
            if (countryName.equals(allContryList.get(i).place_name_cn)) {
                currentCountryId = allContryList.get(i).place_id;
                break;
            }
        }
    }

    /**
     * Binds allContryList and styles heading and country rows, setting every layout property in
     * both branches because rows are recycled. Heading rows are made non-clickable because a
     * recycled view may still hold a country row's click listener; each country row gets a new
     * listener bound to its own item.
     */
    private void setCountryAdapter() {
        BaseCommonAdapter<AbroadCountryBean.CountryItemBean> adapter = new BaseCommonAdapter<AbroadCountryBean.CountryItemBean>(mActivity, allContryList, R.layout.item_city_layout) {
            @Override
            public void convert(BaseViewHolder viewHolder, final AbroadCountryBean.CountryItemBean item) {
                TextView cityNameText = (TextView) viewHolder.getView(R.id.city_name_text);
                LinearLayout layout = (LinearLayout) viewHolder.getView(R.id.city_item_container);
                cityNameText.setText(item.place_name_cn);

                ViewGroup.LayoutParams params = cityNameText.getLayoutParams();
                ViewGroup.LayoutParams containerParams = layout.getLayoutParams();
                if ("-1".equals(item.place_id)) {
                    cityNameText.setTextSize(14);
                    cityNameText.setTextColor(continentNameColor);
                    params.height = AndroidPlatformUtil.dpToPx(32, mContext);
                    containerParams.height = params.height + 2;
                    layout.setClickable(false);
                    layout.setBackgroundColor(mContext.getResources().getColor(R.color.choose_city_bg));
                } else {
                    cityNameText.setTextSize(16);
                    cityNameText.setTextColor(countryNameColor);
                    params.height = AndroidPlatformUtil.dpToPx(48, mContext);
                    containerParams.height = params.height + 2;
                    layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.common_white_bg));
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passenger mode returns the pick to the calling activity and
                            // finishes. Otherwise the city chooser opens for this country and this
                            // activity stays open.
                            if (fromPassenger) {
                                Intent intent = new Intent();
                                intent.putExtra("countryId", item.place_id);
                                intent.putExtra("countryName", item.place_name_cn);
                                ((Activity) mContext).setResult(0, intent);
                                ((Activity) mContext).finish();
                            } else {
                                ChooseCityListActivity.enter(mContext, item.place_id, item.place_name_cn, true);
                            }
                        }
                    });
                }
                cityNameText.setLayoutParams(params);
                layout.setLayoutParams(containerParams);
            }
        };
        countryList.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choose_country_list_layout;
    }

    @Override
    protected void initViews() {
        countryList = (NoResilienceListView) mRootView.findViewById(R.id.city_list);
        continentNameText = (TextView) mRootView.findViewById(R.id.continent_name_text);
        //复用header_inland_city_layout
        if (fromPassenger) {
            // The header exists only in passenger mode, so locateCountryText stays null otherwise;
            // onEvent checks for that null before using it.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.header_inland_city_layout, null);
            locateCountryText = (TextView) view.findViewById(R.id.locate_city_text);

            locateCountryTitleText = (TextView) view.findViewById(R.id.locate_city_title_text);
            locateCountryTitleText.setText("定位国家");
            countryList.addHeaderView(view);

            // Returns the located country only once both its name and its id are known, the id
            // coming from getCurrentCountryId.
            locateCountryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(currentCountryName) && !TextUtils.isEmpty(currentCountryId)) {
                        Intent intent = new Intent();
                        intent.putExtra("countryId", currentCountryId);
                        intent.putExtra("countryName", currentCountryName);
                        mActivity.setResult(0, intent);
                        mActivity.finish();
                    }
                }
            });
        }
    }

    @Override
    protected void initData() {
        // The check keeps a repeated initData from registering this fragment on the bus twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        countryNameColor = mActivity.getResources().getColor(R.color.b1);
        continentNameColor = mActivity.getResources().getColor(R.color.b2);

        // For continents Asia with 2 countries and Europe with 3, the list gets 1+2+1+3 = 7 rows;
        // a continent whose area is null adds only its heading.
        if (countryListData != null && countryListData.size() > 0) {
            for (int i = 0; i < countryListData.size(); i++) {
                allContryList.add(new AbroadCountryBean.CountryItemBean("-1", countryListData.get(i).name, countryListData.get(i).name));
                tempList = countryListData.get(i).area;
                if (tempList != null) {
                    for (int j = 0; j < tempList.size(); j++) {
                        allContryList.add(new AbroadCountryBean.CountryItemBean(tempList.get(j).place_id, tempList.get(j).place_name_cn, countryListData.get(i).name));
                    }
                }
            }
        }
        setCountryAdapter();

        if (fromPassenger) {
            // The id lookup runs here after allContryList is built, so the cached country name can
            // be matched.
            if (!TextUtils.isEmpty(LocationService.getCountryName())) {
                currentCountryName = LocationService.getCountryName();
                locateCountryText.setText(currentCountryName);
                getCurrentCountryId(currentCountryName);
            }
        } else {
            // allContryList may be empty, for example after a non-passenger load with
            // code 1 but no data.
            if (!allContryList.isEmpty()) {
                continentNameText.setText(allContryList.get(0).place_name_cn);
            }
        }

        countryList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // In passenger mode the label is hidden while the header at position 0 is the top
                // row. Without a header, list positions equal allContryList indexes, and the label
                // shows the top row's continent whenever the list is non-empty.
                if (fromPassenger) {
                    if (firstVisibleItem > 0) {
                        continentNameText.setVisibility(View.VISIBLE);
                        continentNameText.setText(allContryList.get(firstVisibleItem).continent_name);
                    } else {
                        continentNameText.setVisibility(View.GONE);
                    }
                } else if (!allContryList.isEmpty()) {
                    continentNameText.setText(allContryList.get(firstVisibleItem).continent_name);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        fromPassenger = mActivity.getIntent().getBooleanExtra("fromPassenger", false);
        new ZnmHttpQuery<AbroadCountryBean>(mActivity, AbroadCountryBean.class, new BaseHttpQuery.OnQueryFinishListener<AbroadCountryBean>() {
            @Override
            public void onError(int errorCode, String message) {
                // Passenger mode shows content even on an error or a non-1 code, leaving the
                // located-country header above an empty list; otherwise these cases show the
                // no-data state. countryListData is set only for code 1.
                if (fromPassenger) {
                    setLoadState(STATE_CONTENT);
                } else {
                    setLoadState(STATE_NO_DATA);
                }
            }

            @Override
            public void onFinish(AbroadCountryBean abroadCountryBean) {
                if (fromPassenger) {
                    if (abroadCountryBean.code == 1) {
                        countryListData = abroadCountryBean.data;
                    }
                    setLoadState(STATE_CONTENT);
                } else {
                    if (abroadCountryBean.code == 1) {
                        countryListData = abroadCountryBean.data;
                        setLoadState(STATE_CONTENT);
                    } else {
                        setLoadState(STATE_NO_DATA);
                    }
                }
            }
        }).doGetQuery(ServerConfig.urlWithSuffix(String.format("place/getCountry")));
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
        // The name updates at once and its id is matched again against allContryList; if the list
        // is not built yet, the id keeps its earlier value.
        if (locateCountryText != null && !TextUtils.isEmpty(serverLocation.country)) {
            currentCountryName = serverLocation.country;
            getCurrentCountryId(currentCountryName);
            locateCountryText.setText(serverLocation.country);
        }
    }
}
