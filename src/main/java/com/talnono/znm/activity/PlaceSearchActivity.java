/*
 * Lets the user search destinations by name, pick several from a paged three-column grid, and
 * carry the picks onward or back to the caller. initActivity restores the saved search history and
 * any incoming DestinationBean, then wires the grid, the search box and ChooseDestinationLayout.
 * searchPlace is the single path for every query, whether it comes from the keyboard, a history
 * row or a pull-up for the next page. The current picks live in selectedPlaces, mirrored by the
 * isSelected flag on rows of resultData and by ChooseDestinationLayout, so every toggle updates
 * all three. History entries carry a rising index, are kept sorted newest first and are written as
 * JSON to preferences after each change.
 */
package com.talnono.znm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.talnono.app.R;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.SearchSortBean;
import com.talnono.znm.custom.bean.WarningInfoBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.InputMethodUtil;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.ChooseDestinationLayout;
import com.talnono.znm.view.CustomClearEditText;
import com.talnono.znm.widget.CommonMaterialDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择目的地
 */
public class PlaceSearchActivity extends BaseActivity implements View.OnClickListener,TextView.OnEditorActionListener,
        CustomClearEditText.EditTextContentIsnull{

    private CustomClearEditText searchEdit;
    private TextView cancelText,clearText,emptyTipText;
    private LinearLayout historyTitleLayout;
    private ListView historyList;
    private PullToRefreshGridView refreshGridView;
    private ChooseDestinationLayout chooseDestinationLayout;//选择目的地布局
    private BaseCommonAdapter<DestinationBean.DestinationItemBean> resultAdapter;

    private Gson gson;
    /**
     * currentPage is the 1-based page requested from the server; it is raised before a pull-up
     * load and lowered again if that page fails or comes back empty. currentIndex is the highest
     * history index handed out so far, so the next search gets currentIndex + 1.
     */
    private int currentPage = 1,
            currentIndex = 0,
            imageSize,//模型图大小
            mResultCode,
            margin;//间隔
    /**
     * Last keyword passed to searchPlace; pull-up reuses it to fetch further pages of the same
     * search.
     */
    private String searchKey;
    /**
     * Newest-first search history, at most ten entries, persisted under TAG_HISTORY_DATA.
     */
    private List<SearchSortBean> historyData = new ArrayList<>();
    /**
     * Accumulated results of all loaded pages; the result adapter is bound to this list object, so
     * it is only cleared and appended to, never replaced.
     */
    private List<DestinationBean.DestinationItemBean> resultData = new ArrayList<>();
    /** 原始目的地信息 */
    private DestinationBean destinationInfo;
    /**
     * Built once on the first search and reused; its callback reads currentPage when the response
     * arrives to choose between first-page and next-page handling.
     */
    private ZnmHttpQuery<DestinationBean> searchQuery;
    /** 选择的目的地 */
    private ArrayList<DestinationBean.DestinationItemBean> selectedPlaces = new ArrayList<>();
    private BaseCommonAdapter<SearchSortBean> historyAdapter;
    /**
     * Preferences key for the JSON form of historyData.
     */
    private final String TAG_HISTORY_DATA="historyData";//目的地搜索历史数据;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_place_search_layout;
    }

    @Override
    protected void getViews() {
        searchEdit = (CustomClearEditText) findViewById(R.id.search_edit);
        cancelText = (TextView) findViewById(R.id.cancel_text);
        clearText = (TextView) findViewById(R.id.clear_text);
        emptyTipText = (TextView) findViewById(R.id.empty_tip_text);
        historyTitleLayout = (LinearLayout) findViewById(R.id.history_title_layout);
        historyList = (ListView) findViewById(R.id.history_list);
        refreshGridView = (PullToRefreshGridView) findViewById(R.id.refresh_grid_view);
        chooseDestinationLayout = (ChooseDestinationLayout) findViewById(R.id.choose_destination_layout);
    }

    @Override
    protected void initActivity() {
        gson=new Gson();
        // 24dp gap put above the first row and below the last row of the grid.
        margin = AndroidPlatformUtil.dpToPx(24, this);
        // Result code handed back from onBackPressed; 102 when the caller supplied none.
        mResultCode = getIntent().getIntExtra("resultCode", 102);
        destinationInfo = (DestinationBean) getIntent().getSerializableExtra("destinationInfo");
        int deviceScreenWidth = AndroidPlatformUtil.getDeviceScreenWidth(this);
        // Cell side for the three-column grid: screen width minus 72dp, split three ways; with a
        // 1080 px screen where 72dp is 216 px, each cell is 288 px square.
        imageSize = (deviceScreenWidth - AndroidPlatformUtil.dpToPx(72, this)) / 3;
        //从咨询入口进入时显示确认按钮
        if(getIntent().getBooleanExtra("fromAdvisory", false)){
            chooseDestinationLayout.showConfirmText();
        }
        // Gson returns null when nothing is stored yet, hence the fallback below.
        historyData = gson.fromJson(PreferencesUtils.getString(TAG_HISTORY_DATA), new TypeToken<List<SearchSortBean>>() {}.getType());
        if(historyData==null)
            historyData=new ArrayList<SearchSortBean>();
        if(historyData.size()>0){
            LogUtil.i(LogUtil.out," dara-=="+historyData.toString());
            // The list was saved newest first, so entry 0 holds the largest index and numbering
            // continues from it.
            currentIndex=historyData.get(0).index;
        }else {
            historyTitleLayout.setVisibility(View.GONE);
            currentIndex=0;
        }
        setHistoryAdapter(historyData);
        // Becomes true once any incoming place has been shown in the chooser; passed to
        // updateViewVisible.
        boolean isNotPop = false;
        if(destinationInfo != null){
            if(destinationInfo.data != null){
                selectedPlaces.addAll(destinationInfo.data);
                for (DestinationBean.DestinationItemBean item : selectedPlaces){
                    chooseDestinationLayout.updateSelectedPlaces(item,true);
                    isNotPop = true;
                }
            }
            // A stored keyword means the screen is reopened on an earlier search, so that search
            // is rerun and the box shows its text.
            if(!TextUtils.isEmpty(destinationInfo.searchKey)){
                searchEdit.clearFocus();
                searchEdit.setText(destinationInfo.searchKey);
                searchPlace(destinationInfo.searchKey);
                if(!ListUtils.isEmpty(destinationInfo.data)){
                    /** 请求警告信息 */
                    requestWarningInfo(destinationInfo.data.get(0).country_id);
                }
                chooseDestinationLayout.updateViewVisible(isNotPop);
            }
        }

        refreshGridView.setShowIndicator(false);
        // Only pulling up from the end is enabled; it loads the next page, while the pull-down
        // callback does nothing.
        refreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshGridView.getRefreshableView().setNumColumns(3);
        refreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                currentPage++;
                searchPlace(searchKey);
            }
        });
        cancelText.setOnClickListener(this);
        clearText.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.setEditTextContentIsnullListener(this);
        // Delayed by 250 ms instead of called at once so the keyboard request runs after the
        // screen has been set up.
        searchEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchEdit,
                        InputMethodManager.SHOW_IMPLICIT);
            }
        }, 250);

        chooseDestinationLayout.setOnNextStepClickListener(new ChooseDestinationLayout.OnNextStepClickListener() {
            @Override
            public void onNextStepClick(ArrayList<DestinationBean.DestinationItemBean> data) {
                // destinationInfo may be absent when the screen was opened without one; the picks
                // and the level index from the intent (-1 if missing) are stored on it before
                // moving on.
                if (null == destinationInfo){
                    destinationInfo = new DestinationBean();
                }
                destinationInfo.data = data;
                destinationInfo.index = getIntent().getIntExtra("designerLevelIndex", -1);
                // Moving to the calendar needs at least one pick; otherwise only a prompt is
                // shown.
                if (data.size() > 0){
                    //将目的地的数据传递下去
                    CustomizedCalendarActivity.enter(PlaceSearchActivity.this, destinationInfo);
                }else {
                    ToastUtil.show(PlaceSearchActivity.this, "请选择目的地");
                }
            }
        });

        chooseDestinationLayout.setOnRemoveDestinationListener(new ChooseDestinationLayout.OnRemoveDestinationListener() {
            @Override
            public void onRemoveDestination(String place_id, String place_name_cn, int position) {

            }

            @Override
            public void onRemoveDestination(String place_id, String place_name_cn) {
                // Unmarks the first loaded result matching both id and Chinese name so the grid
                // stops showing it as picked, then drops it from selectedPlaces by id alone.
                for(DestinationBean.DestinationItemBean item : resultData){
                    if(item.place_id.equals(place_id) && item.place_name_cn.equals(place_name_cn)){
                        item.isSelected = false;
                        resultAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                //删除 selectedPlaces 中的item
                removePlaceById(place_id);
            }
        });
    }

    /**
     * Plain start with the designer level and any earlier selection; nothing is returned to the
     * caller.
     */
    public static void enter(Context context, int designerLevelIndex, DestinationBean destinationBean){
        Intent intent = new Intent(context, PlaceSearchActivity.class);
        intent.putExtra("designerLevelIndex", designerLevelIndex);
        intent.putExtra("destinationInfo", destinationBean);
        context.startActivity(intent);
    }

    /**
     * Same as the plain start, plus fromAdvisory, which makes initActivity show the confirm text.
     */
    public static void enter(Context context, int designerLevelIndex, DestinationBean destinationBean, boolean fromAdvisory){
        Intent intent = new Intent(context, PlaceSearchActivity.class);
        intent.putExtra("designerLevelIndex", designerLevelIndex);
        intent.putExtra("destinationInfo", destinationBean);
        intent.putExtra("fromAdvisory", fromAdvisory);
        context.startActivity(intent);
    }

    /**
     * @param activity  当前activity
     * @param requestcode 请求码
     * @param destinationBean 目的地
     **/
    public static void enter(Activity activity, int designerLevelIndex, int requestcode, int resultCode,DestinationBean destinationBean){
        // Started for a result; resultCode is stored and later handed back by setResult in
        // onBackPressed together with selectedPlaces.
        Intent intent = new Intent(activity, PlaceSearchActivity.class);
        intent.putExtra("designerLevelIndex", designerLevelIndex);
        intent.putExtra("destinationInfo", destinationBean);
        intent.putExtra("resultCode", resultCode);
        activity.startActivityForResult(intent,requestcode);
    }

    //标记已选中的目的地
    private void prePrecessData(){
        // Marks each loaded result whose place_id matches any pick. Flags are only set here, never
        // cleared; unmarking is done by the click and remove handlers. Cost is results times picks
        // per call.
        for (int i = 0, size = resultData.size(); i < size; i++){
            for (DestinationBean.DestinationItemBean destinationItemBean : selectedPlaces){
                if(resultData.get(i).place_id.equals(destinationItemBean.place_id)){
                    resultData.get(i).isSelected = true;
                    break;
                }
            }
        }
    }



    private void removePlaceById(String place_id){
        // Empty ids are ignored; only the first pick with that id is removed, since the loop stops
        // at the first match.
        if(!TextUtils.isEmpty(place_id)) {
            for (int i = 0; i < selectedPlaces.size(); i++) {
                if (place_id.equals(selectedPlaces.get(i).place_id)) {
                    selectedPlaces.remove(i);
                    break;
                }
            }
        }
    }

    private void requestWarningInfo(String  country_id){
        // One prompt per country: the per-country preference flag set below stops later requests
        // for it.
        if(PreferencesUtils.getBoolean("key_warning_country_" + country_id)){//已提醒过则不再提醒
            return;
        }
        new ZnmHttpQuery<>(this, WarningInfoBean.class, new BaseHttpQuery.OnQueryFinishListener<WarningInfoBean>() {
            @Override
            public void onError(int httpCode, String errorMsg) {

            }

            @Override
            public void onFinish(WarningInfoBean bean) {
                DestinationBean.DestinationItemBean data = bean.data;
                if(data == null)
                    return;
                // A dialog needs both a level and a text; if either is empty nothing is shown or
                // recorded, so the country can be queried again next time.
                boolean isShowDialog = !TextUtils.isEmpty(data.warning_level) && !TextUtils.isEmpty(bean.data.warning_text);
                //弹框
                if(isShowDialog){
                    // Shows the dialog, stores the flag so this country is not asked again, and
                    // posts a WarningCountryClickEvent naming it for other listeners.
                    showWarningDialog(bean.data.warning_level, bean.data.warning_text);
                    //下次不在弹框提醒
                    PreferencesUtils.putBoolean("key_warning_country_" + bean.data.country_id, true);
                    //通知该国家已提醒
                    EventBus.getDefault().post((new EventBusModel.WarningCountryClickEvent(bean.data.country_id)));
                }
            }
        }).doGetQuery(ServerConfig.urlWithSuffix(String.format("custom/warningInfo?place_id=%s", country_id)));
    }

    //清除输入框焦点，可选隐藏软键盘
    private void clearFocus(boolean hideKeyboard){
        View currentFocus = getCurrentFocus();
        // Focus is handed to the parent of the focused EditText; the parent is first made
        // focusable, otherwise requestFocus would not take it and the box would keep focus.
        if(currentFocus != null && currentFocus instanceof EditText){
            currentFocus.clearFocus();
            View parent = (View) currentFocus.getParent();
            parent.setFocusable(true);
            parent.setFocusableInTouchMode(true);
            parent.requestFocus();
        }
        if(hideKeyboard)
            InputMethodUtil.hideKeyboard(this);
    }

    /**
     * 搜索目的地
     * @param place_name 目的地
     */
    private void searchPlace(String place_name){
        // Stored first so the pull-up handler can repeat the same keyword for later pages.
        searchKey = place_name;
        clearFocus(true);
        // On the first search the history list gives way to the grid and the shared query is
        // built.
        if(searchQuery == null){
            historyList.setVisibility(View.GONE);
            refreshGridView.setVisibility(View.VISIBLE);

            searchQuery = new ZnmHttpQuery<>(this, DestinationBean.class, new BaseHttpQuery.OnQueryFinishListener<DestinationBean>() {
                @Override
                public void onError(int httpCode, String errorMsg) {
                    // A failed first page shows the empty tip; a failed later page undoes the page
                    // increment so the next pull retries it, e.g. page 3 failing sets currentPage
                    // back to 2.
                    if(currentPage == 1){
                        emptyTipText.setVisibility(View.VISIBLE);
                        refreshGridView.setVisibility(View.GONE);
                    }else {
                        currentPage--;
                        refreshGridView.onRefreshComplete();
                        ToastUtil.show(PlaceSearchActivity.this, "没有更多数据啦~");
                    }
                }

                @Override
                public void onFinish(DestinationBean bean) {
                    // Success needs code 1 and a non-empty list. New rows are appended after the
                    // earlier pages, marked against the picks and shown; only pages after the
                    // first end a pull, because only they were started by one.
                    if(bean.code == 1 && bean.data != null && bean.data.size() > 0){
                        clearFocus(true);
                        emptyTipText.setVisibility(View.GONE);
                        refreshGridView.setVisibility(View.VISIBLE);
                        resultData.addAll(bean.data);
                        prePrecessData();
                        setResultAdapter();
                        if(currentPage != 1)
                            refreshGridView.onRefreshComplete();
                    }else {
                        // An empty answer is handled like an error: empty tip on page 1, otherwise
                        // the page is rolled back and the user is told there is no more.
                        if(currentPage == 1){
                            emptyTipText.setVisibility(View.VISIBLE);
                            refreshGridView.setVisibility(View.GONE);
                        }else {
                            currentPage--;
                            refreshGridView.onRefreshComplete();
                            ToastUtil.show(PlaceSearchActivity.this, "没有更多数据啦~");
                        }
                    }
                }
            });
        }

        // Every non-empty search, including each pull-up page, moves the keyword to the top of the
        // history: the old entry is dropped, it is re-added with the next index, sorted and saved.
        if(!TextUtils.isEmpty(place_name) && historyData!=null){
            removeRepeat(place_name);
            currentIndex+=1;
            historyData.add(new SearchSortBean(currentIndex,place_name));
            DescendingSort();
            SaveHistoryLocal();
            if(historyAdapter!=null)
                historyAdapter.notifyDataSetChanged();

            LogUtil.i(LogUtil.out,"添加后集合大小:"+historyData.size()+"__"+historyData.toString());
            historyTitleLayout.setVisibility(View.GONE);
            historyList.setVisibility(View.GONE);
            // designer_id and summary are read from destinationInfo below, so an empty bean is
            // made when none came in.
            if(destinationInfo == null)
                destinationInfo = new DestinationBean();
            Map<String,String> params=new HashMap<>();
            params.put("place_name",place_name);
            params.put("page",currentPage+"");
            // Twelve results per page, which fills four rows of the three-column grid.
            params.put("size","12");
            params.put("user_id", destinationInfo.designer_id);
            // studio_id is sent only when the bean has a summary with a non-empty id.
            if (destinationInfo.summary != null && !TextUtils.isEmpty(destinationInfo.summary.id))
                params.put("studio_id", destinationInfo.summary.id);
            searchQuery.doPostQuery(ServerConfig.urlWithSuffix("custom/TripPlaceCity"),params);
        }else {
            // An empty keyword sends no request and brings the history list back.
            ToastUtil.show(PlaceSearchActivity.this,"搜索目的地不能为空");
            historyList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the existing entry with the same text, at most one, then drops the oldest if ten
     * remain so adding the new one keeps the list at ten; e.g. ten entries with no duplicate
     * become nine, then ten after the add. Breaking right after the remove stops the for-each loop
     * from going on over the changed list.
     */
    public void removeRepeat(String place_name){//去除重复保留最新的
        LogUtil.i(LogUtil.out," 删除前="+historyData.size());
        for(SearchSortBean bean:historyData){
            if(bean.content.equals(place_name)){
                historyData.remove(bean);
                break;
            }
        }
        if(historyData.size()==10){//添加最新一个，则删最后一个
            historyData.remove(historyData.get(historyData.size()-1));
        }
        LogUtil.i(LogUtil.out," 删除后="+historyData.size());
    }

    /**
     * 搜索历史列表适配
     */
    private void setHistoryAdapter(final List<SearchSortBean> data) {
        // The adapter wraps the given list itself, so later changes to historyData need only
        // notifyDataSetChanged while that list object stays the same.
        historyAdapter = new BaseCommonAdapter<SearchSortBean>(this, data, R.layout.item_history_layout) {
            @Override
            public void convert(BaseViewHolder holder, SearchSortBean item) {
                holder.setText(R.id.item_text, item.content, true);
            }
        };
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a history row starts a fresh search: the text goes into the box with the
                // cursor at its end, paging is reset to page 1 and old results are dropped before
                // searchPlace runs.
                searchEdit.setText(data.get(position).content);
                searchEdit.setSelection(data.get(position).content.length());
                searchKey = data.get(position).content;
                currentPage = 1;
                if(!ListUtils.isEmpty(resultData))
                    resultData.clear();
                searchPlace(searchKey);
                ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    private void setResultAdapter(){
        // The adapter is created once over resultData; later calls only refresh it, since rows
        // change in place.
        if(resultAdapter == null){
            resultAdapter = new BaseCommonAdapter<DestinationBean.DestinationItemBean>(this, resultData, R.layout.item_search_result_layout) {
                @Override
                public void convert(BaseViewHolder holder, final DestinationBean.DestinationItemBean item) {
                    View convertView = holder.getConvertView();
                    final RelativeLayout itemLayout = (RelativeLayout) holder.getView(R.id.item_layout);
                    holder.setImageResource(R.id.place_icon, item.place_img, true);
                    holder.setText(R.id.place_name_text, item.place_name_cn, true);
                    holder.setTextFonsApe(R.id.place_ename_text, item.place_name_en);
                    final ImageView placeCheckedIcon = (ImageView) holder.getView(R.id.place_checked_icon);
                    final View contentLayout = holder.getView(R.id.content_layout);
                    // Each cell is forced to the computed square size, reusing existing layout
                    // params when the view has them.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemLayout.getLayoutParams();
                    if(layoutParams == null){
                        layoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
                    }else {
                        layoutParams.height = layoutParams.width = imageSize;
                    }
                    int position = holder.getPosition();
                    // The first-row test comes first, so with three or fewer results the cells get
                    // only the top margin.
                    if(position == 0 || position == 1 || position == 2){//第一行
                        layoutParams.topMargin = margin;
                        layoutParams.bottomMargin = 0;
                    }else if(position == resultData.size() - 1 || position == resultData.size() - 2 || position == resultData.size() - 3){//最后一行
                        layoutParams.topMargin = 0;
                        layoutParams.bottomMargin = margin;
                    }else {
                        layoutParams.topMargin = 0;
                        layoutParams.bottomMargin = 0;
                    }
                    itemLayout.setLayoutParams(layoutParams);

                    // Rows are reused, so both the selected and unselected states are set
                    // explicitly; resource 0 clears the check icon.
                    if(item.isSelected){
                        contentLayout.setSelected(true);
                        placeCheckedIcon.setImageResource(R.drawable.place_selected_icon);
                    }else{
                        contentLayout.setSelected(false);
                        placeCheckedIcon.setImageResource(0);
                    }

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toggling updates the item flag, selectedPlaces and the chooser
                            // together; selecting also triggers the one-time safety warning for
                            // the item's country.
                            item.isSelected = !item.isSelected;
                            if(item.isSelected){
                                selectedPlaces.add(item);
                                //选中
                                contentLayout.setSelected(true);
                                chooseDestinationLayout.updateSelectedPlaces(item, true);
                                placeCheckedIcon.setImageResource(R.drawable.place_selected_icon);
                                /** 请求警告信息 */
                                requestWarningInfo(item.country_id);
                            }else{
                                removePlaceById(item.place_id);
                                contentLayout.setSelected(false);
                                chooseDestinationLayout.updateSelectedPlaces(item, false);
                                placeCheckedIcon.setImageResource(0);
                            }
                        }
                    });
                }
            };
            refreshGridView.setAdapter(resultAdapter);
        }else {
            resultAdapter.notifyDataSetChanged();
        }
    }

    private void showWarningDialog(String level, String msg){
        // Nothing is shown once the activity is finishing, as its window is going away.
        if(isFinishing())
            return;

        // Levels "1", "2" and "3" add increasingly mild advice to the message; any other level
        // adds nothing.
        String levelText = "1".equals(level) ? "，不要选择" : "2".equals(level)?"，谨慎选择" : "3".equals(level) ? "，谨慎考虑" : "";
        CommonMaterialDialog materialDialog = new CommonMaterialDialog(this, msg, "您当前选择的国家安全等级为「" + msg + "」，请查看相关政策说明" + levelText);
        materialDialog.setOkTextAndListener("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        materialDialog.show();
    }


    /**
     * Touch start and latest move positions and their distances, kept across calls of
     * dispatchTouchEvent.
     */
    int DownY = 0;
    int MoveY = 0;
    int DownX = 0;
    int MoveX = 0;
    int yDistance=0,xDistance=0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records where a touch starts; on each move, hides the keyboard when vertical travel
        // exceeds horizontal, e.g. from (100,100) to (110,160) is 10 across and 60 down, so the
        // keyboard closes. The event always goes on to super, so scrolling and clicks still work.
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                DownX = (int) ev.getX();
                DownY = (int) ev.getY();
            break;
            case MotionEvent.ACTION_MOVE:
                MoveX = (int) ev.getX();
                MoveY = (int) ev.getY();
                xDistance= Math.abs(MoveX - DownX);
                yDistance=Math.abs(MoveY-DownY);
                if(yDistance>xDistance)
                    hidekeyboard();
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Called on vertical drags and before keyboard-triggered searches.
     */
    public void hidekeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }


    //降序
    public void DescendingSort(){
        // Largest index first, so the newest search sits at the top and the trim in removeRepeat
        // drops the oldest.
        Collections.sort(historyData, new Comparator<SearchSortBean>() {
            @Override
            public int compare(SearchSortBean o1, SearchSortBean o2) {
                //降序
                return o2.index - o1.index;
            }
        });
    }

    //保存历史记录
    public void SaveHistoryLocal() {
        // Writes the whole list each time; after a clear this stores an empty list, so a restart
        // also starts empty.
        String userInfo = gson.toJson(historyData);
        PreferencesUtils.putString(TAG_HISTORY_DATA,userInfo);
        LogUtil.i(LogUtil.out,"保存历史记录=="+userInfo);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancel_text:
                onBackPressed();
                break;
            case R.id.clear_text:
                // Clearing resets numbering to 0 and saves at once.
                historyData.clear();
                if(historyAdapter!=null)
                    historyAdapter.notifyDataSetChanged();
                historyList.setVisibility(View.GONE);
                historyTitleLayout.setVisibility(View.GONE);
                currentIndex=0;
                SaveHistoryLocal();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The selection goes out twice: as a sticky event for later subscribers and as the
        // activity result.
        EventBus.getDefault().postSticky(new EventBusModel.UpdateSelectedDestination(selectedPlaces));
        // A caller that started this screen for a result reads the selection under the empty key.
        setResult(mResultCode, new Intent().putExtra("", selectedPlaces));
        super.onBackPressed();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled: paging restarts at 1 and old results are cleared and
        // refreshed away before the new query; other actions return false so default handling
        // runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH){
            currentPage = 1;
            resultData.clear();
            setResultAdapter();
            searchKey = searchEdit.getText().toString();
            hidekeyboard();
            searchPlace(searchKey);
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void result(boolean isNull,int type) {
        // Called by the search box about its content; when it is empty and history exists, the
        // history is shown again and the empty tip hidden.
        if(isNull&&historyData.size()>0){
            historyTitleLayout.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.VISIBLE);
            emptyTipText.setVisibility(View.GONE);
        }
    }
}
