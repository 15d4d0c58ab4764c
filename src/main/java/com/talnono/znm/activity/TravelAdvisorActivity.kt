/*
 * Shows one guide's profile from a UserListBean passed by intent: the avatar, the nickname, a chat
 * button and a phone button. The chat button opens a private RongIM conversation with the user's
 * id and nickname. The phone button shows a dialog with the mobile number and, on confirm, opens
 * the dialer. initActivity reads userBean at once, so it relies on initData having filled it
 * first.
 */
package com.talnono.znm.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ToastUtil
import com.talnono.app.R
import com.talnono.znm.bean.RongYunGroupBean
import com.talnono.znm.util.ResourceUtils
import com.talnono.znm.util.ViewBgUtils
import com.talnono.znm.view.CommonNavigationBar
import com.talnono.znm.view.NetworkImageView
import com.talnono.znm.view.ShadowDrawable
import com.talnono.znm.widget.CommonMaterialDialog
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

/**
 * 导游
 */
class TravelAdvisorActivity : BaseActivity() {
    /**
     * Filled only in initData from the "user_bean" extra. All the clicks and displays on this
     * screen read from it.
     */
    private lateinit var userBean: RongYunGroupBean.RongYunGroupInfoBean.UserListBean

    override fun getLayoutResId(): Int {
        return R.layout.activity_travel_advisor
    }

    override fun initActivity() {
        val shadowColor = ResourceUtils.getColor(resources, R.color.z1)
        val boxShadowColor = ResourceUtils.getColor(resources, R.color.z4_30)
        // Gives the chat button a shadowed background drawn in the z1 and z4_30 colors, with sizes
        // converted from dp.
        ShadowDrawable.setShadowDrawable(findViewById<TextView>(R.id.travel_advisor_next_tv), shadowColor, AndroidPlatformUtil.dpToPx(27), boxShadowColor, AndroidPlatformUtil.dpToPx(10), 0, AndroidPlatformUtil.dpToPx(5))

        val iconIv = findViewById<NetworkImageView>(R.id.travel_advisor_icon)
        iconIv.displayImage(userBean.user_icon)

        val contentTv = findViewById<TextView>(R.id.travel_advisor_content_tv)
        contentTv.text = userBean.nick_name

        findViewById<TextView>(R.id.travel_advisor_next_tv).setOnClickListener(View.OnClickListener {
            // Both id and nickname are required to open the chat. TextUtils.isEmpty treats null
            // and "" alike, so either case shows a toast and skips the conversation.
            if (TextUtils.isEmpty(userBean.user_id) || TextUtils.isEmpty(userBean.nick_name)) {
                ToastUtil.show(this@TravelAdvisorActivity, "设计师信息不全，无法联系")
                return@OnClickListener
            }
            RongIM.getInstance().startConversation(this@TravelAdvisorActivity, Conversation.ConversationType.PRIVATE, userBean.user_id, userBean.nick_name)

        })

        // Draws the phone button as a rounded shape in color b8, with the 27 dp size converted to
        // pixels.
        ViewBgUtils.setShapeBg(findViewById<View>(R.id.travel_advisor_tel_consultation) as TextView, 0, resources.getColor(R.color.b8), AndroidPlatformUtil.dpToPx(27))
        findViewById<TextView>(R.id.travel_advisor_tel_consultation).setOnClickListener {
            // A null or empty mobile shows the "not yet available" toast instead of the dialog.
            if (TextUtils.isEmpty(userBean.user_mobile)) {
                // 没有电话
                ToastUtil.show(this, "暂未开通")
                return@setOnClickListener
            }
            // The dialog's text is the mobile number. Cancel has no listener and only closes the
            // dialog, while the call button passes the number to contactDesigner.
            val dialog = CommonMaterialDialog(this, userBean.user_mobile, null)
            dialog.setCancelTextAndListener("取消", null)
            dialog.setOkTextAndListener("呼叫") { dialog, which -> contactDesigner(userBean.user_mobile) }
            dialog.show()
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call. If
     * no installed app handles the intent, the method does nothing.
     */
    private fun contactDesigner(telNumber: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_DIAL
        if (intent.resolveActivity(packageManager) != null) {
            // For a mobile of "12345", the data becomes "tel:12345".
            val data = Uri.parse("tel:$telNumber")
            intent.data = data
            this.startActivity(intent)
        }
    }

    override fun initData() {
        val intent = intent
        userBean = intent.getSerializableExtra("user_bean") as RongYunGroupBean.RongYunGroupInfoBean.UserListBean
    }

    override fun getViews() {
        val titleNav = findViewById<CommonNavigationBar>(R.id.travel_advisor_action_bar)
        // Hides the navigation bar's bottom line.
        titleNav.setBottomLineVisible(View.GONE)
    }

    companion object {

        /**
         * The extra key must match the one initData reads.
         */
        fun enter(context: Context, userBean: RongYunGroupBean.RongYunGroupInfoBean.UserListBean) {
            val intent = Intent(context, TravelAdvisorActivity::class.java)
            intent.putExtra("user_bean", userBean)
            context.startActivity(intent)
        }
    }
}
