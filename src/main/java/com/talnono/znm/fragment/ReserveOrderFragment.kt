/*
 * Shows one tab of the reserved-order list inside ReserveOrderActivity, where the tab index
 * chooses which of the activity's order lists is copied into orderListData. initData registers for
 * EventBus, loads the data, builds the footer, then the adapter, then starts the countdown for
 * tabs 0 and 1, and finally schedules the guide. The adapter renders each order by its numeric
 * status and records each pending order's timer TextView in countDownTextMap by order_id. The
 * countdown callback writes remaining time into those TextViews for visible rows only. A new-user
 * discount event later adds a header through onEvent.
 */
package com.talnono.znm.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.talnono.app.R
import com.talnono.znm.activity.ReserveOrderActivity
import com.talnono.znm.activity.ReserveOrderDetailActivity
import com.talnono.znm.activity.SelectPayActivity
import com.talnono.znm.activity.WebViewActivity
import com.talnono.znm.app.ZnmApplication
import com.talnono.znm.baseclass.BaseCommonAdapter
import com.talnono.znm.baseclass.BaseViewHolder
import com.talnono.znm.bean.EventBusModel
import com.talnono.znm.bean.ReserveBean.DataBean
import com.talnono.znm.manager.CountDownManager
import com.talnono.znm.presenter.ReserveOrderPresenter
import com.talnono.znm.util.ConvertUtils
import com.talnono.znm.util.DateTimeUtils
import com.talnono.znm.util.FormatterUtils
import com.talnono.znm.util.LogUtil
import com.talnono.znm.util.PreferencesUtils
import com.talnono.znm.util.SpannableStringUtils
import com.talnono.znm.util.ViewBgUtils
import com.talnono.znm.view.ShadowDrawable
import io.rong.eventbus.EventBus

private const val ARG_PARAM_FRAGMENT_INDEX = "fragmentIndex"

private const val ARG_PARAM_ORDER_LIST = "orderListData"

class ReserveOrderFragment : BaseFragment() {

    companion object {
        /**
         * The index is stored as a Serializable Integer and read back in initData with getInt
         * under the same key.
         */
        fun newInstance(index: Int): Fragment {
            return ReserveOrderFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("fragmentIndex", index)
                }
            }
        }
    }

    /**
     * Chooses which list the activity returns and whether the countdown runs and decrements times
     * (index 0 or 1).
     */
    private var fragmentIndex = 0 //当前fragment的index
    private var orderListData = mutableListOf<DataBean>()
    private var orderPresenter: ReserveOrderPresenter? = null
    private var orderAdapter: BaseCommonAdapter<DataBean>? = null
    private var z1Color = 0
    private var ccColor = 0 //灰色
    private var footerView: View? = null
    /**
     * Filled by the adapter for status 1 and 3 rows so the countdown callback can reach each row's
     * timer text by order_id.
     */
    private var countDownTextMap = mutableMapOf<String, TextView>() //订单id对应的倒计时文本
    private var countDownCount = 0
    private var b1Color = 0

    override fun getLayoutId(): Int = R.layout.fragment_reserve_order_layout

    override fun initViews() {

    }

    /**
     * Must run after the activity is attached, because it casts activity to ReserveOrderActivity
     * and calls activity!!.
     */
    override fun initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        arguments?.let { args ->
            fragmentIndex = args.getInt("fragmentIndex", 0)
            val data = (activity as ReserveOrderActivity).getOrderList(fragmentIndex)
            if (!ListUtils.isEmpty(data)) {
                orderListData.addAll(data!!)
            }
        }
        orderPresenter = ReserveOrderPresenter(activity!!, false)
        b1Color = ContextCompat.getColor(activity, R.color.b1)
        z1Color = ContextCompat.getColor(activity, R.color.z1)
        ccColor = ContextCompat.getColor(activity, R.color.gray_cc)
        // The footer is added before the adapter is set; ListView before API 19 rejects footers
        // added after setAdapter.
        addFooterView()
        setOrderAdapter()
        if (fragmentIndex == 0 || fragmentIndex == 1) {
            setCountDown()
        }
        showGuideLayout()
    }

    /**
     * 添加footer
     */
    private fun addFooterView() {
        // Reads the group-order flag from the activity intent, defaulting to false.
        val isGroupOrder = activity?.intent?.getBooleanExtra("isGroupOrder", false)!!
        footerView = View.inflate(activity, R.layout.footer_reserve_order_list_layout, null)
        ViewBgUtils.setShapeBg(footerView?.findViewById<LinearLayout>(R.id.view_detail_layout), 0, 0,
            ContextCompat.getColor(activity, R.color.x1), AndroidPlatformUtil.dpToPx(1),
            AndroidPlatformUtil.dpToPx(18))
        var listMinHeight = 0
        // For an empty list, the tip's minimum height is the screen height minus 368dp; group
        // orders hide the service block and add 210dp back. At density 3 on a 2340px screen this
        // gives 2340 − 1104 = 1236px, or 1866px for group orders.
        if (ListUtils.isEmpty(orderListData)) {
            footerView?.findViewById<TextView>(R.id.empty_tip_text)?.visibility = View.VISIBLE
            listMinHeight = AndroidPlatformUtil.getDeviceScreenHeight() - AndroidPlatformUtil.dpToPx(368)
        }
        if (isGroupOrder) {
            footerView?.findViewById<FrameLayout>(R.id.reserve_service_layout)?.visibility =
                View.GONE
            if (listMinHeight != 0) {
                listMinHeight += AndroidPlatformUtil.dpToPx(138 + 72)
            }
        }
        if (listMinHeight != 0) {
            footerView?.findViewById<TextView>(R.id.empty_tip_text)?.layoutParams =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listMinHeight)
        }
        getView()?.findViewById<ListView>(R.id.order_list_view)?.addFooterView(footerView)
        footerView?.findViewById<LinearLayout>(R.id.view_detail_layout)?.setOnClickListener {
            WebViewActivity.enter(activity, "预订服务", PreferencesUtils.getString("key_booking_intro"))
        }
    }

    /**
     * 添加header
     */
    private fun addHeaderView(discountNote: String) {
        // Allows only one header. The check also returns when the view or list is missing, because
        // the null count compares unequal to 0.
        if (getView()?.findViewById<ListView>(R.id.order_list_view)?.headerViewsCount != 0) {
            return
        }
        getView()?.findViewById<ListView>(R.id.order_list_view)?.setPadding(0, 0, 0, 0)
        val padding = AndroidPlatformUtil.dpToPx(24)
        val content = TextView(activity)
        val headerView = FrameLayout(activity)
        content.apply {
            minimumHeight = AndroidPlatformUtil.dpToPx(86)
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(ContextCompat.getColor(activity, R.color.ffb900))
            textSize = 12f
            setLineSpacing(0f, 1.2f)
            setBackgroundResource(R.color.t1_20)
            setPadding(padding, 0, padding, 0)
        }
        headerView.apply {
            isClickable = true
            setPadding(0, 0, 0, AndroidPlatformUtil.dpToPx(18))
            addView(content)
        }
        // Bold ranges are the first 10 characters and the text after the first colon up to the
        // first comma. For "AB：CD，EF", start is 2 and end is 5, so the span gets start 3 and a
        // count of 3.
        val start =
            getIndex(discountNote, listOf<String>("：", ":"))
        val end = getIndex(discountNote, listOf<String>("，", ","))
        content.text = SpannableStringUtils.SpannableStyle().createSpan(discountNote)
            .setStyle(SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 10)
            .setStyle(SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, start + 1, end - start)
            .span
        getView()?.findViewById<ListView>(R.id.order_list_view)?.addHeaderView(headerView)

        // With the header present, the empty tip uses screen height minus 440dp instead of the
        // footer's 368dp.
        val listMinHeight =
            AndroidPlatformUtil.getDeviceScreenHeight() - AndroidPlatformUtil.dpToPx(440)
        if (ListUtils.isEmpty(orderListData)) {
            footerView?.findViewById<TextView>(R.id.empty_tip_text)?.layoutParams =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listMinHeight)
        }
        // The adapter already exists at this point, so this only calls notifyDataSetChanged.
        setOrderAdapter()
    }

    /**
     * 获取首个符合条件的index
     */
    private fun getIndex(text: String, separatorList: List<String>): Int {
        // Separators are tried in list order; the first with a match at index > 0 wins. A match at
        // index 0 does not stop the loop and can be overwritten by the next separator's result. No
        // match gives 0.
        var index = -1
        for (char in separatorList) {
            index = text.indexOf(char)
            if (index > 0) {
                break
            }
        }
        return if (index < 0) 0 else index
    }

    /**
     * 订单列表适配器
     */
    private fun setOrderAdapter() {
        // The drawables, colors and the reused StringBuilder are created once and shared by every
        // row the adapter binds.
        if (orderAdapter == null) {
            val radius = AndroidPlatformUtil.dpToPx(10).toFloat()
            val shadow = ShadowDrawable.Builder()
                .setBgColor(ContextCompat.getColor(activity, R.color.z1))
                .setShadowColor(ContextCompat.getColor(activity, R.color.z1_40))
                .setShapeRadius(AndroidPlatformUtil.dpToPx(18)).setShadowRadius(
                    AndroidPlatformUtil.dpToPx(3)).setOffsetY(
                    AndroidPlatformUtil.dpToPx(3)).builder()
            val disabledShadow = ShadowDrawable.Builder()
                .setBgColor(ContextCompat.getColor(activity, R.color.b4))
                .setShadowColor(ContextCompat.getColor(activity, R.color.x1))
                .setShapeRadius(AndroidPlatformUtil.dpToPx(18)).setShadowRadius(
                    AndroidPlatformUtil.dpToPx(3)).setOffsetY(
                    AndroidPlatformUtil.dpToPx(3)).builder()
            val payLayoutBg = ViewBgUtils.getDrawable(0,
                ContextCompat.getColor(activity, R.color.t1_20),
                floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius))
            val startColor = ContextCompat.getColor(activity, R.color.b6)
            val endColor = Color.parseColor("#898d97")
            val headStatusBg = ViewBgUtils.getDrawable(0, GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(startColor, endColor),
                floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f))
            val content = StringBuilder()
            val t1Color = ContextCompat.getColor(activity, R.color.t1)
            orderAdapter = object : BaseCommonAdapter<DataBean>(
                activity, orderListData, R.layout.item_reserve_order_layout) {

                // Non-null rows are required; item!! throws for a null item.
                override fun convert(holder: BaseViewHolder, item: DataBean?) {
                    //订单状态
                    val status = ConvertUtils.stringToInt(item?.status)
                    val payView = holder.getView<View>(R.id.pay_text)
                    val noteView = holder.getView<TextView>(R.id.note_text)
                    val bottomLayout = holder.getView<View>(R.id.pay_layout)
                    //订单编号
                    holder.setText(R.id.order_number_text, "订单号：${item?.order_no}")
                    //下单时间
                    holder.setText(R.id.order_time_text,
                        DateTimeUtils.formatDate(item?.create_time, "yyyy.MM.dd HH:mm"))
                    //实付/查金额
                    setOrderPrice(holder.getView<TextView>(R.id.total_money_text), status, item!!)
                    //订单备注
                    if (!TextUtils.isEmpty(item.order_note)) {
                        noteView.visibility = View.VISIBLE
                        SpannableStringUtils.setText(noteView, StringBuilder("备注：${item.order_note}"),
                            SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 3)
                        ViewBgUtils.setShapeBg(noteView, 0,
                            ContextCompat.getColor(mContext, R.color.b8),
                            AndroidPlatformUtil.dpToPx(6))
                    } else {
                        noteView.visibility = View.GONE
                    }
                    //状态的渐变色背景
                    ViewCompat.setBackground(holder.getView<View>(R.id.order_head_layout),
                        headStatusBg)
                    //设置DinotCase字体
                    ZnmApplication.applyDinotFont(holder.getView<TextView>(2131297542))
                    //预订项
                    orderPresenter?.addGoodsLayout(holder.getView<LinearLayout>(R.id.goods_layout)!!,
                        item.goodsGroup, status, item.order_type, item.price_show_way)
                    //实付/合计
                    setOrderStatus(status, holder.getView<TextView>(R.id.order_status_text)!!,
                        holder.getView<TextView>(R.id.real_pay_title_text)!!)
                    //合计金额的DinotCase
                    ZnmApplication.applyDinotFont(holder.getView<TextView>(R.id.total_price_text))

                    // Only statuses 1 and 3 show the pay bar and timer. Status 3 is the
                    // price-difference case, and its expiry comes from
                    // last_difference_expired_time instead of the goods expiry.
                    if (status == 1 || status == 3) {
                        //待付款
                        payView.isEnabled = true
                        holder.setText(R.id.money_text,
                            FormatterUtils.getFormatPrice(item.no_payment))
                        val remindTimeText = holder.getView<TextView>(R.id.reminding_time_text)
                        holder.setTextColor(2131297542, z1Color)
                        holder.setTextColor(R.id.total_money_text, z1Color)
                        holder.setVisible(R.id.pay_layout, true)
                        holder.setVisible(R.id.wait_pay_layout, true)
                        holder.setVisible(R.id.status_layout, false)
                        payView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                        ViewCompat.setBackground(payView, shadow)
                        ViewCompat.setBackground(bottomLayout, payLayoutBg)
                        // Copies the voucher price item into voucher_value before it is read. The
                        // absolute value is shown, so a stored "-20" displays as 20.
                        initVoucherValue(item)
                        val voucherValue = ConvertUtils.stringToInt(item.voucher_value)
                        if (kotlin.math.abs(voucherValue) > 0) {
                            holder.setVisible(R.id.discount_text, true)
                            holder.setText(R.id.discount_text,
                                "有代金券最高可减${FormatterUtils.formatPrice(kotlin.math.abs(
                                        voucherValue))}")
                        } else {
                            holder.setVisible(R.id.discount_text, false)
                        }
                        if (status == 1) {
                            holder.setText(R.id.price_desc_text, "总价：")
                            // With a positive expiring count, the count is colored starting at
                            // index 1 and running for its length; for count "2", that covers the
                            // single character right after the first character.
                            if (ConvertUtils.stringToInt(item.last_goods_expired_count) > 0) {
                                item.showRemindTime = true
                                content.apply {
                                    setLength(0)
                                    append("后").append(item.last_goods_expired_count).append(
                                            "件商品将失效")
                                }
                                SpannableStringUtils.setText(
                                    holder.getView<TextView>(R.id.invalid_goods_desc_text), content,
                                    SpannableStringUtils.TYPE_COLOR, t1Color, 1,
                                    item.last_goods_expired_count?.length!!)
                            } else {
                                item.showRemindTime = false
                                // Compares the current time in epoch seconds with the stored
                                // expiry seconds. Once the expiry is past, the pay button is
                                // disabled and gets the grey shadow.
                                if (System.currentTimeMillis() / 1000 <
                                        ConvertUtils.stringToLong(item.last_goods_expired_time)) {
                                    holder.setText(R.id.invalid_goods_desc_text, "后商品价格将失效")
                                } else {
                                    holder.setText(R.id.invalid_goods_desc_text, "商品价格已失效")
                                    payView.isEnabled = false
                                    ViewCompat.setBackground(payView, disabledShadow)
                                }
                                // The timer text is cleared here and filled in later by the
                                // countdown callback.
                                remindTimeText.text = null
                            }
                        } else {
                            holder.setText(R.id.price_desc_text, "差价待支付：")
                            item.showRemindTime = false
                            if (System.currentTimeMillis() / 1000 <
                                    ConvertUtils.stringToLong(
                                        item.last_difference_expired_time)) {
                                holder.setText(R.id.invalid_goods_desc_text, "后差价可能变动")
                            } else {
                                holder.setText(R.id.invalid_goods_desc_text, "差价价格已失效")
                                payView.isEnabled = false
                                ViewCompat.setBackground(payView, disabledShadow)
                            }
                            remindTimeText.text = null
                        }
                        // Later binds with the same order_id replace this entry with the newest
                        // row's TextView.
                        countDownTextMap[item.order_id] = remindTimeText
                        payView.setOnClickListener {
                            val requiredStatus =
                                ConvertUtils.stringToInt(item.order_required_status)
                            // Status 1 always opens the detail page. Status 3 pays directly only
                            // when order_required_status is 0 or 1; otherwise it also opens the
                            // detail page.
                            if (status != 1 && (requiredStatus == 0 || requiredStatus == 1)) {
                                startPay(status, item)
                            } else {
                                ReserveOrderDetailActivity.enter(mContext, item.order_id)
                            }
                        }
                    } else {
                        //其他状态
                        item.showRemindTime = false
                        holder.setVisible(R.id.pay_layout, false)
                        holder.setVisible(R.id.wait_pay_layout, false)
                        holder.setVisible(R.id.status_layout, true)
                        holder.setText(R.id.price_desc_text, "总价：")
                    }
                    // Runs last in convert, so the text colors it sets are the ones the row ends
                    // with.
                    setOrderViewStyle(holder, status)
                    holder.convertView.setOnClickListener {
                        ReserveOrderDetailActivity.enter(mContext, item.order_id)
                    }
                }
            }
            getView()?.findViewById<ListView>(R.id.order_list_view)?.adapter = orderAdapter
        } else {
            orderAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 订单状态
     */
    private fun setOrderStatus(orderStatus: Int, statusText: TextView, realPayTitleText: TextView) {
        // Sets the status title and the "paid" or "total" label; statuses 1 and 3, 2, 4 and 5 to 8
        // each share one branch, and any other value clears the status text.
        when (orderStatus) {
            1, 3 -> {
                statusText.text = "待付款..."
                realPayTitleText.text = "合计："
                statusText.setTextColor(b1Color)
            }
            2 -> {
                statusText.text = "预订中..."
                realPayTitleText.text = "实付："
                statusText.setTextColor(b1Color)
            }
            4 -> {
                statusText.text = "预订成功"
                realPayTitleText.text = "实付："
                statusText.setTextColor(z1Color)
            }
            5, 6, 7, 8 -> {
                statusText.text = "订单已关闭"
                realPayTitleText.text = "合计："
                statusText.setTextColor(b1Color)
            }
            else -> {
                statusText.text = ""
                realPayTitleText.text = "合计："
            }
        }
    }

    /**
     * 订单样式
     */
    private fun setOrderViewStyle(holder: BaseViewHolder, orderStatus: Int) {
        // Closed statuses 5 to 8 turn the four price and status texts grey; every other status
        // uses b1Color.
        when (orderStatus) {
            5, 6, 7, 8 -> {
                holder.setTextColor(R.id.order_status_text, ccColor)
                holder.setTextColor(R.id.real_pay_title_text, ccColor)
                holder.setTextColor(2131297542, ccColor)
                holder.setTextColor(R.id.total_money_text, ccColor)
            }
            else -> {
                holder.setTextColor(R.id.order_status_text, b1Color)
                holder.setTextColor(R.id.real_pay_title_text, b1Color)
                holder.setTextColor(2131297542, b1Color)
                holder.setTextColor(R.id.total_money_text, b1Color)
            }
        }
    }

    /**
     * 实付/查金额
     */
    private fun setOrderPrice(priceText: TextView, orderStatus: Int, orderInfo: DataBean) {
        // Chooses which amount to show by status. For closed orders, a positive no_payment wins
        // over already_paid, so no_payment "0" with already_paid "199" shows 199.
        val price = when (orderStatus) {
            0 -> orderInfo.discount_price
            1, 3 -> orderInfo.no_payment
            2, 4 -> orderInfo.already_paid
            5, 6, 7, 8 -> {
                val noPayment = ConvertUtils.stringToFloat(orderInfo.no_payment)
                if (noPayment > 0) orderInfo.no_payment else orderInfo.already_paid
            }
            else -> ""
        }
        priceText.text = FormatterUtils.getFormatPrice(price)
    }

    /**
     * 预订信息提交状态
     */
    private fun setReserveInfoStatus(
            tipText: TextView, orderStatus: Int, inputStatus: String, submitStatus: String) {
        // The tip appears only for status 2. An input status of 2 or 3 takes priority over the
        // submit status, and submitStatus "1" hides the tip.
        if (orderStatus != 2) {
            tipText.visibility = View.GONE
            return
        }
        when (ConvertUtils.stringToInt(inputStatus)){
            2, 3 -> {
                tipText.visibility = View.VISIBLE
                tipText.text = "您的预订信息不完整，请尽快完善"
                return
            }
        }
        if ("1" == submitStatus) {
            tipText.visibility = View.GONE
        } else {
            tipText.visibility = View.VISIBLE
            tipText.text = "您的预订信息尚未提交，请尽快提交"
        }
    }

    /**
     * 立即支付
     */
    private fun startPay(orderStatus: Int, item: DataBean?) {
        // Status 3 pays the difference: it joins the difference_id values of entries whose status
        // is 1 into a comma list, so ids a and b give "a,b". Order type "3" uses pay type 4,
        // otherwise 3. Other statuses pay by goods ids with pay type 4 or 2.
        if (orderStatus == 3) {
            val difListBuilder = StringBuilder()
            if (!ListUtils.isEmpty(item?.goodsGroup)) {
                for (goodsGroup in item?.goodsGroup!!) {
                    if (ListUtils.isEmpty(goodsGroup.difference)) {
                        continue
                    }
                    for (groupDif in goodsGroup.difference) {
                        if (ConvertUtils.stringToInt(groupDif.status) == 1 && !TextUtils.isEmpty(
                                groupDif.difference_id)) {
                            difListBuilder.append(groupDif.difference_id).append(",")
                        }
                    }
                }
            }
            if (difListBuilder.isNotEmpty()) {
                // Removes the trailing comma left by the join.
                difListBuilder.deleteCharAt(difListBuilder.length - 1)
            }
            val payType = if ("3" == item?.order_type) {
                4
            } else {
                3
            }
            SelectPayActivity.enter(activity, payType, item?.order_id, item?.order_no,
                difListBuilder.toString(), difListBuilder.toString(), item?.no_payment, true)
        } else {
            val payType = if ("3" == item?.order_type) {
                4
            } else {
                2
            }
            SelectPayActivity.enter(activity, payType, item?.order_id, item?.order_no,
                getGoodsIds(item), getGoodsIds(item), item?.no_payment, true)
        }

    }

    /**
     * 获取商品ID
     */
    private fun getGoodsIds(orderInfo: DataBean?): String {
        // Joins each group's booking_goods_id with commas; an empty or missing list gives an empty
        // string.
        val goodsIdBuilder = StringBuilder()
        val data = orderInfo?.goodsGroup
        if (ListUtils.isEmpty(data)) {
            return goodsIdBuilder.toString()
        }
        for (goodsGroup in data!!) {
            goodsIdBuilder.append(goodsGroup.booking_goods_id).append(",")
        }
        if (goodsIdBuilder.isNotEmpty()) {
            goodsIdBuilder.deleteCharAt(goodsIdBuilder.length - 1)
        }
        return goodsIdBuilder.toString()
    }

    /**
     * 从价格项中获取代金券金额
     */
    private fun initVoucherValue(itemInfo: DataBean) {
        // Stops at the first price item whose title matches the voucher label; voucher_value is
        // left unchanged if none matches.
        if (ListUtils.isEmpty(itemInfo.price_items)) {
            return
        }
        for (entry in itemInfo.price_items) {
            if ("代金券" == entry.title) {
                itemInfo.voucher_value = entry.price
                break
            }
        }
    }

    /**
     * 开启倒计时
     */
    private fun setCountDown() {
        // Runs on every tick. The timer is cancelled once the fragment's view is gone, or when
        // every order in the list reached the ended branch during the same tick.
        CountDownManager.getInstance().startCountDown { timer, _, systemTimeAll ->
            if (getView() == null) {
                timer.cancel()
                return@startCountDown
            }
            var i = 0
            for (orderItem in orderListData) {
                val status = ConvertUtils.stringToInt(orderItem.status)
                if (status == 1 || status == 3) {
                    // Orders without a system_time, or whose goods expiry is not later than
                    // system_time, are skipped and do not count toward i.
                    if (TextUtils.isEmpty(orderItem.system_time) || ConvertUtils.stringToLong(
                            orderItem.last_goods_expired_time) <= ConvertUtils.stringToLong(
                            orderItem.system_time)) {
                        continue
                    }
                    // Only tab 0 decrements the stored expiry by one on each tick, and it writes
                    // the result back into the order as a string.
                    if (fragmentIndex == 0) {
                        if (("3" == orderItem.order_type)) {
                            orderItem.expiry_time =
                                (ConvertUtils.stringToLong(orderItem.expiry_time) - 1).toString()
                        } else {
                            orderItem.last_goods_expired_time =
                                (ConvertUtils.stringToLong(orderItem.last_goods_expired_time) - 1).toString()
                        }
                    }
                    // Status 1 counts down to expiry_time for order type "3" and to
                    // last_goods_expired_time otherwise; status 3 counts down to
                    // last_difference_expired_time.
                    val expiredTime =
                        if (status == 1) if (("3" == orderItem.order_type)) orderItem.expiry_time else orderItem.last_goods_expired_time else orderItem.last_difference_expired_time
                    val currentTime = CountDownManager.getInstance()
                        .getCurrentTime(ConvertUtils.stringToLong(orderItem.system_time),
                            ConvertUtils.stringToLong(expiredTime))
                    LogUtil.i(
                        "expiredTime==$expiredTime systemTime=${orderItem.system_time} currentTime==$currentTime")
                    if (!TextUtils.isEmpty(currentTime) && !currentTime.startsWith("-")) {
                        // A result of "0" posts a list refresh instead of writing the text.
                        if ("0" == currentTime) {
                            //倒计时为0，刷新订单列表
                            EventBus.getDefault().post(EventBusModel.RefreshReserveOrderListEvent())
                            continue
                        }
                        if (getView()?.findViewById<ListView>(R.id.order_list_view) == null) {
                            continue
                        }
                        val firstItem =
                            getView()?.findViewById<ListView>(R.id.order_list_view)?.firstVisiblePosition!!
                        val lastItem =
                            getView()?.findViewById<ListView>(R.id.order_list_view)?.lastVisiblePosition!!
                        // The list position is the data index plus the header count added by
                        // addHeaderView.
                        val index = orderListData.indexOf(orderItem) +
                            getView()?.findViewById<ListView>(R.id.order_list_view)?.headerViewsCount!!
                        // Only rows currently on screen get their timer text updated.
                        val showing = firstItem <= index && index <= lastItem
                        //当前状态显示
                        if (showing) {
                            LogUtil.i(
                                "currentTime=$currentTime index=${orderListData.indexOf(orderItem)}" + " first=${
                                    getView()?.findViewById<ListView>(
                                        R.id.order_list_view)?.firstVisiblePosition
                                } last=${
                                    getView()?.findViewById<ListView>(
                                        R.id.order_list_view)?.lastVisiblePosition
                                }")
                            if(countDownTextMap[orderItem.order_id] == null) continue
                            countDownTextMap[orderItem.order_id]?.text = currentTime
                        }
                    } else {
                        //倒计时已结束
                        i++
                    }
                }
            }
            // i counts only status 1 and 3 orders that reached the ended branch, so the timer is
            // not cancelled here when the list holds orders with any other status.
            if (i == orderListData.size) {
                //取消倒计时
                timer.cancel()
            }
        }
    }

    /**
     * 显示引导
     */
    private fun showGuideLayout() {
        // Throws if the host activity is not ReserveOrderActivity.
        val activity = activity as ReserveOrderActivity
        if (activity.showGuide && fragmentIndex == 0) {
            // Posts the guide event one second later, and only for tab 0.
            getView()?.findViewById<ListView>(R.id.order_list_view)?.postDelayed({
                EventBus.getDefault().post(EventBusModel.ShowReserveOrderReturnEvent())
            }, 1000)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initData so the fragment stops receiving events once
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    //新用户优惠通知
    fun onEvent(event: EventBusModel.AddNewUserDiscountEvent) {
        // The io.rong EventBus delivers this event to the method named onEvent.
        val discountNote = event.discountNote
        addHeaderView(discountNote)
    }

}
