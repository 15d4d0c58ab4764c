/*
 * Lets a designer either reply to a customer's appraisal or add a follow-up review, depending on
 * the "type" extra it was started with. A caller opens it through one of the two enter overloads.
 * getViews reads the extras into mType, mAppraiseId, mPostion and mReplyContent and sets the title
 * and hint. initActivity then uses mReplyContent, so it relies on getViews having run first, and
 * wires the editor and the submit text in the navigation bar. On submit, one of two POST requests
 * is sent; every finished response shows a toast and closes the screen, and EventBus events are
 * posted only when code is 1.
 */
package com.talnono.znm.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.ToastUtil
import com.talnono.app.R
import com.talnono.znm.bean.BaseProtocolBean
import com.talnono.znm.bean.EventBusModel
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.util.KeyBoardUtil
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.widget.ProgressDialog

import io.rong.eventbus.EventBus

import kotlinx.android.synthetic.main.activity_designer_common_reply.*

import java.util.HashMap

class DesignerCommonReplyActivity : BaseProgressActivity() {

    /**
     * Upper bound passed to setTextCountRange, so the editor accepts 0 to 500 characters.
     */
    private var maxCount = 500
    private val MIN_TEXT_COUNT = 15

    /**
     * Only 2 selects the reply path; any other type value, including 3, is handled as a follow-up
     * review by getViews and the submit click.
     */
    private val COMMENT_TYPE_REPLY = 2
    private val COMMENT_TYPE_APPEND_COMMENT = 3

    private var mType = COMMENT_TYPE_REPLY
    private val mSubmitTitle = "提交"
    private var mAppraiseId = ""
    /**
     * Defaults to 1 when the extra is missing, and is sent back unchanged in the RefreshReply
     * event after a successful reply.
     */
    private var mPostion = 1
    private var mReplyContent = ""

    companion object {
        /**
         * Reply launcher: supplies appraise_id and postion but no order_id, so it pairs with the
         * reply type.
         */
        fun enter(activity: Activity, type: Int, appraise_id: String?, postion: Int) {
            val intent = Intent(activity, DesignerCommonReplyActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("appraise_id", appraise_id)
            intent.putExtra("postion", postion)
            activity.startActivity(intent)
        }

        /**
         * Follow-up launcher: supplies order_id and the earlier reply text, which is shown above
         * the editor when it is non-empty.
         */
        fun enter(activity: Activity, type: Int, order_id: String, replyContent: String) {
            val intent = Intent(activity, DesignerCommonReplyActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("order_id", order_id)
            intent.putExtra("reply_content", replyContent)
            activity.startActivity(intent)
        }
    }

    /**
     * Posts order_id (an empty string if the extra is absent) and the edited text as re_content.
     * An error only hides the dialog and shows a toast, so the screen stays open for another try;
     * a finished response always closes it, whatever its code.
     */
    private fun appendComment() {
        ProgressDialog.show(this)
        HashMap<String, String>().apply {
            put("order_id", intent?.getStringExtra("order_id") ?: "")
            put("re_content", designer_common_reply_edit_view.text.toString())
            ZnmHttpQuery(this@DesignerCommonReplyActivity, BaseProtocolBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>{
                override fun onError(errCode: Int, errMsg: String) {
                    ProgressDialog.hideMe()
                    ToastUtil.show(this@DesignerCommonReplyActivity, errMsg)
                }

                override fun onFinish(bean: BaseProtocolBean) {
                    ProgressDialog.hideMe()
                    if (bean.code == 1){
                        // Three separate events are posted so that order lists, the home order
                        // view and listeners for follow-up reviews can each refresh.
                        EventBus.getDefault().post(EventBusModel.UpdateOrder(true))
                        EventBus.getDefault().post(EventBusModel.UpdateHomeOrder())
                        EventBus.getDefault().post(EventBusModel.AppendCommentEvent())
                        ToastUtil.show(this@DesignerCommonReplyActivity, "追评成功")
                    } else{
                        ToastUtil.show(this@DesignerCommonReplyActivity, bean.msg)
                    }
                    finish()
                }
            }).doPostQuery(ServerConfig.urlWithSuffix("tripapi/reappraise"), this, true)
        }
    }

    override fun getViews() {
        intent?.apply {
            // A missing type extra falls back to the reply mode.
            mType = getIntExtra("type", COMMENT_TYPE_REPLY)
            if (mType == COMMENT_TYPE_REPLY){
                mAppraiseId = intent?.getStringExtra("appraise_id") ?: ""
                mPostion = intent?.getIntExtra("postion", 1) ?: 1
                navigationBar.setTitle("回复客户")
                designer_common_reply_hint_tv.text = "完成后请点击右上角「提交」您的回复"
                designer_common_etv.visibility = View.GONE
            } else{
                mReplyContent = intent?.getStringExtra("reply_content") ?: ""
                navigationBar.setTitle("追评")
                designer_common_reply_hint_tv.text = "完成后请点击右上角「提交」您的追评"
                // The earlier content view is made visible only when there is text; otherwise its
                // visibility is left as the layout sets it.
                if (!TextUtils.isEmpty(mReplyContent)) {
                    designer_common_etv.visibility = View.VISIBLE
                }
            }
            // The submit text starts in the x2 colour and switches to z1 once the editor has text.
            navigationBar.rightText.apply {
                visibility = View.VISIBLE
                paint.isFakeBoldText = true
                text = mSubmitTitle
                setTextColor(resources.getColor(R.color.x2))
            }
        }
    }

    override fun initActivity() {
        if (!TextUtils.isEmpty(mReplyContent)) {
            designer_common_etv.init(mReplyContent)
        }
        designer_common_reply_edit_view.apply {
            requestFocus()
            setEditHint("详细描述...")
            setTextCountRange(0, maxCount)
            navigationBar.rightText
            // The colour change is only visual; the click listener below does its own empty check.
            setOnTextChangedListener {
                if (!TextUtils.isEmpty(it)) {
                    navigationBar.setRightTextColor(resources.getColor(R.color.z1))
                } else{
                    navigationBar.setRightTextColor(resources.getColor(R.color.x2))
                }
            }
        }
        navigationBar.rightText.setOnClickListener {
            // TextUtils.isEmpty checks only the length, so text made only of spaces still passes
            // and is submitted.
            if (TextUtils.isEmpty(designer_common_reply_edit_view.text.toString())){
                ToastUtil.show(this, "请填写详细描述")
            } else{
                KeyBoardUtil.isShowKeyboard(designer_common_reply_edit_view.editText, false)
                if (mType == COMMENT_TYPE_REPLY){
                    replyComment()
                } else{
                    appendComment()
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        notifyLoadFinish(STATE_CONTENT)
    }

    /**
     * Posts appraise_id and the editor text as msg to designerapi/ReplyAppraise, with the same
     * error and finish handling as appendComment.
     */
    fun replyComment() {
        ProgressDialog.show(this)
        HashMap<String, String>().apply {
            put("appraise_id", mAppraiseId)
            put("msg", designer_common_reply_edit_view.text.toString())
            ZnmHttpQuery(this@DesignerCommonReplyActivity, BaseProtocolBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>{
                override fun onError(errCode: Int, errMsg: String) {
                    ProgressDialog.hideMe()
                    ToastUtil.show(this@DesignerCommonReplyActivity, errMsg)
                }

                override fun onFinish(bean: BaseProtocolBean) {
                    ProgressDialog.hideMe()
                    if (bean.code == 1){
                        // The editor text is read again after the response arrives and sent with
                        // mPostion as the new reply.
                        EventBus.getDefault().post(EventBusModel.RefreshReply(mPostion, designer_common_reply_edit_view.text.toString()))
                        ToastUtil.show(this@DesignerCommonReplyActivity, "回复成功")
                    } else{
                        ToastUtil.show(this@DesignerCommonReplyActivity, bean.msg)
                    }
                    finish()
                }
            }).doPostQuery(ServerConfig.urlWithSuffix("designerapi/ReplyAppraise"), this)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_designer_common_reply
    }
}
