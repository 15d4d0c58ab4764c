/*
 * Lets the user search by keyword for cities and points and pick one, posting the choice as an
 * EventBus ChooseCityEvent and closing the screen. An IME search action clears the old results and
 * calls search, which fires a city POST and a point GET side by side. Each response is tagged with
 * the searchSeq value current when its request started and is dropped if a newer search has begun.
 * The two requesting flags make the UI render only after both requests have settled.
 * setResultAdapter then shows cities as a grid in a list header and points as list rows.
 */
package com.talnono.designer_app.designer_activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.base.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.SearchPointBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.InputMethodUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CustomClearEditText;
import com.talnono.znm.view.NetworkImageView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索城市和地点
 */
public class SearchPlaceActivity extends BaseActivity implements TextView.OnEditorActionListener{

    private ImageView backIcon;
    private CustomClearEditText searchEdit;

    private ListView resultList;

    private InputMethodManager imm;

    /**
     * Read only by the list item click handler, which uses it to look up the city for a clicked
     * row id.
     */
    private List<CommonSearchActivity.CityInfoBean> cityListData = new ArrayList<>();


    private View emptyText;
    private View headerLayout;
    private View cityLayout;
    private GridLayout cityGrid;
    private View pointTitleText;

    private BaseCommonAdapter<CommonSearchActivity.CityInfoBean> cityAdapter;
    private CommonAdapter<SearchPointBean.ListBean> pointAdapter;

    private ZnmHttpQuery<DestinationBean> searchQuery;

    /**
     * Pending-request flags for the current search; whichever callback clears its own flag second
     * triggers the render.
     */
    private boolean cityRequesting = true;
    private boolean pointRequesting = true;

    /**
     * Incremented on every search, so callbacks from earlier requests see a mismatched seq and
     * return early.
     */
    private int searchSeq;



    /**
     * Accumulates city results for the current search; it is cleared in place before each new
     * search or when the text is emptied.
     */
    private List<DestinationBean.DestinationItemBean> cityList = new ArrayList<>();
    private List<SearchPointBean.ListBean> pointList = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_place_layout;
    }

    @Override
    protected void getViews() {
        backIcon = (ImageView) findViewById(R.id.back_icon);
        searchEdit = (CustomClearEditText) findViewById(R.id.search_edit);
        resultList = (ListView) findViewById(R.id.search_result_list);
        emptyText = findViewById(R.id.empty_text);
    }

    @Override
    protected void initActivity() {
        // The keyboard is opened after a 500 ms delay instead of immediately.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodUtil.showKeyboard(context);
            }
        },500);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 选择目的地城市的 监听
                if (id < 0 || id >= cityListData.size()) {
                    return;
                }
                EventBus.getDefault().post(new EventBusModel.ChooseCityEvent(cityListData.get((int)id).cityId, cityListData.get((int)id).cityName));
                finish();
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchEdit.setOnEditorActionListener(this);

        searchEdit.setEditTextContentIsnullListener(new CustomClearEditText.EditTextContentIsnull() {
            @Override
            public void result(boolean result, int size) {
                // When the text is emptied, old results are wiped. The empty-state text is hidden
                // afterwards because setResultAdapter would otherwise show it for empty lists.
                if (result) {
                    cityList.clear();
                    pointList.clear();
                    setResultAdapter();
                    emptyText.setVisibility(View.GONE);
                }
            }
        });
    }

    private void search(String keyword) {
        // Bumped before the empty check, so even a rejected empty search discards late responses
        // from the previous keyword.
        searchSeq++;
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.show(this, "搜索内容不能为空");
            return;
        }
        // Both flags are set before either request starts, so a fast first response cannot render
        // before the other request is pending.
        cityRequesting = true;
        pointRequesting = true;
        requestCity(keyword);
        requestPoint(keyword);
    }

    private void requestCity(String keyword) {
        final int seq = searchSeq;
        ZnmHttpQuery<DestinationBean> query = new ZnmHttpQuery<>(this, DestinationBean.class, new BaseHttpQuery.OnQueryFinishListener<DestinationBean>() {
            @Override
            public void onError(int errorCode, String errorDesc) {
                // A stale response leaves the flags and lists alone, since they now belong to the
                // newer search.
                if (seq != searchSeq) {
                    return;
                }
                cityRequesting = false;
                // An error still counts as settled, so the render shows whatever the other request
                // returned.
                if (!pointRequesting) {
                    setResultAdapter();
                    InputMethodUtil.hideKeyboard(context);
                }
            }

            @Override
            public void onFinish(DestinationBean singleResult) {
                if (seq != searchSeq) {
                    return;
                }
                // A result with an empty data list changes nothing, and the search can still end
                // in the empty state.
                if (!ListUtils.isEmpty(singleResult.data)) {
                    cityList.addAll(singleResult.data);
                }
                cityRequesting = false;
                if (!pointRequesting) {
                    setResultAdapter();
                    InputMethodUtil.hideKeyboard(context);
                }
            }
        });
        Map<String, String> param = new HashMap<>();
        param.put("place_name", keyword);
        // Asks the server for at most 100 cities per keyword.
        param.put("size", "100");
        query.doPostQuery(ServerConfig.urlWithSuffix("custom/TripPlaceCity"), param);
    }


    private void requestPoint(String keyword) {
        final int seq = searchSeq;
        new ZnmHttpQuery<>(this, SearchPointBean.class, new BaseHttpQuery.OnQueryFinishListener<SearchPointBean>() {
            @Override
            public void onError(int errorCode, String errorDesc) {
                if (seq != searchSeq) {
                    return;
                }
                pointRequesting = false;
                if (!cityRequesting) {
                    setResultAdapter();
                    InputMethodUtil.hideKeyboard(context);
                }
            }

            @Override
            public void onFinish(SearchPointBean result) {
                if (seq != searchSeq) {
                    return;
                }
                // Both data and its list are checked, since either may be absent in the response.
                if (result.data != null && !ListUtils.isEmpty(result.data.list)) {
                    pointList.addAll(result.data.list);
                }
                pointRequesting = false;
                if (!cityRequesting) {
                    setResultAdapter();
                    InputMethodUtil.hideKeyboard(context);
                }
            }
        }).doGetQuery(ServerConfig.urlWithSuffix(String.format("point/search?keyword=%s&type_id=1,2,3,4,5,6", keyword)));
    }

    private void setResultAdapter() {
        // The header is inflated and added once, on the first render, before pointAdapter is set
        // on the list in the same call.
        if (headerLayout == null) {
            headerLayout = View.inflate(this, R.layout.header_point_search_layout, null);
            cityLayout = headerLayout.findViewById(R.id.city_layout);
            cityGrid = (GridLayout) headerLayout.findViewById(R.id.city_children_layout);
            pointTitleText = headerLayout.findViewById(R.id.point_title_text);
            resultList.addHeaderView(headerLayout);
        }

        // With nothing found, the whole header is hidden and the empty text is shown. Otherwise
        // the city block and the point title appear only when they have entries.
        if (cityList.isEmpty() && pointList.isEmpty()) {
            headerLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);

            if (cityList.isEmpty()) {
                cityLayout.setVisibility(View.GONE);
            } else {
                cityLayout.setVisibility(View.VISIBLE);
            }

            if (pointList.isEmpty()) {
                pointTitleText.setVisibility(View.GONE);
            } else {
                pointTitleText.setVisibility(View.VISIBLE);
            }
        }



        // 动态添加城市
        cityGrid.removeAllViews();
        if (!ListUtils.isEmpty(cityList)) {
            // Three square tiles per row after 72dp of horizontal space is set aside. For example,
            // 1080px minus 216px (72dp at density 3), divided by 3, gives 288px tiles.
            int itemWidth = (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(72)) / 3;
            // A single params object is shared by all tiles, giving each the same size and the
            // same 12dp right and bottom margins.
            final ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(itemWidth, itemWidth);
            params.rightMargin = AndroidPlatformUtil.dpToPx(12);
            params.bottomMargin = AndroidPlatformUtil.dpToPx(12);
            for (final DestinationBean.DestinationItemBean cityInfo : cityList) {
                View item = View.inflate(this, R.layout.item_search_result_layout, null);
                NetworkImageView placeIcon = (NetworkImageView) item.findViewById(R.id.place_icon);
                TextView placeNameText = (TextView) item.findViewById(R.id.place_name_text);
                TextView placeEnNameText = (TextView) item.findViewById(R.id.place_name_en_text);
                placeIcon.displayImage(cityInfo.place_img, true);
                placeNameText.setText(cityInfo.place_name_cn);
                placeEnNameText.setText(cityInfo.place_name_en);
                ZnmApplication.setFontApe(placeEnNameText);

                cityGrid.addView(item, params);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking a city tile posts its place_id and Chinese name, then closes the
                        // screen.
                        EventBus.getDefault().post(new EventBusModel.ChooseCityEvent(cityInfo.place_id, cityInfo.place_name_cn));
                        finish();
                    }
                });
            }
        }

        // The adapter is built on the first render only. Later renders just notify it, because
        // pointList is cleared and refilled in place rather than replaced.
        if (pointAdapter == null) {
            pointAdapter = new CommonAdapter<SearchPointBean.ListBean>(this, R.layout.item_point_layout, pointList) {
                @Override
                protected void convert(ViewHolder viewHolder, final SearchPointBean.ListBean item, int position) {
                    // Falls back to the English name when the Chinese name is empty, and the
                    // chosen name is also what a click posts.
                    String name = !TextUtils.isEmpty(item.name_cn) ? item.name_cn : item.name_en;
                    viewHolder.setText(R.id.point_name_text, name);
                    viewHolder.setText(R.id.poi_name_text, item.city_name);
                    NetworkImageView icon = (NetworkImageView) viewHolder.getView(R.id.point_icon);
                    icon.displayImage(item.icon);
                    final String pointName = name;
                    viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Point choices post the three-argument event with false, while city
                            // choices use the two-argument form.
                            EventBus.getDefault().post(new EventBusModel.ChooseCityEvent(item.id, pointName, false));
                            finish();
                        }
                    });
                }
            };
            resultList.setAdapter(pointAdapter);
        } else {
            pointAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled; returning true consumes it, and any other
        // action returns false and is left to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Old results are cleared and rendered away before the new search, so they do not
            // linger while the requests run.
            cityList.clear();
            pointList.clear();
            setResultAdapter();
            emptyText.setVisibility(View.GONE);
            search(searchEdit.getText().toString());
            return true;
        }
        return false;
    }
}
