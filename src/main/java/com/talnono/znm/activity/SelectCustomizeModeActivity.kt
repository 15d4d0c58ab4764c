/*
 * Lets the user pick one of two customization modes for a destination passed in by intent, then
 * sends the same DestinationBean on to the matching next screen. enter() stores the bean under the
 * "destinationBean" key, and initData reads it back into destinationBean. Tapping either row
 * updates the bottom bar and both check icons, and records the choice in customizeType and in the
 * bean's itemCustomizeType. The next button branches on customizeType. destinationBean is
 * lateinit, so initData must have filled it before any row or the next button is tapped.
 */
package com.talnono.znm.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.zenderix.fdtlib.util.ToastUtil
import com.talnono.app.R
import com.talnono.znm.bean.DestinationBean
import com.talnono.znm.bean.EnterForm
import com.talnono.znm.view.ChooseCustomizeTitleLayout
import com.talnono.znm.view.CommonNavigationBar

/**
 * 选择定制方式
 */
class SelectCustomizeModeActivity : BaseActivity(), View.OnClickListener {
    /**
     * Read from the intent extra in initData and passed unchanged to whichever screen comes next,
     * with itemCustomizeType set to the chosen mode.
     */
    lateinit var destinationBean: DestinationBean  // 目的地定制等信息
    /**
     * Stays 0 until a row is tapped. It is set to 1 by the free row and 2 by the pack row, and the
     * next button reads only this field.
     */
    var customizeType = 0
    internal lateinit var from: EnterForm   // 进入该界面来源

    override fun initActivity() {
        findViewById<RelativeLayout>(R.id.select_customize_mode_free_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.select_customize_mode_pack_rl).setOnClickListener(this)

        // With customizeType 0 (no row tapped yet), the user gets a toast and stays on this
        // screen. Mode 1 goes to ChoosePackageActivity and mode 2 to SelectCustomizeTitleActivity.
        findViewById<ChooseCustomizeTitleLayout>(R.id.select_customize_mode_next).setOnNextListener {
            if (customizeType == 1) {
                // 自由行定制
                destinationBean.itemCustomizeType = 1
                ChoosePackageActivity.enter(this@SelectCustomizeModeActivity, destinationBean)
            } else if (customizeType == 2) {
                destinationBean.itemCustomizeType = 2
                SelectCustomizeTitleActivity.enter(this@SelectCustomizeModeActivity, destinationBean)
            } else {
                ToastUtil.show(this@SelectCustomizeModeActivity, "请选择定制类型")
            }
        }
    }

    override fun initData() {
        findViewById<CommonNavigationBar>(R.id.navigationBar).setTitle("选择定制方式")
        val intent = intent
        // A missing extra makes the cast of null to a non-null type throw, so every caller must go
        // through enter() or use the same key.
        destinationBean = intent.getSerializableExtra("destinationBean") as DestinationBean
    }

    override fun onClick(v: View) {
        // Only the free and pack rows register this listener, so the else branch always means the
        // pack row. Each branch marks its own icon selected and the other unselected, so tapping
        // back and forth keeps exactly one row checked.
        if (v.id == R.id.select_customize_mode_free_rl) {
            (findViewById<View>(R.id.select_customize_mode_next) as ChooseCustomizeTitleLayout).setTitleTextAndColor("已选择 ", resources.getColor(R.color.b1))
            (findViewById<View>(R.id.select_customize_mode_next) as ChooseCustomizeTitleLayout).setTitleTypeText("自由行定制")
            (findViewById<View>(R.id.select_customize_mode_next) as ChooseCustomizeTitleLayout).setNextClickAble(true)
            (findViewById<View>(R.id.select_customize_mode_next) as ChooseCustomizeTitleLayout).setNextColorAndImage(resources.getColor(R.color.z1), R.drawable.common_right_blue_arrow)

            (findViewById<View>(R.id.select_customize_mode_check_icon_iv) as ImageView).setImageResource(R.drawable.require_submit_selected)
            (findViewById<View>(R.id.select_customize_mode_pack_check_icon_iv) as ImageView).setImageResource(R.drawable.require_submit_unselected)
            customizeType = 1
            destinationBean.itemCustomizeType = 1
        } else {
            (findViewById<View>(R.id.select_customize_mode_next) as ChooseCustomizeTitleLayout).setTitleTextAndColor("已选择 ", resources.getColor(R.color.b1))
            (findViewById<View>(R.id.select_customize_mode_next) as ChooseCustomizeTitleLayout).setTitleTypeText("包车游定制")
            (findViewById<View>(R.id.select_customize_mode_next) as ChooseCustomizeTitleLayout).setNextClickAble(true)
            (findViewById<View>(R.id.select_customize_mode_next) as ChooseCustomizeTitleLayout).setNextColorAndImage(resources.getColor(R.color.z1), R.drawable.common_right_blue_arrow)

            (findViewById<View>(R.id.select_customize_mode_pack_check_icon_iv) as ImageView).setImageResource(R.drawable.require_submit_selected)
            (findViewById<View>(R.id.select_customize_mode_check_icon_iv) as ImageView).setImageResource(R.drawable.require_submit_unselected)
            customizeType = 2
            destinationBean.itemCustomizeType = 2
        }
    }

    override fun getViews() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_select_customize_mode
    }

    companion object {
        /**
         * The key written here must match the one initData reads.
         */
        fun enter(context: Context, destinationBean: DestinationBean) {
            val intent = Intent(context, SelectCustomizeModeActivity::class.java)
            intent.putExtra("destinationBean", destinationBean)
            context.startActivity(intent)
        }
    }
}
