/*
 * Shows a city picker: it fetches a place list from the server, lays it out alphabetically with a
 * letter row before each non-empty letter's cities, and hands the chosen city's name and id back
 * to the hosting activity as its result. loadData starts the request, and initData reads that
 * request's result, choosing one of two city groups by the "type" argument. initData then builds
 * cityMap and flatCityList and wires the city list, a side A–Z index, a floating current-letter
 * label and a header that shows the device's located city. The index-tap, scroll and item-click
 * handlers all share cityMap and flatCityList and assume one row layout: the list header at
 * position 0, then each non-empty letter's row followed by its cities.
 */
package com.talnono.designer_app.designer_fragment;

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
import com.talnono.znm.fragment.BaseProgressFragment;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.service.LocationService;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocateCityFragment extends BaseProgressFragment {
    /**
     * Adapter data for the side index, so a tapped position p stands for alphabet[p], which is
     * also the matching cityMap key.
     */
    private String[] alphabet = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private ProtocolRequest<DesignerLocateCityBean> cityListRequest;
    private DesignerLocateCityBean.LocateCityListBean cityListBean;
    /**
     * Letter key to that letter's cities; values may be null or empty when the server sends no
     * cities for a letter.
     */
    private Map<String, List<DesignerLocateCityBean.ItemCityBean>> cityMap;
    private CommonAdapter<DesignerLocateCityBean.ItemCityBean> cityAdapter;
    private TextView locateCityText;
    private LinearLayout currentLocateLayout;
    private TextView currentAlphaText;
    private ListView alphaIndexList;
    private ListView allCityList;
    private FrameLayout currentAlphaLayout;

    /**
     * Rows backing allCityList after its header view: a synthetic letter row (place_id "-1") then
     * that letter's cities, for each non-empty letter in A–Z order.
     */
    private List<DesignerLocateCityBean.ItemCityBean> flatCityList;
    /**
     * Set only by a successful current-city lookup and returned when the located-city header is
     * tapped.
     */
    private String selectedCityId;
    /**
     * Read from the "type" argument; 0 selects the gn group of the response, any other value the
     * gw group.
     */
    private int cityType = 0;
    /**
     * Running row count used while searching for the letter that owns the first visible row; set
     * back to 0 once a letter is found.
     */
    private int scrollOffset = 0;
    private final String locatingText = "定位中...";
    private final String locateFailedText = "定位失败...";

    /**
     * Does nothing for a null or empty list, leaving the view without an adapter.
     */
    private void setupCityList(ListView listView, List<DesignerLocateCityBean.ItemCityBean> list) {
        if (list == null || list.size() == 0)
            return;
        cityAdapter = new CommonAdapter(getActivity(), list, R.layout.locate_city_item) {

            // Styles letter rows and city rows differently; both paths set height and colour
            // explicitly because recycled row views may have been used for the other kind.
            public void bindItem(ViewHolder viewHolder, DesignerLocateCityBean.ItemCityBean object) {
                viewHolder.setText(R.id.city_item_text, object.place_name, true);
                LinearLayout layout = (LinearLayout) viewHolder.getConvertView().findViewById(R.id.city_item_layout);
                TextView cityName = (TextView)viewHolder.getConvertView().findViewById(R.id.city_item_text);
                // place_id "-1" marks a letter header row
                if (object.place_id.equals("-1")) {
                    cityName.setTextColor(getResources().getColor(R.color.z1));
                    layout.setBackgroundColor(Color.parseColor("#f6f6f6"));
                    // Letter rows get a 30dp height and a grey background, city rows 40dp and
                    // white.
                    TextView textView = new TextView(getActivity());
                    layout.addView(textView);
                    ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                    layoutParams.height = AndroidPlatformUtil.dpToPx(30, getActivity());
                    layout.setLayoutParams(layoutParams);
                    // Only the "A" letter row shows the current_mark view, and it returns before
                    // the line below that would hide it.
                    if (object.place_name.equals("A")) {
                        TextView markText = (TextView) viewHolder.getConvertView().findViewById(R.id.current_mark);
                        ZnmApplication.applyTypeface(markText);
                        markText.setVisibility(View.VISIBLE);
                        return;
                    }
                } else {
                    cityName.setTextColor(Color.parseColor("#666666"));
                    layout.setBackgroundColor(Color.parseColor("#ffffff"));
                    ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                    layoutParams.height = AndroidPlatformUtil.dpToPx(40, getActivity());
                    layout.setLayoutParams(layoutParams);
                }
                // Hides current_mark on every other row, so a recycled view that last showed the
                // "A" row does not keep the mark.
                viewHolder.getConvertView().findViewById(R.id.current_mark).setVisibility(View.GONE);
            }

            @Override
            public void convert(ViewHolder viewHolder, Object object) {
                bindItem(viewHolder, (DesignerLocateCityBean.ItemCityBean) object);
            }
        };
        listView.setAdapter(cityAdapter);
    }

    /**
     * Result lands in cityListRequest, which initData reads later; any error reports
     * STATE_NO_DATA.
     */
    private void requestPlaceList() {
        cityListRequest = new ProtocolRequest<DesignerLocateCityBean>(getActivity(), DesignerLocateCityBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            public void onSuccess(DesignerLocateCityBean response) {
                if (response != null && response.data != null) {
                    showLoadResult(STATE_CONTENT);
                } else {
                    showLoadResult(STATE_NO_DATA);
                }
            }

            @Override
            public void onFinish(BaseBean response) {
                // The finished response is routed to onSuccess. A null body or null data reports
                // STATE_NO_DATA, otherwise STATE_CONTENT.
                onSuccess((DesignerLocateCityBean) response);
            }

            @Override
            public void onError(int i, String e) {
                showLoadResult(STATE_NO_DATA);
            }
        });
        cityListRequest.request(ServerConfig.urlWithSuffix("tripapi/placeList"));
    }

    /**
     * Needs cityListBean, set in initData from the request result; each letter field is stored as
     * is, including null.
     */
    private void buildCityMap() {
        cityMap = new HashMap<String, List<DesignerLocateCityBean.ItemCityBean>>();
        cityMap.put("A", cityListBean.A);
        cityMap.put("B", cityListBean.B);
        cityMap.put("C", cityListBean.C);
        cityMap.put("D", cityListBean.D);
        cityMap.put("E", cityListBean.E);
        cityMap.put("F", cityListBean.F);
        cityMap.put("G", cityListBean.G);
        cityMap.put("H", cityListBean.H);
        cityMap.put("I", cityListBean.I);
        cityMap.put("J", cityListBean.J);
        cityMap.put("K", cityListBean.K);
        cityMap.put("L", cityListBean.L);
        cityMap.put("M", cityListBean.M);
        cityMap.put("N", cityListBean.N);
        cityMap.put("O", cityListBean.O);
        cityMap.put("P", cityListBean.P);
        cityMap.put("Q", cityListBean.Q);
        cityMap.put("R", cityListBean.R);
        cityMap.put("S", cityListBean.S);
        cityMap.put("T", cityListBean.T);
        cityMap.put("U", cityListBean.U);
        cityMap.put("V", cityListBean.V);
        cityMap.put("W", cityListBean.W);
        cityMap.put("X", cityListBean.X);
        cityMap.put("Y", cityListBean.Y);
        cityMap.put("Z", cityListBean.Z);
    }

    /**
     * Builds the layout the handlers assume. Example: A with 3 cities, B empty, C with 2 gives A
     * row, 3 cities, C row, 2 cities, six entries, with B left out.
     */
    private void buildFlatCityList() {
        flatCityList = new ArrayList<DesignerLocateCityBean.ItemCityBean>();

        for(int i = 0; i < 26; i++) {
            // Letters with no cities get neither a letter row nor any entries, so the index-tap
            // and scroll sums must skip the same letters.
            if(cityMap.get("" + (char)('A' + i)) == null || cityMap.get("" + (char)('A' + i)).size() == 0) {
                continue;
            }
            // letter header row followed by that letter's cities
            DesignerLocateCityBean.ItemCityBean item = new DesignerLocateCityBean.ItemCityBean();
            item.place_name = "" + (char)('A' + i);
            item.place_id = "-1";
            flatCityList.add(item);
            flatCityList.addAll(cityMap.get("" + (char)('A' + i)));
        }
    }

    /**
     * Resolves the device's city name through the onePlace query into a place name and id; with no
     * name yet, the header shows the locating text and cannot be tapped.
     */
    private void loadCurrentCity() {
        if (!TextUtils.isEmpty(LocationService.getCityName())) {
            ProtocolRequest<SearchCityBean> protocolRequest = new ProtocolRequest<SearchCityBean>(getActivity(),
                    SearchCityBean.class, new BaseHttpQuery.OnQueryFinishListener() {
                // Success needs both a non-empty place_name and a non-empty place_id; otherwise
                // the failed text is shown and the header is disabled.
                public void onSuccess(SearchCityBean response) {
                    if (response == null || response.data == null ||
                            TextUtils.isEmpty(response.data.place_name)
                            || TextUtils.isEmpty(response.data.place_id)) {
                        locateCityText.setText(locateFailedText);
                        currentLocateLayout.setClickable(false);
                        return;
                    } else {
                        locateCityText.setText(response.data.place_name);
                        selectedCityId = response.data.place_id;
                        currentLocateLayout.setClickable(true);
                    }
                }

                @Override
                public void onFinish(BaseBean response) {
                    onSuccess((SearchCityBean) response);
                }

                @Override
                public void onError(int i, String e) {
                    locateCityText.setText(locateFailedText);
                    currentLocateLayout.setClickable(false);
                }
            });
            // The located city name is passed unencoded as the key query parameter.
            protocolRequest.request(ServerConfig.urlWithSuffix(String.format("tripapi/onePlace?key=%s", LocationService.getCityName())));
        } else {
            locateCityText.setText(locatingText);
            currentLocateLayout.setClickable(false);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_designer_locate_city;
    }

    @Override
    protected void initView() {
        currentAlphaText = (TextView) rootView.findViewById(R.id.current_alpha);
        alphaIndexList = (ListView) rootView.findViewById(R.id.alpha_index_list);
        allCityList = (ListView) rootView.findViewById(R.id.all_city_list);
        currentAlphaLayout = (FrameLayout) rootView.findViewById(R.id.current_alpha_layout);
        ZnmApplication.applyTypeface(currentAlphaText);
        ZnmApplication.applyTypeface((TextView) rootView.findViewById(R.id.current_mark));
    }

    /**
     * The type stored here under "type" is read in initData to pick the city group.
     */
    public static LocateCityFragment newInstance(int type) {
        LocateCityFragment locateCityFragment = new LocateCityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        locateCityFragment.setArguments(bundle);
        return locateCityFragment;
    }

    @Override
    protected void initData() {
        // Reads cityListRequest.result, so it relies on requestPlaceList having run and stored a
        // response with non-null data.
        if (getArguments() != null) {
            cityType = getArguments().getInt("type");
            cityListBean = (cityType == 0) ? cityListRequest.result.data.gn : cityListRequest.result.data.gw;
        }

        // The header is added before setupCityList sets the adapter, which older ListView versions
        // require, and it takes list position 0, shifting every flatCityList row by one.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.locate_city_list_header, null);
        locateCityText = (TextView) headerView.findViewById(R.id.locate_city);
        currentLocateLayout = (LinearLayout) headerView.findViewById(R.id.current_locate_layout);
        ZnmApplication.applyTypeface(locateCityText);
        ZnmApplication.applyTypeface((TextView) headerView.findViewById(R.id.current_locate_title));
        allCityList.addHeaderView(headerView);

        // Order matters: buildFlatCityList reads cityMap, and setupCityList needs the finished
        // flatCityList.
        buildCityMap();

        buildFlatCityList();

        // Must run after the header views are found, since its callbacks write to locateCityText
        // and currentLocateLayout.
        loadCurrentCity();

        setupCityList(allCityList, flatCityList);

        alphaIndexList.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.alpha_item_layout, alphabet));
        alphaIndexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int offset = 0;
                // Sums the city counts plus one letter row for each non-empty letter before the
                // tapped one so the target index lands on that letter's header row.
                for (int i = 0; i < position; i++) {
                    if (cityMap.get(alphabet[i]) == null || cityMap.get(alphabet[i]).size() == 0)
                        continue;

                    int count = cityMap.get(alphabet[i]).size();
                    View third = allCityList.getChildAt(2);
                    int height = third == null ? 0 : third.getHeight();
                    offset += cityMap.get(alphabet[i]).size() + 1;
                }

                View second = allCityList.getChildAt(1);
                int height1 = second == null ? 0 : second.getHeight();
                View first = allCityList.getChildAt(0);
                int height2 = first == null ? 0 : first.getHeight();

                // The 1 skips the list header view and offset counts one letter row per earlier
                // non-empty letter. With A holding 3 cities, B holding 2 and C tapped (position 2),
                // offset is 7 and the selection is 1 + 7 = 8. That is C's letter row: header
                // 0, A row 1, A cities 2–4, B row 5, B cities 6–7.
                allCityList.setSelection(1 + offset);
            }
        });

        // Returns the located city only when real text is shown; the empty, locating and failed
        // texts do nothing.
        currentLocateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String locateText = locateCityText.getText().toString();
                if (TextUtils.isEmpty(locateText) || locateText.equals(locatingText) || locateText.equals(locateFailedText))
                    return;
                Intent intent = new Intent();
                intent.putExtra("cityName", locateText);
                intent.putExtra("cityId", selectedCityId);
                // Passes the name and id back with result code 0 and closes the activity.
                getActivity().setResult(0, intent);
                getActivity().finish();
            }
        });

        // The id is used as an index into flatCityList; negative ids, which ListView gives header
        // views, are skipped.
        allCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.i("positon==" + id);
                if (id >= 0) {
                    // Tapping a letter row does nothing.
                    if (flatCityList.get((int)id).place_id.equals("-1"))
                        return;
                    else {
                        Intent intent = new Intent();
                        intent.putExtra("cityName", flatCityList.get((int)id).place_name);
                        intent.putExtra("cityId", flatCityList.get((int)id).place_id);
                        getActivity().setResult(0, intent);
                        getActivity().finish();
                    }
                }
            }
        });

        // Keeps the floating letter label in step with the first visible row.
        allCityList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position 0 is the located-city header, so no letter is shown while it is at the
                // top.
                if (firstVisibleItem == 0) {
                    currentAlphaLayout.setVisibility(View.GONE);
                } else {
                    // Accumulates rows letter by letter until firstVisibleItem falls inside the
                    // current letter's block. Example: A with 3 cities makes scrollOffset 4, so
                    // positions 1–4 show A; B with 2 more makes it 7, so positions 5–7 show B.
                    for (int i = 0; i < 26; i++) {
                        if (cityMap.get("" + (char)('A' + i)) == null || cityMap.get("" + (char)('A' + i)).size() == 0)
                            continue;
                        scrollOffset += cityMap.get("" + (char)('A' + i)).size() + 1;
                        // The +1 allows for the header view at position 0 that scrollOffset does
                        // not count.
                        if (firstVisibleItem < scrollOffset + 1) {
                            scrollOffset = 0;
                            currentAlphaLayout.setVisibility(View.VISIBLE);
                            currentAlphaText.setText("" + (char)('A' + i));
                            return;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Requests only from LS_NONE and moves to LS_LOADING at once, so repeated loadData calls
        // do not start a second place-list request.
        if (loadState == LOAD_STATE.LS_NONE) {
            loadState = LOAD_STATE.LS_LOADING;
            requestPlaceList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
