/*
 * Shows a preview of a WeChat mini-program card and, when the share button is tapped, sends the
 * card to a WeChat chat. Each public enter overload turns its arguments into a page path and
 * passes everything to start. The path comes straight from the caller, from a format template, or
 * from pathOfType. start packs the values into intent extras, which initActivity reads for the
 * preview and shareToWechat reads again for the message. The preview bitmap is kept in
 * thumbBitmap, filled at once from a local resource or later by the download callback, and the
 * share uses whatever is there when the button is tapped.
 */
package com.talnono.znm.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.talnono.app.R
import com.talnono.znm.util.PreferencesUtils
import com.talnono.znm.view.NetworkImageView
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream

/**
 * 以微信小程序卡片分享：显示卡片预览，点击分享后发给微信好友。
 * 分享内容由 enter 的参数决定：旅行师工作室、指定小程序页面、旅行基金红包、福利卡、免费定制。
 */
class MiniProgramShareActivity : BaseActivity() {

    companion object {
        /** 普通小程序页面 */
        val SHARE_TYPE_NORMAL = 0
        /** 旅行师工作室 */
        val SHARE_TYPE_DESIGNER = 1
        /** 旅行基金红包 */
        val SHARE_TYPE_TRAVEL_FUND = 2
        /** 福利卡 */
        val SHARE_TYPE_WELFARE_CARD = 3
        /** 免费定制 */
        val SHARE_TYPE_FREE_CUSTOMIZE = 4

        private const val WX_APP_ID = "YOUR_WECHAT_APP_ID"
        /** 小程序原始id，未指定时使用 */
        private const val DEFAULT_MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID"
        /** 网页兼容地址(低版本微信打开) */
        private const val WEB_PAGE_URL = "http://m.travelguide.example/"
        private const val DESIGNER_PATH = "pages/designer/studio?id=%s"
        private const val WELFARE_CARD_PATH = "pages/welfare/card?code=%s"
        private const val MAX_THUMB_SIZE = 128 * 1024

        /**
         * 分享旅行师工作室
         */
        fun enter(context: Context, designerId: String?, title: String?, imageUrl: String?) {
            // A null designer id becomes an empty string, so the path ends in "id=" rather than
            // containing the text "null".
            start(context, SHARE_TYPE_DESIGNER, null, String.format(DESIGNER_PATH, designerId ?: ""), title, null, imageUrl, 0)
        }

        /**
         * 分享指定小程序的页面
         */
        fun enter(context: Context, miniProgramId: String?, path: String?, title: String?, iconUrl: String?) {
            start(context, SHARE_TYPE_NORMAL, miniProgramId, path, title, null, iconUrl, 0)
        }

        /**
         * 按类型分享(如旅行基金红包)
         */
        fun enter(context: Context, shareType: Int, title: String?, imageUrl: String?) {
            // No code is passed to pathOfType here. Travel-fund and free-customize types get their
            // path from preferences, and any type pathOfType does not handle gets a null path.
            start(context, shareType, null, pathOfType(shareType, null), title, null, imageUrl, 0)
        }

        /**
         * 按类型分享福利卡，图片为本地资源
         */
        fun enter(context: Context, shareType: Int, code: String?, title: String?, imageRes: Int) {
            // This overload differs from the next one only in its last parameter, so an Int picks
            // it. initActivity then uses the resource id in preference to any URL.
            start(context, shareType, null, pathOfType(shareType, code), title, code, null, imageRes)
        }

        /**
         * 按类型分享福利卡，图片为网络地址
         */
        fun enter(context: Context, shareType: Int, code: String?, title: String?, imageUrl: String?) {
            start(context, shareType, null, pathOfType(shareType, code), title, code, imageUrl, 0)
        }

        /**
         * 分享免费定制活动
         */
        fun enterFreeCustomize(context: Context) {
            start(context, SHARE_TYPE_FREE_CUSTOMIZE, null, pathOfType(SHARE_TYPE_FREE_CUSTOMIZE, null),
                    context.getString(R.string.free_customize_title), null, null, 0)
        }

        /**
         * Maps a share type to a page path. Travel fund and free customize read a path saved in
         * preferences, a welfare card puts its code into WELFARE_CARD_PATH (a null code becomes
         * empty), and every other type yields null.
         */
        private fun pathOfType(shareType: Int, code: String?): String? {
            return when (shareType) {
                SHARE_TYPE_TRAVEL_FUND -> PreferencesUtils.getString("key_travel_fund_url")
                SHARE_TYPE_FREE_CUSTOMIZE -> PreferencesUtils.getString("key_free_customize_path")
                SHARE_TYPE_WELFARE_CARD -> String.format(WELFARE_CARD_PATH, code ?: "")
                else -> null
            }
        }

        /**
         * Every enter overload ends here. All seven values are stored as extras even when they are
         * null or 0, and they are read back later under the same keys.
         */
        private fun start(context: Context, shareType: Int, miniProgramId: String?, path: String?, title: String?,
                          code: String?, imageUrl: String?, imageRes: Int) {
            val intent = Intent(context, MiniProgramShareActivity::class.java)
            intent.putExtra("shareType", shareType)
            intent.putExtra("miniProgramId", miniProgramId)
            intent.putExtra("path", path)
            intent.putExtra("title", title)
            intent.putExtra("code", code)
            intent.putExtra("imageUrl", imageUrl)
            intent.putExtra("imageRes", imageRes)
            context.startActivity(intent)
        }
    }

    private var titleText: TextView? = null
    private var shareImage: ImageView? = null
    private var thumbBitmap: Bitmap? = null

    override fun getLayoutResId(): Int = R.layout.activity_mini_program_share_layout

    override fun getViews() {
        titleText = findViewById(R.id.share_title_text)
        shareImage = findViewById(R.id.share_image)
    }

    override fun initActivity() {
        titleText?.text = intent.getStringExtra("title")
        val imageRes = intent.getIntExtra("imageRes", 0)
        val imageUrl = intent.getStringExtra("imageUrl")
        // A non-zero resource id takes priority over the URL. With neither, thumbBitmap stays null
        // and the message is sent without thumbData.
        if (imageRes != 0) {
            thumbBitmap = BitmapFactory.decodeResource(resources, imageRes)
            shareImage?.setImageBitmap(thumbBitmap)
        } else if (!TextUtils.isEmpty(imageUrl)) {
            // The download completes asynchronously, so a share tapped before it arrives goes out
            // without a thumbnail.
            NetworkImageView.downloadImage(imageUrl, object : NetworkImageView.DownloadListener {
                override fun downloadFinish(bitmap: Bitmap?) {
                    // Bitmaps that arrive recycled, or after the activity has started finishing,
                    // are ignored rather than shown or shared.
                    if (bitmap != null && !bitmap.isRecycled && !isFinishing) {
                        thumbBitmap = bitmap
                        shareImage?.setImageBitmap(bitmap)
                    }
                }

                override fun downloadFailure(t: Throwable?) {
                }
            })
        }
        // The screen closes as soon as shareToWechat returns, including when it only showed the
        // not-installed toast.
        findViewById<TextView>(R.id.share_text).setOnClickListener {
            shareToWechat()
            finish()
        }
        findViewById<TextView>(R.id.cancel_text).setOnClickListener { finish() }
    }

    private fun shareToWechat() {
        val wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true)
        if (!wxApi.isWXAppInstalled) {
            android.widget.Toast.makeText(this, "您还没有安装微信客户端哦~", android.widget.Toast.LENGTH_SHORT).show()
            return
        }
        val miniProgram = WXMiniProgramObject()
        miniProgram.webpageUrl = WEB_PAGE_URL
        val miniProgramId = intent.getStringExtra("miniProgramId")
        // An empty or missing miniProgramId extra falls back to DEFAULT_MINI_PROGRAM_ID, so
        // overloads that pass null share the default mini program.
        miniProgram.userName = if (TextUtils.isEmpty(miniProgramId)) DEFAULT_MINI_PROGRAM_ID else miniProgramId
        miniProgram.path = intent.getStringExtra("path")
        val msg = WXMediaMessage(miniProgram)
        msg.title = intent.getStringExtra("title")
        msg.description = intent.getStringExtra("title")
        thumbBitmap?.let { msg.thumbData = compress(it) }
        val req = SendMessageToWX.Req()
        req.transaction = "miniProgram" + System.currentTimeMillis()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        wxApi.sendReq(req)
    }

    /**
     * 缩略图压缩到微信允许的大小以内
     */
    private fun compress(bitmap: Bitmap): ByteArray {
        // Compresses at JPEG quality 100 first, then lowers the quality by 10 after each try while
        // the output is larger than MAX_THUMB_SIZE. The decrement happens before the check, so the
        // last quality tried is 20: after that try quality becomes 10, the loop ends, and those
        // bytes are returned whatever their size.
        var quality = 100
        var bytes: ByteArray
        do {
            val output = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)
            bytes = output.toByteArray()
            quality -= 10
        } while (bytes.size > MAX_THUMB_SIZE && quality > 10)
        return bytes
    }
}
