/*
 * Shows one welfare card as a panel that slides up from the bottom, with the window transitions
 * turned off. enter passes the card bean as the Serializable extra "welfareCardInfo", and
 * initActivity reads it back. It then fills in the amount and two description rows and wires up
 * the share and close buttons. finish plays the slide-down animation when the root is still
 * visible, and every path suppresses the exit transition.
 */
package com.talnono.znm.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.talnono.app.R
import com.talnono.znm.bean.VipDetailBean
import com.talnono.znm.util.DateTimeUtils
import com.talnono.znm.util.ViewBgUtils

class WelfareCardActivity : BaseActivity() {

    override fun getViews() {

    }

    companion object {
        fun enter(context: Context, welfareInfo: VipDetailBean.CFreecaCodeBean) {
            val intent = Intent(context, WelfareCardActivity::class.java)
            // The key must match the one initActivity reads with getSerializableExtra.
            intent.putExtra("welfareCardInfo", welfareInfo)
            context.startActivity(intent)
        }
    }

    override fun finish() {
        // The root stays visible until the user leaves some other way, such as Back, so this
        // branch plays the slide-down animation before finishing.
        if (findViewById<RelativeLayout>(R.id.rootLayout) != null && findViewById<RelativeLayout>(R.id.rootLayout).visibility == View.VISIBLE) {
            val animation = AnimationUtils.loadAnimation(this, R.anim.sliding_to_bottom_anim)
            findViewById<RelativeLayout>(R.id.rootLayout).animation = animation
            findViewById<RelativeLayout>(R.id.rootLayout).visibility = View.GONE
            super.finish()
            // Calling this right after finish replaces the system exit transition with none.
            overridePendingTransition(0, 0)
        } else {
            super.finish()
            overridePendingTransition(0, 0)
        }
    }

    override fun getLayoutResId(): Int {
        // Runs whenever the base class asks for the layout, turning off the opening window
        // transition so only the root's slide-in animation is seen.
        overridePendingTransition(0, 0)
        return R.layout.activity_welfare_card_layout
    }

    override fun initActivity() {
        val radius = AndroidPlatformUtil.dpToPx(16).toFloat()
        // The non-null cast throws if the extra is missing, so this screen must be opened through
        // enter.
        val welfareInfo = intent.getSerializableExtra("welfareCardInfo") as VipDetailBean.CFreecaCodeBean
        // Of the eight radii, the first four are 0 and the last four are radius; in
        // GradientDrawable's corner order, that rounds only the bottom corners.
        ViewBgUtils.setShapeBg(findViewById<TextView>(R.id.shareText), 0, Color.WHITE, floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius))

        val animation = AnimationUtils.loadAnimation(this, R.anim.sliding_from_bottom_with_jitter_anim)
        findViewById<RelativeLayout>(R.id.rootLayout).animation = animation
        findViewById<RelativeLayout>(R.id.rootLayout).visibility = View.VISIBLE

        //金额
        findViewById<TextView>(R.id.welfarePriceText).text = welfareInfo.money

        //介绍
        val content = welfareInfo.keep
        val startTime = DateTimeUtils.formatDate(welfareInfo.create_time, "yyyy.MM.dd")
        val endTime = DateTimeUtils.formatDate(welfareInfo.expire_time, "yyyy.MM.dd")
        // The second row combines the keep text with the creation and expiry dates, for example
        // "有效期<keep>  （2020.01.01-2020.02.01）".
        val descs = listOf("分享给好友可直接兑换等额旅行基金", "有效期$content  （$startTime-$endTime）")

        //描述
        val childLayoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        childLayoutParams.topMargin = AndroidPlatformUtil.dpToPx(5)
        // A single drawable with explicit bounds is shared by both rows, because
        // setCompoundDrawables does not size it.
        val drawable = resources.getDrawable(R.drawable.disorder_icon)
        val drawablePadding = AndroidPlatformUtil.dpToPx(8)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

        descs.forEach {
            val descText = TextView(this)
            descText.text = it
            descText.textSize = 12f
            descText.setTextColor(Color.WHITE)
            descText.setCompoundDrawables(drawable, null, null, null)
            descText.compoundDrawablePadding = drawablePadding
            findViewById<LinearLayout>(R.id.descLayout).addView(descText, childLayoutParams)
        }

        findViewById<TextView>(R.id.shareText).setOnClickListener {
            // The card's icon field is passed where VipNewDetailActivity passes a drawable
            // resource id.
            MiniProgramShareActivity.enter(this, MiniProgramShareActivity.SHARE_TYPE_WELFARE_CARD, welfareInfo.code, "这张福利卡你先留着，万一用得到呢？", welfareInfo.icon)
        }

        // Close hides the root and then finishes. finish() then takes the else branch because the
        // root is already gone.
        findViewById<ImageView>(R.id.closeIcon).setOnClickListener {
            val animation = AnimationUtils.loadAnimation(this, R.anim.sliding_to_bottom_anim)
            findViewById<RelativeLayout>(R.id.rootLayout).animation = animation
            findViewById<RelativeLayout>(R.id.rootLayout).visibility = View.GONE
            finish()
        }
    }
}
