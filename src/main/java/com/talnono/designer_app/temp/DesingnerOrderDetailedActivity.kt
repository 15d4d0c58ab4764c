/*
 * Shows one order's details to a designer: initData fetches the order by the id that enter() puts
 * in the intent, and on success keeps it in orderInfoBean. initActivity reads that bean, so it
 * must run only after the fetch has set it, because reading an unset lateinit property throws. It
 * fills the bottom layout, starts a once-per-second waiting counter driven by handler and
 * countTime, and sets the route hint, log link and delete menu from the order's status fields.
 * isExit is shared by the counter, the hint's close button and onDestroy, and once true it stops
 * any further ticks from being scheduled.
 */
package com.talnono.designer_app.temp

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout

import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.ToastUtil
import com.talnono.app.R
import com.talnono.designer_app.util.DesignerUtils
import com.talnono.znm.activity.BaseProgressActivityTemp
import com.talnono.znm.activity.OrderHistoryActivity
import com.talnono.znm.activity.RoadBookInfoActivity
import com.talnono.znm.bean.BaseProtocolBean
import com.talnono.znm.bean.EventBusModel
import com.talnono.znm.protocol.ProtocolRequest
import com.talnono.znm.util.ConvertUtils
import com.talnono.znm.util.LogUtil
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.view.CommonChooseDialog
import com.talnono.znm.view.CommonDialog
import com.talnono.znm.view.CustomScrollView
import com.talnono.znm.widget.ProgressDialog

import io.rong.eventbus.EventBus

import kotlinx.android.synthetic.main.activity_order_detailed_designer.*

class DesingnerOrderDetailedActivity:BaseProgressActivityTemp() {
    // Limit for current_time. Ticks come 1000 ms apart, so 600 ticks is ten minutes of waiting
    // before the hint bar hides.
    val sumTime = 600
    // Once true, countTime neither updates the hint nor queues another tick.
    var isExit = false
    // Set only in initData's success callback.
    lateinit var orderInfoBean:DesignerOrderDetailsBean.DesignerOrderDetailsInfoBean

    companion object {
        /**
         * Pass the order id under the "order_id" extra, which initData reads back.
         */
        fun enter(content: Context, orderId: String) {
            val intent = Intent(content, DesingnerOrderDetailedActivity::class.java)
            intent.putExtra("order_id", orderId)
            content.startActivity(intent)
        }
    }
    // Each tick seeds or advances the waiting time, redraws the hint, and queues the next tick
    // through handler. For example, with system_time 1000 and accept_time 1100, the seed is 100.
    // Later ticks show 101, 102 and so on until the value passes 600; then the bar hides and the
    // loop ends.
    fun countTime() {
        if (orderInfoBean != null) {
            // Elapsed time since the order was accepted, as reported by the server.
            val piecingTime = ConvertUtils.stringToLong(orderInfoBean.system_time)-ConvertUtils.stringToLong(orderInfoBean.accept_time)
            // current_time is seeded from the server difference only while it is not positive.
            // After that, each tick adds one.
            if (orderInfoBean.current_time <= 0) {
                orderInfoBean.current_time = piecingTime
            }
            if (orderInfoBean.current_time > sumTime) {
                designer_order_detail_hint_root_ll.visibility = View.GONE
                designer_order_detail_top_root_ll.setPadding(0, 0, 0, 0)
                isExit = true
            } else {
                // The close button or onDestroy may have set isExit between ticks. Without this
                // check the bar would reappear.
                if (!isExit) {
                    orderInfoBean.current_time += 1
                    designer_order_detail_hint_root_ll.visibility = View.VISIBLE
                    // Bottom padding makes room for the hint bar while it is visible.
                    designer_order_detail_top_root_ll.setPadding(0, 0, 0, com.zenderix.fdtlib.util.AndroidPlatformUtil.dpToPx(60))
                    designer_order_detail_hint_time_tv.text = "已等待  "+DesignerUtils.formatTime(orderInfoBean.current_time)
                    handler.sendEmptyMessageDelayed(0, 1000)
                }
            }
        }
    }

    // Asks for confirmation, then sends the remove request for this order. Only response code 1
    // counts as success; any other code just closes the progress dialog.
    private fun deleteOrder(){
        val commonDialog = CommonDialog(this, null, "确认删除订单?")
        commonDialog.show()
        commonDialog.setOkButtonText("删除")
        commonDialog.setOkButtonClickListener{
            ProgressDialog.show(this)
            val blockProtocolRequest = ProtocolRequest(this,BaseProtocolBean::class.java,object : BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean> {
                override fun onFinish(bean: BaseProtocolBean) {
                    ProgressDialog.hideMe()
                    if(bean.code==1){
                        ToastUtil.show(this@DesingnerOrderDetailedActivity,"删除成功")
                        finish()
                        // Tells listeners that this order id changed, so lists can refresh after
                        // this screen closes.
                        EventBus.getDefault().post(EventBusModel.UpdateOrder(true,orderInfoBean?.order_id,1))
                    }
                }

                override fun onError(errCode: Int, errMsg: String) {
                    ProgressDialog.hideMe()
                    ToastUtil.show(this@DesingnerOrderDetailedActivity,errMsg)

                }

            })
            val URL = String.format(ServerConfig.REMOVE_ORDER,orderInfoBean?.order_id)
            blockProtocolRequest.request(ServerConfig.urlWithSuffix(URL))
        }
    }

    // Only statuses 5 and 7 get the "more" icon with a delete option and the scroll-linked bottom
    // line. Other statuses change nothing.
    fun showRightIcon(orderStatusInt: Int) {
        when (orderStatusInt) {
            5,7->{
                navigationBar.showRightIcon()
                navigationBar.setRightIconResource(R.drawable.navi_more)
                navigationBar.setRightIconClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val commonChooseDialog = CommonChooseDialog(this@DesingnerOrderDetailedActivity, arrayOf("删除订单"))
                        commonChooseDialog.show()
                        commonChooseDialog.setOnItemListener{ _, _, _, _ ->
                            deleteOrder()
                        }
                    }
                })
                navigationBar.setBottomLineAlpha(0f)
                // Scroll distance, in pixels, over which the bottom line fades in.
                val i = com.zenderix.fdtlib.util.AndroidPlatformUtil.dpToPxF(30f);

                val scrollView = findViewById<CustomScrollView>(R.id.designer_order_detail_scroll_view)
                scrollView!!.setOnScrollListener(object : CustomScrollView.OnScrollListener {
                    override fun onScroll(scrollY: Int) {
                        if (scrollY > i) {
                            navigationBar.setBottomLineAlpha(1f)
                        } else {
                            // Alpha grows linearly with scroll. For example, with i = 90 px and
                            // scrollY = 45, the alpha is 1 - 45/90 = 0.5. i is a Float, so the
                            // division is not truncated.
                            navigationBar.setBottomLineAlpha(1 - (i - scrollY) / i)
                        }
                    }
                })
            }
        }
    }
    override fun getLayoutResId(): Int {
        return R.layout.activity_order_detailed_designer
    }

    // message 0 advances the waiting countdown by one second
    val handler by lazy {
        // Runs on the main looper, so countTime can touch views directly. Returning true marks the
        // message as handled.
        Handler(Looper.getMainLooper(), Handler.Callback {
            when (it.what) {
                0 -> {
                    countTime()
                }
            }
            return@Callback true
        })
    }

    override fun getViews() {
    }

    override fun initActivity() {
        if (orderInfoBean != null) {
            val bottomLayout = findViewById<DesignerOrderDetailBottomLayout>(R.id.designer_order_detail_bottom_layout)
//        首次填充数据
            bottomLayout.setOrderInfo(orderInfoBean)
            // The first tick runs right away and seeds current_time.
            handler.sendEmptyMessage(0)
            val designer_order_detail_close_hint_ll = findViewById<LinearLayout>(R.id.designer_order_detail_close_hint_ll)
            // Dismisses the hint for good, because isExit keeps later ticks from showing it again.
            designer_order_detail_close_hint_ll.setOnClickListener {
                designer_order_detail_hint_root_ll.visibility = View.GONE
                designer_order_detail_top_root_ll.setPadding(0,0,0,0)
                isExit = true
            }
            //判断订单状态
            val orderStatus = orderInfoBean.order_status?.toInt()
            val childStatus = orderInfoBean.child_status?.toInt()
            // For these status combinations, delivery_status "0" replaces the countdown with the
            // route hint; any other value hides the hint bar. Either way the queued countdown tick
            // is removed so it cannot change the bar afterwards.
            if ((orderStatus == 2 || orderStatus == 3) && childStatus == 2) {
                if ("0" == orderInfoBean.delivery_status) {
                    handler.removeMessages(0)
                    designer_order_detail_hint_root_ll.visibility = View.VISIBLE
                    designer_order_detail_route_hint.visibility = View.VISIBLE
                    designer_order_detail_countime_ll.visibility = View.GONE
                    designer_order_detail_route_hint.setOnClickListener {
                        RoadBookInfoActivity.enter(this, "路线未通过的原因", orderInfoBean.auditing_desc)
                    }
                } else {
                    handler.removeMessages(0)
                    designer_order_detail_hint_root_ll.visibility = View.GONE
                }
            }
            // Replaces the paint flags with underline only.
            tv_see_log.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            tv_see_log.paint.isAntiAlias = true//抗锯齿
            tv_see_log.setOnClickListener{
                OrderHistoryActivity.enter(this@DesingnerOrderDetailedActivity,orderInfoBean.order_log)
            }
            // Adds the delete menu only when the status is 5 or 7.
            showRightIcon(ConvertUtils.stringToInt(orderInfoBean.order_status))
        }
    }



    override fun initData() {
        navigationBar.setTitle("订单详情")
        setEmptyText("暂无数据")
        // Set by enter().
        val orderId = intent.getStringExtra("order_id")
        val designerOrderDetailRequest = ProtocolRequest(this, DesignerOrderDetailsBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<DesignerOrderDetailsBean> {
            override fun onFinish(t: DesignerOrderDetailsBean?) {
                // A response without data shows the empty state, so orderInfoBean stays unset.
                if (t?.data != null) {
//                    获取到数据
                    orderInfoBean = t.data
                    // Switches the screen to its content state after orderInfoBean has been
                    // assigned.
                    notifyLoadFinish(STATE_CONTENT)
                } else {
//                    未获取到数据
                    notifyLoadFinish(STATE_NO_DATA)
                }
            }
            // Request failures are logged and shown as the same empty state as a response without
            // data.
            override fun onError(errCode: Int, errMsg: String) {
                LogUtil.i(LogUtil.out, errCode.toString() + "_____" + errMsg)
//                    请求失败
                notifyLoadFinish(STATE_NO_DATA)
            }
        })
        // type is always 1 for this screen.
        val URL = String.format("designerapi/orderDetail?order_id=%s&type=%s", orderId, 1)
        designerOrderDetailRequest.request(ServerConfig.urlWithSuffix(URL))
    }

    override fun onDestroy() {
        // The tick that is already queued is still delivered. It does nothing unless the time is
        // already past the limit.
        isExit = true
        super.onDestroy()
    }

}
