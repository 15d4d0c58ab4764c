/*
 * Base activity for a paged list in a RecyclerView, where the subclass supplies the item layout,
 * title, recycler setup, binding and the request. initData sets the title and calls requestData. A
 * scroll listener then appends a null row shown as a loading footer, increments currentPage and
 * requests again. The subclass answers through setData, which removes that footer, appends the
 * results and, when a page comes back short or empty, appends a no-more footer. mRecyclerViewData
 * is the adapter's own list, and itemType decides how every null row in it is drawn.
 */
package com.talnono.znm.activity

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.talnono.app.R
import com.talnono.znm.base.RecyclerCommonAdapter
import com.talnono.znm.base.RecyclerViewHolder
import com.talnono.znm.bean.BaseContentBean
import com.talnono.znm.util.LogUtil
import kotlinx.android.synthetic.main.activity_common_more.*

/**
 * 通用列表页更多
 */

abstract class CommonMoreActivity<T : BaseContentBean> : BaseProgressActivity() {

    // Created on the first initAdapterData call; later calls only refresh it.
    protected var contentAdapter: RecyclerCommonAdapter<T>? = null

    //是否正在刷新中
    private var isRefresh: Boolean = false

    //是否正在加载中
    private var isLoading: Boolean = false

    // View type reported for every null row in mRecyclerViewData, so changing it changes how all
    // footers are drawn.
    protected var itemType: Int = 0

    //footerView类型
    private val VIEW_TYPE_VALUE = 256
    private val VIEW_TYPE_LOADING = 257
    private val VIEW_TYPE_NO_MORE = 258

    //上次请求结果数量
    private var lastRequestDataCount:Int = 0

    //是否可以加载更多
    protected var canLoadMore: Boolean = true
    //还有更多数据
    private var hasMoreData: Boolean = true
    //是否显示footer
    protected var showNoMoreLayout: Boolean = false
    protected var isScroll:Boolean = true                     //是否支持上拉加载
    private var bean:T? = null                                //分页界面需要，为null

    //设置并获取一页接口请求返回的数据量，用于翻页判断是否还有更多数据，默认为10
    private var ITEM_COUNT_PER_PAGE = 10

    // Loaded items plus null footer rows; the adapter reads this same list, so each change here is
    // followed by a notify call.
    protected var mRecyclerViewData:MutableList<T?> = arrayListOf()

    override fun getViews() {}

    override fun getLayoutResId(): Int {
        return R.layout.activity_common_more
    }

    abstract fun getItemLayoutResId():Int

    // requestData runs only after the title is set, so the first page is fetched with currentPage
    // as the base class leaves it.
    override fun initData() {
        super.initData()
        setNavigationTitle(navigationTitle())
        requestData()
    }

    abstract fun navigationTitle():String
    abstract fun initRecyclerConfig(recyclerView: RecyclerView)

    // An early short first page may already have set showNoMoreLayout; the no-more footer is then
    // added here and the flag is cleared so it is not added twice.
    override fun initActivity() {
        val recyclerView: RecyclerView = recycler_view
        initRecyclerConfig(recyclerView)
        if (showNoMoreLayout) {
            notifyNoMoreData(false)
            showNoMoreLayout = false
        }
        initAdapterData()
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!isLoading && hasMoreData) {
                    // 当滚动到最底部时，canScrollVertically 为false;列表刷新时canScrollVertically也为false
                    if (!recyclerView.canScrollVertically(1) && isScroll) {
                        isLoading = true
                        itemType = VIEW_TYPE_LOADING
                        mRecyclerViewData.add(bean)
                        // Notifying the adapter inside a scroll callback is not allowed by
                        // RecyclerView, so the insert is posted; scrolling by 100dp brings the new
                        // footer into view.
                        recycler_view.post {
                            contentAdapter?.notifyItemInserted(mRecyclerViewData.size - 1)
                            recycler_view.scrollBy(0, AndroidPlatformUtil.dpToPx(100))
                        }
                        // Incremented before requestData so the subclass requests the next page.
                        currentPage++
                        isRefresh = true
                        requestData()
                    }
                }
            }
        })
    }

    // The first call builds the adapter and attaches it; any later call only runs
    // notifyDataSetChanged on the existing adapter.
    fun initAdapterData() {
        //设置适配器
        if (contentAdapter == null) {
            contentAdapter = object : RecyclerCommonAdapter<T>(this@CommonMoreActivity, mRecyclerViewData, getItemLayoutResId()) {
                //加载更多布局，无更多布局 ，正常布局
                override fun getItemViewType(position: Int): Int {
                    if (mRecyclerViewData[position] != null) {
                        return mRecyclerViewData[position]!!.itemType
                    } else {
                        return itemType
                    }
                }

                // 256 inflates the item layout through the parent adapter, 257 and 258 inflate the
                // footer layouts, and any other value gets a blank view.
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
                    if (viewType == VIEW_TYPE_LOADING) {
                        val baseViewHolder:RecyclerViewHolder = createBaseViewHolder(parent, R.layout.view_loading_more_layout)
                        return baseViewHolder
                    } else if (viewType == VIEW_TYPE_NO_MORE) {
                        val baseViewHolder:RecyclerViewHolder = createBaseViewHolder(parent, R.layout.view_no_more_layout)
                        return baseViewHolder
                    } else if (viewType == VIEW_TYPE_VALUE) {
                        val customViewHolder = super.onCreateViewHolder(parent, viewType)
                        return customViewHolder
                    } else {
                        val emptyViewHolder:RecyclerViewHolder = emptyViewHolder()
                        return emptyViewHolder
                    }
                }

                // Footers bind nothing, rows of type 256 go to setContentAdapter, and other types
                // go to setCustomAdapter.
                override fun convert(holder: RecyclerViewHolder?, item: T?, position: Int) {
                    val type = getItemViewType(position)
                    //加载中和无更多的footer不需要绑定数据
                    if (type != VIEW_TYPE_LOADING && type != VIEW_TYPE_NO_MORE) {
                        if (type == VIEW_TYPE_VALUE) {
                            if (holder != null) {
                                setContentAdapter(holder, item, position)
                            }
                        } else {
                            if (holder != null) {
                                setCustomAdapter(holder)
                            }
                        }
                        LogUtil.i(LogUtil.out, "type====${type}")
                    }
                }
            }

            recycler_view.setAdapter(contentAdapter)
            return
        }
        contentAdapter?.notifyDataSetChanged()
        LogUtil.i(LogUtil.out, "刷新适配器")
    }

    abstract fun requestData()
    //设置请求到的内容数据
    protected abstract fun setContentAdapter(holder: RecyclerViewHolder?, contentInfo: T?, position: Int)
    //设置footerView作为item的内容
    protected fun setCustomAdapter(holder: RecyclerViewHolder) {}
    //不是T和泛型的view
    protected fun createCustomViewHolder(parent: ViewGroup):RecyclerViewHolder? {
        return null
    }
    //未知类型的item：空白的holder
    protected fun emptyViewHolder(): RecyclerViewHolder {
        return RecyclerViewHolder(this, android.view.View(this))
    }

    fun onItemClickListener(clickListener: RecyclerCommonAdapter.OnItemClickListener) {
        contentAdapter?.setOnItemClickListener(clickListener)
    }

    //移除列表末尾的加载中footer
    private fun notifyLoadComplete() {
        // The index is taken now, before setData appends the new page, so the posted removeAt
        // still hits the footer at the old end of the list. Posts run in order, so the removal
        // happens before setData's posted range insert.
        if (recycler_view != null && !ListUtils.isEmpty(mRecyclerViewData) && contentAdapter != null) {
            isLoading = false
            val position = mRecyclerViewData.size - 1
            recycler_view.post {
                mRecyclerViewData.removeAt(position)
                contentAdapter?.notifyItemRemoved(position)
            }
        }
    }

    //设置请求结果数据
    fun setData(data:MutableList<T>, isSuccess:Boolean) {
        notifyLoadComplete()
        if (isSuccess) {
            if (!ListUtils.isEmpty(data)) {
                mRecyclerViewData.addAll(data)
                //最新一页，返回数据可能没填满一页
                val lastPageCount = lastRequestDataCount + data.size
                //第一页
                if (currentPage == 1) {
                    //页面没加载满
                    if (lastPageCount % ITEM_COUNT_PER_PAGE != 0) {
                        showNoMoreLayout = true
                    }
                    //第一页请求成功
                    notifyLoadFinish(STATE_CONTENT)
                } else {
                    //后面，标记是否到最后一页
                    if (lastPageCount % ITEM_COUNT_PER_PAGE != 0) {
                        notifyNoMoreData(false)
                    }
                    //局部刷新和加载更多都要停留在刷新或加载的item上
                    val recyclerView: RecyclerView? = recycler_view
                    // lastRequestDataCount is the number of items loaded before this page, so it
                    // is where the new rows start once the footer is gone.
                    val insertStart = lastRequestDataCount
                    val insertCount = data.size
                    recyclerView?.post(Runnable {
                        //移动到更新前，全部数量
                        contentAdapter?.notifyItemRangeInserted(insertStart, insertCount)
                        recycler_view?.scrollToPosition(insertStart)
                    })
                }
                //不断更新指向最近数据
                lastRequestDataCount = lastPageCount
            } else {
                // A first page that is empty or fails resets currentPage to 1 and shows a
                // full-page state instead of a footer.
                if (currentPage <= 1) {
                    currentPage = 1
                    notifyLoadFinish(STATE_NO_DATA)
                } else {
                    //后面，无更多数据
                    notifyNoMoreData(true)
                }
            }
        } else {
            if (currentPage <= 1) {
                currentPage = 1
                notifyLoadFinish(STATE_NETWORK_ERROR)
            } else {
                notifyNoMoreData(true)
            }
        }
    }

    // Clearing hasMoreData stops the scroll listener from loading again. isEmpty undoes the page
    // increment for a request that brought nothing.
    private fun notifyNoMoreData(isEmpty: Boolean){
        hasMoreData = false
        if (canLoadMore) {
            if (recycler_view != null) {
                itemType = VIEW_TYPE_NO_MORE
                recycler_view.post(Runnable {
                    mRecyclerViewData.add(bean)
                    contentAdapter?.notifyItemInserted(mRecyclerViewData.size - 1)
                })
            }
        }
        if (isEmpty) {
            currentPage--
        }
    }

    // It must be set before results arrive, since setData's modulo checks use it; a value of 0
    // makes those checks throw ArithmeticException.
    protected fun setPageSize(pageSize:Int) {
        ITEM_COUNT_PER_PAGE = pageSize
    }

}
