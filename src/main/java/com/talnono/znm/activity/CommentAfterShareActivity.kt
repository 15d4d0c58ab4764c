/*
 * Shows a bottom-sheet share picker over an otherwise empty activity after a comment is submitted.
 * enter() passes the CommentSubmitDataBean as a serializable extra, and initActivity reads it
 * back. The first time the window gains focus, showCommentShareDialog builds the list of installed
 * target apps, lays them out in one row and shows the sheet. Each entry either copies the comment
 * text to the clipboard and opens the app, or sends an explicit multi-image intent. Dismissing the
 * sheet finishes the activity, and hasShown stops the sheet from being rebuilt on later focus
 * changes.
 */
package com.talnono.znm.activity

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.StrictMode
import android.support.design.widget.BottomSheetDialog
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.sxu.permission.CheckPermission
import com.tencent.tauth.Tencent
import com.talnono.app.R
import com.talnono.znm.bean.CommentSubmitDataBean
import java.io.File

class CommentAfterShareActivity : BaseActivity() {
    /**
     * Filled by initShareData, in a fixed order, with one entry per installed target app;
     * setShareAdapter reads it, so the list must be built first.
     */
    var shareDataList: MutableList<ShareItem>? = null

    var tencent: Tencent? = null

    val SHARE_ITEM_PACEAGE_NAME_WECHAT = "com.tencent.mm"
    val SHARE_ITEM_PACEAGE_NAME_WEIBO = "com.sina.weibo"
    val SHARE_ITEM_PACEAGE_NAME_QZONE = "com.qzone"
    val SHARE_ITEM_PACEAGE_NAME_DIANPING = "com.dianping.v1"
    val SHARE_ITEM_PACEAGE_NAME_SMALLREDBOOK = "com.xingin.xhs"//小红书

    val SHARE_ITEM_CLASS_NAME_WECHAT = "com.tencent.mm.ui.tools.ShareToTimeLineUI"
    val SHARE_ITEM_CLASS_NAME_QZONE = "com.qzonex.module.operation.ui.QZonePublishMoodActivity"
    val SHARE_ITEM_CLASS_NAME_WEIBO = "com.sina.weibo.composerinde.ComposerDispatchActivity"

    /**
     * Set once the sheet is shown, so that regaining window focus, for example after returning
     * from a target app, does not show it again.
     */
    var hasShown = false

    var commentInfo: CommentSubmitDataBean? = null

    companion object {
        fun enter(context: Context, commentInfo: CommentSubmitDataBean) {
            val intent = Intent(context, CommentAfterShareActivity::class.java)
            intent.putExtra("commentInfo", commentInfo)
            // FLAG_ACTIVITY_NEW_TASK lets callers start this activity from a non-activity context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    /**
     * Icon, label and click action of one share target; the constructor values are copied into
     * nullable properties in init.
     */
    class ShareItem(iconId: Int, name: String, listener: View.OnClickListener) {
        var iconId: Int? = 0
        var name: String? = null
        var listener: View.OnClickListener? = null

        init {
            this.iconId = iconId
            this.name = name
            this.listener = listener
        }
    }


    /**
     * Returns 0 rather than a layout resource, since the only UI is the sheet; the pending
     * transition is cleared here so the activity opens without animation.
     */
    override fun getLayoutResId(): Int {
        overridePendingTransition(0, 0)
        return 0
    }

    override fun getViews() {

    }

    override fun initActivity() {
        // A missing extra casts to null, and the activity finishes at once.
        commentInfo = intent.getSerializableExtra("commentInfo") as CommentSubmitDataBean?
        if (commentInfo == null) {
            finish()
        }
    }

    /**
     * 判断应用是否已安装
     *
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    private fun hasInstalled(packageName: String): Boolean {
        // getPackageInfo throws when the package is absent; the exception is logged and
        // packageInfo stays null, so the result is false.
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0)
        } catch (e: Exception) {
            e.printStackTrace(System.err)
        }

        return packageInfo != null
    }

    private fun initShareData(): Boolean {
        shareDataList = ArrayList()
        // Only installed apps get an entry. Some entries copy the comment text to the clipboard
        // before launching, so it can be pasted in the target app; the others pass the text as an
        // intent extra inside shareMultiPictureToOtherApp.
        if (hasInstalled(SHARE_ITEM_PACEAGE_NAME_WECHAT)) {
            shareDataList?.add(ShareItem(R.drawable.share_wechat_mement_icon, "朋友圈", View.OnClickListener {
                AndroidPlatformUtil.copyContentToClipBoard(context, commentInfo?.content)
                shareMultiPictureToOtherApp(ComponentName(SHARE_ITEM_PACEAGE_NAME_WECHAT, SHARE_ITEM_CLASS_NAME_WECHAT))
            }))
        }
        if (hasInstalled(SHARE_ITEM_PACEAGE_NAME_WEIBO)) {
            shareDataList?.add(ShareItem(R.drawable.share_weibo_icon, "新浪微博", View.OnClickListener { shareMultiPictureToOtherApp(ComponentName(SHARE_ITEM_PACEAGE_NAME_WEIBO, SHARE_ITEM_CLASS_NAME_WEIBO)) }))
        }
        if (hasInstalled(SHARE_ITEM_PACEAGE_NAME_SMALLREDBOOK)) {
            shareDataList?.add(ShareItem(R.drawable.small_red_book_icon, "小红书", View.OnClickListener {
                AndroidPlatformUtil.copyContentToClipBoard(context, commentInfo?.content)
                AndroidPlatformUtil.openApp(context, SHARE_ITEM_PACEAGE_NAME_SMALLREDBOOK)
            }))
        }
        if (hasInstalled(SHARE_ITEM_PACEAGE_NAME_DIANPING)) {
            shareDataList?.add(ShareItem(R.drawable.dianping_icon, "大众点评", View.OnClickListener {
                AndroidPlatformUtil.copyContentToClipBoard(context, commentInfo?.content)
                AndroidPlatformUtil.openApp(context, SHARE_ITEM_PACEAGE_NAME_DIANPING)
            }))
        }
        if (hasInstalled(SHARE_ITEM_PACEAGE_NAME_QZONE)) {
            shareDataList?.add(ShareItem(R.drawable.qq_zone_icon, "QQ空间", View.OnClickListener { shareMultiPictureToOtherApp(ComponentName(SHARE_ITEM_PACEAGE_NAME_QZONE, SHARE_ITEM_CLASS_NAME_QZONE)) }))
        }

        // False when no target app is installed; showCommentShareDialog then finishes without
        // showing anything.
        return !ListUtils.isEmpty(shareDataList)

    }

    private fun setShareAdapter(shareLayout: LinearLayout) {
        val size = shareDataList?.size ?: 0
        // Item width is (screen width − 120dp) / 4.5; a 1080px screen at density 3 gives (1080 −
        // 360) / 4.5 = 160px.
        val shareTypeWith = ((AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(120)) / 4.5f).toInt()
        // For 2 to 4 items, the leftover width (screen − 48dp − all item widths) is split across
        // the size − 1 gaps: with 3 items, (1080 − 144 − 480) / 2 = 228px. One item, or five or
        // more, use a fixed 24dp gap; the range also keeps size − 1 from being zero.
        val shareItemMargin = if (size in 2..4) ((AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(48) - shareTypeWith * size) / (size - 1)) else AndroidPlatformUtil.dpToPx(24)
        val shareItemLayoutParams = LinearLayout.LayoutParams(shareTypeWith, LinearLayout.LayoutParams.WRAP_CONTENT)
        shareItemLayoutParams.rightMargin = shareItemMargin
        shareDataList!!.forEach {
            val itemView = View.inflate(this, R.layout.item_comment_share_layout, null)
            val shareIcon = itemView.findViewById<ImageView>(R.id.share_icon)
            val shareText = itemView.findViewById<TextView>(R.id.share_text)
            shareIcon.minimumWidth = shareTypeWith
            shareIcon.setImageResource(it.iconId!!)
            shareText.text = it.name
            // The last item is added without the right margin, so no gap trails the row.
            if (shareDataList?.indexOf(it) == size - 1) {
                shareLayout.addView(itemView, LinearLayout.LayoutParams(shareTypeWith, LinearLayout.LayoutParams.WRAP_CONTENT))
            } else {
                shareLayout.addView(itemView, shareItemLayoutParams)
            }
            itemView.setOnClickListener(it.listener)
        }
    }


    @CheckPermission(permissions = [Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE])
    private fun shareMultiPictureToOtherApp(componentName: ComponentName) {
        val intent = Intent()
        try {
            intent.component = componentName
            intent.action = Intent.ACTION_SEND_MULTIPLE
            intent.type = "image/*"
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            // Newer WeChat versions accept only a single image
            var hasCheck = false
            // The package decides how the text travels. For this package, versions below "6.6.7"
            // get it in a "Kdescription" extra, versions at or above "6.7.3" set hasCheck so only
            // the first image is attached, and versions in between get neither. Every other
            // package gets EXTRA_TEXT. The versions are compared as strings.
            if (componentName.packageName == SHARE_ITEM_PACEAGE_NAME_WECHAT) {
                val packageInfo = packageManager.getPackageInfo(SHARE_ITEM_PACEAGE_NAME_WECHAT, 0)
                if (packageInfo.versionName.compareTo("6.6.7") < 0) {
                    intent.putExtra("Kdescription", commentInfo?.content)
                } else
                    if (packageInfo.versionName.compareTo("6.7.3") >= 0) {
                        hasCheck = true
                    }
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, commentInfo?.content)
            }
            if (!ListUtils.isEmpty(commentInfo?.originImages)) {
                val uris = ArrayList<Uri>()
                // Installs a VM policy with no detections enabled, replacing any earlier one,
                // before the file Uris from Uri.fromFile are placed in the intent.
                val builder = StrictMode.VmPolicy.Builder()
                StrictMode.setVmPolicy(builder.build())
                // originImages is non-empty here, so the !! holds; with hasCheck the loop stops
                // after adding the first path.
                for (path in commentInfo?.originImages!!) {
                    uris.add(Uri.fromFile(File(path)))
                    if (hasCheck) {
                        break
                    }
                }
                intent.putExtra("android.intent.extra.STREAM", uris)
            }

            // Any failure, such as a missing target activity or a failed package lookup, is caught
            // and only logged, and the sheet stays open.
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace(System.err)
        }
    }

    private fun showCommentShareDialog() {
        // The list must exist before setShareAdapter, which dereferences it with !!.
        val hasData = initShareData()
        if (!hasData) {
            finish()
            return
        }
        val dialog = BottomSheetDialog(this)
        val shareView = View.inflate(this, R.layout.view_comment_success_after_layout, null)
        val shareLayout = shareView.findViewById<LinearLayout>(R.id.share_layout)
        val cancelText = shareView.findViewById<TextView>(R.id.cancel_text)
        setShareAdapter(shareLayout)
        cancelText.setOnClickListener {
            dialog.dismiss()
        }
        // Outside taps do not close the sheet; the cancel text or back dismisses it, and every
        // dismissal finishes the activity through the listener.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(shareView)
        dialog.setOnDismissListener {
            finish()
        }
        dialog.show()
        hasShown = true
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * The sheet is shown on the first focus gain rather than in initActivity.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && !hasShown) {
            showCommentShareDialog()
        }
    }

    /**
     * super may already have finished the activity; the isFinishing check avoids a second finish
     * call.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (!isFinishing)
            finish()
    }
}
