/*
 * Shows a designer's orders as a paged pull-to-refresh list, loading pages from the server and
 * binding each order into a row with its status text, contact buttons, route image and price.
 * loadData registers for event-bus events and requests the current page. Pulling down clears
 * orderList and resets currentPage to 1, pulling up increments currentPage, and requestData
 * appends each returned page to the shared orderList. setAdapter builds the adapter once over
 * orderList and afterwards only passes the list to it again. Chat group info is fetched per order
 * into groupInfoMap and read when the chat button is tapped, while event-bus handlers either
 * remove one order locally or trigger a reload.
 */
package com.talnono.designer_app.temp

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.zenderix.fdtlib.util.NetUtil
import com.zenderix.fdtlib.util.ToastUtil
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshListView
import com.talnono.app.R
import com.talnono.znm.activity.RuleDetailActivity
import com.talnono.znm.baseclass.BaseCommonAdapter
import com.talnono.znm.baseclass.BaseViewHolder
import com.talnono.znm.bean.ChatGroupInfoBean
import com.talnono.znm.bean.Constants
import com.talnono.znm.bean.EventBusModel
import com.talnono.znm.bean.HomeOrderAllBean
import com.talnono.znm.fragment.BaseProgressFragment
import com.talnono.znm.protocol.ZnmCachedHttpQuery
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.util.ConvertUtils
import com.talnono.znm.util.DateTimeUtils
import com.talnono.znm.util.FormatterUtils
import com.talnono.znm.util.LogUtil
import com.talnono.znm.util.PreferencesUtils
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.util.SpannableStringUtils
import com.talnono.znm.util.ViewBgUtils
import com.talnono.znm.view.NetworkImageView
import com.talnono.znm.view.RoundProgressBar
import com.talnono.znm.widget.CallDialog

import io.rong.eventbus.EventBus
import io.rong.imkit.RongIM

/**
 * Fragment for one tab of the designer's order list; the tab is chosen by the "index" argument
 * that newInstance stores and requestData reads.
 */
class DesignerOrdersMineFragment() : BaseProgressFragment() {

    /**
     * Stays null until setAdapter first runs with a non-empty orderList; later calls reuse this
     * instance and only hand it the list.
     */
    var orderAdapter: BaseCommonAdapter<HomeOrderAllBean.HomeRouteOrderInfoBean>? = null
    /**
     * Filled by loadStatusTitles, and dereferenced with !! while rows are bound, so it must be
     * loaded before the first row binds.
     */
    var statusTitles: Array<String>? = null
    /**
     * One-based page number sent to the server; it is rolled back by one when a later page comes
     * back empty or fails.
     */
    var currentPage = 1
    /**
     * Shared list: the adapter is built over it, every successful page is appended to it, and
     * refresh paths clear it first.
     */
    val orderList = ArrayList<HomeOrderAllBean.HomeRouteOrderInfoBean>()
    /**
     * Keyed by order_id, and only successful responses are stored, so a missing entry means the
     * info has not been fetched yet or the request failed; row binding and chat taps both request
     * it again in that case.
     */
    var groupInfoMap: MutableMap<String, ChatGroupInfoBean.ChatGroupItemInfoBean> = mutableMapOf()

    companion object {
        // Puts the tab index into the arguments; requestData turns it into the server type
        // parameter 7 + index, so index 0 asks for type 7 and index 2 for type 9.
        fun newInstance(index: Int): Fragment {
            val fragment = DesignerOrdersMineFragment()
            val bundle = Bundle()
            bundle.putInt("index",index)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_mine_orders
    }

    override fun loadStatusTitles() {
        // Row binding reads positions 1 through 10 of this array, so it needs at least 11 entries.
        statusTitles = mActivity.resources.getStringArray(R.array.designer_order_status_text)
    }

    override fun setupRefreshAndAdapter() {
        // This local shadows the fragment's view property. When the fragment has no view yet, no
        // refresh listener is set, but setAdapter still runs.
        val view = view?.findViewById<PullToRefreshListView>(R.id.mine_orders_refresh_lv)
        if (view != null) {
            view.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ListView> {
                override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
                    // The list is cleared before the request so that the fresh page 1 replaces the
                    // shown orders instead of being appended after them.
                    if (!ListUtils.isEmpty(orderList)) {
                        orderList.clear()
                    }
                    currentPage = 1
                    requestData()
                }

                override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
                    // The page is incremented before the request; if that page turns out empty or
                    // fails, the callback decrements it again.
                    currentPage++
                    requestData()
                }
            })
        }

        // Does nothing while orderList is still empty.
        setAdapter()
    }

    override fun loadData() {
        // The guard keeps a repeated loadData from registering twice; the registration is paired
        // with the unregister in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setRefreshable(true)
        setEmptyTip(getString(R.string.no_order))
        // Requests whatever currentPage holds, which is 1 unless a refresh path changed it.
        requestData()
    }

    override fun onDestroy() {
        // The subscription lasts until onDestroy, not onDestroyView, so events can arrive while
        // there is no view; the handlers read view!!, which throws in that case.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * True for every status except 5, 6 and 7; for example, 2 gives true and 6 gives false. Row
     * binding uses it only to decide whether the phone button shows.
     */
    private fun orderInServicing(orderStatus: Int): Boolean {
        return orderStatus != 6 && orderStatus != 7 && orderStatus != 5
    }

    /**
     * Sends one cached GET for currentPage and appends the result to orderList. It never clears
     * the list itself, so callers that want a fresh list clear orderList and reset currentPage
     * first.
     */
    fun requestData() {
        val queryContact = ZnmCachedHttpQuery(mActivity, HomeOrderAllBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<HomeOrderAllBean>{
            override fun onFinish(bean: HomeOrderAllBean) {
                // The pull indicator is stopped on every finish, whether or not the page had data.
                var view = view?.findViewById<PullToRefreshListView>(R.id.mine_orders_refresh_lv)
                if(view != null){
                    view.onRefreshComplete()
                }
                if(!ListUtils.isEmpty(bean.data)){
                    // Pages accumulate in the order their responses arrive.
                    orderList.addAll(bean.data!!)
                    setLoadStatus(STATE_CONTENT)
                }else {
                    // An empty page 1 shows the no-data state. An empty later page rolls
                    // currentPage back, so the next pull-up asks for the same page again: if page
                    // 3 is empty, currentPage becomes 2 and the next pull-up requests 3.
                    if(currentPage == 1){
                        setLoadStatus(STATE_NO_DATA)
                    }else {
                        currentPage--
                        setLoadStatus(STATE_NO_MORE_DATA)
                    }
                }
            }

            override fun onError(errCode: Int, errMsg: String?) {
                var view = view?.findViewById<PullToRefreshListView>(R.id.mine_orders_refresh_lv)
                if(view != null){
                    view.onRefreshComplete()
                }
                // A failed request follows the same rule as an empty page: no-data on page 1,
                // otherwise the page is rolled back and no-more-data is shown.
                if(currentPage == 1){
                    setLoadStatus(STATE_NO_DATA)
                }else {
                    currentPage--
                    setLoadStatus(STATE_NO_MORE_DATA)
                }
            }

        })
        // Missing arguments fall back to index 0. With currentPage 2 and index 1, the suffix is
        // "designerapi/myOrder?page=2&type=8".
        val index = arguments?.getInt("index", 0) ?: 0
        queryContact.doGetQuery(ServerConfig.urlWithSuffix(String.format("designerapi/myOrder?page=%s&type=%s" ,currentPage, 7+index)))
    }

    fun setAdapter(){
        // The adapter is created on the first call that sees a non-empty list; calls made while
        // the list is empty have no effect.
        if(!ListUtils.isEmpty(orderList)){
            if(orderAdapter == null){
                // These values are computed once when the adapter is created and captured by every
                // row: the top padding for activity rows, the tip text, and one background
                // drawable in which only the last four radius values are non-zero.
                val paddingTop = AndroidPlatformUtil.dpToPx(20)
                val content = StringBuilder(mActivity.getString(R.string.order_tips))
                val roundRadius = AndroidPlatformUtil.dpToPx(12).toFloat()
                val tipsBg = ViewBgUtils.getDrawable(0, Color.parseColor("#33ffbb00"),
                    floatArrayOf(0F, 0F, 0F, 0F, roundRadius, roundRadius, roundRadius, roundRadius))
                orderAdapter = object : BaseCommonAdapter<HomeOrderAllBean.HomeRouteOrderInfoBean>(mActivity, orderList, R.layout.fragment_mine_orders_item){
                    // Runs for every row bind, including recycled views. Every visibility, colour
                    // and padding is therefore set in both branches, so nothing carries over from
                    // the previous order; the comment tip is hidden first and re-shown only for
                    // status 6 with child status 0.
                    override fun convert(holder: BaseViewHolder, bean: HomeOrderAllBean.HomeRouteOrderInfoBean) {
                        holder.setVisible(R.id.mine_orders_comment_tip_text, false)
                        holder.setOnClickListener(R.id.mine_orders_item_root, View.OnClickListener {
                            DesignerOrderDetailedActivity.enter(mContext!!, bean.order_id)
                        })
                        // The chat button shows only when user_id is present. A missing group
                        // entry triggers a request on each bind of this row until a successful
                        // response is stored in groupInfoMap.
                        if (!TextUtils.isEmpty(bean.user_id)) {
                            if (groupInfoMap[bean.order_id] == null) {
                                requestChatGroupInfo(bean.order_id)
                            }
                            holder.setVisible(R.id.mine_orders_chat, true)
                            holder.setVisible(R.id.mine_orders_chat_phone_line, true)
                            holder.setOnClickListener(R.id.mine_orders_chat, View.OnClickListener {
                                contactDesigner(0, bean)
                            })
                        } else {
                            holder.setVisible(R.id.mine_orders_chat, false)
                            holder.setVisible(R.id.mine_orders_chat_phone_line, false)
                        }
                        // This block runs after the chat block and sets the shared divider again,
                        // so the phone condition decides the divider's final visibility: an order
                        // with chat but no phone ends with the divider hidden.
                        if (!TextUtils.isEmpty(bean.user_mobile) && orderInServicing(ConvertUtils.stringToInt(bean.order_status))) {
                            holder.setVisible(R.id.mine_orders_phone, true)
                            holder.setVisible(R.id.mine_orders_chat_phone_line, true)
                            holder.setOnClickListener(R.id.mine_orders_phone, View.OnClickListener {
                                contactDesigner(5, bean)
                            })
                        } else {
                            holder.setVisible(R.id.mine_orders_phone, false)
                            holder.setVisible(R.id.mine_orders_chat_phone_line, false)
                        }
                        // 首单免费活动
                        if (26 == ConvertUtils.stringToInt(bean.activity_id)) {
                            // Activity rows get the prompt layout and a 20dp top padding on the
                            // root. The else branch resets the padding to zero because the view
                            // may be recycled from an activity row.
                            holder.setVisible(R.id.mine_orders_item_prompt_layout, true)
                            holder.getView<View>(R.id.mine_orders_item_root).setPadding(0, paddingTop, 0, 0)
                            holder.setOnClickListener(R.id.mine_orders_item_prompt_layout, View.OnClickListener {
                                RuleDetailActivity.enter(mContext, "活动规则", PreferencesUtils.getString("key_first_order_free_rule"))
                            })
                        } else {
                            holder.setVisible(R.id.mine_orders_item_prompt_layout, false)
                            holder.getView<View>(R.id.mine_orders_item_root).setPadding(0, 0, 0, 0)
                        }
                        val orderStatus = ConvertUtils.stringToInt(bean.order_status)
                        val orderChildStatus = ConvertUtils.stringToInt(bean.child_status)
                        // The contact tip shows only for status 1.
                        holder.setVisible(R.id.contact_tip_text, orderStatus == 1)
                        val daysAndDate: String
                        var orderStatusTip = ""
                        var isPostpone = false
                        var isDisabled = false
                        // Status and child status pick the title index; for example, status 2 with
                        // child status 3 gives statusTitles[6] and child status 4 gives
                        // statusTitles[5]. Status 2 with a child status outside 0–5 leaves the tip
                        // empty. Statuses 2 and 3 set isPostpone, which later turns on the blurred
                        // route image and progress ring. Every status not listed, such as 4, 5 or
                        // 7, takes index 10 and marks the row disabled.
                        when (orderStatus) {
                            1 -> {
                                orderStatusTip = statusTitles!![1]
                            }
                            2 -> {
                                when (orderChildStatus) {
                                    0 -> orderStatusTip = statusTitles!![2]
                                    1 -> orderStatusTip = statusTitles!![3]
                                    2 -> orderStatusTip = statusTitles!![4]
                                    3 -> orderStatusTip = statusTitles!![6]
                                    4 -> orderStatusTip = statusTitles!![5]
                                    5 -> orderStatusTip = "退款中..."
                                }
                                isPostpone = true
                            }
                            3 -> {
                                orderStatusTip = statusTitles!![7]
                                isPostpone = true
                            }
                            6 -> {
                                if (orderChildStatus == 0) {
                                    orderStatusTip = statusTitles!![8]
                                    holder.setVisible(R.id.mine_orders_comment_tip_text, true)
                                } else {
                                    orderStatusTip = statusTitles!![9]
                                }
                            }
                            else -> {
                                orderStatusTip = statusTitles!![10]
                                isDisabled = true
                            }
                        }
                        // Disabled rows grey out all ten text views and put a half-white overlay
                        // on the icon. The other branch sets the same ten views back to normal
                        // colours, so recycled rows never keep grey text.
                        if (isDisabled) {
                            val color = ContextCompat.getColor(mContext, R.color.b4)
                            holder.setTextColor(R.id.mine_orders_designer_name, color)
                            holder.setTextColor(R.id.mine_orders_route_name, color)
                            holder.setTextColor(R.id.mine_orders_days, color)
                            holder.setTextColor(R.id.mine_orders_times, color)
                            holder.setTextColor(R.id.mine_orders_status, color)
                            holder.setTextColor(R.id.mine_orders_services, color)
                            holder.setTextColor(R.id.mine_orders_small_pack, color)
                            holder.setTextColor(R.id.mine_orders_price_title, color)
                            holder.setTextColor(R.id.mine_orders_sum_price, color)
                            holder.setTextColor(R.id.mine_orders_price_detailed, color)
                            holder.setOverlayImageId(R.id.mine_orders_designer_icon, R.drawable.overlay_white_50)
                        } else {
                            val color1 = ContextCompat.getColor(mContext, R.color.b1)
                            val color2 = ContextCompat.getColor(mContext, R.color.b2)
                            val color3 = ContextCompat.getColor(mContext, R.color.z1)
                            holder.setTextColor(R.id.mine_orders_designer_name, color1)
                            holder.setTextColor(R.id.mine_orders_route_name, color1)
                            holder.setTextColor(R.id.mine_orders_days, color1)
                            holder.setTextColor(R.id.mine_orders_times, color2)
                            holder.setTextColor(R.id.mine_orders_status, color2)
                            holder.setTextColor(R.id.mine_orders_services, color1)
                            holder.setTextColor(R.id.mine_orders_small_pack, color1)
                            holder.setTextColor(R.id.mine_orders_price_title, color1)
                            holder.setTextColor(R.id.mine_orders_sum_price, color3)
                            holder.setTextColor(R.id.mine_orders_price_detailed, color3)
                            holder.setOverlayImageId(R.id.mine_orders_designer_icon, R.drawable.overlay_transparent)
                        }
                        holder.displayImage(R.id.mine_orders_designer_icon, bean.user_icon)
                        holder.setText(R.id.mine_orders_designer_name, bean.nickname)
                        // The same drawable instance is set as the background of every row's tip
                        // view.
                        ViewCompat.setBackground(holder.getView(R.id.mine_orders_order_tip_text), tipsBg)
                        // Bold spans are applied at fixed character ranges of the shared content
                        // text.
                        SpannableStringUtils.setText(holder.getView(R.id.mine_orders_order_tip_text), content, SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, intArrayOf(35, 46), intArrayOf(4, 8))
                        // The tip shows only when is_app_order is not "1" and the row is not
                        // disabled.
                        holder.setVisible(R.id.mine_orders_order_tip_text, "1" != bean.is_app_order && !isDisabled)
                        holder.setText(R.id.mine_orders_status, orderStatusTip)
                        // The service label is set only for order types other than "8". It uses
                        // the package type and falls back to the designer type when that is empty;
                        // for type "8" the label is hidden further down.
                        if ("8" != bean.order_type) {
                            var orderPackageType = Constants.PackageConstants.getPackageType(bean.pricing_id)
                            if (TextUtils.isEmpty(orderPackageType)) {
                                orderPackageType = Constants.PackageConstants.getDesignerType(bean.pricing_id)
                            }
                            holder.setText(R.id.mine_orders_services, orderPackageType)
                        }
                        // These flags are set and cleared by showTimeTipsInfo and
                        // showDestinationTipsInfo, so an opened tip stays open when the row is
                        // rebound after scrolling.
                        holder.setVisible(R.id.time_tips_layout, bean.shownTimeTip)
                        holder.setVisible(R.id.destination_tips_layout, bean.shownDestinationTip)
                        // When route_list is present, the title, days and dates come from the
                        // route and both tip icons are hidden; otherwise they come from the
                        // order's own fields.
                        if (bean.route_list != null) {
                            run {
                                holder.setVisible(R.id.destination_tips_icon, false)
                                holder.setVisible(R.id.time_tips_icon, false)
                                holder.setText(R.id.mine_orders_route_name, bean.route_list.route_title)
                                // A days_total of "5" is shown as "5天", and an empty value is
                                // shown as an empty string.
                                daysAndDate = if (!TextUtils.isEmpty(bean.route_list.days_total)) bean.route_list.days_total + "天" else ""
                                holder.setText(R.id.mine_orders_days, daysAndDate)
                                val date = "(" + DateTimeUtils.getBetweenDate(bean.route_list.start_date, bean.route_list.end_date, "yyyy.MM.dd") + ")"
                                holder.setText(R.id.mine_orders_times, date)
                            }
                        } else {
                            run {
                                holder.setText(R.id.mine_orders_route_name, bean.order_title)
                                // The destination tip icon shows only when the title contains
                                // "全境". In that case the title width is capped at the screen width
                                // minus 184dp.
                                if (!TextUtils.isEmpty(bean.order_title) && bean.order_title.contains("全境")) {
                                    holder.getView<TextView>(R.id.mine_orders_route_name).maxWidth = screenWidth - AndroidPlatformUtil.dpToPx(184)
                                    holder.setVisible(R.id.destination_tips_icon, true)
                                    holder.setOnClickListener(R.id.destination_tips_icon, object : View.OnClickListener {
                                        override fun onClick(view: View) {
                                            val destinationTipsLayout = holder.getView<View>(R.id.destination_tips_layout)
                                            showDestinationTipsInfo(view, destinationTipsLayout, bean)
                                        }
                                    })
                                } else {
                                    holder.setVisible(R.id.destination_tips_icon, false)
                                }
                                daysAndDate = if (!TextUtils.isEmpty(bean.days_total)) bean.days_total + "天" else ""
                                holder.setText(R.id.mine_orders_days, daysAndDate)
                                // 出行时间
                                val travelTimes = holder.getView<TextView>(R.id.mine_orders_times)
                                // A date range shows only when both timestamps parse to positive
                                // values; a start_date of "0" takes the placeholder branch and
                                // shows the time tip icon instead.
                                if (ConvertUtils.stringToLong(bean.start_date) > 0 && ConvertUtils.stringToLong(bean.end_date) > 0) {
                                    val date = "(" + DateTimeUtils.getBetweenDate(bean.start_date,
                                        bean.end_date, "yyyy.MM.dd") + ")"
                                    travelTimes.text = date
                                    holder.setVisible(R.id.time_tips_icon, false)
                                } else {
                                    travelTimes.text = "(暂未确定出行时间)"
                                    holder.setVisible(R.id.time_tips_icon, true)
                                    holder.setOnClickListener(R.id.time_tips_icon, object : View.OnClickListener {
                                        override fun onClick(view: View) {
                                            val timeTipsLayout = holder.getView<View>(R.id.time_tips_layout)
                                            val imageView = holder.getView<View>(R.id.mine_orders_route_name) as TextView
                                            // The route name view is passed so that
                                            // showTimeTipsInfo can position the tip by how many
                                            // lines the title takes.
                                            showTimeTipsInfo(view, timeTipsLayout, imageView, bean)
                                        }
                                    })
                                }
                            }
                        }
                        // The share icon is shown only for disabled rows.
                        holder.setVisible(R.id.mine_orders_route_icon_share, isDisabled)
                        // isPostpone becomes isVagueBg, so only status 2 and 3 rows that have a
                        // route get the blurred image with a progress ring.
                        setRouteProgressBg(bean.route_list, holder.getView<View>(R.id.mine_orders_route_icon) as NetworkImageView, holder.getView<View>(R.id.mine_orders_round_progressBar) as RoundProgressBar, isPostpone)
                        // Order type "8" shows the small-pack label, the "收款：" title and
                        // goods_price_total; other types show estimate_income.
                        holder.setVisible(R.id.mine_orders_small_pack, "8" == bean.order_type)
                        if ("8" == bean.order_type) {
                            holder.setText(R.id.mine_orders_price_title, "收款：")
                            holder.setText(R.id.mine_orders_sum_price, FormatterUtils.formatPrice(bean.goods_price_total))
                        } else {
                            // The price title comes from the last entry of designer_price_list; an
                            // empty or missing list leaves the title unset.
                            if (!ListUtils.isEmpty(bean.designer_price_list)) {
                                val designPriceBean = bean.designer_price_list[bean.designer_price_list.size - 1]
                                holder.setText(R.id.mine_orders_price_title, "${designPriceBean.title}: ")
                            }
                            holder.setText(R.id.mine_orders_sum_price, FormatterUtils.formatPrice(bean.estimate_income))
                        }
                    }
                }
                var viewRefresh = view?.findViewById<PullToRefreshListView>(R.id.mine_orders_refresh_lv)
                if(viewRefresh != null){
                    viewRefresh.setAdapter(orderAdapter)
                }
            }else {
                orderAdapter!!.updateItems(orderList)
            }
        }
    }

    /**
     * 联系用户：flag 为 0 时进入群聊，否则拨打电话
     */
    fun contactDesigner(flag: Int, bean: HomeOrderAllBean.HomeRouteOrderInfoBean) {
        // Flag 0 opens the group chat; any other flag, such as the 5 the phone button passes,
        // opens the call dialog.
        when (flag) {
            0 -> //群聊
            {
                // Connectivity is checked first. If the group info is missing or has no groupId,
                // it is requested again and a toast asks the user to retry, so the chat opens only
                // on a later tap after the response is stored.
                if (NetUtil.detect(mActivity)) {
                    val chatGroupInfoBean = groupInfoMap[bean.order_id]
                    if (null == chatGroupInfoBean || TextUtils.isEmpty(chatGroupInfoBean.groupId)) {
                        requestChatGroupInfo(bean.order_id)
                        ToastUtil.show(mActivity, "群聊信息获取中，请稍后重试")
                        return
                    }
                    RongIM.getInstance().startGroupChat(mActivity, chatGroupInfoBean.groupId, chatGroupInfoBean.groupName)
                } else {
                    ToastUtil.show(mActivity, "你好像真的到了喵星球\n请尽快连接地球网络")
                }
            }
            else -> {
                //联系用户
                val callDialog = CallDialog(mActivity)
                // The dialog is filled with the order's user_mobile.
                callDialog.setInfo("是否联系用户", bean.user_mobile)
                callDialog.show()
            }
        }
    }

    /**
     * 群聊信息请求
     */
    private fun requestChatGroupInfo(orderId: String) {
        // Uses a non-cached query. The result is stored only when code is 1 and data is non-null,
        // and errors are ignored, so the map stays without an entry and the next bind or tap
        // requests it again. Overlapping requests for one order each write the same key, and the
        // last one to finish is kept.
        val query = ZnmHttpQuery(mActivity, ChatGroupInfoBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<ChatGroupInfoBean> {
            override fun onFinish(bean: ChatGroupInfoBean) {
                if (bean.code == 1 && null != bean.data) {
                    groupInfoMap.put(orderId, bean.data)
                }
            }

            override fun onError(errCode: Int, errMsg: String) {}
        })
        val suffix = String.format("im/getImGroupByOrderId?id=%s", orderId)
        query.doGetQuery(ServerConfig.urlWithSuffix(suffix))
    }

    private fun showDestinationTipsInfo(anchorView: View, tipsView: View, orderInfo: HomeOrderAllBean.HomeRouteOrderInfoBean) {
        val point = IntArray(2)
        anchorView.getLocationOnScreen(point)
        // The anchor's x position picks the alignment in screen thirds; with a screen width of
        // 1080, x = 200 aligns left, x = 800 aligns right (above 720), and x = 500 centres. The
        // arrow's left margin is the anchor x plus 6dp.
        val frameLayoutParams = tipsView.findViewById<ImageView>(R.id.unknown_destination_tip_icon).layoutParams as RelativeLayout.LayoutParams
        val arrowLayoutParams = tipsView.findViewById<ImageView>(R.id.arrow_icon).layoutParams as RelativeLayout.LayoutParams
        arrowLayoutParams.leftMargin = point[0] + AndroidPlatformUtil.dpToPx(6)
        if (point[0] < screenWidth / 3) {
            frameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        } else if (point[0] > screenWidth * 2 / 3) {
            frameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        } else {
            frameLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        }
        tipsView.findViewById<ImageView>(R.id.unknown_destination_tip_icon).layoutParams = frameLayoutParams
        tipsView.visibility = View.VISIBLE
        // The flag keeps the layout visible when convert rebinds this row; the close icon hides
        // the layout and clears the flag.
        orderInfo.shownDestinationTip = true
        tipsView.findViewById<ImageView>(R.id.destination_close_icon).setOnClickListener {
            tipsView.visibility = View.GONE
            orderInfo.shownDestinationTip = false
        }
    }

    private fun showTimeTipsInfo(anchorView: View, tipsView: View, titleText: TextView, orderInfo: HomeOrderAllBean.HomeRouteOrderInfoBean) {
        val point = IntArray(2)
        anchorView.getLocationOnScreen(point)
        val layoutParams = tipsView.layoutParams as FrameLayout.LayoutParams
        // The top margin is 138dp for a one-line title and 156dp otherwise. The left margin is the
        // anchor x minus 140dp; at density 3, an anchor at 900px gives 900 − 420 = 480px.
        if (titleText.lineCount == 1) {
            layoutParams.topMargin = AndroidPlatformUtil.dpToPx(138)
        } else {
            // title 占两行时
            layoutParams.topMargin = AndroidPlatformUtil.dpToPx(156)
        }
        layoutParams.leftMargin = point[0] - AndroidPlatformUtil.dpToPx(140)
        tipsView.layoutParams = layoutParams
        tipsView.visibility = View.VISIBLE
        orderInfo.shownTimeTip = true
        tipsView.findViewById<View>(R.id.time_close_icon).setOnClickListener {
            tipsView.visibility = View.GONE
            orderInfo.shownTimeTip = false
        }
    }

    /**
     * Builds a popup holding a close image and a content image, both right-aligned. Their shared
     * right margin is the screen width minus the anchor x minus 39dp, plus the per-image offsets;
     * with width 1080, x = 900 and density 2, the margin is 1080 − 900 − 78 = 102px. The 267×157dp
     * popup drops below the anchor, shifted by windowOffsetY, and the close image dismisses it.
     */
    private fun showTipsInfo(anchorView: View, isTimeTips: Boolean, closeMarginTop: Int, closeOffsetX: Int, imageOffsetX: Int, windowOffsetY: Int) {
        val layout = FrameLayout(mActivity)
        layout.clipChildren = false
        val closeImageView = ImageView(mActivity)
        val contentImageView = ImageView(mActivity)
        if (isTimeTips) {
            contentImageView.setImageResource(R.drawable.unknown_time_tips_icon)
        } else {
            contentImageView.setImageResource(R.drawable.unknown_destination_tips_icon)
        }
        val point = IntArray(2)
        anchorView.getLocationOnScreen(point)
        val contentMarginRight = screenWidth - point[0] - AndroidPlatformUtil.dpToPx(39)
        val closeIconSize = AndroidPlatformUtil.dpToPx(36)
        val closeLayoutParams = FrameLayout.LayoutParams(closeIconSize, closeIconSize)
        val contentLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        closeLayoutParams.gravity = Gravity.RIGHT
        contentLayoutParams.gravity = Gravity.RIGHT
        closeLayoutParams.topMargin = closeMarginTop
        closeLayoutParams.rightMargin = contentMarginRight + closeOffsetX
        contentLayoutParams.rightMargin = contentMarginRight + imageOffsetX
        layout.addView(closeImageView, closeLayoutParams)
        layout.addView(contentImageView, contentLayoutParams)

        val window = PopupWindow(layout, AndroidPlatformUtil.dpToPx(267), AndroidPlatformUtil.dpToPx(157))
        window.isOutsideTouchable = true
        val offsetX = 0
        val offsetY = windowOffsetY
        window.showAsDropDown(anchorView, offsetX, offsetY)
        closeImageView.setOnClickListener { window.dismiss() }
    }

    /**
     * 更新订单
     */
    fun onEventMainThread(event: EventBusModel.UpdateOrder) {
        // Handlers named onEventMainThread receive events on the main thread; events with
        // needUpdate false are ignored.
        if (!event.needUpdate) {
            return
        }
        // An update of type 1 for an order that is in the list removes that one order locally
        // without a request. Every other case requests currentPage again without clearing
        // orderList, so that result is appended to the orders already shown.
        if (!TextUtils.isEmpty(event.orderId) && event.updateType == 1 && !ListUtils.isEmpty(orderList)) {
            for (bean in orderList) {
                if (bean.order_id == event.orderId) {
                    val view = view!!.findViewById<PullToRefreshListView>(R.id.mine_orders_refresh_lv)
                    if(view != null){
                        view.setRefreshing(true)
                    }
                    // The loop breaks right after the removal, so its iterator never advances over
                    // the changed list and only the first matching order is removed.
                    orderList.remove(bean)
                    // Passes the shortened list to the adapter; if the removal emptied the list,
                    // setAdapter does nothing.
                    setAdapter()
                    break
                }
            }
        } else {
            requestData()
        }
    }

    /**
     * With a route and isVagueBg set, the ring shows route_completion and the image is blurred
     * with radius 50 and centre-cropped. With a route but no blur, the ring is hidden and the
     * image shown plainly. A null route shows the ring at 0 and clears the image, which is what
     * every row without route_list gets.
     */
    fun setRouteProgressBg(routeBean: HomeOrderAllBean.HomeRouteAllBean?, route_icon: NetworkImageView, round_progressBar: RoundProgressBar, isVagueBg: Boolean) {
        if (routeBean != null) {
            if (isVagueBg) {
                round_progressBar.progress = ConvertUtils.stringToInt(routeBean.route_completion)
                round_progressBar.visibility = View.VISIBLE
                route_icon.scaleType = ImageView.ScaleType.CENTER_CROP
                route_icon.setBlur(routeBean.route_icon, 50)
            } else {
                round_progressBar.visibility = View.GONE
                route_icon.displayImage(routeBean.route_icon)
            }
        } else {
            round_progressBar.visibility = View.VISIBLE
            round_progressBar.progress = 0
            route_icon.displayImage(null as String?)
        }
    }

    fun onEventMainThread(event: EventBusModel.RefreshDesignerMyOrder) {
        LogUtil.i(LogUtil.out, "刷新我的订单")
        // The page number is reset here, so the reload asks for page 1 and adds it to the
        // emptied list.
        if (!ListUtils.isEmpty(orderList)) {
            orderList.clear()
        }
        currentPage = 1
        requestData()
    }
}
