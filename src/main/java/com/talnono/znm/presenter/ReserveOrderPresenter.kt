/*
 * Builds the goods rows for a reservation or order screen. addGoodsLayout inflates one row per
 * goods group and passes it to setGoodsInfo, which fills in the icon, title, count, time, price,
 * refund status and category label, then sets the row's colors through setGoodsViewStyle. Flight
 * goods (type 7) hide the count and time lines and get a flight block from initFlightLayout
 * instead; traffic_mode selects a one-way, return or multi-leg layout, and the goods fields are
 * the fallback when no traffic list exists. Colors, the label palette and the leg-name table are
 * loaded once in the constructor and shared by every row. Transfer legs are rewritten in place on
 * the bean the first time they are drawn, so later redraws of the same bean start from the
 * completed chain.
 */
package com.talnono.znm.presenter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.zenderix.fdtlib.util.ToastUtil
import com.talnono.app.R
import com.talnono.znm.activity.BackDetailsActivity
import com.talnono.znm.bean.GoodsBean
import com.talnono.znm.bean.ReserveBean
import com.talnono.znm.util.ConvertUtils
import com.talnono.znm.util.DateTimeUtils
import com.talnono.znm.util.FormatterUtils
import com.talnono.znm.util.VerificationUtil
import com.talnono.znm.view.NetworkImageView

/**
 * Create one instance per screen. isOrderDetail decides whether order statuses 5 to 8 grey out the
 * rows, and every color is read from resources only once, here, rather than for each row.
 */
class ReserveOrderPresenter(context: Context, isOrderDetail: Boolean) {

    /**
     * Set in init and used to inflate rows, show toasts and open BackDetailsActivity from the
     * refund status click.
     */
    private var context: Context? = null
    /**
     * Keyed by zero-based leg position. initFlightLayout uses it to prefix each leg of a multi-leg
     * trip, and only keys 0 to 7 are filled.
     */
    private val travelStepMap = SparseArray<String>()//行程步骤
    private var isOrderDetail: Boolean = false//是否是订单详情


    /**
     * z1Color is used only for the price of rows with order status 1 in the normal (not greyed)
     * style.
     */
    private var z1Color: Int = 0
    private var b1Color: Int = 0
    private var b2Color: Int = 0
    /**
     * b1, b2 and b4 are the normal title, normal secondary and greyed-out text colors used by
     * setGoodsViewStyle.
     */
    private var b4Color: Int = 0

    private var t1Color: Int = 0
    /**
     * Background paired with t1Color on the refund status text for refund models 1 and 2.
     */
    private var t110Color: Int = 0//10%透明度
    private var t2Color: Int = 0
    /**
     * Background paired with t2Color on the refund status text for refund model 3.
     */
    private var t210Color: Int = 0//10%透明度
    /**
     * setGoodsLabelStyle indexes this array from 0 to 4, so goods_label_color must hold at least
     * five entries or labeling throws ArrayIndexOutOfBoundsException.
     */
    private var labelColor = intArrayOf()//商品标签颜色

    init {
        this.context = context
        this.isOrderDetail = isOrderDetail
        this.b1Color = ContextCompat.getColor(context, R.color.b1)
        this.b2Color = ContextCompat.getColor(context, R.color.b2)
        this.b4Color = ContextCompat.getColor(context, R.color.b4)

        this.z1Color = ContextCompat.getColor(context, R.color.z1)

        this.t1Color = ContextCompat.getColor(context, R.color.t1)
        this.t110Color = ContextCompat.getColor(context, R.color.t1_10)//10%透明度
        this.t2Color = ContextCompat.getColor(context, R.color.t2)
        this.t210Color = ContextCompat.getColor(context, R.color.t2_10)//10%透明度


        labelColor = context.resources.getIntArray(R.array.goods_label_color)

        // Index i holds the name of leg i+1, so trafficList position 0 shows the first-leg name.
        travelStepMap.put(0, "第一程")
        travelStepMap.put(1, "第二程")
        travelStepMap!!.put(2, "第三程")
        travelStepMap!!.put(3, "第四程")
        travelStepMap!!.put(4, "第五程")
        travelStepMap!!.put(5, "第六程")
        travelStepMap!!.put(6, "第七程")
        travelStepMap!!.put(7, "第八程")


    }

    /** 向父容器中添加商品视图 */
    fun addGoodsLayout(goodsLayout: LinearLayout,
                       goodsList: List<ReserveBean.GoodsGroupBean>?,
                       orderStatus: Int,
                       orderType: String?,
                       showPriceWay: String?) {

        // Clearing happens before the empty check, so a second call replaces the old rows instead
        // of appending, and a null or empty list leaves the container empty.
        goodsLayout.removeAllViews()
        if (ListUtils.isEmpty(goodsList)) return
        for (bean in goodsList!!) {
            val itemView = View.inflate(this.context, R.layout.item_reserve_goods_layout, null)
            // The price is hidden only when orderType is "3" and showPriceWay is anything other
            // than "3". For example, orderType "3" with showPriceWay "1" or null hides the price,
            // orderType "3" with showPriceWay "3" shows it, and any other orderType always shows
            // it.
            if ("3" == orderType && "3" != showPriceWay) {
                itemView.findViewById<TextView>(R.id.item_goods_price_text)?.visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.item_goods_price_text)?.visibility = View.VISIBLE
            }
            // The row is filled before it is attached, so the container never shows an unfilled
            // row.
            setGoodsInfo(itemView, bean, orderStatus)
            goodsLayout.addView(itemView)
        }
    }

    /** 设置商品视图状态 */
    private fun setGoodsViewStyle(goodsView: View, orderStatus: Int, invalidPrice: Boolean) {
        // The count text is looked up once because both branches style it, and in the normal
        // branch it may be absent from the layout.
        val goodsCountText = goodsView.findViewById<TextView>(
                R.id.item_goods_count_text)

        // A row is greyed when its price is expired and the status is 1 or 3, or when a list (not
        // detail) screen shows status 5, 6, 7 or 8. For example, status 6 greys the row on a list
        // screen, but on a detail screen with a valid price it keeps normal colors.
        if ((invalidPrice && (orderStatus == 1 || orderStatus == 3)) || (!isOrderDetail &&
                        (orderStatus == 5 || orderStatus == 6 || orderStatus == 7 || orderStatus == 8))) {

            (goodsView.findViewById(R.id.item_goods_icon) as NetworkImageView?)?.imageAlpha = 102
            // Alpha 102 out of 255 dims the icon to about 40 percent, and every text view switches
            // to b4Color.
            goodsCountText?.setTextColor(b4Color)
            (goodsView.findViewById(R.id.item_goods_title_text) as TextView?)?.setTextColor(b4Color)
            (goodsView.findViewById(R.id.item_goods_time_text) as TextView?)?.setTextColor(b4Color)
            (goodsView.findViewById(R.id.item_goods_price_text) as TextView?)?.setTextColor(b4Color)

        } else {
            // Every color and the icon alpha are reset explicitly. This restores full styling if a
            // view that was greyed before is filled again.
            if (goodsCountText != null) {
                goodsCountText.setTextColor(b2Color)
            }
            (goodsView.findViewById(R.id.item_goods_icon) as NetworkImageView?)?.imageAlpha = 255
            (goodsView.findViewById(R.id.item_goods_title_text) as TextView?)?.setTextColor(b1Color)
            (goodsView.findViewById(R.id.item_goods_time_text) as TextView?)?.setTextColor(b2Color)
            // Only status 1 gets the z1 price color; every other non-greyed status uses b1Color.
            if (orderStatus == 1) {
                (goodsView.findViewById(R.id.item_goods_price_text) as TextView?)?.setTextColor(z1Color)
            } else {
                (goodsView.findViewById(R.id.item_goods_price_text) as TextView?)?.setTextColor(b1Color)
            }
        }
        (goodsView.findViewById(R.id.goods_price_status_text) as TextView?)?.visibility = if (invalidPrice) View.VISIBLE else View.GONE
    }

    /** 获取航班信息
     * @param isDetailInfo 是否包含详细信息（航班号，座位）*/
    private fun getItemMultiFlightInfo(trafficInfo: ReserveBean.TrafficBean?,
                                       seatType: String?,
                                       ticketType: String?,
                                       isDetailInfo: Boolean, prefix: String): String {
        // Produces prefix + route, a newline, the route again, and then optionally the details.
        // For example, prefix "去程: " with cities A and B and no details gives "去程: A-B\nA-B". A
        // missing start city leaves the route as "-B".
        val infoBuilder = StringBuilder(prefix)//prefix=去程:/回程:/第一程:
        val cityBuilder = StringBuilder()
        if (!TextUtils.isEmpty(trafficInfo?.start_city))
            cityBuilder.append(trafficInfo?.start_city)

        if (!TextUtils.isEmpty(trafficInfo?.target_city)) {
            cityBuilder.append("-")
            cityBuilder.append(trafficInfo?.target_city)
        }
        infoBuilder.append(cityBuilder)

        infoBuilder.append("\n")
        infoBuilder.append(cityBuilder)



        // The details are flight, seat and ticket type joined by commas after one space. With
        // flight "MU1" and both others empty, the text ends in " MU1,", and the trailing comma is
        // then removed.
        if (isDetailInfo) {
            infoBuilder.append(" ")
            if (!TextUtils.isEmpty(trafficInfo?.flight)) {
                infoBuilder.append(trafficInfo?.flight)
                infoBuilder.append(",")
            }
            if (!TextUtils.isEmpty(seatType)) {
                infoBuilder.append(seatType)
                infoBuilder.append(",")
            }
            if (!TextUtils.isEmpty(ticketType)) {
                infoBuilder.append(ticketType)
            }
            // Only a single trailing comma can be left, because ticketType is the last field and
            // is appended without a comma.
            if (infoBuilder.endsWith(",")) infoBuilder.deleteCharAt(infoBuilder.length - 1)
        }
        return infoBuilder.toString()
    }

    /** 获取航班城市信息
     * start_city,target_city */
    private fun getItemFlightCityInfo(trafficInfo: ReserveBean.TrafficBean?, prefix: String): String {
        // Returns prefix + "start-target". Either city may be missing, so for example an empty
        // start gives "prefix-B".
        val infoBuilder = StringBuilder(prefix)
        if (!TextUtils.isEmpty(trafficInfo?.start_city))
            infoBuilder.append(trafficInfo?.start_city)

        if (!TextUtils.isEmpty(trafficInfo?.target_city)) {
            infoBuilder.append("-")
            infoBuilder.append(trafficInfo?.target_city)
        }
        return infoBuilder.toString()
    }

    /** 获取航班时间信息
     * start_time,end_time */
    private fun getItemFlightTime(startTime: String?, endTime: String?): String {
        // Returns the departure and arrival text, plus "_N" when the arrival is N days later.
        // Callers split on "_" to show a "+N" badge, which works because neither date pattern
        // contains an underscore.
        val infoBuilder = StringBuilder()
        val dayBetween = DateTimeUtils.getDayBetween(startTime, endTime)
        // A time that stringToLong turns into zero or less is left out. With only an end time, the
        // text starts at " 到达".
        if (ConvertUtils.stringToLong(startTime) > 0)
            infoBuilder.append(DateTimeUtils.formatDate(startTime, "出发: yyyy.MM.dd HH:mm"))
        if (ConvertUtils.stringToLong(endTime) > 0)
            infoBuilder.append(DateTimeUtils.formatDate(endTime, " 到达HH:mm"))
        // For example, a departure on one day and an arrival two days later gives "出发: ...
        // 到达HH:mm_2", which is shown as the time text plus a "+2" badge.
        if (dayBetween > 0)
            infoBuilder.append("_$dayBetween")
        return infoBuilder.toString()
    }

    /** 获取航班信息
     * flight + seat_type + item_type_name */
    private fun getItemFlightInfo(trafficInfo: ReserveBean.TrafficBean?,
                                  seatType: String?,
                                  ticketType: String?,
                                  prefix: String): String {
        // Builds the text for a leg without transfers: the route, then flight, seat and ticket
        // type joined by commas.
        val infoBuilder = StringBuilder()
        val cityBuilder = StringBuilder()
        if (!TextUtils.isEmpty(trafficInfo?.start_city))
            cityBuilder.append(trafficInfo?.start_city)

        if (!TextUtils.isEmpty(trafficInfo?.target_city)) {
            cityBuilder.append("-")
            cityBuilder.append(trafficInfo?.target_city)
        }
        // With a prefix (return or multi-leg), the route appears after the prefix and again on its
        // own line. With an empty prefix (one-way), it appears once.
        if (!TextUtils.isEmpty(prefix)) {
            infoBuilder.append(prefix)
            infoBuilder.append(cityBuilder)
            infoBuilder.append("\n")
            infoBuilder.append(cityBuilder)
        } else {
            infoBuilder.append(cityBuilder)
        }

        // The space is always added, so if flight, seat and ticket type are all empty the result
        // ends in "A-B ".
        infoBuilder.append(" ")
        if (!TextUtils.isEmpty(trafficInfo?.flight)) {
            infoBuilder.append(trafficInfo?.flight)
            infoBuilder.append(",")
        }
        // Trace: flight "MU1", seat "Y", empty ticket type builds "A-B MU1,Y,", and the comma
        // check below trims it to "A-B MU1,Y".
        if (!TextUtils.isEmpty(seatType)) {
            infoBuilder.append(seatType)
            infoBuilder.append(",")
        }
        if (!TextUtils.isEmpty(ticketType)) {
            infoBuilder.append(ticketType)
        }
        if (infoBuilder.endsWith(",")) infoBuilder.deleteCharAt(infoBuilder.length - 1)
        return infoBuilder.toString()
    }

    /** 向父容器中添加单个航班视图 */
    private fun addItemFlightLayout(flightLayout: LinearLayout, goodsInfo: GoodsBean.GoodsExtBean?, itemInfo: ReserveBean.TrafficBean?, prefix: String) {
        // goods_ext supplies the seat type and ticket type shown on every leg; the traffic bean
        // supplies cities, times and flight.
        val flightView = View.inflate(this.context, R.layout.item_reserve_goods_flight_layout, null)

        val goodsType = goodsInfo?.seat_type
        val ticketType = goodsInfo?.item_type_name

        // A non-empty transfer list switches the block to the transfer container, which shows one
        // child row per segment and no time line of its own.
        if (!ListUtils.isEmpty(itemInfo?.transfer)) {
            //region 中转航班
            flightView.findViewById<LinearLayout>(R.id.time_layout).visibility = View.GONE
            flightView.findViewById<LinearLayout>(R.id.transfer_layout).visibility = View.VISIBLE
            // addTransferFlightLayout only appends child rows, so the container is cleared first.
            flightView.findViewById<LinearLayout>(R.id.transfer_layout).removeAllViews()

            val transferLayout = flightView.findViewById<LinearLayout>(R.id.transfer_layout)
            val flightInfoText = flightView.findViewById<TextView>(R.id.flight_info_text)
            addTransferFlightLayout(transferLayout, flightInfoText, itemInfo, goodsType, ticketType, prefix)
            //endregion

        } else {

            flightView.findViewById<LinearLayout>(R.id.time_layout).visibility = View.VISIBLE
            flightView.findViewById<LinearLayout>(R.id.transfer_layout).visibility = View.GONE

            flightView.findViewById<TextView>(R.id.flight_info_text).text =
                    getItemFlightInfo(itemInfo, goodsType, ticketType, prefix)
            val timeInfo = getItemFlightTime(itemInfo?.start_time, itemInfo?.end_time)
            // The "_" marker from getItemFlightTime is split into the time text and a "+N" day
            // badge; without it, the badge is hidden.
            if (timeInfo.contains("_")) {
                flightView.findViewById<TextView>(R.id.flight_time_text).text = timeInfo.split("_")[0]
                flightView.findViewById<TextView>(R.id.day_count_text).text = "+" + timeInfo.split("_")[1]
                flightView.findViewById<TextView>(R.id.day_count_text).visibility = View.VISIBLE
            } else {
                flightView.findViewById<TextView>(R.id.flight_time_text).text = timeInfo
                flightView.findViewById<TextView>(R.id.day_count_text).visibility = View.GONE
            }
        }
        val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // The 6dp top margin is added only from the second block on, so it separates the legs
        // without padding the first one.
        if (flightLayout.childCount > 0) {
            lp.topMargin = AndroidPlatformUtil.dpToPx(6)
        }
        flightLayout.addView(flightView, lp)
    }

    /** 向父容器中添加单个中转航班视图 */
    private fun addTransferFlightLayout(transferLayout: LinearLayout, flightInfoText: TextView, trafficInfo: ReserveBean.TrafficBean?, seatType: String?, ticketType: String?, prefix: String) {
        // The caller passes this only when the transfer list is non-empty, which the last() call
        // below depends on.
        if (trafficInfo == null) return

        // The title has the form prefix + start + "-(转B、C)" + "-" + target. For example, prefix
        // "去程: ", start A, transfers landing at B and C, and target D give "去程: A-(转B、C)-D".
        val cityBuilder = StringBuilder(prefix)
        if (!TextUtils.isEmpty(trafficInfo.start_city))
            cityBuilder.append(trafficInfo.start_city)

        // i counts only entries that are not skipped, so the first shown transfer opens the "-(转"
        // group and later ones are joined with "、".
        var i = 0
        var endTime: String? = null
        var flightToStart: String? = null
        // The flight numbers are copied before the loop overwrites the flight fields, so each
        // segment can take the flight that was stored on the previous transfer.
        val originalFlights = trafficInfo.transfer.map { it?.flight }
        trafficInfo.transfer.forEach {
            // Entries marked isConstructed are left out of the title and not rewritten here, but
            // the row loop below still draws them.
            if (it.isConstructed) return@forEach
            if (i == 0) {
                cityBuilder.append("-(")
                cityBuilder.append("转${it.target_city}")
            } else {
                cityBuilder.append("、${it.target_city}")
            }
            ConvertUtils.stringToLong(it.time_end)
            ConvertUtils.stringToLong(it.time_start)

            // This is the position of the first equal element in the list. It decides whether this
            // is the first segment, a middle one, or the last one.
            var index: Int = trafficInfo.transfer?.indexOf(it) ?: -1//取它在中转表中的位置
            // The last transfer's original time_start and flight are saved before they are
            // overwritten. They become the departure data of the final segment appended below.
            if (index >= 0 && index == trafficInfo.transfer.size - 1) {
                endTime = it.time_start
                flightToStart = it.flight

            }
            //处理下每一个纯中转的开始城市、出发时间、航班
            if (index == 0) {
                // The first segment starts at the trip origin, with the trip start time and the
                // trip's own flight number.
                it.start_city = trafficInfo.start_city
                it.time_start = trafficInfo.start_time
                it.flight = trafficInfo.flight
            } else {
                // Each later segment starts where the previous transfer landed. For example, with
                // trip flight F0 and transfer flights [F1, F2], the segments show F0 and F1, and
                // the appended final segment shows F2.
                it.start_city = trafficInfo.transfer[index - 1].target_city
                it.time_start = trafficInfo.transfer[index - 1].time_end
                // On a bean that has already been rewritten, the flights are not shifted again, so
                // redrawing does not move the numbers one more step.
                if (!trafficInfo.isTransfer) it.flight = originalFlights[index - 1]
            }
            i++
        }

        // The final segment, from the last transfer city to the trip target, is appended only
        // once. Setting isTransfer marks the bean as rewritten, so redrawing it neither adds a
        // second final segment nor shifts the flights again.
        if (!trafficInfo.isTransfer) {
            val lastTransfer = trafficInfo.transfer.last()
            // The departure time is the saved time_start of the last transfer, or its time_end
            // when that was empty. The arrival time is the trip end_time.
            val endTransfer = ReserveBean.TransferBean(
                    lastTransfer?.target_city,
                    trafficInfo.target_city,
                    if (TextUtils.isEmpty(endTime)) lastTransfer?.time_end else endTime,
                    trafficInfo.end_time,
                    flightToStart
            )
            trafficInfo.transfer.add(endTransfer)
            trafficInfo.isTransfer = true
        }

        cityBuilder.append(")")

        if (!TextUtils.isEmpty(trafficInfo.target_city)) {
            cityBuilder.append("-")
            cityBuilder.append(trafficInfo.target_city)
        }

        flightInfoText.text = cityBuilder

        // One child row is drawn per list entry, including the appended final segment and any
        // isConstructed entries.
        trafficInfo.transfer.forEach {
            val lineBuilder = StringBuilder()
            val childFlightView = View.inflate(this.context, R.layout.item_reserve_goods_flight_child_layout, null)
            // The route is shown only when both cities are present, so a row with one city missing
            // starts with the flight.
            if (!TextUtils.isEmpty(it?.start_city) && !TextUtils.isEmpty(it?.target_city)) {
                lineBuilder.append(it?.start_city)
                lineBuilder.append("-")
                lineBuilder.append(it?.target_city)
                lineBuilder.append("  ")
            }
            if (!TextUtils.isEmpty(it?.flight)) {
                lineBuilder.append(it?.flight)
                lineBuilder.append(", ")
            }

            if (!TextUtils.isEmpty(seatType)) {
                lineBuilder.append(seatType)
                lineBuilder.append(", ")
            }

            if (!TextUtils.isEmpty(ticketType)) {
                lineBuilder.append(ticketType)
                lineBuilder.append("  ")
            }
            // Every appended piece ends in a two-character separator (", " or two spaces), so
            // removing the last two characters strips it. For example, "A-B  MU1, Y, " becomes
            // "A-B  MU1, Y", and a route alone becomes "A-B".
            if (lineBuilder.isNotEmpty()) lineBuilder.delete(lineBuilder.length - 2, lineBuilder.length)
            childFlightView.findViewById<TextView>(R.id.flight_info_text).text = lineBuilder

            val timeInfo = getItemFlightTime(it?.time_start, it?.time_end)

            if (timeInfo.contains("_")) {
                childFlightView.findViewById<TextView>(R.id.flight_time_text).text = timeInfo.split("_")[0]
                childFlightView.findViewById<TextView>(R.id.day_count_text).text = "+" + timeInfo.split("_")[1]
                childFlightView.findViewById<TextView>(R.id.day_count_text).visibility = View.VISIBLE
            } else {
                childFlightView.findViewById<TextView>(R.id.flight_time_text).text = timeInfo
                childFlightView.findViewById<TextView>(R.id.day_count_text).visibility = View.GONE
            }
            transferLayout.addView(childFlightView)
        }
    }

    /** 初始化航班视图
     * single_trip - 单程;return_trip::来回程;travel_trip::多程行程*/
    private fun initFlightLayout(flightLayout: LinearLayout, goodsInfo: ReserveBean.GoodsGroupBean) {
        // Cleared first because every branch below only appends flight blocks.
        flightLayout.removeAllViews()
        // traffic_mode 2 means return and 3 means multi-leg; any other value, including one that
        // does not parse, is treated as one-way.
        val travelCount = ConvertUtils.stringToInt(goodsInfo.booking_ext?.detail_info?.traffic_mode)
        val trafficList = goodsInfo.booking_ext?.detail_info?.traffic_list
        when (travelCount) {
            2 -> {//return_trip::来回程
                if (!ListUtils.isEmpty(trafficList)) {
                    val goTrafficInfo = trafficList?.get(0) as ReserveBean.TrafficBean?
                    if (goTrafficInfo != null) {
                        addItemFlightLayout(flightLayout, goodsInfo.goods_ext, goTrafficInfo, "去程: ")
                    }

                    // The return leg is the last list element, not necessarily index 1. A
                    // one-element list shows only the outbound leg.
                    if (trafficList?.size!! > 1) {
                        val backTrafficInfo = trafficList!![trafficList!!.size - 1] as ReserveBean.TrafficBean?
                        if (backTrafficInfo != null) {
                            addItemFlightLayout(flightLayout, goodsInfo.goods_ext, backTrafficInfo, "回程: ")
                        }
                    }
                    //两个元素都没有航班信息时需要加一下默认信息
                    if (flightLayout.childCount == 0)
                        // This fallback builds the block from the goods-level fields, as used when
                        // no traffic list exists.
                        addItemFlightLayout(flightLayout, goodsInfo)
                } else {
                    addItemFlightLayout(flightLayout, goodsInfo)
                }
            }
            3 -> {//travel_trip::多程行程
                if (!ListUtils.isEmpty(trafficList)) {
                    trafficList!!.forEach {
                        it as ReserveBean.TrafficBean
                        // Each leg's prefix comes from its position via travelStepMap, so the
                        // third element is shown as "第三程: ".
                        addItemFlightLayout(flightLayout, goodsInfo.goods_ext, it, travelStepMap[trafficList.indexOf(it)] + ": ")
                    }
                } else {
                    addItemFlightLayout(flightLayout, goodsInfo)
                }
            }
            else -> {//single_trip - 单程；无航班信息时取商品字段
                if (!ListUtils.isEmpty(trafficList)) {
                    // A null first element falls back to the goods-level block instead of leaving
                    // the layout empty.
                    val tralfficInfo = trafficList?.get(0) as ReserveBean.TrafficBean?
                    if (tralfficInfo != null)
                        addItemFlightLayout(flightLayout, goodsInfo.goods_ext, tralfficInfo, "")
                    else
                        addItemFlightLayout(flightLayout, goodsInfo)
                } else {
                    addItemFlightLayout(flightLayout, goodsInfo)
                }
            }
        }

    }

    /** 向父容器中添加单个航班视图 */
    private fun addItemFlightLayout(flightLayout: LinearLayout, itemInfo: ReserveBean.GoodsGroupBean) {
        // This variant reads only goods-level fields. It has no transfer rows and no layout
        // params, so no top margin is added.
        val flightView = View.inflate(this.context, R.layout.item_reserve_goods_flight_layout, null)

        flightView.findViewById<TextView>(R.id.flight_info_text).text = getFlightInfo(itemInfo)
        val timeInfo = getFlightTime(itemInfo)
        if (timeInfo.contains("_")) {
            flightView.findViewById<TextView>(R.id.flight_time_text).text = timeInfo.split("_")[0]
            flightView.findViewById<TextView>(R.id.day_count_text).text = "+" + timeInfo.split("_")[1]
            flightView.findViewById<TextView>(R.id.day_count_text).visibility = View.VISIBLE
        } else {
            flightView.findViewById<TextView>(R.id.flight_time_text).text = timeInfo
            flightView.findViewById<TextView>(R.id.day_count_text).visibility = View.GONE
        }
        flightLayout.addView(flightView)
    }

    /** 获取机票 时间信息 */
    private fun getFlightTime(itemInfo: ReserveBean.GoodsGroupBean): String {
        // Uses the same format and "_N" day marker as getItemFlightTime, but reads the goods
        // date_start and date_end.
        val infoBuilder = StringBuilder()
        val dayBetween = DateTimeUtils.getDayBetween(itemInfo.date_start, itemInfo.date_end)
        if (ConvertUtils.stringToLong(itemInfo.date_start) > 0)
            infoBuilder.append(DateTimeUtils.formatDate(itemInfo.date_start, "出发: yyyy.MM.dd HH:mm"))
        if (ConvertUtils.stringToLong(itemInfo.date_end) > 0)
            infoBuilder.append(DateTimeUtils.formatDate(itemInfo.date_end, " 到达HH:mm"))
        if (dayBetween > 0)
            infoBuilder.append("_$dayBetween")
        return infoBuilder.toString()
    }

    /** 获取机票航班信息，含中转停留时间 */
    private fun getFlightInfo(itemInfo: ReserveBean.GoodsGroupBean): String {
        // Trace: flight "CA1", one transfer with flight "CA2", seat "Y" and ticket type "T" build
        // "CA1转CA2, Y, T, ", which is trimmed to "CA1转CA2, Y, T" before the layover text is added.
        val infoBuilder = StringBuilder()
        var transferTime = 0L
        if (!TextUtils.isEmpty(itemInfo.goods_ext?.flight))
            infoBuilder.append(itemInfo.goods_ext?.flight)

        var hasTransfer = false
        if (!ListUtils.isEmpty(itemInfo.goods_ext?.transfer)) {
            itemInfo.goods_ext?.transfer!!.forEach {
                if (it != null && !TextUtils.isEmpty(it.flight)) {
                    infoBuilder.append("转" + it.flight)
                    // Only transfers that have a flight number add to the layover total, each
                    // adding end_time minus start_time as parsed longs.
                    transferTime += (ConvertUtils.stringToLong(it.end_time) - ConvertUtils.stringToLong(it.start_time))
                    hasTransfer = true
                }

            }
        }
        // The separator after the flight part is ", " when a transfer was shown, and two spaces
        // when there is only the main flight. Both are two characters long, which the trim below
        // relies on.
        if (hasTransfer)
            infoBuilder.append(", ")
        else if (!TextUtils.isEmpty(itemInfo.goods_ext?.flight))
            infoBuilder.append("  ")

        if (!TextUtils.isEmpty(itemInfo.goods_ext?.seat_type)) {
            infoBuilder.append(itemInfo.goods_ext?.seat_type)
            infoBuilder.append(", ")
        }

        if (!TextUtils.isEmpty(itemInfo.goods_ext?.item_type_name)) {
            infoBuilder.append(itemInfo.goods_ext?.item_type_name)
            infoBuilder.append(", ")
        }

        // Any non-empty builder here ends in a two-character separator, so this removes exactly
        // that separator.
        if (infoBuilder.isNotEmpty())
            infoBuilder.delete(infoBuilder.length - 2, infoBuilder!!.length)

        // A zero or negative total, for example when no transfer had usable times, leaves out the
        // layover text.
        if (transferTime > 0)
            infoBuilder.append(" (中转停留时间" + DateTimeUtils.getDuration(transferTime) + ")")

        return infoBuilder.toString()
    }

    /**
     * 获取商品时间信息
     * date_start， date_end
     */
    private fun getGoodsTime(goodsInfo: ReserveBean.GoodsGroupBean): String {
        // The time line is chosen by goods_type. Types without a case use the start date alone,
        // and type 22 returns an empty string, which setGoodsInfo hides.
        val timeInfoBuider = StringBuilder()
        when (ConvertUtils.stringToInt(goodsInfo.goods_type)) {
            13, 12 -> {//国内、国外-酒店
                // Hotels show a range only when both dates are positive. Otherwise the string
                // stays empty and the time line is hidden.
                if (ConvertUtils.stringToLong(goodsInfo.date_start) > 0 && ConvertUtils.stringToLong(goodsInfo.date_end) > 0) {
                    //5.4 -- 5.6  3晚
                    timeInfoBuider.append(DateTimeUtils.getBetweenDate(goodsInfo.date_start, goodsInfo.date_end, "yyyy.MM.dd"))
                    timeInfoBuider.append("  ")
                    // The night count is the day difference. For example, a 5.4 to 5.6 stay gives
                    // "  2晚" after the date range.
                    timeInfoBuider.append(DateTimeUtils.getDayBetween(goodsInfo.date_start, goodsInfo.date_end))
                    timeInfoBuider.append("晚")
                }
            }
            8 -> {//2017.09.15 10:00
                timeInfoBuider.append(DateTimeUtils.formatDate(goodsInfo.date_start, "yyyy.MM.dd HH:mm"))
            }

            11 -> {//  2017.09.14 - 2017.09.18
                timeInfoBuider.append(DateTimeUtils.formatDate(goodsInfo.date_start, "yyyy.MM.dd"))
                if (ConvertUtils.stringToLong(goodsInfo.date_end) > 0) {
                    timeInfoBuider.append("~")
                    timeInfoBuider.append(DateTimeUtils.formatDate(goodsInfo.date_end, "yyyy.MM.dd"))
                }
            }

            15 -> {//  2017.09.14 - 2017.09.18，类型
                timeInfoBuider.append(DateTimeUtils.formatDate(goodsInfo.date_start, "yyyy.MM.dd"))
                if (ConvertUtils.stringToLong(goodsInfo.date_end) > 0) {
                    timeInfoBuider.append("~")
                    timeInfoBuider.append(DateTimeUtils.formatDate(goodsInfo.date_end, "yyyy.MM.dd"))
                }
                // The item type name is joined with a full-width comma, for example
                // "2017.09.14~2017.09.18，T".
                if (!TextUtils.isEmpty(goodsInfo.goods_ext?.item_type_name)) {
                    timeInfoBuider.append("，")
                    timeInfoBuider.append(goodsInfo.goods_ext.item_type_name)
                }
            }

            4, 14, 20 -> {//   2017.09.15
                timeInfoBuider.append(DateTimeUtils.formatDate(goodsInfo.date_start, "yyyy.MM.dd"))
                if (!TextUtils.isEmpty(goodsInfo.goods_ext?.item_type_name)) {
                    timeInfoBuider.append("，")
                    timeInfoBuider.append(goodsInfo.goods_ext.item_type_name)
                }
            }

            22 -> {//不显示时间
            }

            else -> {//2017.09.15
                timeInfoBuider.append(DateTimeUtils.formatDate(goodsInfo.date_start, "yyyy.MM.dd"))
            }
        }
        return timeInfoBuider.toString()
    }

    /**
     * 获取商品数量（各个商品自己的描述）
     */
    private fun getGoodsCount(goodsInfo: ReserveBean.GoodsGroupBean): String {
        // Only goods types 12, 13, 7 and 8 produce text. Every other type returns an empty string,
        // and setGoodsInfo then hides the count line.
        val countInfoBuider = StringBuilder()
        when (ConvertUtils.stringToInt(goodsInfo.goods_type)) {

            12, 13 -> {//国内、国外-酒店
                if (!TextUtils.isEmpty(goodsInfo.goods_ext?.item_type_name)) {
                    countInfoBuider.append(goodsInfo.goods_ext?.item_type_name)
                    countInfoBuider.append("，")
                }
                if (!TextUtils.isEmpty(goodsInfo.goods_ext?.has_breakfast_text)) {
                    countInfoBuider.append(goodsInfo.goods_ext?.has_breakfast_text)
                    countInfoBuider.append("，")
                }

                if (!TextUtils.isEmpty(goodsInfo.goods_ext?.bed_text)) {
                    countInfoBuider.append(goodsInfo.goods_ext?.bed_text)
                    countInfoBuider.append("，")
                }

                // Each hotel piece ends in one full-width comma, so removing one character strips
                // the separator. For example, "T，含早，" becomes "T，含早".
                if (countInfoBuider.isNotEmpty())
                    countInfoBuider.deleteCharAt(countInfoBuider.length - 1)
            }

            // The flight is followed by a space and the other parts by "，", so trimming one
            // character works for both. For example, flight "MU1" and seat "Y" give "MU1 Y", and
            // flight alone gives "MU1".
            7, 8 -> {//7:机票
                if (!TextUtils.isEmpty(goodsInfo.goods_ext?.flight)) {
                    countInfoBuider.append(goodsInfo.goods_ext?.flight).append(" ")
                }
                if (!TextUtils.isEmpty(goodsInfo.goods_ext?.seat_type)) {
                    countInfoBuider.append(goodsInfo.goods_ext?.seat_type).append("，")
                }
                if (!TextUtils.isEmpty(goodsInfo.goods_ext?.item_type_name)) {
                    countInfoBuider.append(goodsInfo.goods_ext?.item_type_name).append("，")
                }
                if (countInfoBuider.isNotEmpty())
                    countInfoBuider.deleteCharAt(countInfoBuider.length - 1)
            }

        }
        return countInfoBuider.toString()
    }

    /** 设置商品信息 */
    fun setGoodsInfo(goodsView: View, item: ReserveBean.GoodsGroupBean, orderStatus: Int) {
        (goodsView.findViewById(R.id.item_goods_icon) as NetworkImageView?)?.displayImage(item.goods_ext?.goods_icon)
        // Every view lookup below is null-checked except the label text, so the row layout must
        // contain goods_label_text.
        goodsView.findViewById<TextView>(R.id.item_goods_title_text)?.text = item.goods_name
        val goodsType = ConvertUtils.stringToInt(item.goods_type)
        val goodsCountText = goodsView.findViewById<TextView>(
                R.id.item_goods_count_text)
        val flightLayout = goodsView.findViewById<LinearLayout>(R.id.flight_layout)
        // Flight goods hide the count and time lines and show the flight block instead. If the
        // layout has no flight_layout, nothing is drawn in their place.
        if (goodsType == 7) {
            goodsCountText?.visibility = View.GONE
            goodsView.findViewById<TextView>(R.id.item_goods_time_text)?.visibility = View.GONE
            if (flightLayout != null) {
                flightLayout.visibility = View.VISIBLE
                initFlightLayout(flightLayout, item)
            }
        } else {
            goodsCountText?.visibility = View.VISIBLE
            goodsView.findViewById<TextView>(R.id.item_goods_time_text)?.visibility = View.VISIBLE
            // Each line is hidden when its text is empty, so a type that produces no count or time
            // takes no space.
            val goodsCount = getGoodsCount(item)
            if (!TextUtils.isEmpty(goodsCount)) {
                goodsCountText?.visibility = View.VISIBLE
                goodsCountText?.text = goodsCount
            } else {
                goodsCountText?.visibility = View.GONE
            }
            val timeInfo = getGoodsTime(item)
            if (!TextUtils.isEmpty(timeInfo)) {
                goodsView.findViewById<TextView>(R.id.item_goods_time_text)?.visibility = View.VISIBLE
                goodsView.findViewById<TextView>(R.id.item_goods_time_text)?.text = timeInfo
            } else {
                goodsView.findViewById<TextView>(R.id.item_goods_time_text)?.visibility = View.GONE
            }
            flightLayout?.visibility = View.GONE
        }
        val priceBuilder = StringBuilder()
        // Hotels show the total price with nights and rooms. For example, 3 nights and 2 rooms
        // give "<total> (3晚，2间)", and 0 nights with 2 rooms give "<total> (2间)".
        if (goodsType == 13 || goodsType == 12) {
            priceBuilder.append(FormatterUtils.formatPrice(item.total_price))
            val goodsNum = ConvertUtils.stringToInt(item.goods_num)
            val dayBetween = DateTimeUtils.getDayBetween(item.date_start, item.date_end)
            if (goodsNum > 0 || dayBetween > 0) {
                priceBuilder.append(" (")
                if (dayBetween > 0) {
                    priceBuilder.append("${dayBetween}晚，")
                }
                if (goodsNum > 0) {
                    priceBuilder.append("${goodsNum}间")
                }
                priceBuilder.append(")")
            }
        } else {
            // All other goods show the unit price followed by " x " and goods_num, written as it
            // is stored.
            priceBuilder.append(FormatterUtils.formatPrice(item.goods_price))
            priceBuilder.append(" x ${item.goods_num}")
        }


        goodsView.findViewById<TextView>(R.id.item_goods_price_text)?.text = priceBuilder.toString()


        // The refund status is set only on layouts that include status_text.
        if (goodsView.findViewById<TextView>(R.id.status_text) != null) {
            setGoodsStatus(goodsView.findViewById(R.id.status_text), item, orderStatus)
        }

        setGoodsLabelStyle(goodsView.findViewById(R.id.goods_label_text), ConvertUtils.stringToInt(item.goods_type))

        // is_expiried equal to "1" is passed as invalidPrice, which can grey the row and shows
        // goods_price_status_text.
        setGoodsViewStyle(goodsView, orderStatus, "1" == item.is_expiried)
    }

    /**
     * 获取商品标签
     */
    fun getGoodsLabel(goodsType: Int): String {
        // Covers fewer types than setGoodsLabelStyle: types 6, 7, 12, 13 and 14, and any unlisted
        // type, return an empty string.
        var content = ""
        when (goodsType) {
            1 -> content = "门票"
            2 -> content = "体验"
            3 -> content = "一日游"
            4 -> content = "接送机"
            9 -> content = "签证"
            10 -> content = "电话卡"
            11 -> content = "WIFI"
            15 -> content = "保险"
            16 -> content = "美食"
        }
        return content
    }

    /**
     * 设置商品标签，根据商品类型设置文字和颜色
     */
    fun setGoodsLabelStyle(labelText: TextView, goodsType: Int) {

        // Palette index 0 is used only for type 7, index 1 for hotels (12 and 13), index 2 for 4,
        // 9, 10, 11 and 15, index 3 for 1, 2, 3, 6, 14 and 16, and index 4 for any other value.
        when (goodsType) {
            1 -> {
                labelText.text = "门票"
                labelText.setBackgroundColor(labelColor[3])
            }
            2 -> {
                labelText.text = "体验"
                labelText.setBackgroundColor(labelColor[3])
            }
            3 -> {
                labelText.text = "一日游"
                labelText.setBackgroundColor(labelColor[3])
            }
            4 -> {
                labelText.text = "接送机"
                labelText.setBackgroundColor(labelColor[2])
            }
            6 -> {
                labelText.text = "交通票"
                labelText.setBackgroundColor(labelColor[3])
            }
            7 -> {
                labelText.text = "机票"
                labelText.setBackgroundColor(labelColor[0])
            }
            9 -> {
                labelText.text = "签证"
                labelText.setBackgroundColor(labelColor[2])
            }
            10 -> {
                labelText.text = "电话卡"
                labelText.setBackgroundColor(labelColor[2])
            }
            11 -> {
                labelText.text = "WIFI"
                labelText.setBackgroundColor(labelColor[2])
            }
            12, 13 -> {
                labelText.text = "酒店"
                labelText.setBackgroundColor(labelColor[1])
            }
            14 -> {
                labelText.text = "包车"
                labelText.setBackgroundColor(labelColor[3])
            }
            15 -> {
                labelText.text = "保险"
                labelText.setBackgroundColor(labelColor[2])
            }
            16 -> {
                labelText.text = "美食"
                labelText.setBackgroundColor(labelColor[3])
            }

            else -> {
                labelText.text = "自定义"
                labelText.setBackgroundColor(labelColor[4])
            }

        }
    }

	/** 设置商品状态
     * 退改规则，点击进入退改详情*/
    private fun setGoodsStatus(statusText: TextView, goodsInfo: ReserveBean.GoodsGroupBean, orderStatus: Int) {
        // Statuses 5 to 8 hide the refund status on both list and detail screens, whatever the
        // refund model is.
        if (orderStatus == 5 || orderStatus == 6 || orderStatus == 7 || orderStatus == 8) {
            statusText.visibility = View.GONE
            return
        }
        // Only refund models 1, 2 and 3 set content. Any other value leaves it empty, and the
        // status text is hidden.
        var refundModel = ConvertUtils.stringToInt(goodsInfo.goods_ext?.refund_model)
        var content: String? = ""
        when (refundModel) {
            1 -> {//可退
                statusText.setTextColor(t1Color)
                statusText.setBackgroundColor(t110Color)
                content = "可退改"
            }
            2 -> {//部分退改
                statusText.setTextColor(t1Color)
                statusText.setBackgroundColor(t110Color)
                content = "部分退改"
            }
            3 -> {//不可退
                statusText.setTextColor(t2Color)
                statusText.setBackgroundColor(t210Color)
                content = "不可退改"
            }

        }
        if (!TextUtils.isEmpty(content)) {
            statusText.visibility = View.VISIBLE
            statusText.text = content
            // goods_ext is read when the click happens. A null goods_ext opens BackDetailsActivity
            // with empty model and policy strings.
            statusText.setOnClickListener {
                val goodsExt = goodsInfo.goods_ext
                BackDetailsActivity.enter(context,
                        if (goodsExt != null) goodsExt.refund_model else "",
                        if (goodsExt != null) goodsExt.refund_policy else "")
            }
        } else {
            statusText.visibility = View.GONE
        }
    }

    /** 校验联系人信息 */
    fun isValidContactInfo(infoListInfo: List<ReserveBean.ItemInfoBean>): Boolean {
        // Checking stops at the first failing entry, and only one toast is shown. An empty value
        // fails with the generic message whatever the label is. Only labels exactly equal to "电话"
        // or "邮箱" get format checks.
        infoListInfo.forEach {
            if (TextUtils.isEmpty(it.value)) {
                ToastUtil.show(context, "请完善预订联系人信息")
                return false
            } else if ("电话" == it.label) {
                if (!VerificationUtil.isValidTelNumber(it.value)) {
                    ToastUtil.show(context, "电话格式错误")
                    return false
                }
            } else if ("邮箱" == it.label) {
                if (!VerificationUtil.isValidEmailAddress(it.value)) {
                    ToastUtil.show(context, "邮箱格式错误")
                    return false
                }
            }
        }
        return true
    }

    /** 跟中商品类型获取机票类型 */
    fun getFlightType(goodsGroupType: String?): String {
        // Values 1, 2 and 3 map to the three ticket types, and any other value falls back to the
        // one-way label.
        return when (ConvertUtils.stringToInt(goodsGroupType)) {
            1 -> "单程票"
            2 -> "往返票"
            3 -> "多程票"
            else -> "单程票"
        }

    }

    /** 退改规则：相关业务 */
    fun getGoodsStatus(goodsInfo: ReserveBean.GoodsGroupBean): String {
        // Unknown refund models leave content empty, so the result is just "退改规则" without the
        // colon part.
        var refundModel = ConvertUtils.stringToInt(goodsInfo.goods_ext?.refund_model)
        var content: String? = ""
        when (refundModel) {
            1 -> {//可退
                content = "：可退改"
            }
            2 -> {//部分退改
                content = "：部分退改"
            }
            3 -> {//不可退
                content = "：不可退改"
            }
        }
        return "退改规则$content"
    }

}
