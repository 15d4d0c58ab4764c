/*
 * Runs a paged, multi-select city search and keeps the chosen cities in sync with a SelectdCity
 * strip. On the first view setup it loads preselected cities from the activity intent into
 * selectedCities and the strip. A search action restarts at page 1 and a pull-up loads the next
 * page; results are appended to places, and rows whose id matches a selected city are pre-marked.
 * Row taps toggle isSelected and go through onPlaceSelected to add or remove strip items, while
 * EventBus events replace selectedCities or deselect a removed place. Large layout height changes
 * are read as the keyboard appearing or leaving, which hides or reshows the strip.
 */
package com.talnono.znm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.http.HttpRequest;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.DestinationInfoListBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.NormalCustomDestCitiesBean;
import com.talnono.znm.bean.SearchPlaceBean;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.SelectdCity;
import com.talnono.znm.widget.ProgressDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

public class PlaceSearchFragmentBack extends BaseFragment implements View.OnClickListener,View.OnLayoutChangeListener {
    private EditText searchEditText;
    private PullToRefreshListView placeListView;
    private HttpRequest<SearchPlaceBean> placeRequest;
    private String keyword;
    private CommonAdapter<SearchPlaceBean.SearchPlaceInfoBean> placeAdapter;
    private ImageView leftImage;
    /**
     * Ensures the intent's preselection is read only on the first initViews call.
     */
    private boolean firstLoad = true;
    private RelativeLayout rootLayout;
    private int screenWidth = 0;
    /**
     * Set in initViews to a third of the screen width; for example, a 1080-pixel-wide screen gives
     * 360, so a bottom shift above 360 pixels counts as a keyboard change.
     */
    private int keyboardThreshold = 0;
    private SelectdCity selectCityView;

    private TextView emptyMessageText;
    /**
     * Starts true and is cleared once the first non-empty result builds the adapter; later results
     * only notify that adapter. A new search does not set it back to true.
     */
    private boolean hasMorePages = true;
    /**
     * Page number sent to the server, starting at 1; it is raised before a pull-up request and
     * lowered again when a request returns nothing or fails, so the next pull asks for the same
     * page.
     */
    private int pageNumber = 1;
    private ImageView clearImage;
    private LinearLayout emptyLayout;
    /**
     * Ids of the chosen cities; the reference is replaced by the intent list and by EventBus
     * events, shared with the strip through addItem, and returned when the activity finishes.
     */
    private ArrayList<NormalCustomDestCitiesBean.NormalCustomDestCityBean> selectedCities=new ArrayList<>();
    /**
     * Backing list shared with the adapter: pages are appended to it, and a new search clears it.
     */
    private ArrayList<SearchPlaceBean.SearchPlaceInfoBean> places = new ArrayList<SearchPlaceBean.SearchPlaceInfoBean>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_place_search_back;
    }

    private void requestPlaces(String keyword, int pageNum) {
        // Every callback path hides this dialog again.
        ProgressDialog.show(getActivity());

        placeRequest = new HttpRequest<SearchPlaceBean>(getActivity(), SearchPlaceBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            public void handleResult(SearchPlaceBean bean) {
                ProgressDialog.hideMe();
                // An empty page undoes the page increment. If earlier pages are already shown, it
                // only toasts and ends the pull indicator; otherwise it shows the empty layout and
                // hides the strip.
                if (bean == null || bean.data == null || bean.data.size() == 0) {
                    LogUtil.i("out", "搜索后数据为空");
                    pageNumber--;
                    if (places.size()>0){
                        ToastUtil.show(getActivity(), "没有更多数据了");
                        placeListView.onRefreshComplete();
                    }else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        selectCityView.GoneSelectCityAll();
                    }

                } else {
                    // Pre-marks rows already chosen by comparing place_id as text with cityId; for
                    // example, place_id 42 matches cityId "42". The cost is rows times selected
                    // cities.
                    if (selectedCities.size()>0){
                        selectCityView.ShowSelectCity();;
                        for (int i=0;i<bean.data.size();i++){
                            for (int j=0;j<selectedCities.size();j++){
                                if ((bean.data.get(i).place_id+"").equals(selectedCities.get(j).cityId)){
                                    bean.data.get(i).isSelected=true;

                                }
                            }
                        }
                    }

                    emptyLayout.setVisibility(View.GONE);
                    ArrayList<SearchPlaceBean.SearchPlaceInfoBean> newPlaces = bean.data;
                    places.addAll(newPlaces);
                    // The first non-empty result builds the adapter through showPlaceList with
                    // code 1; later pages only notify it and close the pull-up indicator.
                    if (hasMorePages) {
                        Message message = new Message();
                        message.what = 1;
                        showPlaceList(message);
                        hasMorePages = false;
                    } else {
                        placeAdapter.notifyDataSetChanged();
                        placeListView.onRefreshComplete();
                    }
                    placeListView.setFocusable(true);
                    placeListView.setFocusableInTouchMode(true);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Same page rollback as an empty result, but it always shows the empty layout
                // along with the toast.
                ProgressDialog.hideMe();
                emptyLayout.setVisibility(View.VISIBLE);
                pageNumber--;
                LogUtil.i("out", "errCode＝" + errorCode + " errMsg=" + errorMessage);
                ToastUtil.show(getActivity(), "没有更多数据了");
                placeListView.onRefreshComplete();
            }

            @Override
            public void onFinish(BaseBean message) {
                handleResult((SearchPlaceBean)message);
            }
        });
        // The keyword and page fill the two %s slots; for example, keyword x and page 2 give
        // custom/tripcitysearch?keyword=x&page=2.
        placeRequest.request(ServerConfig.urlWithSuffix(String.format("custom/tripcitysearch?keyword=%s&page=%s", keyword, pageNum)));

    }

    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showPlaceList(msg);
        }
    };

    public void showPlaceList(Message msg) {
         // Only code 1 does anything. The adapter wraps places itself, so rows appended later
         // appear after notifyDataSetChanged.
         if (msg.what == 1) {
            placeAdapter = new CommonAdapter<SearchPlaceBean.SearchPlaceInfoBean>(getActivity(), places, R.layout.item_place_search_back) {
                @Override
                public void convert(ViewHolder holder, SearchPlaceBean.SearchPlaceInfoBean searchPlaceInfoBean) {
                    if (!TextUtils.isEmpty(searchPlaceInfoBean.place_name)) {
                        holder.setText(R.id.placeTv, searchPlaceInfoBean.place_name, true);
                    }
                    holder.setImageResource(R.id.selectedIv, searchPlaceInfoBean.isSelected ? R.drawable.dianji_selected : R.drawable.dianji_unselected);
                }
            };
            placeListView.setAdapter(placeAdapter);
            placeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                     final ViewHolder holder = (ViewHolder) view.getTag();
                     // The item is looked up by the row id, toggled, and its icon redrawn through
                     // the ViewHolder tag before the strip is updated.
                     SearchPlaceBean.SearchPlaceInfoBean searchPlaceInfoBean = places.get((int) id);
                     searchPlaceInfoBean.isSelected = !searchPlaceInfoBean.isSelected;
                     holder.setImageResource(R.id.selectedIv, searchPlaceInfoBean.isSelected ? R.drawable.dianji_selected : R.drawable.dianji_unselected);
                     onPlaceSelected(searchPlaceInfoBean);
                }
            });
        }
    }

    //将被移除的目的地在列表中设为未选中
    public void deselectPlace(DestinationInfoListBean.DestItemBean placeInfo){
        // Matches by place_id text and notifies the adapter once for each matching row.
        if (places!=null&&places.size()>0){
            for (int i=0;i<places.size();i++){
                if ((places.get(i).place_id+"").equals(placeInfo.place_id)){
                    places.get(i).isSelected=false;
                    placeAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void onPlaceSelected(SearchPlaceBean.SearchPlaceInfoBean placeInfo) {
        // Converts the row into a DestItemBean with a text place_id; a selected row is added to
        // the strip together with selectedCities, and an unselected one is removed. The next-step
        // view is refreshed in both cases.
        DestinationInfoListBean.DestItemBean destItemBean=new DestinationInfoListBean.DestItemBean();
        destItemBean.place_name_cn=placeInfo.place_name;
        destItemBean.place_id=placeInfo.place_id+"";
        destItemBean.isSelected=placeInfo.isSelected;
        if (placeInfo.isSelected){
            selectCityView.addItem(destItemBean,selectedCities,this,1);
        }else {
            selectCityView.removeItem(destItemBean);
        }
        selectCityView.updateNextStepView();
    }

    @Override
    protected void initViews() {
        selectCityView=(SelectdCity) rootView.findViewById(R.id.SelectdCity);
        searchEditText = (EditText) rootView.findViewById(R.id.searchEt);
        emptyLayout=(LinearLayout) rootView.findViewById(R.id.empty_layout);
        leftImage = (ImageView) rootView.findViewById(R.id.ivLeft);
        placeListView = (PullToRefreshListView) rootView.findViewById(R.id.placeLv);
        clearImage = (ImageView) rootView.findViewById(R.id.clear_image);
        emptyMessageText = (TextView) rootView.findViewById(R.id.empty_msg_text);
        AndroidPlatformUtil.showSoftInput(searchEditText, getActivity());
        // Runs once only, so recreating the views does not re-add the intent cities to the strip.
        if (firstLoad){
            if (selectedCities.size()>0){
                selectedCities.clear();
            }
            // The reference is replaced with the intent's list rather than filled; the clear above
            // only empties the previous list.
            selectedCities =  getActivity().getIntent().getParcelableArrayListExtra("sel"+"List");
            if (selectedCities!=null){
                LogUtil.i("out", "热门传过来的大小:" + selectedCities.size());
                for (int i=0;i< selectedCities.size();i++){
                    DestinationInfoListBean.DestItemBean destItemBean=new DestinationInfoListBean.DestItemBean();
                    destItemBean.place_id= selectedCities.get(i).cityId;
                    destItemBean.place_name_cn= selectedCities.get(i).cityName;
                    destItemBean.isSelected=true;
                    selectCityView.addItem(destItemBean);
                }
                // The strip is filled but hidden until a search result arrives while cities are
                // selected.
                selectCityView.GoneSelectCityAll();
            }
            firstLoad=false;
        }
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = v.getText().toString();
                    // A new search empties the old results, resets paging to page 1 and hides the
                    // keyboard after sending the request.
                    if (places != null && places.size() > 0) {
                        places.clear();
                        placeAdapter.notifyDataSetChanged();
                    }
                    pageNumber = 1;
                    requestPlaces(keyword, pageNumber);
                    AndroidPlatformUtil.hideSoftInput(getActivity(), searchEditText);
                }
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE keeps the clear icon's space in the layout, so the field does not
                // shift while typing.
                if (!TextUtils.isEmpty(searchEditText.getText())) {
                    clearImage.setVisibility(View.VISIBLE);
                } else {
                    clearImage.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });

        leftImage.setOnClickListener(this);

        ZnmApplication.applyTypeface(searchEditText);
        ZnmApplication.applyTypeface(emptyMessageText);

        rootLayout = (RelativeLayout)rootView.findViewById(R.id.root_layout);

        screenWidth = AndroidPlatformUtil.getDeviceScreenWidth(getActivity());

        keyboardThreshold = screenWidth/3;

        rootLayout.addOnLayoutChangeListener(this);
    }

    @Override
    protected void initEvents() {
        // Registration is paired with unregister in onDestroy; EventBus delivers
        // BaseCustomizedSelectCity events to onEvent.
        EventBus.getDefault().register(this);
        placeListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
        // Only pulling from the end is enabled, so the empty pull-down callback is never used for
        // paging.
        placeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        placeListView.setShowIndicator(false);
        placeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNumber++;
                requestPlaces(keyword, pageNumber);
            }
        });
        // The strip receives the keyword value current at this call; later searches do not pass it
        // again here.
        selectCityView.doNextStep(getActivity(),keyword);
    }

    /**
     * Returns selectedCities without the keyword, unlike the back-icon path in onClick, which also
     * adds searchkey.
     */
    public void finishWithResult(){
        Intent intent = new Intent();
        LogUtil.i("out", "搜索准备返回的size:" + selectedCities.size());
        intent.putParcelableArrayListExtra("selectedPlaceBeanStr", selectedCities);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:

                Intent intent = new Intent();
                LogUtil.i("out", "搜索准备返回的size:" + selectedCities.size());
                // The back icon returns the last keyword as well as the chosen cities.
                intent.putExtra("searchkey",keyword);
                intent.putParcelableArrayListExtra("selectedPlaceBeanStr", selectedCities);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(EventBusModel.BaseCustomizedSelectCity event) {
        if (event.mselectedItemList!=null){
            // Replaces the list reference, so the strip's view of the selection becomes the one
            // returned on finish.
            selectedCities=event.mselectedItemList;
            LogUtil.i("out", "搜索获得删除后的值");
        }
        if (event.mdelItem!=null){
            deselectPlace(event.mdelItem);
        }

    }

    @Override
    public void onLayoutChange(View v, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        // Zero bottoms, as on the first layout, are ignored. For example, with a threshold of 360,
        // oldBottom 1800 and bottom 1000 give a drop of 800, read as the keyboard opening, so the
        // strip is hidden.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyboardThreshold) { //软键盘弹出了
                selectCityView.GoneSelectCity();
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyboardThreshold) {
            //收起了软键盘
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // When the keyboard closes, the strip is pinned to the bottom with full width before
            // being shown again.
            params.gravity = Gravity.BOTTOM;
            selectCityView.setLayoutParams(params);
            selectCityView.ShowSelectCity();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
