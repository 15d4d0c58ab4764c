/*
 * Loads the booking orders once and splits them by status into four lists, one per tab. initData
 * starts requestOrders. On code 1 the orders are split first, the content state is shown next, and
 * showOrders then builds the pager. Each ReserveOrderFragment gets only its position and reads its
 * orders back through getOrderList. The demo list is loaded instead of a real order when showGuide
 * is set or no orderId was given.
 */
package com.talnono.znm.activity

import android.content.Context
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.talnono.app.R
import com.talnono.znm.bean.ReserveBean
import com.talnono.znm.fragment.ReserveOrderFragment
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.util.ConvertUtils
import com.talnono.znm.util.ServerConfig

/**
 * 预订订单列表：全部、待付款、预订中、预订成功 四个Tab，每个Tab由 ReserveOrderFragment 显示，
 * 订单数据由本页面请求后按状态分给各个Tab(getOrderList)。
 */
class ReserveOrderActivity : BaseProgressActivity() {

    companion object {
        /**
         * These indices are shared by tabTitles, orderLists, the fragments' positions and the
         * tabIndex extra, so they must stay 0 to 3 in this order.
         */
        const val TAB_ALL = 0
        const val TAB_WAIT_PAY = 1
        const val TAB_RESERVING = 2
        const val TAB_RESERVED = 3

        /**
         * 体验预订订单(新手引导)
         */
        fun enter(context: Context, showGuide: Boolean) {
            val intent = Intent(context, ReserveOrderActivity::class.java)
            intent.putExtra("showGuide", showGuide)
            context.startActivity(intent)
        }

        /**
         * Opens the order on the all tab.
         */
        fun enter(context: Context, orderId: String?, isGroupOrder: Boolean) {
            enter(context, orderId, TAB_ALL, isGroupOrder)
        }

        fun enter(context: Context, orderId: String?, tabIndex: Int, isGroupOrder: Boolean) {
            val intent = Intent(context, ReserveOrderActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("tabIndex", tabIndex)
            intent.putExtra("isGroupOrder", isGroupOrder)
            context.startActivity(intent)
        }
    }

    /** 是否显示新手引导(体验订单) */
    var showGuide = false

    private val tabTitles = arrayOf("全部", "待付款", "预订中", "预订成功")
    /**
     * One list per tab, with the same size and order as tabTitles. The all list holds every order,
     * so an order can appear in two lists.
     */
    private val orderLists = Array(4) { ArrayList<ReserveBean.DataBean>() }
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    /**
     * Becomes true after the first showOrders. A later successful load then drops the old adapter
     * before a new one is set.
     */
    private var pagerCreated = false

    override fun getLayoutResId(): Int = R.layout.activity_reserve_order_layout

    override fun getViews() {
        tabLayout = findViewById(R.id.reserve_order_tab_layout)
        viewPager = findViewById(R.id.reserve_order_view_pager)
    }

    override fun initData() {
        super.initData()
        showGuide = intent.getBooleanExtra("showGuide", false)
        // Only the title depends on isGroupOrder, and the request is the same either way.
        setNavigationTitle(if (intent.getBooleanExtra("isGroupOrder", false)) "跟团游预订" else "预订订单")
        requestOrders()
    }

    override fun initActivity() {
    }

    /**
     * 指定Tab的订单
     */
    fun getOrderList(index: Int): List<ReserveBean.DataBean>? {
        // An index outside 0 to 3 gives null. The list returned is the live list that splitOrders
        // clears and refills, not a copy.
        return if (index in orderLists.indices) orderLists[index] else null
    }

    private fun requestOrders() {
        val query = ZnmHttpQuery(this, ReserveBean::class.java,
                object : BaseHttpQuery.OnQueryFinishListener<ReserveBean> {
                    override fun onFinish(bean: ReserveBean?) {
                        // A null response is shown like a failed request.
                        if (bean == null) {
                            notifyLoadFinish(STATE_NETWORK_ERROR)
                            return
                        }
                        when (bean.code) {
                            -1 -> notifyLoadFinish(STATE_NOT_LOGGED_IN)
                            1 -> {
                                splitOrders(bean.data)
                                // The views exist once loading has finished.
                                notifyLoadFinish(STATE_CONTENT)
                                showOrders()
                            }
                            else -> {
                                setEmptyText("暂无预订订单")
                                notifyLoadFinish(STATE_NO_DATA)
                            }
                        }
                    }

                    override fun onError(errorCode: Int, errorMessage: String?) {
                        notifyLoadFinish(STATE_NETWORK_ERROR)
                    }
                })
        val orderId = intent.getStringExtra("orderId")
        // Example: showGuide false with orderId "12" fetches BOOKING_MY formatted with "12". A
        // missing orderId falls back to the demo list.
        val url = if (showGuide || TextUtils.isEmpty(orderId)) {
            ServerConfig.urlWithSuffix(ServerConfig.BOOKING_ORDER_DEMO_LIST)
        } else {
            ServerConfig.urlWithSuffix(String.format(ServerConfig.BOOKING_MY, orderId))
        }
        query.doGetQuery(url)
    }

    /**
     * 按订单状态分组：1、3 待付款，2 预订中，4 预订成功
     */
    private fun splitOrders(data: List<ReserveBean.DataBean>?) {
        // Clearing first lets a reload refill the lists without duplicating orders.
        orderLists.forEach { it.clear() }
        data?.forEach { order ->
            orderLists[TAB_ALL].add(order)
            // Example: status "3" goes to all and wait-pay, "4" to all and reserved. A status
            // outside 1 to 4 stays only in the all list.
            when (ConvertUtils.stringToInt(order.status)) {
                1, 3 -> orderLists[TAB_WAIT_PAY].add(order)
                2 -> orderLists[TAB_RESERVING].add(order)
                4 -> orderLists[TAB_RESERVED].add(order)
            }
        }
    }

    private fun showOrders() {
        // Without a pager view there is nothing to show and the method does nothing.
        val pager = viewPager ?: return
        if (pagerCreated) {
            // 重新加载时重建各Tab，使其重新取数据
            pager.adapter = null
        }
        pagerCreated = true
        // A limit equal to the tab count keeps all four fragments alive, so switching tabs does
        // not rebuild them.
        pager.offscreenPageLimit = tabTitles.size
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = ReserveOrderFragment.newInstance(position)

            override fun getCount(): Int = tabTitles.size

            override fun getPageTitle(position: Int): CharSequence = tabTitles[position]
        }
        // The tabs are linked after the adapter is set, so they take their titles from
        // getPageTitle.
        tabLayout?.setupWithViewPager(pager)
        val tabIndex = intent.getIntExtra("tabIndex", TAB_ALL)
        // A tabIndex outside 0 to 3 is ignored and the pager stays on its first tab.
        if (tabIndex in tabTitles.indices) {
            pager.currentItem = tabIndex
        }
    }
}
