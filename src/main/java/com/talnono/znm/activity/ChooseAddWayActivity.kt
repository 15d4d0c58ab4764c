/*
 * Offers two ways to invite a companion to the order given by orderId. initData fetches the invite
 * content with a GET and keeps it in inviteInfo. The content state is shown whether that request
 * succeeds or fails. The share option reads inviteInfo only when tapped, while the account option
 * needs only orderId.
 */
package com.talnono.znm.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.ToastUtil
import com.talnono.app.R
import com.talnono.znm.bean.InviteCompanionBean
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.view.NetworkImageView

/**
 * 添加同行人的方式：通过微信把邀请分享出去(邀请内容由 triporder/inviteInfo 给出)，
 * 或者填写同行人的手机号/邮箱发送邀请(AddCompanionActivity)。
 */
class ChooseAddWayActivity : BaseProgressActivity() {

    companion object {
        fun enter(context: Context, orderId: String?, routeName: String?, routeIcon: String?) {
            val intent = Intent(context, ChooseAddWayActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("routeName", routeName)
            intent.putExtra("routeIcon", routeIcon)
            context.startActivity(intent)
        }
    }

    /**
     * This is null when the extra is missing, and the invite URL then gets an empty string in its
     * place.
     */
    private var orderId: String? = null
    /**
     * Stays null until a response with code 1 arrives. A tap before then, or after a failed
     * request, shows the toast.
     */
    private var inviteInfo: InviteCompanionBean.InviteCompanionItemBean? = null

    override fun getLayoutResId(): Int = R.layout.activity_choose_add_way_layout

    override fun initData() {
        super.initData()
        setNavigationTitle("添加同行的人")
        orderId = intent.getStringExtra("orderId")
        val query = ZnmHttpQuery<InviteCompanionBean>(this, InviteCompanionBean::class.java,
                object : BaseHttpQuery.OnQueryFinishListener<InviteCompanionBean> {
                    override fun onFinish(bean: InviteCompanionBean?) {
                        // Any other code leaves inviteInfo null but still shows the page, so the
                        // account option stays usable.
                        if (bean != null && bean.code == 1) {
                            inviteInfo = bean.data
                        }
                        notifyLoadFinish(STATE_CONTENT)
                    }

                    override fun onError(errorCode: Int, msg: String?) {
                        // Without the invite text the WeChat way says so when chosen; the other
                        // way still works.
                        notifyLoadFinish(STATE_CONTENT)
                    }
                })
        // The elvis keeps a missing orderId from being formatted into the path as the text null.
        query.doGetQuery(ServerConfig.urlWithSuffix(String.format(ServerConfig.INVITE_COMPANION, orderId ?: "")))
    }

    override fun getViews() {
    }

    override fun initActivity() {
        val routeName = intent.getStringExtra("routeName")
        val routeNameText = findViewById<TextView>(R.id.route_name_text)
        // An empty or missing route name hides the text view instead of showing a blank line.
        if (TextUtils.isEmpty(routeName)) {
            routeNameText.visibility = View.GONE
        } else {
            routeNameText.text = routeName
        }
        findViewById<NetworkImageView>(R.id.route_icon).displayImage(intent.getStringExtra("routeIcon"))

        findViewById<View>(R.id.wechat_invite_layout).setOnClickListener {
            // Copied into a local val so the null check and the reads below see the same object. A
            // Kotlin var property cannot be smart-cast.
            val info = inviteInfo
            if (info == null || TextUtils.isEmpty(info.invite_url)) {
                ToastUtil.show(this, "暂时无法分享邀请，请稍后再试")
            } else {
                ShareActivity.enter(this, info.invite_title, info.invite_desc, info.invite_url, info.invite_img)
            }
        }
        findViewById<View>(R.id.account_invite_layout).setOnClickListener {
            AddCompanionActivity.enter(this, orderId)
            // Finishing here means backing out of AddCompanionActivity skips this page.
            finish()
        }
    }
}
