/*
 * Shows a promotional screen offering an experience order and sends the user on to the main tab
 * screen. Skipping asks for confirmation first, while the experience button leaves directly. Both
 * exits open TabMainActivity with the same arguments and finish this screen.
 */
package com.talnono.znm.activity

import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.talnono.app.R
import com.talnono.znm.util.SpannableStringUtils
import com.talnono.znm.view.ShadowDrawable
import com.talnono.znm.widget.CommonMaterialDialog

class ExperienceOrderActivity : BaseActivity() {
    override fun initActivity() {
        ShadowDrawable.setShadowDrawable(findViewById(R.id.experience_text), ContextCompat.getColor(context,R.color.z1), AndroidPlatformUtil.dpToPx(24), ContextCompat.getColor(context,R.color.z1_40), AndroidPlatformUtil.dpToPx(3), 0, AndroidPlatformUtil.dpToPx(3))
        //设置红包文字颜色
        SpannableStringUtils.setText(findViewById(R.id.reward_desc_text), StringBuilder(getString(R.string.experience_order_reward_desc)), SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 7, 7)
        // The dialog's cancel button ("放弃优惠") only closes it and keeps the user here; its confirm
        // button ("继续体验") leaves the same way as the experience button.
        findViewById<TextView>(R.id.skip_text).setOnClickListener {
            val dialog = CommonMaterialDialog(this, getString(R.string.close_experience_order_desc), null)
            dialog.setCancelTextAndListener("放弃优惠"){ dialog, which ->
                dialog.dismiss()
            }
            dialog.setOkTextAndListener("继续体验") { dialog, which ->
                TabMainActivity.enter(this, 0, true, true)
                finish()
            }
            dialog.show()
        }
        findViewById<TextView>(R.id.experience_text).setOnClickListener {
            TabMainActivity.enter(this, 0, true, true)
            finish()
        }
    }

    override fun getViews() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_experience_order_layout
    }
}
