/*
 * Generic paged list screen with a collapsing toolbar, built on BaseProgressActivity. initData()
 * issues the first requestData(). Reaching the list bottom bumps currentPage and requests again,
 * and a swipe refresh also re-requests. Subclasses report results through requestComplete(), which
 * appends to mRecyclerViewData, removes or adds footer rows and switches the progress state via
 * notifyLoadFinish(). Footer rows are null entries in the data list whose view type comes from the
 * shared itemType field. The last page is detected when the running item count is not a multiple
 * of ITEM_COUNT_PER_PAGE.
 */
package com.talnono.znm.activity;

import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.base.RecyclerCommonAdapter;
import com.talnono.znm.base.RecyclerViewHolder;
import android.support.v7.widget.LinearLayoutManager;
import com.talnono.znm.bean.BaseContentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 基本可以实现所有列表的common类， 即带有toolbar，如果其中内容有变化可以继承后再进行修改
 */
public abstract class BaseCommonListActivity<T extends BaseContentBean> extends BaseProgressActivity {

    protected AppBarLayout appBar;// toolbar容器

    /**
     * Set by swipe refresh. While true, getViews() and initActivity() skip view lookup and
     * listener setup, so a repeat call only rebuilds the adapter.
     */
    protected boolean isRefresh = false;

    protected CoordinatorLayout listContainerLayout;
    private View lineView;
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout refreshLayout;

    protected Toolbar toolbar;
    protected CollapsingToolbarLayout collapsingToolbar;

    protected RecyclerCommonAdapter<T> contentAdapter;

    protected ArrayList<T> mRecyclerViewData = new ArrayList<>(); // 数据源

    /**
     * Running total of items received across pages in the single-list requestComplete(); reset to
     * 0 on page 1.
     */
    private int lastRequestDataCount = 0;
    /**
     * Set when the loading footer is appended and cleared in notifyLoadComplete(), so repeated
     * onScrolled calls at the bottom start only one request.
     */
    private boolean isLoading = false;           //判断加载中 防止重复加载数据
    /**
     * Cleared by notifyNoMoreData(), after which the scroll listener stops requesting pages.
     */
    private boolean hasMoreData = true;	//判断是否还有更多数据
    /**
     * Subclass switch. When false, neither scroll loading nor the no-more footer is used.
     */
    protected boolean canLoadMore = true;	//判断是否需要上拉加载更多

    /**
     * 1-based. Page 1 replaces the list contents; later pages append.
     */
    protected int currentPage = 1;

    /** 列表内容个数 */
    private int totalSize = 0;

    /**
     * Captured by the adapter when initAdapter() runs, so setItemLayout() must be called from
     * init() or earlier.
     */
    private int itemLayoutResId;

    /**
     * View type reported for null rows. It is read when the adapter asks for the type, so every
     * null row reports the most recently assigned value (loading or no-more).
     */
    protected int itemType;

    /**
     * Non-null beans report their own getItemType(). Only this value is bound through
     * setContentAdapter(); any other non-footer type goes to createCustomViewHolder() and
     * setCustomAdapter().
     */
    private final int VIEW_TYPE_VALUE = 0x100;
    private final int VIEW_TYPE_LOADING = 0x101;
    private final int VIEW_TYPE_NO_MORE = 0x102;

    /** 一页请求的数据 */
    private final int ITEM_COUNT_PER_PAGE = 10;

    /**
     * Consumed once by initActivity(), which shows the no-more footer and then resets this flag.
     */
    protected boolean showNoMoreLayout = false;  // 初始时是否需要显示底部没有数据View

    /**
     * Extra gate on scroll loading that subclasses can turn off.
     */
    protected boolean isScroll = true;

    /**
     * 在initActivity()中进行调用 该方法中主要实现各种所需控件的初始化
     */
    protected abstract void init();
    /**
     * 请求界面数据
     */
    protected abstract void requestData();

    /**
     * 数据源适配并给出绑定的holder
     * @param holder    当前绑定的holder
     * @param bean      当前绑定的数据源
     * @param position  当前绑定的位置索引
     */
    protected abstract void setContentAdapter(RecyclerViewHolder holder, T bean, int position);

    /**
     * 为adapter设置局部刷新数据(payloads)
     * @param holder    要绑定的holder
     * @param item      绑定的item数据源
     * @param position  绑定的item索引
     * @param payloads  payloads列表
     */
    public void setContentAdapterPayloads(RecyclerViewHolder holder, T item,
                                          int position, List<Object> payloads) {

    }

    /**
     * 对其他View的实例化(itemType为其余值时所用的布局所在的holder实例化，该方法需配合setCustomAdapter()使用)
     * @param holder    当前ViewHolder，主要通过该对象进行setText等
     */
    protected void setCustomAdapter(RecyclerViewHolder holder){}

    /**
     * ViewHolder的实例化， 在setCustomAdapter()中进行控件设置
     * @return  当前item的viewHolder
     */
    protected RecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        // Subclasses that use custom item types must override this, because the adapter returns
        // this holder directly.
        return null;
    }

    /**
     * 设置RecyclerView列表的item
     * @param itemId	每条item进行显示的布局
     */
    protected void setItemLayout(@LayoutRes int itemId){
        itemLayoutResId = itemId;
    }

    /**
     * 初始化RecyclerView的适配器
     */
    private void initAdapter(){
        // A new adapter over the same mRecyclerViewData list is created on each initActivity()
        // call.
        contentAdapter = new RecyclerCommonAdapter<T>(this, mRecyclerViewData, itemLayoutResId) {
            @Override
            public int getItemViewType(int position) {
                // A null entry is a footer row, so its type comes from itemType rather than from a
                // bean.
                if(BaseCommonListActivity.this.mRecyclerViewData.get(position) != null){
                    return BaseCommonListActivity.this.mRecyclerViewData.get(position).getItemType();
                }
                return itemType;
            }

            @Override
            public void convert(RecyclerViewHolder holder, T item, int position) {
                int type = getItemViewType(position);
                // Footer rows have fixed layouts and need no binding.
                if (type == VIEW_TYPE_LOADING || type == VIEW_TYPE_NO_MORE){
                    return;
                }else if(type == VIEW_TYPE_VALUE){
                    setContentAdapter(holder, item, position);
                }else{
                    setCustomAdapter(holder);
                }
            }

            @Override
            public void convertPayloads(RecyclerViewHolder holder, T item, int position, List<Object> payloads) {
                // A non-empty payload list means a partial update; otherwise the full bind runs.
                if (!ListUtils.isEmpty(payloads) && !payloads.isEmpty()) {
                    setContentAdapterPayloads(holder, item, position, payloads);
                } else {
                    setContentAdapter(holder, item, position);
                }
            }

            @Override
            public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Footers use fixed layouts; VIEW_TYPE_VALUE rows use itemLayoutResId through the
                // base adapter.
                if(viewType == VIEW_TYPE_LOADING){
                    return createBaseViewHolder(parent, R.layout.view_loading_more_layout);
                }else if(viewType == VIEW_TYPE_NO_MORE){
                    return createBaseViewHolder(parent, R.layout.view_no_more_layout);
                }else if(viewType == VIEW_TYPE_VALUE){
                    return super.onCreateViewHolder(parent, viewType);
                }
                return createCustomViewHolder(parent, viewType);
            }

        };
        mRecyclerView.setAdapter(contentAdapter);
    }

    private void initToolBar() {
        // Relies on collapsingToolbar already being looked up, which getViews() does before
        // calling this. The same colour and bold typeface are used for the expanded and collapsed
        // titles, and the navigation arrow closes the screen.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.nav_arrow_back_b1_icon);
        int titleColor = getResources().getColor(R.color.b1);
        collapsingToolbar.setExpandedTitleTypeface(Typeface.DEFAULT_BOLD);
        collapsingToolbar.setExpandedTitleColor(titleColor);
        collapsingToolbar.setCollapsedTitleTypeface(Typeface.DEFAULT_BOLD);
        collapsingToolbar.setCollapsedTitleTextColor(titleColor);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void getViews() {
        // Lookups run only on the first call; for this progress activity that first call comes
        // when loading finishes, not from onCreate.
        if(!isRefresh){
            listContainerLayout = (CoordinatorLayout) findViewById(R.id.list_container_layout);
            lineView =  findViewById(R.id.line_view);
            mRecyclerView = (RecyclerView) findViewById(R.id.content_list);
            appBar = (AppBarLayout) findViewById(R.id.appbar);
            refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
            //标题栏容器  通过它来监听继承AppBarLayout.OnOffsetChangedListener接口的方法了
            collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

            //需要先关闭基类中的导航栏 最后通过toolbar替换之
            navigationBar.setVisibility(View.GONE);
            //因为有toolbar所以我们需要关闭自己的下拉刷新 刷新交给容器处理
            refreshLayout.setEnabled(false);
            initToolBar();
        }
    }

    @Override
    protected void initActivity() {
        if(!isRefresh){
            // Sizes in pixels: loadingHeight (100 dp) is scrolled after the loading footer is
            // inserted so it comes into view; maxScrollDistance is 56 + 28 = 84 dp of toolbar
            // collapse.
            final int loadingHeight = AndroidPlatformUtil.dpToPx(100);
            final int maxElevation = AndroidPlatformUtil.dpToPx(6);
            final int maxScrollDistance = AndroidPlatformUtil.dpToPx(56+28);

            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            init();

            final boolean lowVersion = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
            appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                    // Elevation is applied only in the last 20 px before full collapse. Example at
                    // 3x density: maxScrollDistance = 252 px, so offset -240 gives 12 (elevated)
                    // while offset -200 gives 52 (flat).
                    if(maxScrollDistance - Math.abs(i) >= 0 && maxScrollDistance - Math.abs(i) < 20){
                        ViewCompat.setElevation(appBar, maxElevation);
                    }else{
                        ViewCompat.setElevation(appBar, 0);
                    }
                    // Before Lollipop elevation draws no shadow, so a divider line is shown only
                    // when the toolbar is fully collapsed.
                    if (lowVersion) {
                        if(Math.abs(i) >= maxScrollDistance){
                            lineView.setAlpha(1);
                        }else{
                            lineView.setAlpha(0);
                        }
                    }
                }
            });

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    //滑动到底部且不在加载中时加载下一页
                    if(canLoadMore && !isLoading && hasMoreData && !recyclerView.canScrollVertically(1) && isScroll){
                        isLoading = true;
                        itemType = VIEW_TYPE_LOADING;
                        // The loading row is appended now, but the adapter is notified in a posted
                        // runnable, since RecyclerView rejects adapter notifications made from
                        // inside a scroll callback.
                        mRecyclerViewData.add(null);
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                contentAdapter.notifyItemInserted(mRecyclerViewData.size() - 1);//刷新加载更多显示界面
                                mRecyclerView.scrollBy(0, loadingHeight);
                            }
                        });
                        // Incremented before requestData() so the subclass requests the next page;
                        // notifyNoMoreData(true) rolls it back when that request fails.
                        currentPage++;
                        requestData();
                    }
                }
            });

            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

                @Override
                public void onRefresh() {
                    // Does not reset currentPage, so the re-request uses whatever page is current.
                    isRefresh = true;
                    requestData();
                }
            });
        }
        // Shows the no-more footer from the start and clears the flag so it is applied once.
        if(showNoMoreLayout){
            notifyNoMoreData(false);
            showNoMoreLayout = false;
        }
        initAdapter();
        // Once the data is exhausted, the list gets 56 dp of bottom padding and no top padding.
        if(!hasMoreData){
            mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), 0, mRecyclerView.getPaddingRight(), AndroidPlatformUtil.dpToPx(56));
        }
    }

    @Override
    protected void initData() {
        // Runs from onCreate before any view lookup, which is why the completion paths null-check
        // mRecyclerView and contentAdapter.
        setNavigationBarFloating(true, true, true);
        requestData();
    }


    /**
     * 停止加载/上拉还是下拉
     */
    private void notifyLoadComplete(){
        // Stops the swipe-refresh spinner, then removes the loading footer if present.
        if(refreshLayout != null && refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
        if (mRecyclerView != null && !ListUtils.isEmpty(mRecyclerViewData) && contentAdapter != null) {
            isLoading = false;
            // Captures the footer index before the caller appends new items. Example: 10 items
            // plus the footer gives removeIndex 10, and the posted removal deletes that row only
            // if it still holds null.
            final int removeIndex = mRecyclerViewData.size() - 1;
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (removeIndex < mRecyclerViewData.size() && mRecyclerViewData.get(removeIndex ) == null) {
                        mRecyclerViewData.remove(removeIndex );
                        contentAdapter.notifyItemRemoved(removeIndex);
                    }
                }
            });
        }
    }

    /**
     * Marks the data as exhausted and, when footers are enabled, posts a null row shown as the
     * no-more footer. isPlusPage undoes the page increment for a failed next-page request.
     */
    private void notifyNoMoreData(boolean isPlusPage){
        hasMoreData = false;
        if(canLoadMore && mRecyclerView != null) {
            itemType = VIEW_TYPE_NO_MORE;
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerViewData.add(null);
                    contentAdapter.notifyItemInserted(mRecyclerViewData.size() - 1);//刷新加载更多显示界面
                }
            });
        }
        if(isPlusPage){
            currentPage--;
        }
    }

    /**
     * 当页面的数据刷新完毕后进行当前界面的显示
     * @param items     本次请求的数据
     * @param success   是否请求成功
     * @param isError   是否为错误
     */
    public void requestComplete(final List<T> items, boolean success, boolean isError) {
        notifyLoadComplete();
        if (success) {
            // Page 1 replaces everything and restarts the running count.
            if(currentPage == 1){
                lastRequestDataCount = 0;
                mRecyclerViewData.clear();
            }
            int count = lastRequestDataCount;
            // Null items count as an empty page.
            if(items != null){
                mRecyclerViewData.addAll(mRecyclerViewData.size(), items);
                count += items.size();
            }
            // The first successful page makes the list visible and switches to the content state,
            // which for this progress activity also triggers getViews() and initActivity().
            if(currentPage == 1){
                if(listContainerLayout != null){
                    listContainerLayout.setVisibility(View.VISIBLE);
                }
                notifyLoadFinish(STATE_CONTENT);
            }else{
                // Example: with 10 items already loaded, a page of 7 gives count 17, and 17 % 10
                // != 0, so the no-more footer is added. The new rows are announced from
                // insertStart 10 with insertCount 7.
                if(count % ITEM_COUNT_PER_PAGE != 0){
                    //没有更多了
                    notifyNoMoreData(false);
                }
                final int insertStart = lastRequestDataCount;
                final int insertCount = count - lastRequestDataCount;
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The new rows start right after the earlier total, captured before
                        // lastRequestDataCount is updated below.
                        contentAdapter.notifyItemRangeInserted(insertStart, insertCount);
                        mRecyclerView.scrollToPosition(insertStart);
                    }
                });
            }
            // Updated after the posted range notification is queued; the runnable uses the values
            // captured before this.
            lastRequestDataCount = count;
        }else{
            // Failure on page 1 restores the plain navigation bar and hides the list in favour of
            // a state page. Failure on a later page ends paging and rolls back the page number.
            if(isError){
                //错误页面
                if(currentPage == 1){
                    navigationBar.setVisibility(View.VISIBLE);
                    if(listContainerLayout != null){
                        listContainerLayout.setVisibility(View.GONE);
                    }
                    notifyLoadFinish(STATE_NO_DATA);
                }else{
                    notifyNoMoreData(true);
                }
            }else{
                if(currentPage == 1){
                    navigationBar.setVisibility(View.VISIBLE);
                    if(listContainerLayout != null){
                        listContainerLayout.setVisibility(View.GONE);
                    }
                    //没有数据
                    notifyLoadFinish(STATE_NETWORK_ERROR);
                }else{
                    notifyNoMoreData(true);
                }
            }
        }
    }

    /**
     * Needs collapsingToolbar, so call it only after getViews() has run.
     */
    protected void setToolbarTitle(String title){
        collapsingToolbar.setTitle(title);
    }

    /**
     * style is applied as the expanded-title text appearance, and the bold typeface is set again
     * after it.
     */
    protected void setToolbarTitle(String title, int style){
        collapsingToolbar.setTitle(title);
        collapsingToolbar.setExpandedTitleTextAppearance(style);
        collapsingToolbar.setExpandedTitleTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Overload where items, the rows actually shown, can differ from originDatas, the raw page the
     * server returned. Exhaustion is judged on the running total of originDatas sizes. This
     * variant does not clear the list on page 1, and both lists must be non-null on success.
     */
    protected void requestComplete(final List<T> items, final List<T> originDatas, boolean success, boolean isError) {
        notifyLoadComplete();
        if (success) {
            mRecyclerViewData.addAll(mRecyclerViewData.size(), items);
            totalSize += originDatas.size();
            if(currentPage == 1){
                notifyLoadFinish(STATE_CONTENT);
            }else{
                if(totalSize % ITEM_COUNT_PER_PAGE != 0){
                    //没有更多了
                    notifyNoMoreData(false);
                }
                // The loading footer is still before the new items here; its removal is posted.
                final int insertCount = items.size();
                // Example: 10 items plus the footer, then 7 appended, gives size 18, so
                // insertStart = 18 - 7 - 1 = 10, the footer's index, which the new rows occupy
                // once the posted removal runs.
                final int insertStart = mRecyclerViewData.size() - insertCount - 1;
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        contentAdapter.notifyItemRangeInserted(insertStart, insertCount);
                        mRecyclerView.scrollToPosition(insertStart);
                    }
                });
            }
            // Records the list size at this point, including any footer row not yet removed.
            lastRequestDataCount = mRecyclerViewData.size();
        }else{
            if(isError){
                //错误页面
                if(currentPage == 1){
                    navigationBar.setVisibility(View.VISIBLE);
                    notifyLoadFinish(STATE_NO_DATA);
                }else{
                    notifyNoMoreData(true);
                }
            }else{
                if(currentPage == 1){
                    navigationBar.setVisibility(View.VISIBLE);
                    //没有数据
                    notifyLoadFinish(STATE_NETWORK_ERROR);
                }else{
                    notifyNoMoreData(true);
                }
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        // Default layout; it must contain the toolbar, app bar, refresh layout and list ids looked
        // up in getViews().
        return R.layout.activity_home_comment_list_layout;
    }

}
