/*
 * Shows a retry prompt after a comment submission fails, hosted in an activity with no layout of
 * its own and no transition animation. initActivity records two per-order preference flags, the
 * first focus gain shows the dialog, and any dismissal finishes the activity.
 */
package com.talnono.znm.activity

import android.content.Context
import android.content.Intent
import com.talnono.znm.bean.CommentSubmitDataBean
import com.talnono.znm.util.PreferencesUtils
import com.talnono.znm.widget.CommonMaterialDialog

class CommentFailedDialogActivity : BaseActivity() {


    /**
     * Keeps the dialog from being shown again on later focus changes.
     */
    var hasShown = false

    var commentInfo: CommentSubmitDataBean? = null

    companion object {
        fun enter(context: Context, commentInfo: CommentSubmitDataBean?) {
            val intent = Intent(context, CommentFailedDialogActivity::class.java)
            intent.putExtra("commentInfo", commentInfo)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }


    override fun getLayoutResId(): Int {
        overridePendingTransition(0, 0)
        return 0
    }

    override fun getViews() {

    }

    override fun initActivity() {
        // Marks the order as failed and clears its pending flag before the dialog appears. The
        // keys are built by string concatenation, so a missing commentInfo gives keys ending in
        // "null", such as "commentSubmitFailed_null".
        commentInfo = intent.getSerializableExtra("commentInfo") as CommentSubmitDataBean?
        PreferencesUtils.putBoolean("commentSubmitFailed_" + commentInfo?.order_id, true)
        PreferencesUtils.putBoolean("hasCommentWaitSubmit_" + commentInfo?.order_id, false)
    }

    private fun showCommentShareDialog() {
        val dialog = CommonMaterialDialog(this, "评论发布失败，请重新尝试", null)
        // The retry button opens CommentActivity for the same order before dismissing. Both
        // buttons end in dismissal, which finishes this activity.
        dialog.setCancelTextAndListener("暂不") { dialog, which ->
            dialog.dismiss()
        }.setOkTextAndListener("重新尝试") { dialog, which ->
            CommentActivity.enter(this@CommentFailedDialogActivity, commentInfo?.order_id)
            dialog.dismiss()
        }.setOnDismissListener {
            finish()
        }
        dialog.show()
        hasShown = true
    }


    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && !hasShown) {
            showCommentShareDialog()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (!isFinishing)
            finish()
    }
}
