/*
 * Shows a paged list of T in a RecyclerView with a vertical LinearLayoutManager. Scrolling down to
 * the bottom appends a null placeholder row shown as a loading footer, advances currentPage and
 * calls requestData. The subclass then hands the result to handleLoadedPage or handleLoadedList,
 * which drop that placeholder, append the rows and notify the adapter, or end paging with a "no
 * more" footer (another null row). Adapter notifications are posted to the RecyclerView, so they
 * run after the current callback in the order they were posted. setItemLayoutResId has to be
 * called before setupRecyclerView, because the adapter built there receives the layout id once, at
 * construction.
 */
package com.talnono.znm.fragment;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.base.RecyclerCommonAdapter;
import com.talnono.znm.base.RecyclerViewHolder;
import android.support.v7.widget.LinearLayoutManager;
import com.talnono.znm.bean.BaseContentBean;
import com.talnono.znm.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCommonListFragment<T extends BaseContentBean> extends BaseProgressFragment {
    protected RecyclerCommonAdapter<T> adapter;
    /**
     * Type reported for every null row in dataList, so all placeholders share whichever footer
     * type was set last.
     */
    protected int viewType;
    @LayoutRes
    private int itemLayoutResId;
    protected RecyclerView recyclerView;
    private boolean isRefresh = false;
    /**
     * Set when a scroll triggers a page request and cleared by notifyLoadComplete; while it is
     * set, further bottom scrolls request nothing.
     */
    boolean isLoading = false;
    boolean hasMoreData = true;//是否还有更多数据
    /**
     * Number of data rows before the page being loaded; it is the start position passed to
     * notifyItemRangeInserted.
     */
    private int lastRequestDataCount = 0;
    protected int currentPage = 1;//当前页
    /**
     * Running sum of fullList sizes across handleLoadedPage calls, tested against
     * ITEM_COUNT_PER_PAGE to detect the last page.
     */
    private int totalSize = 0;
    /**
     * When false, neither the loading nor the no-more footer is added, and bottom scrolls never
     * request another page.
     */
    protected boolean showLoadingFooter = true;
    /**
     * pendingNoMoreData:
     * 为true时，初始化列表时直接显示没有更多数据
     */
    protected boolean pendingNoMoreData = false;
    /**
     * Switch the subclass can clear to stop scroll-triggered paging without showing a no-more
     * footer.
     */
    protected boolean canLoadMore = true;

    protected ArrayList<T> dataList = new ArrayList<>();
    /**
     * Item type for ordinary rows: they are created from itemLayoutResId and bound with bindItem,
     * while any other non-footer type goes to createItemViewHolder and bindFooter.
     */
    private final int VIEW_TYPE_VALUE = 0x100;
    private final int VIEW_TYPE_LOADING = 0x101;
    private final int VIEW_TYPE_NO_MORE = 0x102;
    /**
     * A running total not divisible by this marks the last page: 10 + 7 = 17 leaves 7, so paging
     * stops, while 10 + 10 = 20 leaves 0 and paging stays on.
     */
    private final int ITEM_COUNT_PER_PAGE = 10;


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_common_list_layout;
    }

    @Override
    protected void findViews() {
        // While isRefresh is set, the lookup and the scroll listener setup are skipped and the
        // existing recyclerView is kept.
        if (!isRefresh) {
            this.recyclerView = (RecyclerView) rootView.findViewById(R.id.content_list);
        }
    }

    @Override
    protected void setupRecyclerView() {
        if (!isRefresh) {
            // Distance scrolled after the loading footer is inserted, so that the footer comes
            // into view.
            final int deltaValue = AndroidPlatformUtil.dpToPx(100);
            int offsetY = AndroidPlatformUtil.dpToPx(6);
            int footHeight = AndroidPlatformUtil.dpToPx(84);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            configureList();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LogUtil.i("dy===" + dy);
                    // Requests a page only on a downward scroll (dy > 0) that has reached the
                    // bottom (cannot scroll further down), with paging enabled and no request in
                    // flight.
                    if (showLoadingFooter && !isLoading && hasMoreData && dy > 0 && !recyclerView.canScrollVertically(1) && canLoadMore) {
                        isLoading = true;
                        viewType = VIEW_TYPE_LOADING;
                        // The placeholder is added to dataList at once but announced in a post,
                        // since RecyclerView rejects adapter changes made inside a scroll
                        // callback.
                        dataList.add(null);
                        BaseCommonListFragment.this.recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyItemInserted(dataList.size() - 1);
                                BaseCommonListFragment.this.recyclerView.scrollBy(0,deltaValue);
                            }
                        });
                        // currentPage is advanced before requestData, so the subclass reads the
                        // new page number; a failed load steps it back via notifyNoMoreData(true).
                        currentPage++;
                        requestData();
                    }
                }
            });
        }

        // notifyNoMoreData only posts its footer insertion, so the insertion runs after
        // initAdapter below has created the adapter.
        if (pendingNoMoreData) {
            notifyNoMoreData(false);
            pendingNoMoreData = false;
        }

        initAdapter();
        // With paging already ended, the top padding is removed and 56dp is kept at the bottom.
        if (!hasMoreData) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), 0,
                    recyclerView.getPaddingRight(), AndroidPlatformUtil.dpToPx(56));
        }

    }

    protected abstract void configureList();

    protected abstract void requestData();

    private void initAdapter() {
        adapter = new RecyclerCommonAdapter<T>(context, dataList, itemLayoutResId) {
            @Override
            public int getItemViewType(int position) {
                // Real rows take their type from the bean; null rows are footers typed by the
                // shared viewType field.
                if (dataList.get(position) != null) {
                    return dataList.get(position).getItemType();
                } else {
                    return viewType;
                }
            }

            @Override
            public void convert(RecyclerViewHolder holder, T bean, int position) {
                int viewType = getItemViewType(position);
                // Loading and no-more rows get no binding here.
                if (viewType != VIEW_TYPE_LOADING && viewType != VIEW_TYPE_NO_MORE) {
                    if (viewType == VIEW_TYPE_VALUE) {
                        bindItem(holder, bean, position);
                    } else {
                        bindFooter(holder);
                    }
                }

            }

            @Override
            public void convertPayloads(RecyclerViewHolder holder, T bean, int position, List<Object> payloads) {
                if (ListUtils.isEmpty(payloads) || payloads.isEmpty()) {
                    bindItem(holder, bean, position);
                } else {
                    setContentAdapterPayloads(holder, bean, position, payloads);
                }
            }

            @Override
            public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Footer types get their fixed layouts, VIEW_TYPE_VALUE uses the base adapter with
                // itemLayoutResId, and every other type is left to createItemViewHolder.
                if (viewType == VIEW_TYPE_LOADING) {
                    return createBaseViewHolder(parent, R.layout.view_loading_more_layout);
                } else if (viewType == VIEW_TYPE_NO_MORE) {
                    return createBaseViewHolder(parent, R.layout.view_no_more_layout);
                } else if (viewType == VIEW_TYPE_VALUE) {
                    return super.onCreateViewHolder(parent, viewType);
                } else {
                    return createItemViewHolder(parent, viewType);
                }
            }

        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns null unless overridden, so a subclass whose beans report a type other than the three
     * constants must override it.
     */
    protected RecyclerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    protected void setItemLayoutResId(@LayoutRes int itemLayoutResId) {
        this.itemLayoutResId = itemLayoutResId;
    }

    /**
     * Called for a partial update when payloads are present; does nothing unless overridden.
     */
    public void setContentAdapterPayloads(RecyclerViewHolder holder, T bean, int position, List<Object> payloads) {

    }


    protected abstract void bindItem(RecyclerViewHolder holder, T bean, int position);

    /**
     * Binds rows whose type is neither VIEW_TYPE_VALUE nor a footer type; empty unless overridden.
     */
    protected void bindFooter(RecyclerViewHolder holder) {

    }

    /**
     * Clears isLoading and removes the trailing loading placeholder. When dataList is empty, or
     * the list or adapter is not set up, nothing is done, and isLoading is not cleared either.
     */
    private void notifyLoadComplete() {
        if (recyclerView != null && !ListUtils.isEmpty(dataList) && adapter != null) {
            isLoading = false;
            // The index is taken now, before the caller appends the new page. With 10 rows plus a
            // placeholder, lastIndex = 10; a page of 10 is appended at 11..20, then the posted run
            // removes index 10 and the rows become 10..19.
            final int lastIndex = dataList.size() - 1;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Removes the row only if it is still in range and still null, so a real item
                    // is never deleted.
                    if (lastIndex < dataList.size()) {
                        if (dataList.get(lastIndex) == null) {
                            dataList.remove(lastIndex);
                            adapter.notifyItemRemoved(lastIndex);
                        }
                    }
                }
            });
        }
    }

    /**
     * Ends paging: setting hasMoreData to false stops scroll requests, and with footers enabled a
     * no-more placeholder is posted to the end. needDecreaseCurrentPage undoes the page increment
     * made for a request that failed.
     */
    private void notifyNoMoreData(boolean needDecreaseCurrentPage) {
        hasMoreData = false;
        if (showLoadingFooter && recyclerView != null) {
            viewType = VIEW_TYPE_NO_MORE;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    dataList.add(null);
                    adapter.notifyItemInserted(dataList.size() - 1);
                }
            });
        }
        if (needDecreaseCurrentPage) {
            currentPage--;
        }
    }

    @Override
    protected void loadData() {
        requestData();
    }

    /**
     * Appends a page without clearing earlier rows. list is what is shown; fullList only feeds the
     * running totalSize. The hasMoreData parameter shadows the field and only chooses the
     * first-page state after a failure: true gives STATE_NO_DATA and false gives
     * STATE_NETWORK_ERROR.
     */
    protected void handleLoadedPage(List<T> list, List<T> fullList, boolean sucess, boolean hasMoreData) {
        notifyLoadComplete();
        if (sucess) {
            dataList.addAll(dataList.size(), list);
            totalSize = totalSize + fullList.size();
            // The first page switches the progress layout to content; later pages announce only
            // the inserted range.
            if (currentPage == 1) {
                setLoadStatus(STATE_CONTENT);
            } else {
                if (totalSize % ITEM_COUNT_PER_PAGE != 0) {
                    notifyNoMoreData(false);
                }
                // Values are copied into finals for the posted run, which inserts count rows at
                // start and scrolls there.
                final int start = lastRequestDataCount;
                final int count = list.size();
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyItemRangeInserted(start, count);
                        recyclerView.scrollToPosition(start);
                    }
                });
            }
            // Remembers how many rows there are so the next page's insert range starts after them;
            // the loading footer still in dataList is not one of them.
            lastRequestDataCount += list.size();
        } else {
            // A failed later page shows the no-more footer and steps currentPage back.
            if (hasMoreData) {
                if (currentPage == 1) {
                    setLoadStatus(STATE_NO_DATA);
                } else {
                    notifyNoMoreData(true);
                }
            } else {
                if (currentPage == 1) {
                    setLoadStatus(STATE_NETWORK_ERROR);
                } else {
                    notifyNoMoreData(true);
                }
            }
        }
    }


    /**
     * Works like handleLoadedPage, except that a successful first page replaces dataList and
     * restarts the count, so it also serves as a refresh. The last-page test here counts the
     * displayed rows instead of keeping a separate total.
     */
    protected void handleLoadedList(List<T> list, boolean sucess, boolean hasMoreData) {
        notifyLoadComplete();
        if (sucess) {
            if (currentPage == 1) {
                lastRequestDataCount = 0;
                dataList.clear();
            }
            dataList.addAll(dataList.size(), list);
            // Local total of rows shown: 10 earlier rows plus 4 new ones gives 14, and 14 % 10 =
            // 4, so the no-more footer follows.
            int totalSize = lastRequestDataCount + list.size();
            if (currentPage == 1) {
                setLoadStatus(STATE_CONTENT);
            } else {
                if (totalSize % ITEM_COUNT_PER_PAGE != 0) {
                    notifyNoMoreData(false);
                }
                final int start = lastRequestDataCount;
                final int count = list.size();
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyItemRangeInserted(start, count);
                        recyclerView.scrollToPosition(start);
                    }
                });
            }
            // Saved as the start position for the next page's insertion.
            lastRequestDataCount = totalSize;
        } else {
            if (hasMoreData) {
                if (currentPage == 1) {
                    setLoadStatus(STATE_NO_DATA);
                } else {
                    notifyNoMoreData(true);
                }
            } else {
                if (currentPage == 1) {
                    setLoadStatus(STATE_NETWORK_ERROR);
                } else {
                    notifyNoMoreData(true);
                }
            }
        }
    }

}
