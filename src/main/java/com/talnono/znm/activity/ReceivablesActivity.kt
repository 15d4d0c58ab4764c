/*
 * Shows the package-tour goods tied to one order as a list, each row with either a paid amount or
 * a button to pay the rest. initData registers for refresh events and fetches the list over HTTP,
 * storing a non-empty result in dataList before reporting the load state. initActivity binds
 * dataList to the ListView, reusing one adapter across reloads. A RefreshReceivables event re-runs
 * initData, so the registration guard keeps the activity from being registered twice.
 */
package com.talnono.znm.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.ListUtils
import com.talnono.app.R
import com.talnono.znm.baseclass.BaseCommonAdapter
import com.talnono.znm.baseclass.BaseViewHolder
import com.talnono.znm.bean.EventBusModel
import com.talnono.znm.bean.SmallPackListBean
import com.talnono.znm.protocol.ProtocolRequest
import com.talnono.znm.util.ConvertUtils
import com.talnono.znm.util.FormatterUtils
import com.talnono.znm.util.LogUtil
import com.talnono.znm.util.ServerConfig
import io.rong.eventbus.EventBus

/**
 * 收款界面
 */
class ReceivablesActivity : BaseProgressActivityTemp() {

    /**
     * Created once and then refreshed with updateItems, so later reloads keep the same adapter on
     * the ListView.
     */
    private var baseAdapter: BaseCommonAdapter<SmallPackListBean.DataBean>? = null

    /**
     * Set only by a successful response with non-empty data; a later failed load leaves the
     * previous list in place.
     */
    private var dataList: List<SmallPackListBean.DataBean>? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_receivables
    }

    override fun getViews() {
    }

    override fun initActivity() {
        // With no data, the method returns before the adapter or the ListView listener is set up.
        if (ListUtils.isEmpty(dataList)) return
        if (baseAdapter != null) {
            baseAdapter!!.updateItems(dataList)
        } else {
            baseAdapter = object : BaseCommonAdapter<SmallPackListBean.DataBean>(this, dataList, R.layout.item_receivables) {
                override fun convert(viewHolder: BaseViewHolder, receivable: SmallPackListBean.DataBean) {
                    viewHolder.setText(R.id.item_receivables_content, receivable.goods_title)
                    viewHolder.setText(R.id.item_receivables_money, FormatterUtils.formatPrice(receivable.goods_price))

                    // Status "1" shows the trade price, or "0" when there is no trade, in colour
                    // b1 with the status text. Any other status shows the goods price in colour z1
                    // with a pay button.
                    if ("1" == receivable.status) {
                        viewHolder.setText(R.id.item_receivables_total_text, "实付：")
                        viewHolder.setText(R.id.item_receivables_total_money, FormatterUtils.formatPrice(if (receivable.trade != null) receivable.trade.trade_price else "0"), resources.getColor(R.color.b1))
                        viewHolder.setVisible(R.id.item_receivables_status_text, true)
                        viewHolder.setVisible(R.id.item_receivables_status_button, false)
                    } else {
                        viewHolder.setText(R.id.item_receivables_total_text, "合计：")
                        viewHolder.setText(R.id.item_receivables_total_money, FormatterUtils.formatPrice(receivable.goods_price), resources.getColor(R.color.z1))
                        viewHolder.setVisible(R.id.item_receivables_status_text, false)
                        viewHolder.setVisible(R.id.item_receivables_status_button, true)
                        viewHolder.setOnClickListener(R.id.item_receivables_status_button, View.OnClickListener {
                            val goodsTotalPrice = ConvertUtils.stringToInt(receivable.goods_price)
                            // The amount still owed is the goods price minus the trade, voucher
                            // and trip-fund amounts. For example, 500 - (200 + 50 + 0) = 250,
                            // which is passed on as "250". When the result is 0 or less, the click
                            // does nothing.
                            val cutPrice = ConvertUtils.stringToInt(receivable.trade?.trade_price) + ConvertUtils.stringToInt(receivable.trade?.voucher_price) + ConvertUtils.stringToInt(receivable.trade?.trip_fund_price)
                            val needPayPrice = goodsTotalPrice - cutPrice
                            if (needPayPrice > 0) {
                                // 4: pay type for package tour goods
                                SelectPayActivity.enter(this@ReceivablesActivity, 4, receivable.trip_order_id, receivable.pay_order_no, receivable.package_tour_goods_id, "" + needPayPrice)
                            }
                        })
                    }
                }
            }
        }
        val lvReceivables = findViewById(R.id.lv_receivables) as ListView
        lvReceivables.adapter = baseAdapter
        // The click position indexes dataList, the same list the adapter was given, so rows and
        // data line up.
        lvReceivables.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            if (ListUtils.isEmpty(dataList)) return@OnItemClickListener
            val data = dataList!![position]
            ReceivablesDetailsActivity.enter(this, data)
        }
    }

    override fun initData() {
        super.initData()
        // initData runs again on every refresh event, so registering without this check would
        // register the activity twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setNavigationTitle("收款")
        setEmptyText("未发起收款")

        val listRequest = ProtocolRequest<SmallPackListBean>(this, SmallPackListBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<SmallPackListBean> {
            override fun onError(type: Int, message: String?) {
                // -1: load failed
                notifyLoadFinish(STATE_NO_DATA)
            }

            override fun onFinish(bean: SmallPackListBean?) {
                // The list is accepted only when the bean is present, its code is 1 and its data
                // is non-empty. Anything else shows the no-data state.
                if (bean != null && bean.code == 1 && !ListUtils.isEmpty(bean.data)) {
                    dataList = bean.data
                    // -2: load succeeded
                    notifyLoadFinish(STATE_CONTENT)
                } else {
                    notifyLoadFinish(STATE_NO_DATA)
                }
            }

        })
        // The order id comes from the "order_id" extra that enter puts on the intent.
        val url = ServerConfig.urlWithSuffix(String.format("packagetour/goodslist?order_id=%s", intent.getStringExtra("order_id")))
        listRequest.request(url)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus finds this handler by the method name onEvent and its parameter type, so the
     * signature must stay as it is.
     */
    fun onEvent(event: EventBusModel.RefreshReceivables) {
        LogUtil.i(LogUtil.out, "刷新收款列表")
        initData()
    }

    companion object {
        /**
         * This is the entry point. The "order_id" key has to match the one read in initData.
         */
        fun enter(context: Context, orderId: String) {
            val intent = Intent(context, ReceivablesActivity::class.java)
            intent.putExtra("order_id", orderId)
            context.startActivity(intent)
        }
    }

}
