/*
 * Shows a city picker whose rows come from one server response. After the first lazy load,
 * requestCityList fetches the data. initData then picks one of two city groups by the "type"
 * argument, maps each letter A to Z to its cities and flattens them into cityList, where a header
 * row with place_id "-1" comes before each non-empty letter. The ListView has a header view
 * showing the located city, which requestLocation fills in. The alphabet index and the scroll
 * listener both turn letters into row positions by adding group sizes in the same way. Tapping the
 * located city or a city row puts cityName and cityId on the activity result and finishes the
 * activity.
 */
package com.talnono.znm.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.designer_app.designer_bean.DesignerLocateCityBean;
import com.talnono.designer_app.designer_bean.SearchCityBean;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.service.LocationService;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择城市
 */
public class ChooseCityFragment extends BaseProgressFragment {

    /**
     * Flat rows shown in allCityList: for each non-empty letter, a header item followed by that
     * letter's cities. Item clicks index into it directly.
     */
    private List<DesignerLocateCityBean.ItemCityBean> cityList;
    private ListView allCityList;
    private DesignerLocateCityBean.LocateCityListBean cityListBean;
    private CommonAdapter<DesignerLocateCityBean.ItemCityBean> cityAdapter;
    /**
     * Set from the "type" argument. 0 selects the gn group of the response and any other value
     * selects gw.
     */
    private int cityType = 0;
    private FrameLayout currentAlphaLayout;
    private TextView currentAlphaText;
    private ListView alphaIndexList;
    /**
     * Keys "A" to "Z" taken from cityListBean. A value may be null or empty, so every reader
     * checks both before using the size.
     */
    private Map<String, List<DesignerLocateCityBean.ItemCityBean>> cityMap;
    /**
     * Running row total used inside onScroll while it walks the letters. It is reset to 0 when a
     * letter matches.
     */
    private int scrollCount = 0;
    /**
     * Positions here equal letter offsets, so index i matches the (char) (65 + i) lookups used
     * elsewhere.
     */
    private String[] alphabet = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private TextView locateCityText;
    private LinearLayout currentLocateLayout;
    /**
     * Both placeholder texts serve as display strings and as markers: the header click handler
     * compares against them to refuse a placeholder as a city.
     */
    private final String locatingText = "定位中...";
    private final String locateFailedText = "定位失败...";
    private ProtocolRequest<DesignerLocateCityBean> cityRequest;

    /**
     * Filled only by a successful location lookup, and sent as cityId when the located city is
     * tapped.
     */
    private String selectedCityId;

    /**
     * Leaves the list without an adapter when there are no rows. Otherwise it binds rows by
     * place_id: "-1" rows are letter headers and all others are cities.
     */
    private void setupCityAdapter(ListView listView, List<DesignerLocateCityBean.ItemCityBean> itemCityBeanList) {
        if (itemCityBeanList == null || itemCityBeanList.size() == 0) {
            return;
        }
        cityAdapter = new CommonAdapter(getActivity(), itemCityBeanList, R.layout.locate_city_item) {
            // Rows are recycled, so each branch sets colour, background and height again, and the
            // current_mark view is hidden unless the row is the "A" header.
            public void bindItem(ViewHolder viewHolder, DesignerLocateCityBean.ItemCityBean itemCityBean) {
                viewHolder.setText(R.id.city_item_text, itemCityBean.place_name, true);
                LinearLayout layout = (LinearLayout) viewHolder.getConvertView().findViewById(R.id.city_item_layout);
                TextView textView = (TextView) viewHolder.getConvertView().findViewById(R.id.city_item_text);
                if (itemCityBean.place_id.equals("-1")) {
                    textView.setTextColor(ChooseCityFragment.this.getResources().getColor(R.color.z1));
                    layout.setBackgroundColor(Color.parseColor("#f6f6f6"));
                    // A new empty TextView is appended to the row layout each time a header row is
                    // bound.
                    TextView layoutTxt = new TextView(ChooseCityFragment.this.getActivity());
                    layout.addView(layoutTxt);
                    ViewGroup.LayoutParams params = layout.getLayoutParams();
                    params.height = AndroidPlatformUtil.dpToPx(30, ChooseCityFragment.this.getActivity());
                    layout.setLayoutParams(params);
                    if (itemCityBean.place_name.equals("A")) {
                        TextView currentMark = (TextView) viewHolder.getConvertView().findViewById(R.id.current_mark);
                        ZnmApplication.applyTypeface(currentMark);
                        currentMark.setVisibility(View.VISIBLE);
                        // The return skips the final GONE, so the mark stays visible on the "A"
                        // header row only.
                        return;
                    }
                } else {
                    textView.setTextColor(Color.parseColor("#666666"));
                    layout.setBackgroundColor(Color.parseColor("#ffffff"));
                    ViewGroup.LayoutParams params = layout.getLayoutParams();
                    params.height = AndroidPlatformUtil.dpToPx(40, ChooseCityFragment.this.getActivity());
                    layout.setLayoutParams(params);
                }
                viewHolder.getConvertView().findViewById(R.id.current_mark).setVisibility(View.GONE);
            }

            @Override
            public void convert(ViewHolder viewHolder, Object item) {
                // The adapter is created raw, so convert receives Object and casts it to the item
                // type.
                bindItem(viewHolder, (DesignerLocateCityBean.ItemCityBean) item);
            }
        };
        listView.setAdapter(cityAdapter);
    }

    /**
     * The type is passed through the arguments bundle under "type" so initData can read it after
     * the fragment is recreated.
     */
    public static ChooseCityFragment newInstance(int cityType) {
        ChooseCityFragment f = new ChooseCityFragment();
        Bundle args = new Bundle();
        args.putInt("type", cityType);
        f.setArguments(args);
        return f;
    }

    private void requestCityList() {
        cityRequest = new ProtocolRequest<>(getActivity(), DesignerLocateCityBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            public void handleResult(DesignerLocateCityBean iBaseBean) {
                // A null response or null data shows the no-data state, and anything else shows
                // content. The cities themselves are read later from cityRequest.result.
                setLoadState(iBaseBean == null || iBaseBean.data == null ? STATE_NO_DATA : STATE_CONTENT);
            }

            @Override
            public void onError(int code, String errorStr) {
                setLoadState(STATE_NO_DATA);
            }

            @Override
            public void onFinish(BaseBean iBaseBean) {
                handleResult((DesignerLocateCityBean) iBaseBean);
            }
        });
        // Keeps the request in a field because initData reads cityRequest.result.data after the
        // request has completed.
        String url = ServerConfig.urlWithSuffix("tripapi/placeList");
        cityRequest.request(url);
    }

    /**
     * Copies the bean's 26 letter lists into a map so the loops below can look them up by letter
     * string instead of by field.
     */
    private Map<String, List<DesignerLocateCityBean.ItemCityBean>> buildAlphaMap() {
        Map<String, List<DesignerLocateCityBean.ItemCityBean>> map = new HashMap<>();
        map.put("A", cityListBean.A);
        map.put("B", cityListBean.B);
        map.put("C", cityListBean.C);
        map.put("D", cityListBean.D);
        map.put("E", cityListBean.E);
        map.put("F", cityListBean.F);
        map.put("G", cityListBean.G);
        map.put("H", cityListBean.H);
        map.put("I", cityListBean.I);
        map.put("J", cityListBean.J);
        map.put("K", cityListBean.K);
        map.put("L", cityListBean.L);
        map.put("M", cityListBean.M);
        map.put("N", cityListBean.N);
        map.put("O", cityListBean.O);
        map.put("P", cityListBean.P);
        map.put("Q", cityListBean.Q);
        map.put("R", cityListBean.R);
        map.put("S", cityListBean.S);
        map.put("T", cityListBean.T);
        map.put("U", cityListBean.U);
        map.put("V", cityListBean.V);
        map.put("W", cityListBean.W);
        map.put("X", cityListBean.X);
        map.put("Y", cityListBean.Y);
        map.put("Z", cityListBean.Z);
        return map;
    }

    /**
     * For example, A with [a1, a2], B empty and C with [c1] give [A header, a1, a2, C header, c1].
     * The header items reuse ItemCityBean with the letter as place_name.
     */
    private void buildCityList() {
        cityList = new ArrayList<>();

        for (int i = 0; i < 26; i++) {
            // (char) (65 + i) walks 'A' to 'Z'. Null or empty letters get no header row.
            if (cityMap.get((char) (65 + i) + "") != null && cityMap.get((char) (65 + i) + "").size() != 0) {
                // letter header row, marked by place_id "-1"
                DesignerLocateCityBean.ItemCityBean header = new DesignerLocateCityBean.ItemCityBean();
                header.place_name = (char) (65 + i) + "";
                header.place_id = "-1";
                cityList.add(header);
                cityList.addAll(cityMap.get((char) (65 + i) + ""));
            }
        }
    }

    /**
     * Resolves the device's city name to a server place so the header row can return a real id.
     */
    private void requestLocation() {
        String city = LocationService.getCityName();
        // With no city name yet, the header shows the locating text and no request is sent.
        if (TextUtils.isEmpty(city)) {
            locateCityText.setText(locatingText);
            currentLocateLayout.setClickable(false);
            return;
        }

        ProtocolRequest<SearchCityBean> placeRequest = new ProtocolRequest<>(getActivity(), SearchCityBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            public void handleResult(SearchCityBean iBaseBean) {
                // A usable answer needs both a name and an id. A response missing either is
                // treated as a failed locate.
                if (iBaseBean == null || iBaseBean.data == null || TextUtils.isEmpty(iBaseBean.data.place_name) || TextUtils.isEmpty(iBaseBean.data.place_id)) {
                    locateCityText.setText(locateFailedText);
                    currentLocateLayout.setClickable(false);
                    return;
                }
                locateCityText.setText(iBaseBean.data.place_name);
                selectedCityId = iBaseBean.data.place_id;
                // Clicks are enabled only once selectedCityId holds the id that matches the
                // displayed name.
                currentLocateLayout.setClickable(true);
            }

            @Override
            public void onError(int code, String errorStr) {
                locateCityText.setText(locateFailedText);
                currentLocateLayout.setClickable(false);
            }

            @Override
            public void onFinish(BaseBean iBaseBean) {
                handleResult((SearchCityBean) iBaseBean);
            }
        });
        // The raw city name is placed into the key query parameter.
        String url = ServerConfig.urlWithSuffix(String.format("tripapi/onePlace?key=%s", city));
        placeRequest.request(url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_designer_locate_city;
    }

    @Override
    protected void initViews() {
        currentAlphaText = (TextView) rootView.findViewById(R.id.current_alpha);
        alphaIndexList = (ListView) rootView.findViewById(R.id.alpha_index_list);
        allCityList = (ListView) rootView.findViewById(R.id.all_city_list);
        currentAlphaLayout = (FrameLayout) rootView.findViewById(R.id.current_alpha_layout);
        ZnmApplication.applyTypeface(currentAlphaText);
        TextView currentMark = (TextView) rootView.findViewById(R.id.current_mark);
        ZnmApplication.applyTypeface(currentMark);
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            cityType = getArguments().getInt("type");
            // The chosen group must come from a completed cityRequest, because buildAlphaMap reads
            // its letter lists.
            cityListBean = cityType == 0 ? cityRequest.result.data.gn : cityRequest.result.data.gw;
        }
        //定位城市列表头部
        View topView = getActivity().getLayoutInflater().inflate(R.layout.locate_city_list_header, null);
        locateCityText = (TextView) topView.findViewById(R.id.locate_city);
        TextView currentLocateTitle = (TextView) topView.findViewById(R.id.current_locate_title);
        currentLocateLayout = (LinearLayout) topView.findViewById(R.id.current_locate_layout);
        ZnmApplication.applyTypeface(locateCityText);
        ZnmApplication.applyTypeface(currentLocateTitle);
        // Adding the header view shifts every city row down by one. The index click and scroll
        // code both allow for this with a +1.
        allCityList.addHeaderView(topView);
        //初始化字母Map
        cityMap = buildAlphaMap();
        //初始化整个城市list
        buildCityList();
        //请求定位服务
        requestLocation();
        //绑定listview数据
        setupCityAdapter(allCityList, cityList);
        //设置字母索引adapter
        alphaIndexList.setAdapter(new ArrayAdapter<String>(getActivity(),
                R.layout.alpha_item_layout, alphabet));
        //点击字母索引滚动到相应列表
        alphaIndexList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            final int position, long id) {
                        // The target row is 1 for the list header view, plus the city count and 1
                        // for the letter header of each earlier non-empty letter. For
                        // example, clicking C (position 2) with A having 3 cities and B having 2
                        // gives 1 + 4 + 3 = 8. That is row 8 after header view 0, A header 1,
                        // cities 2-4, B header 5 and cities 6-7.
                        int alphaCount = 0;
                        // An empty letter adds nothing, so tapping it lands on the next non-empty
                        // letter's header. For example, with A having 3 cities and B empty,
                        // tapping B gives 1 + 4 = 5, the C header.
                        for (int i = 0; i < position; i++) {
                            if (cityMap.get(alphabet[i]) != null && cityMap.get(alphabet[i]).size() != 0) {
                                int size = cityMap.get(alphabet[i]).size();
                                alphaCount = alphaCount + size + 1;
                            }
                        }
                        allCityList.setSelection(1 + alphaCount);
                    }
                });
        currentLocateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedCityName = locateCityText.getText().toString();
                // The displayed text is checked so a placeholder is never returned as a city name.
                if (TextUtils.isEmpty(selectedCityName) || selectedCityName.equals(locatingText) || selectedCityName.equals(locateFailedText)) {
                    return;
                }
                Intent placeIntent = new Intent();
                placeIntent.putExtra("cityName", selectedCityName);
                placeIntent.putExtra("cityId", selectedCityId);
                getActivity().setResult(0, placeIntent);
                getActivity().finish();
            }
        });
        allCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.i("positon==" + id);
                // The list header view reports a negative id and is ignored. Other ids are used as
                // the index into cityList.
                if (id < 0) {
                    return;
                }
                // Letter header rows ("-1") do nothing when tapped.
                if (!cityList.get((int) id).place_id.equals("-1")) {
                    Intent placeIntent = new Intent();
                    placeIntent.putExtra("cityName", cityList.get((int) id).place_name);
                    placeIntent.putExtra("cityId", cityList.get((int) id).place_id);
                    getActivity().setResult(0, placeIntent);
                    getActivity().finish();
                }
            }
        });

        allCityList
                .setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Row 0 is the locate header, so the floating letter is hidden while that
                        // row is at the top.
                        if (firstVisibleItem == 0) {
                            currentAlphaLayout.setVisibility(View.GONE);
                            return;
                        }
                        for (int i = 0; i < 26; i++) {
                            if (cityMap.get((char) (65 + i) + "") == null || cityMap.get((char) (65
                                    + i) + "").size() == 0) {
                                continue;
                            }
                            // After adding a letter's group, the group ends at row scrollCount,
                            // and the +1 below allows for the header view. With A having 3 and B
                            // having 2 cities, A covers rows 1 to 4 (first item below 5) and B
                            // covers rows 5 to 7 (below 8).
                            scrollCount = scrollCount + cityMap.get((char) (65 + i) + "").size() + 1;
                            if (firstVisibleItem < scrollCount + 1) {
                                scrollCount = 0;
                                currentAlphaLayout.setVisibility(View.VISIBLE);
                                currentAlphaText.setText((char) (65 + i) + "");
                                return;
                            }
                        }

                    }
                });
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // The state check makes the city request run once, on the first lazy load, and later lazy
        // loads do not repeat it.
        if (loadState == LOAD_STATE.LS_NONE) {
            loadState = LOAD_STATE.LS_LOADING;
            requestCityList();
        }
    }

    @Override
    public void onDestroy() {
        // Adds nothing beyond the base class teardown.
        super.onDestroy();
    }
}
