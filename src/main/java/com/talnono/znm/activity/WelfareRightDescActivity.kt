/*
 * Shows VIP rights as a scrolling list of title and description items that zooms in on open and
 * zooms out on close. enter puts the list in the intent, and initActivity reads it back and adds
 * one inflated item per entry to rightLayout. The page closes from the close button or from a tap
 * on the scroll area.
 */
package com.talnono.znm.activity

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.talnono.app.R
import com.talnono.znm.bean.VipDetailBean

/**
 * VIP 权益描述页面
 */
class WelfareRightDescActivity : BaseActivity() {

    /**
     * Y position of the last ACTION_DOWN on the scroll view, in pixels, not the view's scroll
     * offset.
     */
    var scrollY = 0

    override fun getLayoutResId(): Int {
        overridePendingTransition(R.anim.zoomin, R.anim.anmi_hold)
        return R.layout.activity_right_desc_layout
    }

    override fun getViews() {

    }

    override fun initActivity() {
        val rightList = intent.getCharSequenceArrayListExtra("rightList") as ArrayList<VipDetailBean.RightBean>
        if (!ListUtils.isEmpty(rightList)) {
            // One LayoutParams is shared by all items: each is full width and 24 dp below the one
            // before it.
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = AndroidPlatformUtil.dpToPx(24)
            }
            for (rightBean in rightList) {
                val rightView = View.inflate(this@WelfareRightDescActivity, R.layout.item_vip_right_layout, null)
                rightView.findViewById<TextView>(R.id.rightTitleText).text = rightBean.title
                rightView.findViewById<TextView>(R.id.rightDescText).text = rightBean.desc
                // Inserting at childCount appends, so items keep the list order.
                findViewById<LinearLayout>(R.id.rightLayout).addView(rightView, findViewById<LinearLayout>(R.id.rightLayout).childCount, lp)
            }
        }

        // A tap (no noticeable vertical movement) on the content closes the page
        findViewById<ScrollView>(R.id.scrollView).setOnTouchListener { view, event ->
            when {
                event.action == MotionEvent.ACTION_DOWN -> {
                    scrollY = event.y.toInt()
                }
                event.action == MotionEvent.ACTION_UP -> {
                    // Down at y=300 and up at y=306 gives 6 < 10 and closes the page; up at y=320
                    // counts as a scroll.
                    if (Math.abs(event.y - scrollY) < 10f) {
                        finish()
                    }
                }
            }
            // Returning false passes the event on to the ScrollView, so scrolling still works.
            false
        }

        findViewById<LinearLayout>(R.id.closeLayout).setOnClickListener {
            finish()
        }
    }

    override fun finish() {
        super.finish()
        // Both ways of closing go through finish, so both play the zoom-out.
        overridePendingTransition(R.anim.anmi_hold, R.anim.zoomout)
    }

    companion object {
        fun enter(context: Context, rightList: ArrayList<VipDetailBean.RightBean>) {
            val intent = Intent(context, WelfareRightDescActivity::class.java)
            // The key must match the one initActivity reads.
            intent.putExtra("rightList", rightList)
            context.startActivity(intent)
        }
    }
}
