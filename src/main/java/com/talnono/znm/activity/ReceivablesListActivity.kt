/*
 * Shows the payment entries of one order, fetched by order id from the packagetour goods-list
 * endpoint, and lets the user pay an unpaid entry or open its details. enter stores the order id
 * in the intent, and requestData reads it back for each request. Results go to the base list
 * activity through requestComplete. A RefreshReceivables event clears the loaded rows and requests
 * again. setContentAdapter binds each row, and addMoneyDetailsItem fills that row's fee breakdown.
 */
package com.talnono.znm.activity

import android.content.Context
import android.content.Intent
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.DividerItemDecoration
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.talnono.app.R
import com.talnono.znm.base.RecyclerViewHolder
import com.talnono.znm.bean.EventBusModel
import com.talnono.znm.bean.SmallPackListBean
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.util.ConvertUtils
import com.talnono.znm.util.DateTimeUtils
import com.talnono.znm.util.LogUtil
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.view.ShadowDrawable

import io.rong.eventbus.EventBus
import java.math.BigDecimal

class ReceivablesListActivity : BaseCommonListActivity<SmallPackListBean.DataBean>() {
    companion object {
        /**
         * The id is passed under the "order_id" extra key, which requestData reads back, so both
         * places must use the same key.
         */
        fun enter(context: Context, orderId: String) {
            val starter = Intent(context, ReceivablesListActivity::class.java)
            starter.putExtra("order_id", orderId)
            context.startActivity(starter)
        }
    }


    /**
     * Inflates one row per fee item, up to three, into the given layout. When there are more than
     * three items, a trailing "..." text is added. For example, 5 items give 3 rows plus "...";
     * exactly 3 items give 3 rows and no "...".
     */
    fun addMoneyDetailsItem(layout: LinearLayout, items: List<SmallPackListBean.DataBean.MoneyInfoBean>? = null) {

        // The layout belongs to a recycled list row, so old rows must be removed first or they
        // would pile up on every bind.
        layout.removeAllViews()

        if (items == null || ListUtils.isEmpty(items)) {
            return
        }
        //最多显示3条item
        val size = items.size
        // Caps the loop at three, so the index never goes past the list or past the display limit.
        val count = if (size >= 3) 3 else size
        for (i in 0..(count - 1)) {
            val item = items.get(i)
            val view = LayoutInflater.from(this).inflate(R.layout.item_receivables_money_details, null)
            val content = view.findViewById<TextView>(R.id.item_receivables_money_details_content)
            content.text = item.title
            val count = view.findViewById<TextView>(R.id.item_receivables_money_details_count)
            // The count string is turned into an int before display, so a value like "2" is shown
            // as "X 2".
            count.text = "X " + ConvertUtils.stringToInt(item.count)
            layout.addView(view)
        }
        if (size > 3) {
            val view = TextView(this)
            view.setTextColor(resources.getColor(R.color.b1))
            view.text = "..."
            layout.addView(view)
        }
    }


    override fun init() {
        isScroll = false
        showNoMoreLayout = true
        val margin = AndroidPlatformUtil.dpToPx(24)
        // Cast to CoordinatorLayout params, which requires refreshLayout's parent to be a
        // CoordinatorLayout; this adds 24dp of side margins to the list.
        var layoutParams = refreshLayout.layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.rightMargin = margin
        layoutParams.leftMargin = margin
        refreshLayout.layoutParams = layoutParams

        // Guards against adding a second divider if init runs again on the same RecyclerView.
        if (mRecyclerView.itemDecorationCount == 0) {
            //添加分割线
            val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
            dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.divider_line_24dp))
            mRecyclerView.addItemDecoration(dividerItemDecoration)
        }
        setToolbarTitle("收款")
        setItemLayout(R.layout.activity_receivables_list)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration that requestData makes, so events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }

    override fun requestData() {
        // Registration happens here, on the first request, rather than in init. The isRegistered
        // check keeps repeated refreshes from registering twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        val httpQuery = ZnmHttpQuery(this, SmallPackListBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<SmallPackListBean?> {
            override fun onError(code: Int, msg: String?) {
                // An error with code 0 reports a different third flag to requestComplete than any
                // other error code.
                if (code == 0) {
                    requestComplete(null, false, true)
                    return
                }
                requestComplete(null, false, false)
            }

            override fun onFinish(bean: SmallPackListBean?) {
                // A null response and an empty data list are both reported as a successful request
                // with no rows.
                if (bean == null || ListUtils.isEmpty(bean.data)) {
                    requestComplete(null, true, true)
                    return
                }
                val data = bean.data
                requestComplete(data, true, false)
            }

        })
        // The order id is read from the intent on every call, including refreshes triggered by
        // events.
        val suffix = String.format("packagetour/goodslist?order_id=%s", intent.getStringExtra("order_id"))
        httpQuery.doGetQuery(ServerConfig.urlWithSuffix(suffix))
    }

    /**
     * The rows are cleared before requesting again, so the new response replaces the list instead
     * of being appended to it.
     */
    fun onEventMainThread(event: EventBusModel.RefreshReceivables) {
        LogUtil.i(LogUtil.out, "刷新收款列表")
        if (!ListUtils.isEmpty(mRecyclerViewData)) {
            LogUtil.i(LogUtil.out, "清除数据源")
            mRecyclerViewData.clear()
        }
        requestData()
    }

    override fun setContentAdapter(holder: RecyclerViewHolder?, data: SmallPackListBean.DataBean?, position: Int) {
        if (holder == null || data == null)
            return
        holder.setText(R.id.receivables_id_tv, "ID：" + data.pay_order_no)
        holder.setText(R.id.receivables_time_tv, DateTimeUtils.formatDate(data.create_time, "yyyy.MM.dd HH:mm"))
        holder.setUnderline(2131298167)
        holder.setText(R.id.receivables_title_tv, data.goods_title)
        // Only the exact status "1" counts as paid. Any other value, including null, is shown as
        // awaiting payment.
        if ("1" == data.status) {
            //已支付
            holder.setText(R.id.receivables_order_status_tv, "已支付")
            holder.setTextColor(R.id.receivables_money_mark_tv, resources.getColor(R.color.b1))
            holder.setTextColor(R.id.receivables_money_tv, resources.getColor(R.color.b1))
            holder.setTextColor(2131298167, resources.getColor(R.color.b2))
            holder.setVisible(R.id.receivables_next_tv, false)
            val trade = data.trade
            if (trade != null) {
                // A paid row shows the trade's price; when there is no trade, it shows "0".
                holder.setText(R.id.receivables_money_tv, trade.trade_price)
            } else {
                holder.setText(R.id.receivables_money_tv, "0")
            }
        } else {
            //待支付
            holder.setText(R.id.receivables_order_status_tv, "待支付")
            holder.setTextColor(R.id.receivables_money_mark_tv, resources.getColor(R.color.z1))
            holder.setTextColor(R.id.receivables_money_tv, resources.getColor(R.color.z1))
            holder.setTextColor(2131298167, resources.getColor(R.color.z1))
            holder.setVisible(R.id.receivables_next_tv, true)
            ShadowDrawable.setShadowDrawable(holder.getView(R.id.receivables_next_tv), resources.getColor(R.color.z1), AndroidPlatformUtil.dpToPx(18), resources.getColor(R.color.z4_30), AndroidPlatformUtil.dpToPx(3), 0, AndroidPlatformUtil.dpToPx(3))
            // An unpaid row shows the full goods price, not the amount still owed.
            holder.setText(R.id.receivables_money_tv, data.goods_price)

        }

        //显示/隐藏"更多"和分割线
        if (!ListUtils.isEmpty(data.items) || !TextUtils.isEmpty(data.remark)) {
            holder.setVisible(R.id.receivables_more_tv, true)
            holder.setVisible(R.id.receivables_line_tv, true)
            holder.setUnderline(R.id.receivables_more_tv)
        } else {
            holder.setVisible(R.id.receivables_more_tv, false)
            holder.setVisible(R.id.receivables_line_tv, false)
        }

        //设置费用明细
        if (!ListUtils.isEmpty(data.items)) {
            holder.setVisible(R.id.receivables_money_details_ll, true)
            val moneyDetailsContentLl = holder.getView(R.id.receivables_money_details_content_ll) as LinearLayout
            addMoneyDetailsItem(moneyDetailsContentLl, data.items)
        } else {
            holder.setVisible(R.id.receivables_money_details_ll, false)
        }

        //设置备注
        if (!TextUtils.isEmpty(data.remark)) {
            holder.setVisible(R.id.receivables_marks_ll, true)
            holder.setText(R.id.receivables_marks_tv, data.remark)
        } else {
            holder.setVisible(R.id.receivables_marks_ll, false)
            // The remark text is reset because the holder may still hold the text of another row.
            holder.setText(R.id.receivables_marks_tv, "")
        }

        //立即支付
        holder.setOnClickListener(R.id.receivables_next_tv, {
            val trade = data.trade
            // The amount owed is goods_price minus the sum of trade_price, voucher_price and
            // trip_fund_price. For example, 100 − (30 + 10 + 5) = 55. When trade is null, null is
            // passed for each of the three values.
            val price: BigDecimal = BigDecimal.valueOf(ConvertUtils.stringToDouble(data.goods_price)).subtract(BigDecimal.valueOf(ConvertUtils.stringToDouble(if (trade != null) trade.trade_price else null)).add(BigDecimal.valueOf(ConvertUtils.stringToDouble(if (trade != null) trade.voucher_price else null))).add(BigDecimal.valueOf(ConvertUtils.stringToDouble(if (trade != null) trade.trip_fund_price else null))))
            // Payment opens only for a positive remainder. A zero or negative amount does nothing
            // on click.
            if (price.signum() > 0) {
                // The amount is passed as a plain string, such as "55", not in exponent form.
                SelectPayActivity.enter(this, 4, data.trip_order_id, data.pay_order_no, data.package_tour_goods_id, price.toPlainString())
            }
        })

        //跳转详情
        holder.getContentView().setOnClickListener({
            // Tapping anywhere on the row opens the details screen, whatever the payment status.
            NewReceivablesDetailsActivity.enter(this, data.package_tour_goods_id)
        })

    }
}
