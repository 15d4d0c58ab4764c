/*
 * Searches designers and studios and shows the matches in a paged pull-to-refresh list, with hot
 * tags and a saved search history shown above the history list. Every new search (keyboard search
 * key, hot tag or history row) clears the results, resets the paging flags and calls
 * requestSearch. requestSearch also records the term in data, which is kept newest-first and saved
 * to preferences as JSON. Pull-to-refresh and scrolling to the bottom load the next page with the
 * same text. The response listener builds a flat row list of section headers and studio and
 * designer items, and steps currentPage back when a page brings nothing.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.znm.adapter.SearchResultAdapter;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.DesignerSearchBean;
import com.talnono.znm.bean.SearchSortBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CustomClearEditText;
import com.talnono.znm.view.TagGroup;
import com.talnono.znm.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 类描述：设计师和工作室定制搜索界面
 */
public class DesignerCustomSearchActivity extends BaseProgressActivityTemp implements View.OnClickListener, CustomClearEditText.EditTextContentIsnull{

    private InputMethodManager imm;
    private ProtocolRequest<DesignerSearchBean> searchQuery;
    private TextView cancelText,hotTagText;
    private CustomClearEditText  searchContentEdit;
    private PullToRefreshListView searchListView;
    /**
     * Flat rows for the result adapter. Type codes 0 and 1 are section headers, 2 holds a studio
     * and 3 holds a designer. Later pages append to this same list object.
     */
    public ArrayList<DesignerSearchBean.DataBean.SearchBean> searchBeen = new ArrayList<>();
    private SearchResultAdapter searchAdatper;
    /**
     * Page sent with the request. It is raised before a page is fetched and lowered again when
     * that page fails or comes back empty, so the next attempt asks for the same page.
     */
    private int currentPage = 1;
    private LinearLayout emptyLayout;
    private Context mContext;
    /**
     * Section headers are inserted only into the first successful response of a search. Without
     * this flag, every extra page would add them again.
     */
    private boolean isAddHeadView = true;
    /**
     * Shows the progress dialog for the first request of a search only. Paging requests set it to
     * false so they run without a dialog.
     */
    private boolean isShowLoadedGrogress = true;
    /**
     * Allows loading by scroll. It turns false once a page fails or returns empty lists, and only
     * a new search sets it back to true.
     */
    private boolean isScrollLoaded = true;

    private ProtocolRequest<HotTagBean> hotTagQuery;
    private View headView;
    private List<String> hotTagList;
    private TagGroup tagGroup;
    private TextView tvCancelRecord;
    private ListView historyList;
    private LinearLayout tagLayout;
    private RelativeLayout historyLayout;

    private CommonAdapter <SearchSortBean> historyAdapter;

    private Gson gson;
    /**
     * Preferences key under which the whole history list is stored as one JSON string.
     */
    private final String DATA = "data"; //缓存数据的key


    private List<SearchSortBean> data = new ArrayList <SearchSortBean>();
    /**
     * Highest history index handed out so far. Each recorded search takes count + 1, so newer
     * terms sort first.
     */
    private Integer count = 0;


    private void requestData() {

        // Fetches the hot search terms. Success or failure both end with
        // notifyLoadFinish(STATE_CONTENT). hotTagList is only assigned here; the tag group is
        // filled from it in initActivity.
        hotTagQuery = new ProtocolRequest<> (DesignerCustomSearchActivity.this, HotTagBean.class, new BaseHttpQuery.OnQueryFinishListener<HotTagBean> () {
            @Override
            public void onError(int responseCode, String errorMessage) {
                notifyLoadFinish(STATE_CONTENT);
            }

            @Override
            public void onFinish(HotTagBean jsonResultModel) {
                if (jsonResultModel != null && jsonResultModel.data != null) {
                    hotTagList = jsonResultModel.data.options;
                }
                notifyLoadFinish(STATE_CONTENT);
            }
        });
        hotTagQuery.request(ServerConfig.urlWithSuffix("search/HotOptions"));
    }

    /**
     * Touch coordinates kept between DOWN and MOVE events so dispatchTouchEvent can compare the
     * two.
     */
    int DownY = 0;
    int MoveY = 0;
    int DownX = 0;
    int MoveX = 0;
    int xDistance = 0;
    int yDistance = 0;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                DownX = (int) event.getX();
                DownY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                MoveX = (int) event.getX();
                MoveY = (int) event.getY();
                xDistance = Math.abs(MoveX - DownX);
                yDistance = Math.abs(MoveY - DownY);
                // A mostly vertical drag hides the keyboard. For example, a DOWN at (100,200) and
                // a MOVE at (110,260) give x=10 and y=60, so the keyboard hides. The event is
                // always passed on to super.
                if (yDistance > xDistance) {
                    hidekeyboard();
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void requestSearch(String searchContent){
        // Clearing the flag here means later pages of the same search never show the dialog.
        if(isShowLoadedGrogress){
            ProgressDialog.show(DesignerCustomSearchActivity.this);
            isShowLoadedGrogress = false;
        }
        searchQuery = new ProtocolRequest<DesignerSearchBean> (DesignerCustomSearchActivity.this, DesignerSearchBean.class, new BaseHttpQuery.OnQueryFinishListener<DesignerSearchBean> (){
            @Override
            public void onError(int responseCode, String errorMessage) {
                //隐藏加载对话框
                ProgressDialog.hideMe();
                historyList.setVisibility(View.GONE);
                LogUtil.e(errorMessage);
                // A failed later page goes back one page and stops scroll paging. A failed first
                // page shows the empty view.
                if(currentPage > 1) {
                    currentPage --;
                    isScrollLoaded = false;
                } else {
                    searchListView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish(DesignerSearchBean jsonResultModel) {
                //隐藏加载对话框
                ProgressDialog.hideMe();
                historyList.setVisibility(View.GONE);
               if(jsonResultModel != null){
                   switch (jsonResultModel.code){
                       case 0:
                           searchListView.onRefreshComplete();
                           // With code 0, the empty view is shown only when the first page has no
                           // rows. Otherwise the requested later page is undone and the rows
                           // already loaded stay visible.
                           if(currentPage == 1 && (searchBeen == null || searchBeen.size() <= 0)){
                               searchListView.setVisibility(View.GONE);
                               emptyLayout.setVisibility(View.VISIBLE);
                               return;
                           }else{
                               if(currentPage > 1){
                                   currentPage --;
                               }
                               searchListView.setVisibility(View.VISIBLE);
                               emptyLayout.setVisibility(View.GONE);
                           }
                           break;
                       case 1:
                           searchListView.onRefreshComplete();
                           if(jsonResultModel.data != null){

                               ArrayList<DesignerSearchBean.DataBean.StudioBean> studio = jsonResultModel.data.studio;
                               ArrayList<DesignerSearchBean.DataBean.DesignerBean> designer = jsonResultModel.data.designer;

                               // Studios are appended before designers. Within one response this
                               // keeps every studio ahead of every designer, which the header
                               // positions below rely on.
                               if(studio != null && studio.size() > 0){
                                   for (DesignerSearchBean.DataBean.StudioBean studioData :studio) {
                                       DesignerSearchBean.DataBean.SearchBean searchBean = new  DesignerSearchBean.DataBean.SearchBean(2,studioData,null);
                                       searchBeen.add(searchBean);
                                   }
                               }

                               if(designer != null && designer.size() > 0){
                                   for (DesignerSearchBean.DataBean.DesignerBean designerData :designer) {
                                       DesignerSearchBean.DataBean.SearchBean searchBean = new  DesignerSearchBean.DataBean.SearchBean(3,null,designerData);
                                       searchBeen.add(searchBean);
                                   }
                               }


                               //给数据源手动添加
                               //注意，因为是下拉加载更多，单纯的给数据源添加head，查重复，会重复添加，需定义标记变量作为条件
                               if(isAddHeadView){
                                   // With only one kind present, a single header goes to index 0.
                                   // With both present, header 0 goes first and header 1 goes
                                   // after the studios. Example: 3 studios and 2 designers give
                                   // [S,S,S,D,D]. Inserting header 0 at index 0 and header 1 at
                                   // index 4 gives [H0,S,S,S,H1,D,D].
                                   if((studio == null || studio.size() <= 0) || (designer == null ||designer.size() <= 0)){

                                       if(studio != null && studio.size() > 0){
                                           searchBeen.add(0,new  DesignerSearchBean.DataBean.SearchBean(0));
                                       }

                                       if(designer != null && designer.size() > 0){
                                           searchBeen.add(0,new  DesignerSearchBean.DataBean.SearchBean(1));
                                       }
                                   }else{
                                       searchBeen.add(0,new  DesignerSearchBean.DataBean.SearchBean(0));
                                       searchBeen.add((studio.size() + 1),new  DesignerSearchBean.DataBean.SearchBean(1));
                                   }
                                   // Set to false even if no header was added, so a later page
                                   // never inserts headers.
                                   isAddHeadView = false;
                               }


                               if(searchBeen != null && searchBeen.size() > 0){
                                   searchListView.setVisibility(View.VISIBLE);
                                   emptyLayout.setVisibility(View.GONE);
                                  // Page 1 builds a new adapter over searchBeen. Later pages only
                                  // notify, because the existing adapter already refers to this
                                  // list.
                                  if(currentPage == 1){
                                      setResultAdapter();   //设置数据源
                                  }else{
                                      // Both lists present but empty means no more results. The
                                      // page goes back, scroll paging stops and a "no more data"
                                      // toast is shown.
                                      if((studio != null && studio.size() <= 0)
                                              && (designer != null && designer.size() <= 0)){
                                          currentPage --;
                                          isScrollLoaded = false;
                                          ToastUtil.show(mContext,"没有更多数据了");
                                      }
                                      if(searchAdatper != null){
                                          searchAdatper.notifyDataSetChanged();
                                      }
                                  }
                               }else{
                                   searchListView.setVisibility(View.GONE);
                                   emptyLayout.setVisibility(View.VISIBLE);
                               }

                           }else{
                               //data为空
                               if(currentPage == 1 && (searchBeen == null || searchBeen.size() <= 0)){
                                   searchListView.setVisibility(View.GONE);
                                   emptyLayout.setVisibility(View.VISIBLE);
                                   return;
                               }else{
                                   // A response with no data on a later page undoes the page
                                   // increment and keeps the rows already shown.
                                   currentPage --;
                                   searchListView.setVisibility(View.VISIBLE);
                                   emptyLayout.setVisibility(View.GONE);
                               }
                           }
                           break;
                   }
               }else{
                   searchListView.setVisibility(View.GONE);
                   emptyLayout.setVisibility(View.VISIBLE);
               }
            }
        });

        try {
            // Records the term in history before the request goes out. Paging calls this with the
            // same text again, so that term moves back to the top instead of being added twice.
            // Example: with count 5, the term is removed if present, added with index 6, and
            // sorted first.
            if (!TextUtils.isEmpty(searchContent) && data != null) {
                removeRepeat(searchContent);
                count++;
                data.add(new SearchSortBean(count, searchContent));
                DescendingSort();
                LogUtil.i(LogUtil.out, " 排序后==" + data.size()+"____"+data.toString());
                SaveHistoryLocal();
                if (historyAdapter != null){
                    historyAdapter.notifyDataSetChanged();
                }

            }

        // The history block stays visible whenever any saved term exists.
        if (!ListUtils.isEmpty(data)){
            historyLayout.setVisibility(View.VISIBLE);
        }else {
            historyLayout.setVisibility(View.GONE);
        }

        // The query string carries the raw search text and the current page number.
        searchQuery.request(ServerConfig.urlWithSuffix (String.format ("search?k=%s&page=%s", searchContent,currentPage)));

         } catch (Exception e) {
            e.printStackTrace(System.out);
        }

    }

    /**
     * "搜索历史"在listview中set数据
     */
    private void setHistoryAdapter(final List <SearchSortBean> historyListData) {
        // The adapter keeps the list object passed in. Later changes reach it through
        // notifyDataSetChanged only while the field data still refers to that same list.
        historyAdapter = new CommonAdapter<SearchSortBean>(DesignerCustomSearchActivity.this,historyListData,R.layout.item_history_layout) {
            @Override
            public void convert(ViewHolder holder, SearchSortBean name) {
                holder.setText(R.id.item_text, name.content,true);
            }
        };
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int m = (int) l;
                LogUtil.i(LogUtil.out, "   tag   i=" + i + "   l==" + l + "  index==" + m);

                // The history ListView has a header view, and the header-wrapping adapter reports
                // a negative id for it, so m >= 0 skips clicks on the header. m is then used as an
                // index into historyListData, which relies on each row's id equalling its data
                // position.
                if(m >= 0){
                    searchContentEdit.setText(historyListData.get(m).content);
                    searchContentEdit.setSelection(historyListData.get(m).content.length());

                    // Same reset as the other search entry points: clear the rows, go back to page
                    // 1, and enable the dialog, scroll paging and header insertion again.
                    searchBeen.clear();
                    if(searchAdatper != null){
                        searchAdatper.notifyDataSetChanged();
                    }

                    currentPage = 1;
                    isShowLoadedGrogress = true;
                    isScrollLoaded = true;
                    isAddHeadView = true;
                    requestSearch(historyListData.get(m).content);

                    hidekeyboard();
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_designer_custom_search;
    }

    @Override
    protected void getViews() {
        cancelText = (TextView)findViewById(R.id.cancelSearchTv);
        searchContentEdit = (CustomClearEditText) findViewById(R.id.searchEt);
        searchListView = (PullToRefreshListView) findViewById(R.id.search_result_list);
        emptyLayout = (LinearLayout)findViewById(R.id.empty_layout);
        historyList = (ListView)findViewById(R.id.lv_history_record);
        // The header holds the hot-tag group, the history title and the clear button. Adding it as
        // a header of historyList makes it scroll together with the history rows.
        headView = LayoutInflater.from (DesignerCustomSearchActivity.this).inflate(R.layout.designer_search_headview, null);
        hotTagText = (TextView) headView.findViewById(R.id.hot_tag_text);
        tvCancelRecord = (TextView)headView.findViewById(R.id.tv_cancel_record);
        tagGroup = (TagGroup)headView.findViewById(R.id.tag_group);
        tagLayout =(LinearLayout)headView.findViewById(R.id.tag_layout);
        historyLayout = (RelativeLayout)headView.findViewById(R.id.history_layout);

        historyList.addHeaderView(headView);

        ZnmApplication.applyFont(cancelText);
        ZnmApplication.applyFont(hotTagText);
        ZnmApplication.applyFont(searchContentEdit);
        ZnmApplication.applyFont((TextView) findViewById(R.id.empty_msg_text));
    }

    /**
     * 隐藏键盘
     */
    public void hidekeyboard(){
        // imm is assigned only by the delayed task in initActivity, so before that runs this does
        // nothing.
        if (imm != null && searchContentEdit != null){
            imm.hideSoftInputFromWindow(searchContentEdit.getWindowToken(), 0);
        }
    }

    @Override
    protected void initActivity() {

        mContext = DesignerCustomSearchActivity.this;

        //键盘弹出时平移窗口
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Binds the history list to the current data list. The history block is shown only if
        // saved terms exist.
        setHistoryAdapter(data);

        if(data.size() > 0){
            LogUtil.i(LogUtil.out, " historyData.size ==" + data.size());
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }

        if (!ListUtils.isEmpty(hotTagList)){
            tagLayout.setVisibility(View.VISIBLE);
            hotTagText.setVisibility(View.VISIBLE);
            tagGroup.setTags(hotTagList);
        } else {
            tagLayout.setVisibility(View.GONE);
        }


        searchListView.setVisibility(View.GONE);
        cancelText.setOnClickListener(this);
        tvCancelRecord.setOnClickListener(this);

        searchListView.setShowIndicator(false);


        searchContentEdit.setEditTextContentIsnullListener(this);

        // The keyboard is forced open 500 ms later. The same task also sets imm, which
        // hidekeyboard and the search action use.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm =  (InputMethodManager)searchContentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null){
                    imm.showSoftInput(searchContentEdit, InputMethodManager.SHOW_FORCED); //强制显示键盘
                }
            }
        },500);

        searchContentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action starts a search, and empty text shows a toast.
                // The method returns false, so the editor's default action handling still runs.
                switch (i){
                    case EditorInfo.IME_ACTION_SEARCH:
                        if(!TextUtils.isEmpty(searchContentEdit.getText())){

                            searchBeen.clear();
                            if(searchAdatper != null){
                                searchAdatper.notifyDataSetChanged();
                            }

                            isAddHeadView = true;
                            currentPage = 1;
                            isShowLoadedGrogress = true;
                            isScrollLoaded = true;
                            requestSearch(searchContentEdit.getText().toString());
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                            break;
                        }else{
                            ToastUtil.show(DesignerCustomSearchActivity.this,"搜索内容不能为空哦^-^");
                        }

                }
                return false;
            }
        });

        searchListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh asks for the next page even after isScrollLoaded has turned
                // false. Only the scroll listener checks that flag.
                currentPage ++;
                isShowLoadedGrogress = false;
                requestSearch(searchContentEdit.getText().toString());
            }
        });

        searchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                synchronized (this){
                    if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // When scrolling stops on the last row, the next page loads, but only
                        // while isScrollLoaded is true.
                        if(isScrollLoaded && view.getLastVisiblePosition() == view.getCount() -1){
                            currentPage ++;
                            isShowLoadedGrogress = false;
                            requestSearch(searchContentEdit.getText().toString());
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        //搜索到的结果
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
                if(searchBeen != null && searchBeen.size() >0){
                    LogUtil.i("out","点击了postion=="+id+"  i=="+position);

                    // The click position is one ahead of the index in searchBeen because of the
                    // list's leading header row. Rows with neither a studio nor a designer, such
                    // as section headers, do nothing.
                    int pos = position -1;
                    if(searchBeen.get(pos).studio != null){
                        DesignerStudioDetailsActivity.enter(mContext,searchBeen.get(pos).studio.id);
                    }else{
                        if(searchBeen.get(pos).designer != null){
                            DesignerDetailActivity.enter(mContext,searchBeen.get(pos).designer.user_id);
                        }
                    }
                }
            }
        });

        if (tagGroup != null){
            tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
                @Override
                public void onTagClick(String s) {
                    searchContentEdit.setText(s);
                    searchContentEdit.setSelection(searchContentEdit.getText().toString().length());
                    searchBeen.clear();
                    if(searchAdatper != null){
                        searchAdatper.notifyDataSetChanged();
                    }

                    currentPage = 1;
                    hidekeyboard();
                    isShowLoadedGrogress = true;
                    isScrollLoaded = true;
                    isAddHeadView = true;
                    requestSearch(s);
                }
            });
        }
    }

    /**
     * 设置数据源
     */
    private void setResultAdapter(){
        // An empty row list hides the results instead of installing an adapter with nothing to
        // show.
        if(searchBeen != null && searchBeen.size() > 0) {
            searchListView.setVisibility(View.VISIBLE);
            searchAdatper = new SearchResultAdapter(mContext,searchBeen);
            searchListView.setAdapter(searchAdatper);
        } else {
            searchListView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        setNavigationTitle("hidden");
        setNavigationBarFloating(true);
        // gson must exist before getHistoryData here and before any later SaveHistoryLocal call.
        gson = new Gson();
        getHistoryData();   //获取历史数据
        requestData();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancelSearchTv:
                finish();
                break;
            case R.id.tv_cancel_record:
                LogUtil.i(LogUtil.out, "点击了清除---" + data.size());

                    // Clearing history also resets count to 0, and the empty list is saved so the
                    // history stays cleared on the next launch.
                    data.clear();
                    historyAdapter.notifyDataSetChanged();
                    historyLayout.setVisibility(View.GONE);
                    count = 0;


                LogUtil.i(LogUtil.out, "点击了清除---后数据=" + data.size());
                SaveHistoryLocal();
                hidekeyboard();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Hides any open keyboard when the screen is destroyed.
        super.onDestroy();
        hidekeyboard();
    }

    /**
     * 字符串查重方法，如果有相同的需移除，并处理其他业务
     * @param target 要搜索的
     */
    public void removeRepeat(String target) {
        LogUtil.i(LogUtil.out, " 删除前="+data.size());

        // Removes at most one entry with the same text. The loop stops right after the removal,
        // which also avoids the exception a for-each throws when its list changes during
        // iteration.
        for (SearchSortBean p :data) {
            if (p.content.equals(target)) {
                data.remove(p);
                break;
            }
        }

        // Caps the history at ten. With the list newest-first, the last entry is the oldest.
        // Example: ten saved terms plus a new one drop the oldest, so the total is ten again after
        // the add. A repeated term has already freed a slot, so nothing else is removed.
        if(data.size() == 10){
            data.remove(data.get(data.size()-1));
        }

        LogUtil.i(LogUtil.out, " 删除后="+data.size());

    }

    /**
     * 降序排序
     */
    public void DescendingSort(){

       Collections.sort(data, new Comparator<SearchSortBean>() {

            @Override
            public int compare(SearchSortBean arg0, SearchSortBean arg1) {
                // Larger index first. For example, indices 3, 7 and 5 sort to 7, 5, 3.
                return arg1.index - arg0.index;
            }

        });
    }

    /**
     * 保存到sp,并将对象转为string
     */
    public void SaveHistoryLocal(){
        // Writes the whole list in its current order, so the first element on load is the newest
        // one.
        PreferencesUtils.putString(DATA, gson.toJson(data));
    }


    /**
     * 获取本地sp中对象
     */
    public void getHistoryData(){
        // Gson returns null when nothing is stored yet, which the check below turns into an empty
        // list.
        data = gson.fromJson(PreferencesUtils.getString(DATA),
                new TypeToken <List <SearchSortBean>>() {}.getType());
        if(data == null){
            data = new ArrayList <SearchSortBean>();
        }
        // The stored list is newest-first, so element 0 holds the highest index. For example,
        // saved indices [12, 9, 4] set count to 12, and the next search gets index 13.
        count = data.size()>0?data.get(0).index:0;
    }

    /**
     * edittext中是否有文字监视
     */
    @Override
    public void result(boolean flag, int Color) {
        // When the edit text reports true, the tags and history come back and the empty view is
        // hidden. False changes nothing.
        if(flag){
            tagLayout.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            if (!ListUtils.isEmpty(data)){
                historyLayout.setVisibility(View.VISIBLE);
            } else {
                historyLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 热门搜索词汇api
     */
    public class HotTagBean extends BaseProtocolBean {
        /**
         * Hot-tag response. The terms arrive as the string list data.options.
         */
        public ItemHotTagBean data;
        public class ItemHotTagBean extends BaseDataBean{

            public ArrayList<String> options;
        }
    }
}
