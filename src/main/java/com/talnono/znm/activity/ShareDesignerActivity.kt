/*
 * Draws a designer's avatar, name, level, brief and star rating into a card view. The user can
 * share the card as an image to WeChat moments or save it to the gallery. The designer bean
 * arrives as a serializable extra read in initData. getViews inflates the card at the bottom of
 * the container and keeps it in cardView, and initActivity fills in the card and wires up the
 * buttons. Both actions draw the card as it currently appears through cardBitmap, so they depend
 * on the card having been laid out.
 */
package com.talnono.znm.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.RatingBar
import android.widget.TextView
import com.talnono.app.R
import com.talnono.znm.bean.DesignerHomeBean
import com.talnono.znm.util.ConvertUtils
import com.talnono.znm.util.IOConvertUtils
import com.talnono.znm.view.NetworkImageView
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenderix.fdtlib.util.ToastUtil

/**
 * 旅行师工作室的分享卡片：把旅行师的头像、名字、等级、简介和评星画成一张卡片，
 * 分享到微信朋友圈或存到相册。卡片下方的按钮区与来源分享面板同高（enter 的 panelHeight），
 * 从分享面板切过来时按钮位置不跳动。
 */
class ShareDesignerActivity : BaseActivity() {

    companion object {
        private const val WX_APP_ID = "YOUR_WECHAT_APP_ID"
        /** 微信缩略图上限 */
        private const val MAX_THUMB_SIZE = 32 * 1024

        fun enter(context: Context, designerInfo: DesignerHomeBean.DesignerHomeItemBean?, panelHeight: Int) {
            val intent = Intent(context, ShareDesignerActivity::class.java)
            intent.putExtra("designerInfo", designerInfo)
            intent.putExtra("panelHeight", panelHeight)
            context.startActivity(intent)
        }
    }

    private var designerInfo: DesignerHomeBean.DesignerHomeItemBean? = null
    private var cardView: View? = null

    override fun getLayoutResId(): Int = R.layout.activity_share_designer_layout

    override fun initData() {
        // A missing extra, or one of another type, gives null, and initActivity then closes the
        // screen.
        designerInfo = intent.getSerializableExtra("designerInfo") as? DesignerHomeBean.DesignerHomeItemBean
    }

    override fun getViews() {
        val container = findViewById<FrameLayout>(R.id.share_card_container)
        val card = View.inflate(this, R.layout.view_share_designer_by_mini_program_layout, null)
        card.setBackgroundColor(Color.WHITE)
        // The card is added at full width and pinned to the bottom of the container. Its white
        // background is set explicitly so the ARGB bitmap drawn from it has no transparent areas.
        container.addView(card, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM))
        cardView = card
    }

    override fun initActivity() {
        val info = designerInfo
        if (info == null) {
            finish()
            return
        }
        val card = cardView!!
        card.findViewById<NetworkImageView>(R.id.user_img).displayImage(info.image)
        card.findViewById<TextView>(R.id.user_name).text = info.name
        card.findViewById<NetworkImageView>(R.id.designer_level_icon).displayImage(info.level_icon)
        card.findViewById<TextView>(R.id.designer_level_name).text = info.level_name
        if (!TextUtils.isEmpty(info.brief)) {
            // The brief is wrapped in quotation marks only when it is non-empty; otherwise the
            // layout's own text is left in place.
            card.findViewById<TextView>(R.id.designer_simple_desc_text).text = "“" + info.brief + "”"
        }
        val starNum = ConvertUtils.stringToFloat(info.star_num)
        card.findViewById<RatingBar>(R.id.comment_rate).rating = ConvertUtils.getRatingValue(starNum)
        setServiceAppraise(card.findViewById(R.id.praise_text), starNum)

        val panelHeight = intent.getIntExtra("panelHeight", 0)
        val panel = findViewById<View>(R.id.share_panel_layout)
        // A zero or missing panelHeight keeps the layout's own minimum height.
        if (panelHeight > 0) {
            panel.minimumHeight = panelHeight
        }

        findViewById<View>(R.id.share_moment_text).setOnClickListener {
            shareToMoments(info)
        }
        findViewById<View>(R.id.save_image_text).setOnClickListener {
            saveToAlbum(info)
        }
        findViewById<View>(R.id.cancel_text).setOnClickListener { finish() }
        // 点卡片外的空白处关闭
        findViewById<View>(R.id.share_card_container).setOnClickListener { finish() }
    }

    private fun setServiceAppraise(text: TextView, starNum: Float) {
        // The branches are tested in order, so each threshold acts as an upper bound. For example,
        // 3.5 is above 3 and at most 4, so it gets the 满意 text, and anything above 4 gets the top
        // label. Exactly 0 means no rating yet and also turns the text grey.
        text.text = when {
            starNum == 0f -> "暂无评星"
            starNum <= 1 -> "服务评价：非常失望"
            starNum <= 2 -> "服务评价：失望"
            starNum <= 3 -> "服务评价：一般"
            starNum <= 4 -> "服务评价：满意"
            else -> "服务评价：非常满意"
        }
        if (starNum == 0f) {
            text.setTextColor(resources.getColor(R.color.gray_cc))
        }
    }

    /**
     * 卡片当前的样子画成位图；卡片还没排版好时为 null
     */
    private fun cardBitmap(): Bitmap? {
        // A width or height of zero means the card has not been measured yet. Bitmap.createBitmap
        // rejects such a size, so null is returned instead.
        val card = cardView ?: return null
        if (card.width <= 0 || card.height <= 0) return null
        val bitmap = Bitmap.createBitmap(card.width, card.height, Bitmap.Config.ARGB_8888)
        card.draw(Canvas(bitmap))
        return bitmap
    }

    private fun shareToMoments(info: DesignerHomeBean.DesignerHomeItemBean) {
        val wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true)
        if (!wxApi.isWXAppInstalled) {
            ToastUtil.show(this, "您还没有安装微信客户端哦~")
            return
        }
        val bitmap = cardBitmap()
        if (bitmap == null) {
            ToastUtil.show(this, "图片生成失败，请稍后重试")
            return
        }
        val msg = WXMediaMessage(WXImageObject(bitmap))
        msg.title = info.share_title ?: info.name
        // The thumbnail is the card scaled to a quarter in each dimension, so 1080 x 1600 becomes
        // 270 x 400. Math.max keeps each side at least 1 pixel for very small cards, and
        // bitmapBytes is given the 32 KB limit.
        msg.thumbData = IOConvertUtils.bitmapBytes(Bitmap.createScaledBitmap(bitmap,
                Math.max(1, bitmap.width / 4), Math.max(1, bitmap.height / 4), true), MAX_THUMB_SIZE)
        val req = SendMessageToWX.Req()
        req.transaction = "img" + System.currentTimeMillis()
        req.message = msg
        // WXSceneTimeline posts to moments. The screen closes only after a send; it stays open
        // when WeChat is missing or the card could not be drawn.
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        wxApi.sendReq(req)
        finish()
    }

    private fun saveToAlbum(info: DesignerHomeBean.DesignerHomeItemBean) {
        val bitmap = cardBitmap()
        // insertImage is tried only when a bitmap exists. Both an exception and a null result lead
        // to the failure toast, and a null name or brief is replaced with a default.
        val uri = if (bitmap == null) null else try {
            MediaStore.Images.Media.insertImage(contentResolver, bitmap, info.name ?: "designer", info.brief ?: "")
        } catch (e: Exception) {
            null
        }
        ToastUtil.show(this, if (uri != null) "图片已保存到相册" else "保存失败，请稍后重试")
    }

    /**
     * Every way of closing, from any button or the backdrop, replaces the default exit animation
     * with a fade-out.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.fade_out)
    }
}
