/*
 * Shows a designer the list of new orders from the server and lets them accept one. loadData
 * registers for sticky EventBus events and calls requestOrders. A successful response refills
 * mBeanList, and initOrderList regroups it in place into an invite section and a normal section,
 * each with a header row. The adapter is built once over that same list instance, so refilling the
 * list changes what it reads. A row's accept button opens a confirm dialog, then a debounce check,
 * then receiveOrder; a successful accept opens the order detail, reloads this list and posts an
 * event to refresh the designer's own order list.
 */
package com.talnono.designer_app.temp

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.handmark.pulltorefresh.library.PullToRefreshListView
import com.talnono.app.R
import com.talnono.designer_app.designer_bean.DesignerNewOrderBean
import com.talnono.znm.activity.DesignerDetailActivity
import com.talnono.znm.baseclass.BaseCommonAdapter
import com.talnono.znm.baseclass.BaseViewHolder
import com.talnono.znm.bean.BaseProtocolBean
import com.talnono.znm.bean.Constants
import com.talnono.znm.bean.EventBusModel
import com.talnono.znm.fragment.BaseProgressFragment
import com.talnono.znm.manager.UserManager
import com.talnono.znm.protocol.ZnmCachedHttpQuery
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.util.ConvertUtils
import com.talnono.znm.util.DateTimeUtils
import com.talnono.znm.util.EncryptUtils
import com.talnono.znm.util.FormatterUtils
import com.talnono.znm.util.LogUtil
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.util.ViewBgUtils
import com.talnono.znm.view.CommonDialog
import com.talnono.znm.widget.ProgressDialog

import io.rong.eventbus.EventBus

class DesignerNewOrderFragment : BaseProgressFragment() {

    /**
     * Set to true once onDestroy has run.
     */
    var isExit = false

    /**
     * Time of the last confirmed accept press, in milliseconds, read and updated by the confirm
     * dialog's OK handler.
     */
    var lastClickTime: Long = 0
    /**
     * Debounce window in ms: an OK press goes through only if more than 500 ms have passed since
     * the last accepted one. For example, with the last at 1000, a press at 1400 is ignored (400)
     * and one at 1501 goes through (501).
     */
    val MIN_CLICK_DELAY_TIME = 500

    var isRefresh: Boolean = true
    /**
     * Created on the first setAdapter call; while it is null the list view has no adapter bound.
     */
    var mAdapter: BaseCommonAdapter<DesignerNewOrderBean.DesignerNewOrderInfoBean>? = null
    /**
     * Shared with the adapter by reference, so it must be changed in place (clear/addAll) rather
     * than reassigned. After a load it holds server orders plus the header beans added by
     * initOrderList.
     */
    var mBeanList: ArrayList<DesignerNewOrderBean.DesignerNewOrderInfoBean> = ArrayList()

    /**
     * Splits the orders into invite orders (invite exactly "1") and all others, keeping server
     * order within each group. Each non-empty group is written back behind its own header bean.
     * Example: [A(1), B(0), C(1)] becomes [invite header, A, C, normal header, B]. An empty group
     * gets no header, and an empty list stays empty.
     */
    private fun initOrderList() {
        val otherList = ArrayList<DesignerNewOrderBean.DesignerNewOrderInfoBean>()
        val inviteList = ArrayList<DesignerNewOrderBean.DesignerNewOrderInfoBean>()
        for (bean in mBeanList) {
            if ("1" == bean.invite) {
                inviteList.add(bean)
            } else {
                otherList.add(bean)
            }
        }
        // Clearing must come after the loop above, which reads mBeanList.
        mBeanList.clear()
        if (inviteList.isNotEmpty()) {
            val typeBean = DesignerNewOrderBean.DesignerNewOrderInfoBean(true, "邀请定制")
            mBeanList.add(typeBean)
            mBeanList.addAll(inviteList)
        }
        if (otherList.isNotEmpty()) {
            val typeBean = DesignerNewOrderBean.DesignerNewOrderInfoBean(true, "普通定制")
            mBeanList.add(typeBean)
            mBeanList.addAll(otherList)
        }
    }
    
    /**
     * Inflates the empty-state ViewStub and installs it as the list's empty view. It returns early
     * if an empty view is already set, so the stub is inflated only once; a ViewStub cannot be
     * inflated a second time. view!! throws when the fragment has no view, which initView catches.
     */
    private fun setEmptyLayout() {
        var emptyView: View? = view!!.findViewById<PullToRefreshListView>(R.id.new_order_listview)
                ?.refreshableView?.emptyView
        if (emptyView != null) return

        val stub = view?.findViewById<ViewStub>(R.id.designer_new_order_empty_view_stub)
        emptyView = stub?.inflate()

        val tvShareDesigner = emptyView?.findViewById<TextView>(R.id.tv_share_designer)
        if (tvShareDesigner != null) {
            ViewBgUtils.setShapeBg(tvShareDesigner, GradientDrawable.RECTANGLE,
                    ContextCompat.getColor(mActivity, R.color.white),
                    ContextCompat.getColor(mActivity, R.color.x1), AndroidPlatformUtil.dpToPx(1), AndroidPlatformUtil.dpToPx(6))
        }

        // Opens the current user's designer detail page, only when a user id is stored and the
        // activity is not finishing.
        tvShareDesigner?.setOnClickListener(View.OnClickListener {
            // 跳转到设计师详情页
            if (!TextUtils.isEmpty(UserManager.getInstance(mActivity).userId)) {
                val userId = UserManager.getInstance(mActivity).userId
                if (mActivity != null && !mActivity!!.isFinishing) {
                    DesignerDetailActivity.enter(mActivity!!, userId, true, true)
                }
            }
        })

        // With the empty view attached, the ListView shows it whenever the adapter has no rows.
        view!!.findViewById<PullToRefreshListView>(R.id.new_order_listview)?.refreshableView?.emptyView = emptyView
    }

    /**
     * Places the destination tip inside the row's tips layout. The arrow's left margin is the
     * anchor's screen x plus 6dp. The tip image is aligned by which third of the screen the anchor
     * falls in: with screenWidth 1080, x=200 aligns left (below 360), x=800 aligns right (above
     * 720), and x=500 centers. The image's existing layout params object is modified and
     * reassigned.
     */
    @SuppressLint("SetTextI18n")
    private fun showDestinationTipsInfo(anchorView: View, tipsView: View,
                                        orderInfo: DesignerNewOrderBean.DesignerNewOrderInfoBean
    ) {
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val params = tipsView.findViewById<ImageView>(R.id.unknown_destination_tip_icon)
                .layoutParams as RelativeLayout.LayoutParams
        val arrowParams = tipsView.findViewById<ImageView>(R.id.arrow_icon)
                .layoutParams as RelativeLayout.LayoutParams
        arrowParams.leftMargin = location[0] + AndroidPlatformUtil.dpToPx(6)
        if (location[0] < screenWidth / 3) { // 小于屏幕宽度的1/3

            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        } else if (location[0] > screenWidth * 2 / 3) { // 大于屏幕宽度的2/3

            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        } else {

            params.addRule(RelativeLayout.CENTER_IN_PARENT)
        }
        tipsView.findViewById<ImageView>(R.id.unknown_destination_tip_icon)
                .layoutParams = params
        tipsView.visibility = View.VISIBLE

        // convert reads this flag when binding the row, so the open tip stays visible after the
        // row is recycled or redrawn.
        orderInfo.shownDestinationTip = true  // 标记当前订单显示目的地提示

        tipsView.findViewById<ImageView>(R.id.destination_close_icon)
                .setOnClickListener {
                    tipsView.visibility = View.GONE
                    orderInfo.shownDestinationTip = false // 标记当前订单不显示目的地提示
                }
    }

    /**
     * Positions the time tip in its FrameLayout. The top margin is 176dp when the cities title
     * fits on one line and 196dp otherwise, so the tip clears the taller row. The left margin is
     * the anchor's screen x minus 140dp; for example, x=600px at 3 px/dp gives 600 - 420 = 180px.
     */
    private fun showTimeTipsInfo(anchorView: View, tipsView: View, titleText: TextView,
                                 orderInfo: DesignerNewOrderBean.DesignerNewOrderInfoBean
    ) {

        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val params = tipsView.layoutParams as FrameLayout.LayoutParams
        if (titleText.lineCount == 1)
            params.topMargin = AndroidPlatformUtil.dpToPx(176)
        else
            params.topMargin = AndroidPlatformUtil.dpToPx(196)
        params.leftMargin = location[0] - AndroidPlatformUtil.dpToPx(140)
        tipsView.layoutParams = params
        tipsView.visibility = View.VISIBLE

        // As with the destination tip, the flag lets convert restore visibility on rebind; the
        // close icon clears it.
        orderInfo.shownTimeTip = true // 标记当前订单显示时间提示

        tipsView.findViewById<ImageView>(R.id.time_close_icon)
                .setOnClickListener {
                    tipsView.visibility = View.GONE
                    orderInfo.shownTimeTip = false // 标记当前订单不显示时间提示
                }
    }

    @SuppressLint("InflateParams", "SetTextI18n")
    private fun showTipsInfo(anchorView: View, isTimeTips: Boolean,
                             closeMarginTop: Int, closeOffsetX: Int,
                             imageOffsetX: Int, windowOffsetY: Int) {
        val layout = FrameLayout(mActivity)
        layout.clipChildren = false
        val closeButton = ImageView(mActivity)
        val tipImage = ImageView(mActivity)
        if (isTimeTips)
            tipImage.setImageResource(R.drawable.unknown_time_tips_icon)
        else
            tipImage.setImageResource(R.drawable.unknown_destination_tips_icon)

        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val marginTrans = screenWidth - location[0] - AndroidPlatformUtil.dpToPx(39)
        val buttonParams = FrameLayout.LayoutParams(AndroidPlatformUtil.dpToPx(36),
                AndroidPlatformUtil.dpToPx(36))
        val imageParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
        buttonParams.gravity = Gravity.RIGHT
        imageParams.gravity = Gravity.RIGHT
        buttonParams.topMargin = closeMarginTop
        buttonParams.rightMargin = marginTrans + closeOffsetX
        imageParams.rightMargin = marginTrans + imageOffsetX

        layout.addView(closeButton, buttonParams)
        layout.addView(tipImage, imageParams)

        val window = PopupWindow(layout,
                AndroidPlatformUtil.dpToPx(267),
                AndroidPlatformUtil.dpToPx(157))
        window.isOutsideTouchable = true
        window.showAsDropDown(anchorView, 0, windowOffsetY)

        closeButton.setOnClickListener { window.dismiss() }
    }

    /**
     * A failure while building the empty layout is printed and swallowed, so view setup continues.
     */
    override fun initView() {
        try {
            setEmptyLayout()
        } catch (e: Exception) {
            e.printStackTrace(System.out)
        }
    }

    /**
     * Binds the adapter first, then makes pull-to-refresh reload the orders.
     */
    override fun initData() {
        setAdapter()
        if (view?.findViewById<PullToRefreshListView>(R.id.new_order_listview) != null) {
            view?.findViewById<PullToRefreshListView>(R.id.new_order_listview)?.setOnRefreshListener { requestOrders() }
        }
    }

    /**
     * The isRegistered guard keeps repeated loadData calls from registering twice. registerSticky
     * also delivers any pending sticky refresh event, which triggers another requestOrders.
     */
    override fun loadData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this)
        }
        setEmptyText(getString(R.string.no_order_refresh))
        setRefreshable(true)
        requestOrders()
    }

    override fun getLayoutId() = R.layout.fragment_designer_new_order

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Unregisters here to match the registration made in loadData.
     */
    override fun onDestroy() {
        super.onDestroy()
        isExit = true
        EventBus.getDefault().unregister(this)
    }

    /**
     * 刷新待接订单列表
     */
    fun onEvent(event: EventBusModel.RefreShDesignerNewOrderData) {
        // Any refresh event, including a sticky one delivered at registration, reloads the whole
        // list.
        requestOrders()
    }

    /**
     * 接单
     */
    fun receiveOrder(orderId: String) {
        // Sends a GET to acceptOrder for the given order. The progress dialog shown by the row's
        // OK handler is hidden in both callbacks. On error, a dialog shows the server message, and
        // either button reloads the list. A response whose code is not 1 only hides the progress
        // and shows nothing.
        val query = ZnmHttpQuery(mActivity, BaseProtocolBean::class.java,
                object : BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean> {
            override fun onError(errCode: Int, errMsg: String?) {
                ProgressDialog.hideMe()
                // No dialog is shown while the activity is finishing.
                if (mActivity.isFinishing) return
                val dialog = CommonDialog(mActivity, null, errMsg)
                dialog.show()
                dialog.setOkButtonClickListener(View.OnClickListener {
                    // 接单失败后重新请求数据刷新
                    requestOrders()
                })
                dialog.setCancelButtonClickListener(View.OnClickListener {
                    // 接单失败后重新请求数据刷新
                    requestOrders()
                })
            }

            override fun onFinish(bean: BaseProtocolBean?) {
                ProgressDialog.hideMe()
                // Only code 1 counts as success: it opens the order detail, reloads this list and
                // notifies the "my orders" list.
                if (bean?.code == 1) {
                    LogUtil.i(LogUtil.out, "成功:" + bean.msg)
                    DesignerOrderDetailedActivity.enter(mActivity, orderId)
                    requestOrders()
                    // 通知刷新我的定制列表
                    EventBus.getDefault().post(EventBusModel.RefreshDesignerMyOrder())
                }
            }
        })
        val suffix = String.format("designerapi/acceptOrder?order_id=%s", orderId)
        query.doGetQuery(ServerConfig.urlWithSuffix(suffix))
    }

    /**
     * 设计师新订单列表
     */
    fun requestOrders() {
        // Loads the order list through a cached query. Both callbacks stop the pull-to-refresh
        // spinner and report STATE_CONTENT.
        val query = ZnmCachedHttpQuery(mActivity, DesignerNewOrderBean::class.java,
                object : BaseHttpQuery.OnQueryFinishListener<DesignerNewOrderBean> {
            // On error, mBeanList is left untouched, so the previous rows stay on screen.
            override fun onError(errCode: Int, errMsg: String?) {
                view?.findViewById<PullToRefreshListView>(R.id.new_order_listview)?.onRefreshComplete()
                notifyLoadFinish(STATE_CONTENT)
            }

            override fun onFinish(bean: DesignerNewOrderBean?) {
                view?.findViewById<PullToRefreshListView>(R.id.new_order_listview)?.onRefreshComplete()
                // The list is cleared before checking the code, so a failed code or empty data
                // leaves zero rows and the empty view shows.
                mBeanList.clear()
                if (bean?.code == 1) {
                    if (bean.data != null && bean.data.size > 0) {
                        mBeanList.addAll(bean.data)
                        initOrderList()
                    }
                }
                notifyLoadFinish(STATE_CONTENT)
            }
        })
        query.doGetQuery(ServerConfig.urlWithSuffix("designerapi/orderlist"))
    }

    /**
     * On the first call, creates the adapter over mBeanList, using the item layout for orders and
     * item_advisory_type_layout for headers, and binds it to the list. Later calls only notify it
     * that the data changed.
     */
    fun setAdapter() {
        if (mAdapter == null) {
            mAdapter = object : BaseCommonAdapter<DesignerNewOrderBean.DesignerNewOrderInfoBean>(
                    mActivity, mBeanList, R.layout.fragment_designer_new_order_item_temp) {

                // Two row types: type 1 for header beans and the base type for orders.
                override fun getViewTypeCount(): Int {
                    return 2
                }

                override fun getItemViewType(position: Int): Int {
                    val bean = mBeanList[position]
                    if (bean.isTypeInfo) {
                        return 1
                    }
                    return super.getItemViewType(position)
                }

                override fun convert(holder: BaseViewHolder, bean: DesignerNewOrderBean.DesignerNewOrderInfoBean) {
                    // Header rows only get their title; none of the order binding below applies to
                    // them.
                    val typeIndex = getItemViewType(holder.position)
                    if (typeIndex == 1) {
                        holder.setText(R.id.type_title_text, bean.typeTitle)
                        return
                    }
                    // The route block shows only when both extend_tag and its ref_route exist.
                    // Otherwise its text and image are cleared so a recycled view keeps no stale
                    // route.
                    val routeBean = bean.extend_tag
                    val routeItem = routeBean?.ref_route
                    // 关联行程
                    if (routeBean != null && routeItem != null) {
                        holder.setVisible(R.id.designer_new_order_trip_ll, true)
                        holder.setText(R.id.designer_new_order_route_name, routeItem.route_title)
                        holder.displayImage(R.id.designer_new_order_route_icon, routeItem.route_icon)
                    } else {
                        holder.setVisible(R.id.designer_new_order_trip_ll, false)
                        holder.setText(R.id.designer_new_order_route_name, "")
                        holder.displayImage(R.id.designer_new_order_route_icon, "")
                    }
                    // The "waited" label shows only when count_text is non-empty, and is cleared
                    // otherwise.
                    if (!TextUtils.isEmpty(bean.count_text)) {
                        holder.setText(R.id.designer_new_wait_time, "已等待 " + bean.count_text)
                        holder.setVisible(R.id.designer_new_wait_time, true)
                    } else {
                        holder.setText(R.id.designer_new_wait_time, "")
                        holder.setVisible(R.id.designer_new_wait_time, false)
                    }
                    // 邀请定制
                    if (ConvertUtils.stringToInt(bean.invite) > 0) {
                        holder.setText(R.id.designer_new_order_title, "邀请定制")
                        holder.setText(R.id.designer_new_order_btn_action, "接受邀请")
                    } else {
                        holder.setText(R.id.designer_new_order_title, "目的地订单")
                        holder.setText(R.id.designer_new_order_btn_action, "接单")
                    }

                    // 用户信息
                    val memberBean = bean.user_info
                    holder.displayImage(R.id.designer_new_order_designer_icon, memberBean?.user_icon)
                    // 用户昵称加密
                    holder.setText(R.id.designer_new_order_designer_name,
                            EncryptUtils.encryptNickName(memberBean?.user_nickname))
                    // 订单城市
                    holder.setText(R.id.designer_new_order_cities, bean.order_title)

                    // Tip visibility is restored from the bean flags set by showTimeTipsInfo and
                    // showDestinationTipsInfo.
                    holder.setVisible(R.id.time_tips_layout, bean.shownTimeTip)
                    holder.setVisible(R.id.destination_tips_layout, bean.shownDestinationTip)

                    // 全境订单展示目的地提示
                    if (!TextUtils.isEmpty(bean.order_title)) {
                        if (bean.order_title.contains("全境")) {
                            holder.getView<TextView>(R.id.designer_new_order_cities)
                                    .maxWidth = screenWidth - AndroidPlatformUtil.dpToPx(88)
                            holder.setVisible(R.id.destination_tips_icon, true)
                            holder.setOnClickListener(R.id.destination_tips_icon, View.OnClickListener {
                                val tipsView = holder.getView<View>(R.id.destination_tips_layout)
                                showDestinationTipsInfo(it, tipsView, bean)
                            })
                        } else {

                            holder.setVisible(R.id.destination_tips_icon, false)
                        }
                    } else {

                        holder.setVisible(R.id.destination_tips_icon, false)
                    }
                    // 时间不确定展示
                    val timesText = holder.getView<TextView>(R.id.designer_new_order_times)
                    // A date range shows only when both start_date and end_date parse to a
                    // positive long. Otherwise the row shows the undetermined-time text, and the
                    // tip icon opens the time tip.
                    if (ConvertUtils.stringToLong(bean.start_date) > 0
                            && ConvertUtils.stringToLong(bean.end_date) > 0) {

                        timesText.text =
                                ("(" + DateTimeUtils.getBetweenDate(bean.start_date,
                                        bean.end_date, "yyyy.MM.dd")
                                        + ")")
                        holder.setVisible(R.id.time_tips_icon, false)
                    } else {

                        timesText.text = "(暂未确定出行时间)"
                        holder.setVisible(R.id.time_tips_icon, true)
                        holder.setOnClickListener(R.id.time_tips_icon, View.OnClickListener {
                            val tipsView = holder.getView<View>(R.id.time_tips_layout)
                            val titleText = holder.getView<TextView>(R.id.designer_new_order_cities)
                            showTimeTipsInfo(it, tipsView, titleText, bean)
                        })
                    }
                    // 订单套餐类型
                    holder.setText(R.id.designer_new_order_package_type, Constants.PackageConstants.getPackageType(bean.pricing_id))
                    // 出行天数
                    val times = ConvertUtils.stringToInt(bean.days_total)
                    // 每天价格
                    val price = ConvertUtils.stringToInt(bean.service_price)
                    // Days are shown only when days_total parses above 0.
                    if (times > 0) {
                        holder.setText(R.id.designer_new_order_days, bean.days_total + " 天")
                        holder.setVisible(R.id.designer_new_order_days, true)
                    } else {
                        holder.setVisible(R.id.designer_new_order_days, false)
                    }
                    // The total is price times days; for example, price 300 and 5 days gives a
                    // formatted 1500 and "(300x5)". With a positive price but 0 days, the total
                    // formats 0 while the days label is hidden.
                    if (price > 0) {
                        // 订单总价
                        holder.setText(R.id.designer_new_order_sum_price, FormatterUtils.formatPrice(price * times))
                        holder.setText(R.id.designer_new_order_price_detailed, "(" + price + "x" + times + ")")
                        // 订单总价
                        holder.setVisible(R.id.designer_new_order_sum_price, true)
                        holder.setVisible(R.id.designer_new_order_price_detailed, true)
                    } else {
                        // 订单总价
                        holder.setVisible(R.id.designer_new_order_sum_price, false)
                        holder.setVisible(R.id.designer_new_order_price_detailed, false)
                    }
                    // 立即接单 按钮可点击事件
                    holder.setOnClickListener(R.id.designer_new_order_btn_action, View.OnClickListener {
                        val dialog = CommonDialog(mContext, null, "请确认订单目的地在你可服务范围内")
                        dialog.show()
                        dialog.setOkButtonClickListener(View.OnClickListener {
                            val currentTime = DateTimeUtils.getCalendar().timeInMillis
                            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                                lastClickTime = currentTime

                                ProgressDialog.show(mContext)

                                val orderId = bean.order_id

                                receiveOrder(orderId)
                            }
                        })
                    })
                }
            }.apply { setOtherItemLayout(R.layout.item_advisory_type_layout) }
            // The adapter is bound only on this first call. Later data changes reach the screen
            // through the shared list and notifyDataSetChanged.
            val listView = view?.findViewById<PullToRefreshListView>(R.id.new_order_listview)
            listView?.setAdapter(mAdapter)
        } else {
            // Later setAdapter calls only redraw the rows from the current mBeanList.
            mAdapter?.notifyDataSetChanged()
        }
    }

}
