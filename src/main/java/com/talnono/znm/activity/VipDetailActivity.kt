/*
 * Shows the signed-in user's membership screen. initData registers for EventBus events and sends a
 * cached GET query for the user's level, storing the result in vipDetailInfo before signalling the
 * content state, on both success and error. initActivity builds the views from vipDetailInfo: a
 * member layout when lv_id is "1", otherwise a promotional card. An UpdateVipInfo event runs
 * initData again, and onDestroy removes the EventBus registration.
 */
package com.talnono.znm.activity

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.talnono.app.R
import com.talnono.znm.app.AppInstances
import com.talnono.znm.bean.EventBusModel
import com.talnono.znm.bean.VipDetailBean
import com.talnono.znm.protocol.ZnmCachedHttpQuery
import com.talnono.znm.util.DateTimeUtils
import com.talnono.znm.util.FormatterUtils
import com.talnono.znm.util.PreferencesUtils
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.util.SpannableStringUtils
import com.talnono.znm.view.NetworkImageView
import com.talnono.znm.widget.WelfareCardDialog

import io.rong.eventbus.EventBus

class VipDetailActivity : BaseProgressActivity() {
    /**
     * Height-to-width ratio for the benefit icons and the promotional card; a 264 px wide icon
     * gets (264 * 0.75).toInt() = 198 px height.
     */
    val H_W = 0.75f
    /**
     * Written only in onFinish, so an error keeps the previous value; while it is null the run
     * block in initActivity is skipped and only the nickname is set.
     */
    var vipDetailInfo: VipDetailBean.VipDetailItemBean? = null

    override fun getViews() { }

    override fun getLayoutResId(): Int = R.layout.activity_vip_detail_layout

    override fun initActivity() {
        navigationBar.run {
            setBackgroundColor(Color.WHITE)
            setBottomLineVisible(View.GONE)
        }
        findViewById<TextView>(R.id.usernameText).text = AppInstances.getUserManager(this).getNickName()
        vipDetailInfo?.run {
            // The literal is on the left, so a null lv_id, or any value other than "1", falls to
            // the non-member branch.
            if ("1" == lv_id) {
                findViewById<ImageView>(R.id.vipIcon).setImageResource(R.drawable.vip_icon)
                findViewById<TextView>(R.id.usernameText).setTextColor(resources.getColor(R.color.t1))
                findViewById<TextView>(R.id.greetingText).setTextColor(resources.getColor(R.color.t1))
                findViewById<NetworkImageView>(R.id.vipCardIcon).run {
                    // Clears any animation the non-member branch attached before the card is
                    // hidden.
                    animation = null
                    visibility = View.GONE
                }
                findViewById<LinearLayout>(R.id.vipInfoLayout).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.vipFooterIcon).visibility = View.VISIBLE
                // One builder is reused for both text lines; the setLength(0) calls reset it
                // before each line.
                val builder = StringBuilder()
                builder.setLength(0)
                // lv_info is force-unwrapped here and below, so a member response without it
                // throws.
                builder.append(vipDetailInfo!!.lv_info!!.name)
                // The greeting is set only for a non-empty name, and two spaces then separate the
                // name from the bracketed price.
                if (builder.isNotEmpty()) {
                    findViewById<TextView>(R.id.greetingText).text = "您好，尊敬的${builder}~"
                    builder.append("  ")
                }
                builder.append("(")
                builder.append(FormatterUtils.getPrice(vipDetailInfo!!.lv_info!!.price))
                builder.append("/年)")
                // Bolds characters 0 until name.length, which covers only the name part of "name
                // (price/年)".
                SpannableStringUtils.setText(findViewById<TextView>(R.id.vipLevelText),
                        builder, SpannableStringUtils.TYPE_STYLE, Typeface.BOLD,
                        0, vipDetailInfo!!.lv_info!!.name.length)
                builder.setLength(0)
                // Builds "keep  (start-end)" with both dates in yyyy.MM.dd form, bolding only the
                // keep text.
                builder.append(vipDetailInfo!!.lv_info!!.keep)
                if (builder.isNotEmpty()) {
                    builder.append("  ")
                }
                builder.append("(")
                builder.append(DateTimeUtils.formatDate(vipDetailInfo!!.lv_info!!.lv_start, "yyyy.MM.dd"))
                builder.append("-")
                builder.append(DateTimeUtils.formatDate(vipDetailInfo!!.lv_info!!.lv_end, "yyyy.MM.dd"))
                builder.append(")")
                SpannableStringUtils.setText(findViewById<TextView>(R.id.vipTermText),
                        builder, SpannableStringUtils.TYPE_STYLE, Typeface.BOLD,
                        0, vipDetailInfo!!.lv_info!!.keep.length)
                // The end index 4 equals the label's length, so the whole label is underlined.
                SpannableStringUtils.setUnderlineSpan(findViewById<TextView>(R.id.rightDescText),
                        "权益说明", 0, 4)

                //vip权益项动画
                findViewById<LinearLayout>(R.id.headerLayout).layoutAnimation = AnimationUtils.loadLayoutAnimation(this@VipDetailActivity, R.anim.vip_info_layout_anim)
                // Inside run, this is the bean, so the activity is captured for view construction
                // and listeners.
                val activity = this@VipDetailActivity
                findViewById<TextView>(R.id.rightDescText).run {
                    setOnClickListener{
                        // intro is read when the click happens, so it reflects vipDetailInfo at
                        // that time.
                        val intro = vipDetailInfo!!.lv_info!!.intro
                        WelfareRightDescActivity.enter(activity, intro)
                    }
                }
                // One LayoutParams (14dp top margin) and one drawable are shared by every title
                // row; the bounds must be set because setCompoundDrawables draws with the
                // drawable's existing bounds.
                if (!ListUtils.isEmpty(vipDetailInfo!!.lv_info!!.intro)) {
                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT).apply { topMargin = AndroidPlatformUtil.dpToPx(14) }
                    val drawable = resources.getDrawable(R.drawable.disorder_icon)
                    val dp8 = AndroidPlatformUtil.dpToPx(8)
                    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    // Clearing first keeps a rerun of this method from duplicating the rows.
                    findViewById<LinearLayout>(R.id.rightLayout).removeAllViews()
                    vipDetailInfo!!.lv_info!!.intro.forEach {
                        TextView(activity).apply {
                            text = it.title
                            textSize = 18f
                            setTextColor(Color.WHITE)
                            setTypeface(typeface, Typeface.BOLD)
                            gravity = Gravity.CENTER_VERTICAL
                            includeFontPadding = false
                            setCompoundDrawables(drawable, null, null, null)
                            compoundDrawablePadding = dp8
                        }.let{ findViewById<LinearLayout>(R.id.rightLayout).addView(it, layoutParams) }
                    }
                }

                if (!ListUtils.isEmpty(vipDetailInfo!!.c_freeca_code)) {
                    val dp6 = AndroidPlatformUtil.dpToPx(6)
                    //每行三个图标
                    val itemWidth = ((mScrWidth - AndroidPlatformUtil.dpToPx(96)) / 3f).toInt()
                    // The first icon has no left margin and every later one has 16dp, so a row of
                    // three spans 3 * 264 + 2 * 48 = 888 px at 3x.
                    val layoutParams1 = LinearLayout.LayoutParams(itemWidth, (itemWidth * H_W).toInt())
                    val layoutParams2 = LinearLayout.LayoutParams(itemWidth, (itemWidth * H_W).toInt()).apply {  leftMargin = AndroidPlatformUtil.dpToPx(16) }
                    findViewById<LinearLayout>(R.id.welfareLayout).removeAllViews()
                    vipDetailInfo!!.c_freeca_code.forEach { bean ->
                        NetworkImageView(activity).run {
                            setShape(NetworkImageView.SHAPE_ROUND_RECT)
                            setRadius(dp6)
                            displayImage(bean.icon, R.drawable.default_placeholder_image,
                                    R.drawable.default_placeholder_image)
                            // The position is found with indexOf, so only a bean equal to the
                            // first entry gets the margin-free params.
                            if (vipDetailInfo!!.c_freeca_code!!.indexOf(bean) == 0) {
                                activity.findViewById<LinearLayout>(R.id.welfareLayout).addView(this, layoutParams1)
                            } else {
                                activity.findViewById<LinearLayout>(R.id.welfareLayout).addView(this, layoutParams2)
                            }
                            // Each click builds a new dialog showing that bean's card details.
                            setOnClickListener {
                                WelfareCardDialog(this@VipDetailActivity).setWelfareCardInfo(bean).show()
                            }
                        }
                    }
                }

                // The URL is read from preferences when the click happens, not when the view is
                // built.
                findViewById<ImageView>(R.id.vipFooterIcon).setOnClickListener {
                    WebViewActivity.enter(activity,
                            "旅行家の金喵会员限量开通中",
                            "开通金喵会员专享五大金喵权益",
                            PreferencesUtils.getString("key_open_vip_url"),
                            "https://img1.tripapp.example/user/lv/cover.jpg")
                }
            } else {
                // Non-member branch: greyed header plus an animated promotional card that opens
                // the same sign-up page.
                findViewById<ImageView>(R.id.vipIcon).setImageResource(R.drawable.vip_invalid_icon)
                findViewById<TextView>(R.id.greetingText).run {
                    text = "暂未开通会员..."
                    setTextColor(resources.getColor(R.color.gray_cc))
                }
                findViewById<TextView>(R.id.usernameText).setTextColor(resources.getColor(R.color.gray_cc))
                val activity = this@VipDetailActivity
                findViewById<NetworkImageView>(R.id.vipCardIcon).run {
                    // The card height follows the screen width, e.g. 1080 px becomes 810 px.
                    layoutParams = layoutParams.apply { height = (mScrWidth * H_W).toInt()}
                    displayImage(PreferencesUtils.getString("key_default_vip_icon_url"))
                    animation = AnimationUtils.loadAnimation(this@VipDetailActivity, R.anim.sliding_from_bottom_with_jitter_anim)
                    visibility = View.VISIBLE
                    setOnClickListener {
                        WebViewActivity.enter(activity,
                                "旅行家の金喵会员限量开通中",
                                "开通金喵会员专享五大金喵权益",
                                PreferencesUtils.getString("key_open_vip_url"),
                                "https://img1.tripapp.example/user/lv/cover.jpg")
                    }
                }

                // Hides the member-only sections, which an earlier member render may have shown.
                findViewById<LinearLayout>(R.id.vipInfoLayout).visibility = View.GONE
                findViewById<ImageView>(R.id.vipFooterIcon).visibility = View.GONE
            }
        }
    }

    override fun initData() {
        super.initData()
        // initData runs again on every UpdateVipInfo event, so this check keeps a single
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setNavigationBarBackground(Color.WHITE, true)
        val httpManager = ZnmCachedHttpQuery(this, VipDetailBean::class.java,
                object : BaseHttpQuery.OnQueryFinishListener<VipDetailBean> {
                    // Errors also switch to the content state, leaving vipDetailInfo unchanged.
                    override fun onError(errCode: Int, errMsg: String?) {
                        notifyLoadFinish(STATE_CONTENT)
                    }

                    override fun onFinish(result: VipDetailBean) {
                        // result.data may be null, which renders only the nickname.
                        vipDetailInfo = result.data
                        notifyLoadFinish(STATE_CONTENT)
                    }
                })
        httpManager.doGetQuery(ServerConfig.urlWithSuffix("userLv/getbyuser"))
    }

    /**
     * Receives UpdateVipInfo events and reruns the whole fetch, including the EventBus check and
     * the navigation bar setup.
     */
    fun onEvent(event: EventBusModel.UpdateVipInfo) {
        //刷新Vip解锁权限信息
        initData()
    }

    /**
     * Unregisters before the base teardown, so no event reaches the activity after it is
     * destroyed.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
