/*
 * Shows the detail screen for one designer order and lets the user delete finished ones. initData
 * fetches the order details with a cached GET and stores them in orderInfoBean. It then fetches
 * the booked-route list, attaches it and signals that content has loaded. initActivity reads
 * orderInfoBean, so it must run only after that property has been assigned; it binds the views and
 * either shows a route-audit hint or starts a once-per-second waiting counter driven by a
 * main-looper handler. EventBus lets a refresh event rerun the whole load, and onDestroy stops the
 * counter and unregisters.
 */
package com.talnono.designer_app.temp

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.view.View

import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.zenderix.fdtlib.util.ToastUtil
import com.talnono.app.R
import com.talnono.znm.activity.BaseProgressActivity
import com.talnono.znm.activity.OrderHistoryActivity
import com.talnono.znm.activity.RoadBookInfoActivity
import com.talnono.znm.bean.BaseProtocolBean
import com.talnono.znm.bean.EventBusModel
import com.talnono.znm.bean.ZnmBookBean
import com.talnono.znm.protocol.ZnmCachedHttpQuery
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.util.ConvertUtils
import com.talnono.znm.util.DateTimeUtils
import com.talnono.znm.util.LogUtil
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.view.CommonChooseDialog
import com.talnono.znm.view.CommonDialog
import com.talnono.znm.widget.ProgressDialog

import io.rong.eventbus.EventBus

import kotlinx.android.synthetic.main.activity_order_detailed_designer.*

class DesignerOrderDetailedActivity : BaseProgressActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_order_detailed_designer
    override fun getViews() = Unit
    // Assigned only in the detail request's success path. Reading it earlier throws, because it is
    // a lateinit property. countTime, initActivity and deleteOrder all read or change it.
    lateinit var orderInfoBean: DesignerOrderDetailsBean.DesignerOrderDetailsInfoBean
    // Once true, countTime no longer schedules another tick. The close button, the timeout and
    // onDestroy set it. Nothing here sets it back to false, so a later refresh does not restart
    // the counter.
    var isExit = false

    companion object {
        /**
         * The id travels as the "order_id" extra, which initData reads back. A null id is
         * formatted by String.format into the request URL as "null".
         */
        fun enter(content: Context, orderId: String?) {
            val intent = Intent(content, DesignerOrderDetailedActivity::class.java)
            intent.putExtra("order_id", orderId)
            content.startActivity(intent)
        }
    }


    // The OK button sends a GET to removeorder with the current order id. The progress dialog is
    // hidden on both paths. Only code 1 shows a toast, closes the screen and posts
    // UpdateOrder(true, id, 1) for subscribers. Any other code closes the progress dialog and
    // shows nothing more.
    private fun deleteOrder() {
        val dialog = CommonDialog(this, null, "确认删除订单?")
        dialog.show()
        dialog.setOkButtonText("删除")
        dialog.setOkButtonClickListener {
            ProgressDialog.show(this)
            ZnmHttpQuery(this, BaseProtocolBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean> {
                override fun onError(errCode: Int, errMsg: String) {
                    ProgressDialog.hideMe()
                    ToastUtil.show(this@DesignerOrderDetailedActivity, errMsg)
                }

                override fun onFinish(bean: BaseProtocolBean) {
                    ProgressDialog.hideMe()
                    if (bean.code == 1) {
                        ToastUtil.show(this@DesignerOrderDetailedActivity, "删除成功")
                        finish()
                        EventBus.getDefault().post(EventBusModel.UpdateOrder(true, orderInfoBean.order_id, 1))
                    }
                }
            }).doGetQuery(ServerConfig.urlWithSuffix(String.format("tripapi/removeorder?id=%s", orderInfoBean.order_id)))
        }
    }

    // This is the second stage of loading. The book list replaces bookListData only when it is
    // non-empty. Both the error and success paths end in STATE_CONTENT, so the order still shows
    // if this request fails.
    private fun requestBookInfo(orderId: String?) {
        ZnmHttpQuery(mContext, ZnmBookBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<ZnmBookBean> {

            override fun onError(errCode: Int, errMsg: String) {
                notifyLoadFinish(STATE_CONTENT)
            }

            override fun onFinish(bean: ZnmBookBean) {
                if (!ListUtils.isEmpty(bean.data)) {
                    orderInfoBean.bookListData = bean.data
                }
                notifyLoadFinish(STATE_CONTENT)
            }
        }).doGetQuery(ServerConfig.urlWithSuffix(String.format("book/list?trip_order_id=%s", orderId)))
    }

    // Registration is guarded because onEvent calls initData again on every refresh. The detail
    // URL always carries type=1.
    override fun initData() {
        navigationBar.setTitle("订单详情")
        setEmptyText("暂无数据")
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        //获得Activity传递过来的参数

        val orderId = intent?.getStringExtra("order_id")
        ZnmCachedHttpQuery(this, DesignerOrderDetailsBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<DesignerOrderDetailsBean> {
            override fun onError(errCode: Int, errMsg: String) {
                LogUtil.i(LogUtil.out, "" + errCode + "_____" + errMsg)
                notifyLoadFinish(STATE_NO_DATA)
            }

            override fun onFinish(bean: DesignerOrderDetailsBean?) {
                // Success needs both code 1 and non-null data. For example, a reply with code 0
                // goes to the no-data state and skips the book request.
                if (bean?.let { 1 == it.code } == true && bean.data != null) {
                    orderInfoBean = bean.data
                    // 拉取订单预定的线路信息
                    requestBookInfo(orderId)
                } else {
                    notifyLoadFinish(STATE_NO_DATA)
                }
            }
        }).doGetQuery(ServerConfig.urlWithSuffix(String.format("designerapi/orderDetail?order_id=%s&type=%s", orderId, 1)))
    }

    // Each tick adds 1 to current_time and ticks are 1000 ms apart, so 600 ticks is ten minutes.
    val sumTime: Int = 600
    // Created on first use and bound to the main looper. Every message runs countTime whatever its
    // what value, so the tick updates views on the UI thread.
    val handler: Handler by lazy {
        Handler(Looper.getMainLooper(), Handler.Callback { msg ->
            // Each tick runs countTime, which posts the next tick while the hint is shown.
            when (msg.what) {
                else -> {
                    countTime()
                }
            }
            true
        })
    }


    // A non-positive current_time is first seeded from system_time minus accept_time. For example,
    // system 1000 and accept 700 gives 300. Since 300 is not above 600, the hint shows "已等待" with
    // 301 and the next tick is posted. Once the value passes 600, the hint is hidden and the chain
    // ends.
    fun countTime() {
        if (orderInfoBean != null) {
            val diffTime = ConvertUtils.stringToLong(orderInfoBean.system_time) - ConvertUtils.stringToLong(orderInfoBean.accept_time)
            if (orderInfoBean.current_time <= 0) {
                orderInfoBean.current_time = diffTime
            }
            if (orderInfoBean.current_time > sumTime) {
                designer_order_detail_hint_root_ll.visibility = View.GONE
                designer_order_detail_top_root_ll.setPadding(0, 0, 0, 0)
                isExit = true
            } else {
                if (!isExit) {
                    orderInfoBean.current_time++
                    designer_order_detail_hint_root_ll.visibility = View.VISIBLE
                    // The 60 dp bottom padding is kept only while the hint is visible. Every
                    // hiding path resets it to zero.
                    designer_order_detail_top_root_ll.setPadding(0, 0, 0, AndroidPlatformUtil.dpToPx(60))
                    designer_order_detail_hint_time_tv.text = "已等待  " + DateTimeUtils.getSimpleNewOrderTime(orderInfoBean.current_time)
                    handler.sendEmptyMessageDelayed(0, 1000)
                }
            }
        }
    }

    override fun initActivity() {
        orderInfoBean?.let {
            designer_order_detail_bottom_layout.initData(it)
            // Only marks the counter as finished. An already queued tick then finds isExit set and
            // posts nothing further.
            designer_order_detail_close_hint_ll.setOnClickListener {
                designer_order_detail_hint_root_ll.visibility = View.GONE
                designer_order_detail_top_root_ll.setPadding(0, 0, 0, 0)
                isExit = true
            }

            val order_status = orderInfoBean?.order_status?.toInt()
            val child_status = orderInfoBean?.child_status?.toInt()

            // For order status 2 or 3 with child status 2, the route-audit hint replaces the
            // countdown. Every other combination starts the handler. A tick left from an
            // earlier load is removed first, so only one tick chain runs.
            handler.removeMessages(0)
            if ((null != order_status && (order_status == 2 || order_status == 3)) && (null != child_status && child_status == 2)) {
                // With delivery_status "0", tapping the hint opens the audit reason and images.
                // Otherwise the whole hint area is hidden, and no counter runs in this branch.
                if ("0" == orderInfoBean?.delivery_status) {
                    designer_order_detail_route_hint.visibility = View.VISIBLE
                    designer_order_detail_countime_ll.visibility = View.GONE
                    designer_order_detail_route_hint.setOnClickListener {
                        RoadBookInfoActivity.enter(this, "行程未通过的原因", orderInfoBean?.auditing_desc, orderInfoBean?.auditing_images)
                    }
                } else {
                    designer_order_detail_hint_root_ll.visibility = View.GONE
                }
            } else {
                handler.sendEmptyMessage(0)
            }
            tv_see_log.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
            tv_see_log.paint.isAntiAlias = true//抗锯齿
            tv_see_log.setOnClickListener {
                // Passes the order's log to the history screen.
                OrderHistoryActivity.enter(this, orderInfoBean.order_log)

            }

            // The status string is converted here too, which decides whether the delete menu
            // appears.
            showRightIcon(ConvertUtils.stringToInt(orderInfoBean.order_status))
        }


    }

    // isExit is set before unregistering, so a tick still queued ends the chain instead of posting
    // another.
    override fun onDestroy() {
        isExit = true

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    // Reruns the full two-request load for the same order id taken from the intent.
    fun onEvent(event: EventBusModel.RefreshDesignerOrderDetailEvent) {
        initData()
    }

    // Only statuses 5 and 7 get the menu icon and the scroll-linked divider. The alpha formula
    // reduces to scrollY / mHeight × 255. For example, with mHeight 90 px, a scroll of 45 gives
    // 127, a scroll of 0 gives 0, and anything past 90 gives 255.
    fun showRightIcon(orderStatusInt: Int) {

        if (orderStatusInt == 5 || orderStatusInt == 7) {
            navigationBar.setRightIconVisible(View.VISIBLE)
            navigationBar.setRightIconResource(R.drawable.nav_more_b1_icon)
            navigationBar.setRightIconClickListener {
                CommonChooseDialog(this, arrayOf("删除订单")).apply {
                    show()
                    // The dialog has a single entry, so any selection starts the delete
                    // confirmation.
                    setOnItemListener { _, _, _, _ -> deleteOrder() }
                }
            }

            navigationBar.setBottomLineAlpha(0)
            val mHeight = AndroidPlatformUtil.dip2px(30f).toFloat()
            designer_order_detail_scroll_view.setOnScrollListener { scrollY ->
                val f = scrollY.toFloat()
                if (f > mHeight) {
                    navigationBar.setBottomLineAlpha(255)
                } else {
                    navigationBar.setBottomLineAlpha(((1 - (mHeight - f) / mHeight) * 255).toInt())
                }
            }
        }

    }


}
