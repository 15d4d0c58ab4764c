/*
 * Shows the collection details for one package-tour goods id. initData registers with EventBus,
 * styles the navigation bar and sends a GET to packagetour/goodsDetail. On success, onFinish
 * stores the data in mSallPackBean and reports STATE_CONTENT; otherwise it reports no data or a
 * network error. initActivity then fills the screen, splitting on status "0" (unpaid, with a pay
 * button) against any other status (paid, with a price breakdown link). Fee rows go through
 * addMoneyDetailsItem and addItem, and a RefreshReceivables event runs initData again to refetch.
 */
package com.talnono.znm.activity

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.talnono.app.R
import com.talnono.znm.bean.EventBusModel
import com.talnono.znm.bean.OrderDetailBean.OrderDetailDataBean.PriceDetail
import com.talnono.znm.bean.OrderDetailBean.OrderDetailDataBean.PriceListBean
import com.talnono.znm.bean.ReceivablesDetailsBean
import com.talnono.znm.bean.SmallPackListBean
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.util.ConvertUtils
import com.talnono.znm.util.DateTimeUtils
import com.talnono.znm.util.LogUtil
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.util.StatusBarUtils
import com.talnono.znm.util.ViewBgUtils
import com.talnono.znm.view.ShadowDrawable

import io.rong.eventbus.EventBus

/**
 * 新收款详情
 */
class NewReceivablesDetailsActivity : BaseProgressActivity() {

    companion object {
        /**
         * The id travels as the "goodsId" extra, which initData reads back; an empty id means no
         * request is sent.
         */
        fun enter(content: Context, goodsId: String) {
            val intent = Intent(content, NewReceivablesDetailsActivity::class.java)
            intent.putExtra("goodsId", goodsId)
            content.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        // The status bar is styled here, before the layout id is returned, using the same gradient
        // drawable that initData puts on the navigation bar.
        StatusBarUtils.with(this)
                .setDrawable(resources.getDrawable(R.drawable.shape_alpha_b6_to_8a))
                .init()
        return R.layout.activity_new_receivables_details
    }

    /**
     * Assigned only in onFinish after a response with code 1 and non-null data; every view-filling
     * step reads it.
     */
    private lateinit var mSallPackBean: SmallPackListBean.DataBean

    /**
     * Set at the top of initActivity before any rows are built, because addItem reads it for each
     * row.
     */
    private var showPrice = false

    fun addMoneyDetailsItem(layout: LinearLayout, items: List<SmallPackListBean.DataBean.MoneyInfoBean>? = null) {
        // Clearing first means a repeated call replaces the rows instead of appending a second
        // copy.
        layout.removeAllViews()
        if (!ListUtils.isEmpty(items)) items?.apply {

            val count: Int
            val finalCount: Int

            // finalCount is min(size, 5). The click listener reuses it as the first index still to
            // be shown.
            if (size >= 5) finalCount = 5
            else finalCount = size
            count = finalCount

            addItem(layout, 0, count, items)

            // Example: 8 items give rows 0–4 plus the "查看更多" link, and a click appends rows 5–7.
            // Three items give rows 0–2 and no link.
            if (size > 5) {
                val more = TextView(this@NewReceivablesDetailsActivity)
                more.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(48))
                more.setTextColor(resources.getColor(R.color.b2))
                more.textSize = 14f
                more.gravity = Gravity.CENTER
                more.text = "查看更多"
                more.paint.flags = Paint.UNDERLINE_TEXT_FLAG

                more.setOnClickListener {
                    LogUtil.i(LogUtil.out, "点击了展开")
                    // Rows finalCount until size are appended after the first five, so nothing is
                    // added twice. The link is then removed so it can only fire once.
                    addItem(layout, finalCount, size, items)
                    layout.removeView(more)
                }

                layout.addView(more)
            }
        }
    }

    /**
     * Inflates one row per index in [start, total). total is exclusive and must not exceed
     * items.size.
     */
    fun addItem(layout: LinearLayout, start: Int, total: Int, items: List<SmallPackListBean.DataBean.MoneyInfoBean>? = null) {

        if (ListUtils.isEmpty(items)) return

        for (i in start until total) {

            val bean = items!![i]
            val view = LayoutInflater.from(this).inflate(R.layout.item_receivbles_details_layout, null)

            view.findViewById<TextView>(R.id.item_receivables_details_title_tv).text = bean.title
            // count is converted through ConvertUtils.stringToInt and shown as, for example, "X
            // 3".
            view.findViewById<TextView>(R.id.item_receivables_details_total_tv).text = "X ${ConvertUtils.stringToInt(bean.count)}"

            // 是否展示价格
            if (!TextUtils.isEmpty(bean.price) && showPrice) {
                view.findViewById<LinearLayout>(R.id.item_receivables_details_marks_ll).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.item_receivables_details_money_tv).text = bean.price
            } else {
                view.findViewById<LinearLayout>(R.id.item_receivables_details_marks_ll).visibility = View.GONE
                view.findViewById<TextView>(R.id.item_receivables_details_money_tv).text = ""
            }
            // 备注
            if (!TextUtils.isEmpty(bean.remark)) {
                view.findViewById<TextView>(R.id.item_receivables_details_type_tv).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.item_receivables_details_type_tv).text = bean.remark
            } else {
                view.findViewById<TextView>(R.id.item_receivables_details_type_tv).visibility = View.GONE
                view.findViewById<TextView>(R.id.item_receivables_details_type_tv).text = ""
            }

            layout.addView(view)

        }
    }

    override fun getViews() {
    }

    /**
     * Runs after notifyLoadFinish(STATE_CONTENT) in onFinish has set mSallPackBean. Reaching here before a
     * successful load throws on the lateinit property.
     */
    override fun initActivity() {

        // Only the exact string "1" turns prices on; null or any other value hides them in every
        // row.
        showPrice = "1" == mSallPackBean.show_items_price

        findViewById<TextView>(R.id.receivables_details_id_tv).text = "ID：${mSallPackBean.pay_order_no}"
        findViewById<TextView>(R.id.receivables_details_time_tv).text = DateTimeUtils.formatDate(mSallPackBean.create_time, "yyyy.MM.dd HH:mm")

        findViewById<TextView>(R.id.receivables_details_title_money_tv).text = mSallPackBean.goods_title

        findViewById<TextView>(R.id.receivables_details_details_tv).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        val nextTv = findViewById<TextView>(R.id.receivables_details_receivables_next_tv)

        // The button's shadow background is applied in both branches, but the button is visible
        // only when the order is unpaid.
        ShadowDrawable.setShadowDrawable(
                nextTv,
                resources.getColor(R.color.z1),
                AndroidPlatformUtil.dpToPx(21),
                resources.getColor(R.color.z4_30),
                AndroidPlatformUtil.dpToPx(3),
                0,
                AndroidPlatformUtil.dpToPx(3)
        )
        // 0-未支付
        if ("0" == mSallPackBean.status) {

            findViewById<TextView>(R.id.receivables_details_money_mark_tv).setTextColor(resources.getColor(R.color.z1))
            findViewById<TextView>(R.id.receivables_details_money_tv).setTextColor(resources.getColor(R.color.z1))

            nextTv.visibility = View.VISIBLE
            findViewById<TextView>(R.id.receivables_details_details_tv).visibility = View.GONE

            findViewById<TextView>(R.id.receivables_details_order_status_tv).text = "待支付："
            findViewById<TextView>(R.id.receivables_details_money_tv).text = mSallPackBean.goods_price

            nextTv.setOnClickListener {
                val tripOrderId = mSallPackBean.trip_order_id
                val payOrderNo = mSallPackBean.pay_order_no
                // Outstanding amount = goods_price − (trade_price + voucher_price +
                // trip_fund_price), with each value read through ConvertUtils.stringToDouble.
                // Example: 100 − (20 + 10 + 0) = 70.
                val price = ConvertUtils.stringToDouble(mSallPackBean.goods_price) - (ConvertUtils.stringToDouble(mSallPackBean.trade?.trade_price) + ConvertUtils.stringToDouble(mSallPackBean.trade?.voucher_price) + ConvertUtils.stringToDouble(mSallPackBean.trade?.trip_fund_price))

                // Nothing happens when the result is zero or negative. Otherwise the Double is
                // passed as text, so 70 becomes "70.0".
                if (price > 0) SelectPayActivity.enter(this, 4, tripOrderId, payOrderNo, mSallPackBean.package_tour_goods_id, price.toString())

            }

        } else {

            findViewById<TextView>(R.id.receivables_details_money_mark_tv).setTextColor(resources.getColor(R.color.b1))
            findViewById<TextView>(R.id.receivables_details_money_tv).setTextColor(resources.getColor(R.color.b1))

            findViewById<TextView>(R.id.receivables_details_details_tv).visibility = View.VISIBLE
            nextTv.visibility = View.GONE

            findViewById<TextView>(R.id.receivables_details_order_status_tv).text = "已支付："
            // The paid branch shows trade_price, whereas the unpaid branch shows goods_price.
            findViewById<TextView>(R.id.receivables_details_money_tv).text = mSallPackBean.trade?.trade_price

            // 生成一个PriceBean 用来展示详情
            val priceBean = PriceListBean()
            // The breakdown always starts with the goods line. Voucher and travel-fund lines are
            // added only when above zero, as negated doubles: a voucher of "5" becomes "-5.0".
            val list = arrayListOf(PriceDetail(mSallPackBean.goods_title, mSallPackBean.goods_price))
            if (ConvertUtils.stringToDouble(mSallPackBean.trade?.voucher_price) > 0) list.add(PriceDetail("代金劵", "-${ConvertUtils.stringToDouble(mSallPackBean.trade?.voucher_price)}"))
            if (ConvertUtils.stringToDouble(mSallPackBean.trade?.trip_fund_price) > 0) list.add(PriceDetail("旅行基金", "-${ConvertUtils.stringToDouble(mSallPackBean.trade?.trip_fund_price)}"))
            priceBean.finished = list

            findViewById<TextView>(R.id.receivables_details_details_tv).setOnClickListener {
                // trade_price is passed as the total shown next to the breakdown.
                PriceDetailActivity.enter(this, priceBean, null, mSallPackBean.trade?.trade_price)
            }

        }

        // The divider is hidden only when there are no items and the remark is empty; either one
        // on its own makes it visible.
        if (ListUtils.isEmpty(mSallPackBean.items)) {
            if (TextUtils.isEmpty(mSallPackBean.remark)) findViewById<TextView>(R.id.receivables_details_line_tv).visibility = View.GONE
            else findViewById<TextView>(R.id.receivables_details_line_tv).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.receivables_details_line_tv).visibility = View.VISIBLE
        }

        if (!TextUtils.isEmpty(mSallPackBean.remark)) {
            findViewById<LinearLayout>(R.id.receivables_details_marks_ll).visibility = View.VISIBLE
            findViewById<TextView>(R.id.receivables_details_marks_tv).text = mSallPackBean.remark
        } else {
            findViewById<LinearLayout>(R.id.receivables_details_marks_ll).visibility = View.GONE
        }

        if (!ListUtils.isEmpty(mSallPackBean.items)) {
            ViewBgUtils.setShapeBg(findViewById<LinearLayout>(R.id.receivables_details_ll), 0, resources.getColor(R.color.b8), AndroidPlatformUtil.dpToPx(16))
            // The header counts all items, not just the five shown at first. Seven items give
            // "费用明细 / 7 ：".
            findViewById<TextView>(R.id.receivables_details_tv).text = "费用明细 / ${mSallPackBean.items.size} ："
            findViewById<LinearLayout>(R.id.receivables_details_ll).visibility = View.VISIBLE
            val layout = findViewById<LinearLayout>(R.id.receivables_details_item_ll)
            // Runs after showPrice has been set at the top of this method, so the rows respect it.
            addMoneyDetailsItem(layout, mSallPackBean.items)
        } else {
            findViewById<LinearLayout>(R.id.receivables_details_ll).visibility = View.GONE
        }
    }

    override fun initData() {
        // initData runs again on every refresh event, so this check stops the activity from
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        navigationBar.setTitle("收款详情")
        navigationBar.setNavBackgroundResource(R.drawable.shape_alpha_b6_to_8a)
        navigationBar.setBackIconResource(R.drawable.nav_arrow_back_f3_icon)
        // 0xFFFFFFFF is opaque white in ARGB form.
        navigationBar.setTitleColor(0xFFFFFFFF.toInt())

        val goodsId = intent.getStringExtra("goodsId")

        val query = ZnmHttpQuery(this, ReceivablesDetailsBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<ReceivablesDetailsBean> {

            override fun onFinish(bean: ReceivablesDetailsBean) {
                // Anything other than code 1 with non-null data leaves mSallPackBean unchanged and
                // reports STATE_NO_DATA.
                if (bean.code == 1 && bean.data != null) {
                    mSallPackBean = bean.data!!
                    notifyLoadFinish(STATE_CONTENT)
                } else notifyLoadFinish(STATE_NO_DATA)
            }

            override fun onError(errCode: Int, errMsg: String?) {
                notifyLoadFinish(STATE_NETWORK_ERROR)
            }
        })

        // With a null or empty goodsId no request is made, so neither onFinish nor onError runs
        // and notifyLoadFinish is never called.
        if (!TextUtils.isEmpty(goodsId)) query.doGetQuery(ServerConfig.urlWithSuffix(String.format("packagetour/goodsDetail?goods_id=%s", goodsId)))

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus calls this by its onEvent name and parameter type. initData then restyles the bar,
     * skips re-registering and fetches again, which leads to a new notifyLoadFinish.
     */
    fun onEvent(event: EventBusModel.RefreshReceivables) {
        LogUtil.i(LogUtil.out, "刷新收款详情")
        initData()
    }
}
