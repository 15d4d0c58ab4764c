/*
 * Renders a membership detail screen from a VipDetailBean fetched over HTTP. initData registers
 * with EventBus once, sets the title and issues a cached GET. On success it stores the item in
 * vipDetailInfo and reports the content state; otherwise it reports an error or no-data state.
 * initActivity reads the lateinit vipDetailInfo, so it can only run after a successful load has
 * assigned it. The voucher, welfare-card and rights sections are each hidden when their list is
 * empty, and otherwise rebuilt with one view per item. Claiming a voucher or receiving an
 * UpdateVipInfo event calls initData again, so the whole screen is refetched.
 */
package com.talnono.znm.activity

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.zenderix.fdtlib.util.ToastUtil
import com.talnono.app.R
import com.talnono.znm.app.AppInstances
import com.talnono.znm.bean.BaseProtocolBean
import com.talnono.znm.bean.EventBusModel
import com.talnono.znm.bean.VipDetailBean
import com.talnono.znm.protocol.ZnmCachedHttpQuery
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.util.ConvertUtils
import com.talnono.znm.util.DateTimeUtils
import com.talnono.znm.util.PreferencesUtils
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.util.SpannableStringUtils
import com.talnono.znm.util.ViewBgUtils
import com.talnono.znm.view.ShadowDrawable
import io.rong.eventbus.EventBus

class VipNewDetailActivity : BaseProgressActivity() {

    /**
     * Assigned only in initData's success callback; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vipDetailInfo: VipDetailBean.VipDetailItemBean

    override fun initActivity() {
        val navigationBar = navigationBar
        navigationBar.setBackgroundColor(Color.WHITE)
        navigationBar.setBottomLineVisible(View.GONE)

        findViewById<TextView>(R.id.usernameText).text = AppInstances.getUserManager(this).nickName

        // lv_info is read with ?., so a missing lv_info passes nulls to getBetweenDate instead of
        // failing here.
        findViewById<TextView>(R.id.vip_valid_time_text).text = "会员有效期：" + DateTimeUtils.getBetweenDate(vipDetailInfo.lv_info?.lv_start, vipDetailInfo.lv_info?.lv_end, "yyyy.MM.dd")
        //代金券
        addVoucher()
        //福利卡
        addWelfareCard()
        //会员权益
        addVipRights()

        //介绍图
        findViewById<LinearLayout>(R.id.vip_introduce_layout).setOnClickListener {
            WebViewActivity.enter(this, "行程宝の金喵会员限量开通中","开通金喵会员专享五大金喵权益",PreferencesUtils.getString("key_open_vip_url"), "https://img1.example/user/lv/cover.jpg")
        }
    }

    private fun addVipRights() {
        // lv_info is force-unwrapped, so a null lv_info throws here; an empty intro list hides the
        // whole rights block.
        if (ListUtils.isEmpty(vipDetailInfo.lv_info!!.intro)) {
            findViewById<RelativeLayout>(R.id.vip_right_layout).visibility = View.GONE
        } else {
            val childLayoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            childLayoutParams.topMargin = AndroidPlatformUtil.dpToPx(14)
            // One drawable instance serves every row. Its bounds are set by hand because
            // setCompoundDrawables uses the drawable's current bounds, which start empty.
            val drawable = resources.getDrawable(R.drawable.item_vip_right_indicator)
            val drawablePadding = AndroidPlatformUtil.dpToPx(8)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

            // Keeps the first child and drops rows left from an earlier render, so a reload does
            // not duplicate them. For example, 4 children become 1 after removeViews(1, 3).
            val childCount = findViewById<LinearLayout>(R.id.rightLayout).childCount
            if (childCount > 1) {
                findViewById<LinearLayout>(R.id.rightLayout).removeViews(1, childCount - 1)
            }

            // Every row shares the same childLayoutParams and drawable.
            vipDetailInfo.lv_info!!.intro.forEach {
                val descText = TextView(this)
                descText.text = it!!.title
                descText.textSize = 18f
                descText.setTextColor(Color.WHITE)
                descText.gravity = Gravity.CENTER_VERTICAL
                descText.includeFontPadding = false
                descText.setCompoundDrawables(drawable, null, null, null)
                descText.compoundDrawablePadding = drawablePadding
                findViewById<LinearLayout>(R.id.rightLayout).addView(descText, childLayoutParams)
            }

            // The span covers characters 0 to 6, which is the whole six-character label.
            SpannableStringUtils.setUnderlineSpan(findViewById<TextView>(R.id.rightDescText), "会员权益说明", 0, 6)
            //会员权益说明
            findViewById<TextView>(R.id.rightDescText).setOnClickListener {
                WelfareRightDescActivity.enter(this, vipDetailInfo.lv_info!!.intro)
            }
        }
    }

    //代金券
    private fun addVoucher() {
        if (ListUtils.isEmpty(vipDetailInfo.voucher_list)) {
            findViewById<LinearLayout>(R.id.voucher_layout).visibility = View.GONE
        } else {
            // Both rounded backgrounds are built once and shared by every voucher row; the t1 one
            // marks pickup_status "1".
            val receiveTextActiveBg = ViewBgUtils.getDrawable(0, ContextCompat.getColor(this, R.color.t1), AndroidPlatformUtil.dpToPx(13))
            val receiveTextInactiveBg = ViewBgUtils.getDrawable(0, ContextCompat.getColor(this, R.color.gray_e2), AndroidPlatformUtil.dpToPx(13))

            // addWelfareCard writes the same text to this view, so the result does not depend on
            // which of the two runs.
            findViewById<TextView>(R.id.welfare_desc_text).text = getString(R.string.welfare_introduce_text) + DateTimeUtils.formatDate(vipDetailInfo.lv_info?.lv_end, "yyyy.MM.dd")
            // Keeps the first child of voucher_layout and removes voucher rows from a previous
            // render before re-adding them.
            val childCount = findViewById<LinearLayout>(R.id.voucher_layout).childCount
            if (childCount > 1) {
                findViewById<LinearLayout>(R.id.voucher_layout).removeViews(1, childCount - 1)
            }
            vipDetailInfo.voucher_list.forEach {
                val item = View.inflate(this, R.layout.item_vip_voucher_layout, null)
                item.findViewById<TextView>(R.id.voucher_value_text).text = it.price
                item.findViewById<TextView>(R.id.voucher_type_text).text = it.title
                item.findViewById<TextView>(R.id.condition_text).text = it.sub_title
                item.findViewById<TextView>(R.id.valid_time_text).text = "有效期" + it.etime_day + "天"

                item.findViewById<TextView>(R.id.receive_text).background = if ("1" == it.pickup_status) receiveTextActiveBg else receiveTextInactiveBg
                // The lambda captures this voucher item. A click does nothing unless pickup_status
                // is "1"; otherwise it sends the item's index to receiveVoucher.
                item.findViewById<TextView>(R.id.receive_text).setOnClickListener { _ ->
                    if ("1" == it.pickup_status) {
                        receiveVoucher(it.index)
                    }
                }

                findViewById<LinearLayout>(R.id.voucher_layout).addView(item)
            }
        }
    }

    //福利卡
    private fun addWelfareCard() {
        if (ListUtils.isEmpty(vipDetailInfo.c_freeca_code)) {
            findViewById<LinearLayout>(R.id.welfare_layout).visibility = View.GONE
        } else {
            // Cards span the screen minus 48dp and are 0.625 of that width tall, plus 48dp. For
            // example, at 1080px with 48dp = 144px, width is 936 and height is 585 + 144 = 729.
            val width = mScrWidth - AndroidPlatformUtil.dpToPx(48)
            val height = (width * 0.625f).toInt() + AndroidPlatformUtil.dpToPx(48)
            val childLayoutParams = LinearLayout.LayoutParams(width, height)
            childLayoutParams.topMargin = AndroidPlatformUtil.dpToPx(24)

            findViewById<TextView>(R.id.welfare_desc_text).text = getString(R.string.welfare_introduce_text) + DateTimeUtils.formatDate(vipDetailInfo.lv_info?.lv_end, "yyyy.MM.dd")
            val childCount = findViewById<LinearLayout>(R.id.welfare_layout).childCount
            // The first two children of welfare_layout are kept; only card views from an earlier
            // render are removed.
            if (childCount > 2) {
                findViewById<LinearLayout>(R.id.welfare_layout).removeViews(2, childCount - 2)
            }
            // One shadow drawable is shared as the background of every card.
            val background = ShadowDrawable.getShadowDrawable(AndroidPlatformUtil.dpToPx(16), Color.WHITE, ContextCompat.getColor(this, R.color.b2_80), AndroidPlatformUtil.dpToPx(3), 0, 0)

            val resIds = arrayOf(R.drawable.welfare_card_one, R.drawable.welfare_card_two, R.drawable.welfare_card_three)

            vipDetailInfo.c_freeca_code.forEach {
                val item = View.inflate(this, R.layout.item_welfare_card_layout, null)
                // The card id is parsed to an int, and modulo 3 picks one of the three images. For
                // example, id "7" gives 1, which selects welfare_card_two. The chosen resource id
                // is also passed to the share screen.
                val index = resIds[ConvertUtils.stringToInt(it.id) % 3]
                item.findViewById<ImageView>(R.id.welfare_icon).setImageResource(index)
                item.background = background
                findViewById<LinearLayout>(R.id.welfare_layout).addView(item, childLayoutParams)
                item.setOnClickListener { _ ->
                    MiniProgramShareActivity.enter(this, MiniProgramShareActivity.SHARE_TYPE_WELFARE_CARD, it.code,"这张福利卡你先留着，万一用得到呢？",index)
                }
            }

        }
    }

    /**
     * A response code of 1 counts as success and triggers a full reload, so pickup states and
     * buttons refresh. Other codes show the server's msg, and network errors show errMsg.
     */
    private fun receiveVoucher(index: String) {
        val query = ZnmHttpQuery(this, BaseProtocolBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean> {
            override fun onError(errCode: Int, errMsg: String?) {
                ToastUtil.show(this@VipNewDetailActivity, errMsg)
            }

            override fun onFinish(bean: BaseProtocolBean) {
                if (bean.code == 1) {
                    ToastUtil.show(this@VipNewDetailActivity, "领取成功")
                    initData()
                } else {
                    ToastUtil.show(this@VipNewDetailActivity, bean.msg)
                }
            }
        })

        // The request carries a single "index" field taken from the voucher item.
        val postParams = LinkedHashMap<String, String>()
        postParams["index"] = index
        query.doPostQuery(ServerConfig.urlWithSuffix("userLv/pickupVoucher"), postParams)
    }

    override fun getLayoutResId(): Int = R.layout.activity_new_vip_detail_layout

    override fun getViews() {

    }

    override fun initData() {
        super.initData()
        // The isRegistered check makes registration, the title and the bar background happen only
        // on the first call. Later calls from receiveVoucher or onEvent only refetch.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
            navigationBar.setTitle("金喵会员")
            setNavigationBarBackground(Color.WHITE, true)
        }

        // Code 1 with non-null data means content, any other response means no data, and a
        // transport error means a network-error state.
        val query = ZnmCachedHttpQuery(this, VipDetailBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<VipDetailBean> {
            override fun onError(errCode: Int, errMsg: String?) {
                notifyLoadFinish(STATE_NETWORK_ERROR)
            }

            override fun onFinish(bean: VipDetailBean) {
                if (bean.code == 1 && bean.data != null) {
                    vipDetailInfo = bean.data
                    notifyLoadFinish(STATE_CONTENT)
                } else {
                    notifyLoadFinish(STATE_NO_DATA)
                }
            }
        })
        query.doGetQuery(ServerConfig.urlWithSuffix("userLv/getbyuser"))
    }

    /**
     * Reached through the registration made in initData whenever an UpdateVipInfo is posted; it
     * reloads the screen.
     */
    fun onEvent(event: EventBusModel.UpdateVipInfo) {
        initData()
    }

    override fun onDestroy() {
        // Unregisters only if initData registered, so a screen destroyed before its first load
        // does not call unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
