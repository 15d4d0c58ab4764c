/*
 * Lets the user search cities by name and send the chosen city back through the event bus.
 * Pressing the keyboard's search action calls searchCity, which posts the text to the server
 * through one lazily built query object. The query's callbacks pass the returned items to
 * setSearchResultAdapter, which refills cityListData and shows either the list or the empty view.
 * Tapping a row posts a ChooseCityEvent with that row's id and name and closes the screen.
 * Clearing the box empties the list and hides both the list and the empty view.
 */
package com.talnono.designer_app.designer_activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.InputMethodUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CustomClearEditText;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonSearchActivity extends BaseActivity implements TextView.OnEditorActionListener {

    private TextView cancelText;
    private CustomClearEditText searchEdit;
    private ListView resultList;
    private View emptyText;
    //城市搜索结果
    private BaseCommonAdapter<CityInfoBean> cityAdapter;
    //收索结果列表数据
    private List<CityInfoBean> cityListData = new ArrayList<>();
    private InputMethodManager imm;
    //搜索城市列表query
    private ZnmHttpQuery<DestinationBean> searchQuery;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_route_search;
    }

    @Override
    protected void getViews() {
        cancelText = (TextView) findViewById(R.id.cancel_text);
        searchEdit = (CustomClearEditText) findViewById(R.id.search_edit);
        resultList = (ListView) findViewById(R.id.search_result_list);
        emptyText = findViewById(R.id.empty_text);

    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void handleMsg(Message msg) {
        // Message code 1 shows the soft keyboard on the search box.
        switch (msg.what) {
            case 1:
                imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEdit, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initActivity() {

        // Waits 500 ms before opening the keyboard, so the window is ready to take focus when it
        // runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodUtil.showKeyboard(context);
            }
        }, 500);

        //返回目的地
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row id is cast to int and used as the index into cityListData, so it must
                // match the row's position in that list.
                EventBus.getDefault().post(new EventBusModel.ChooseCityEvent(cityListData.get((int) id).cityId, cityListData.get((int) id).cityName));
                finish();
            }
        });


        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        searchEdit.setOnEditorActionListener(this);
        searchEdit.setEditTextContentIsnullListener(new CustomClearEditText.EditTextContentIsnull() {
            @Override
            public void result(boolean isnull, int position) {
                // setSearchResultAdapter(null) makes the empty view visible, so the next line
                // hides it again; a cleared box shows neither the list nor the "no results" text.
                if (isnull) {
                    setSearchResultAdapter(null);
                    emptyText.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the search action is consumed (returns true); other actions return false and get
        // the default editor handling.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                searchCity(searchEdit.getText().toString());
                return true;
        }
        return false;
    }

    /**
     * 城市搜索结果
     */
    private void setSearchResultAdapter(List<DestinationBean.DestinationItemBean> list) {
        // Clearing before the null or empty check means a null list also wipes the old results.
        cityListData.clear();
        if (!ListUtils.isEmpty(list)) {
            resultList.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            for (DestinationBean.DestinationItemBean bean : list) {
                cityListData.add(new CityInfoBean(bean.place_id, bean.place_name_cn));
            }
        } else {
            resultList.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
        // The first call creates the adapter and binds it to the ListView; later calls only
        // refresh it, because it already holds cityListData.
        if (cityAdapter == null) {
            cityAdapter = new BaseCommonAdapter<CityInfoBean>(this, cityListData, R.layout.item_city_layout) {
                @Override
                public void convert(BaseViewHolder viewHolder, CityInfoBean item) {
                    viewHolder.setText(R.id.city_name_text, item.cityName, true);
                }
            };
            resultList.setAdapter(cityAdapter);
        } else {
            cityAdapter.notifyDataSetChanged();
        }
    }

    private void searchCity(String content) {
        // Empty input shows a toast and sends no request.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(this, "搜索内容不能为空");
            return;
        }
        if (searchQuery == null) {
            searchQuery = new ZnmHttpQuery<DestinationBean>(CommonSearchActivity.this, DestinationBean.class, new BaseHttpQuery.OnQueryFinishListener<DestinationBean>() {
                @Override
                public void onError(int responseCode, String errorMessage) {
                    // An error goes through the same path as an empty result, so the list hides
                    // and the empty view shows.
                    setSearchResultAdapter(null);
                    InputMethodUtil.hideKeyboard(CommonSearchActivity.this.context);
                }

                @Override
                public void onFinish(DestinationBean obj) {
                    setSearchResultAdapter(obj.data);
                    InputMethodUtil.hideKeyboard(CommonSearchActivity.this.context);
                }
            });
        }
        Map<String, String> body = new HashMap<>();
        // The typed text is sent as place_name, and size is sent as the string "100".
        body.put("place_name", content);
        body.put("size", "100");
        searchQuery.doPostQuery(ServerConfig.urlWithSuffix("custom/TripPlaceCity"), body);
    }

    /**
     * The id and display name of one result row, copied from place_id and place_name_cn.
     */
    public static class CityInfoBean {
        public String cityId;
        public String cityName;

        public CityInfoBean(String cityId, String cityName) {
            this.cityId = cityId;
            this.cityName = cityName;
        }
    }

}
