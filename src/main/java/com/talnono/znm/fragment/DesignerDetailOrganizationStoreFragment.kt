/*
 * Shows a designer's studio brand, an optional recommendation text, an introduction with a
 * collapsible text and an image pager, and a consult/customize button row, all filled from one
 * detail bean that getInstance places in the argument bundle. onActivityCreated reads that bean
 * back and wires every view in one pass. Before setText runs, getMoreTextWidth has to measure the
 * "more" suffix, because setText's posted block reads that width to decide where to cut. The
 * summary bean's isOpened flag is shared between setText and the text's click listener, so the
 * text expands only once. contact decides the enabled and disabled looks of the buttons and
 * re-checks the same conditions when a button is tapped.
 */
package com.talnono.znm.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.zenderix.fdtlib.util.ToastUtil
import com.talnono.app.R
import com.talnono.znm.activity.PreviewImageActivity
import com.talnono.znm.activity.RuleDetailActivity
import com.talnono.znm.activity.StudioDetailActivity
import com.talnono.znm.activity.SubmitRequirementActivity
import com.talnono.znm.advisory.activity.EditAdvisoryActivity
import com.talnono.znm.app.ZnmApplication
import com.talnono.znm.bean.Constants
import com.talnono.znm.bean.DesignerDetailBean
import com.talnono.znm.bean.DesignerHomeBean
import com.talnono.znm.bean.StudioDetailBean
import com.talnono.znm.login.activity.LoginActivity
import com.talnono.znm.manager.UserManager
import com.talnono.znm.util.LogUtil
import com.talnono.znm.util.PreferencesUtils
import com.talnono.znm.util.ResourceUtils
import com.talnono.znm.util.SpannableStringUtils
import com.talnono.znm.util.ViewBgUtils
import com.talnono.znm.view.AutoViewPager
import com.talnono.znm.view.NetworkImageView
import com.talnono.znm.view.ShadowDrawable
import kotlin.properties.Delegates

class DesignerDetailOrganizationStoreFragment : BaseFragment() {

    companion object {
        /**
         * Stores the bean as a Serializable under "data", which is the key onActivityCreated reads
         * back.
         */
        fun getInstance(data: DesignerDetailBean.DesignerDetailDataBean): Fragment {
            val fragment = DesignerDetailOrganizationStoreFragment()
            val bundle = Bundle()
            bundle.putSerializable("data", data)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_designer_detail_organization_store
    }

    /**
     * Thumbnail height-to-width ratio; 1.0 makes each pager image square.
     */
    private val H_W = 1.0f

    private val VELOCITY_LIMIT_5000 = 5000

    /**
     * The notNull delegate throws if this is read before onActivityCreated assigns it, so the
     * pager setup must run after that assignment.
     */
    private var pagerGap by Delegates.notNull<Int>()

    lateinit var dataBean:DesignerDetailBean.DesignerDetailDataBean

    private var moreTextWidth = 0
    /**
     * Measures moreText at text size 14 with a throwaway TextView's paint and adds each
     * character's width, truncated to int, onto moreTextWidth without resetting it;
     * onActivityCreated calls it once, before setText.
     */
    private fun getMoreTextWidth() {
        val paintTextView = TextView(mContext)
        paintTextView.setTextSize(14.0f)
        val paint = paintTextView.paint
        val widths = FloatArray(moreText.length)
        paint.getTextWidths(moreText, 0, moreText.length, widths)
        for (i in widths.indices) {
            moreTextWidth += widths[i].toInt()
        }
    }

    private val moreText = "… 更多"

    /**
     * Cuts text to maxLine lines and appends moreText, or shows it in full and marks brandinfo
     * opened when it already fits. The work is posted because lineCount and layout are only valid
     * after the TextView has been laid out.
     */
    private fun setText(textView: TextView, text: String, maxLine: Int, brandinfo: DesignerHomeBean.DesignerHomeItemBean) {
        textView.text = text
        textView.post {
            if (textView.lineCount > maxLine) {
                val layout = textView.layout
                // Offset just past the last allowed line, with lines counted from 0; for maxLine 5
                // this is the end of line index 4.
                var endPosition = layout.getLineEnd(maxLine - 1)
                val lineLeft = layout.getLineLeft(maxLine - 1)
                val lineRight = layout.getLineRight(maxLine - 1)
                val displayLength = textView.width - textView.paddingLeft - textView.paddingRight
                val currentLineLength = lineRight - lineLeft + this@DesignerDetailOrganizationStoreFragment.moreTextWidth
                val sb = StringBuilder()
                // When the last kept line plus the suffix width is wider than the text area, three
                // characters are dropped so the suffix fits. For example, a line ending at offset
                // 120 becomes a cut at 117.
                if (currentLineLength > displayLength) {
                    endPosition -= 3
                } else if (endPosition < text.length) {
                    // A line that ends in a line break gives up that break so the suffix stays on
                    // the same line.
                    val endChar = text.substring(endPosition - 1, endPosition)
                    if ("\r" == endChar || "\n" == endChar) {
                        endPosition -= 1
                    }
                }
                if (endPosition < text.length) {
                    sb.append(text.substring(0, endPosition))
                    sb.append(moreText)
                    SpannableStringUtils.SpannableStyle().createSpan(sb.toString())
                            .setStyle(SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 5)
                            .setStyle(SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, sb.length - 2, 2)
                            .setStyle(SpannableStringUtils.TYPE_UNDERLINE, 0, sb.length - 2, 2)
                            .apply(textView)
                }
            } else {
                // The text fits within maxLine, so it counts as already opened and the click
                // listener will not re-render it.
                brandinfo.isOpened = true
                SpannableStringUtils.setText(textView, StringBuilder(text), SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 5)
            }
        }
    }

    override fun initViews() {

    }

    override fun initData() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LogUtil.i(LogUtil.out, " onActivityCreated ")
        // The fragment must be built through getInstance; without the "data" argument, obj is null
        // and the cast on the next line throws.
        val obj = if (arguments != null)arguments["data"] else  null
        dataBean = obj as DesignerDetailBean.DesignerDetailDataBean
        view.findViewById<NetworkImageView>(R.id.free_customize_icon).displayImage(PreferencesUtils.getString("key_free_customize_bubble_icon"))
        // The preference flag decides whether the free-customize badge is shown and links to the
        // rule page. When the badge is hidden, the advisory layout gets a 24dp top padding
        // instead.
        if(PreferencesUtils.getBoolean("key_is_no_order")){
            view.findViewById<NetworkImageView>(R.id.free_customize_icon).visibility = View.VISIBLE
            view.findViewById<NetworkImageView>(R.id.free_customize_icon).setOnClickListener {
                RuleDetailActivity.enter(mContext, "活动规则", PreferencesUtils.getString("key_first_order_free_rule"))
            }
        }else{
            view.findViewById<NetworkImageView>(R.id.free_customize_icon).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.advisory_layout).setPadding(
                view.findViewById<LinearLayout>(R.id.advisory_layout).paddingLeft,
                AndroidPlatformUtil.dpToPx(24),
                view.findViewById<LinearLayout>(R.id.advisory_layout).paddingRight,
                view.findViewById<LinearLayout>(R.id.advisory_layout).paddingBottom
            )
        }
        if (dataBean != null) {
            getMoreTextWidth()
            pagerGap = AndroidPlatformUtil.dpToPx(12)
            val detailBean = dataBean.detail
            val brandinfo = dataBean.summary
            val studioInfo = dataBean.studio_summary
            view.findViewById<NetworkImageView>(R.id.designer_detail_brand_icon).displayImage(studioInfo.brand_icon)
            view.findViewById<TextView>(R.id.designer_detail_brand_title_tv).setText(studioInfo.brand_name)
            ViewBgUtils.setShapeBg(view.findViewById<LinearLayout>(R.id.designer_detail_brand_icon_ll), Color.TRANSPARENT, Color.WHITE, AndroidPlatformUtil.dpToPx(2))
            view.findViewById<LinearLayout>(R.id.designer_detail_brand_arrow_icon_ll).setOnClickListener {
                StudioDetailActivity.enter(mContext, studioInfo.id)
            }

            // The recommendation block appears only when isZnmDesigner accepts the service_type
            // and wap_content is non-empty.
            if (!Constants.DesignerConstants.isZnmDesigner(brandinfo.service_type) || TextUtils.isEmpty(detailBean.wap_content) ) {
                setViewVisible(view.findViewById<RelativeLayout>(R.id.designer_details_recommend_ll), false)
            } else {
                setViewVisible(view.findViewById<RelativeLayout>(R.id.designer_details_recommend_ll), true)
                view.findViewById<TextView>(R.id.designer_desc_text).text = detailBean.wap_content
            }
            // The introduction block needs both user_content and at least one image; if either is
            // missing, the whole block is hidden.
            if (TextUtils.isEmpty(detailBean.user_content) || ListUtils.isEmpty(detailBean.images) ) {
                setViewVisible(view.findViewById<LinearLayout>(R.id.designer_detail_introduce_ll), false)
            } else {
                setViewVisible(view.findViewById<LinearLayout>(R.id.designer_detail_introduce_ll), true)

                if (!TextUtils.isEmpty(detailBean.user_content)) {
                    setViewVisible(view.findViewById<TextView>(R.id.designer_detail_expandable_text), true)
                    // Resets the flag before setText, which may set it back to true when the text
                    // fits without cutting.
                    brandinfo.isOpened = false
                    setText(view.findViewById<TextView>(R.id.designer_detail_expandable_text), "设计师介绍：" + detailBean.user_content, 5, brandinfo)
                    view.findViewById<TextView>(R.id.designer_detail_expandable_text).setOnClickListener {
                        // The first tap replaces the cut text with the full text; after that the
                        // flag stays true and later taps change nothing.
                        if (!brandinfo.isOpened) {
                            SpannableStringUtils.setText(view.findViewById<TextView>(R.id.designer_detail_expandable_text), StringBuilder("设计师介绍：")
                                    .append(detailBean.user_content), SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 5)
                        }
                        brandinfo.isOpened = true
                    }
                } else {
                    setViewVisible(view.findViewById<TextView>(R.id.designer_detail_expandable_text), false)
                }


                if (!ListUtils.isEmpty(detailBean.images)) {
                    // Three thumbnails share the screen width minus 72dp. On a 1080px screen at
                    // density 3: (1080 − 216) / 3 = 288px, so each page is 288 + 45 = 333px wide.
                    val width = (screenWidth - AndroidPlatformUtil.dpToPx(72)) / 3
                    val height = (width * H_W).toInt()
                    val radius = AndroidPlatformUtil.dpToPx(8)
                    view.findViewById<AutoViewPager>(R.id.designer_detail_imges_pager).visibility = View.VISIBLE
                    view.findViewById<AutoViewPager>(R.id.designer_detail_imges_pager).setPagerPadding(AndroidPlatformUtil.dpToPx(24))
                    view.findViewById<AutoViewPager>(R.id.designer_detail_imges_pager).setPageMargin(pagerGap)
                    view.findViewById<AutoViewPager>(R.id.designer_detail_imges_pager).setPagerWidth(width + AndroidPlatformUtil.dpToPx(15))
                    //慢一点触发翻页
                    view.findViewById<AutoViewPager>(R.id.designer_detail_imges_pager).setVelocityLimit(VELOCITY_LIMIT_5000)
                    // Builds each page on demand: tapping opens the preview at that position with
                    // the full image list, and the container height is set to the thumbnail height
                    // before the card is added.
                    view.findViewById<AutoViewPager>(R.id.designer_detail_imges_pager).setOnItemViewListener { group, _, position ->
                        val itemView = View.inflate(mContext, R.layout.view_designer_card_item, null)
                        itemView.setOnClickListener {
                            PreviewImageActivity.enter(mContext, position, detailBean.images)
                        }
                        val icon = itemView.findViewById<NetworkImageView>(R.id.view_designer_card_item_netword_view)
                        icon.setRadius(radius)
                        icon.setShape(NetworkImageView.SHAPE_ROUND_RECT)
                        icon.displayImage(detailBean.images[position], width, height, true)
                        group.layoutParams.height = height
                        group.addView(itemView, group.layoutParams)
                        itemView
                    }
                    view.findViewById<AutoViewPager>(R.id.designer_detail_imges_pager).setAdapter(detailBean.images.size)
                } else {
                    view.findViewById<AutoViewPager>(R.id.designer_detail_imges_pager).visibility = View.GONE
                }
            }
            ViewBgUtils.setShapeBg(view.findViewById<LinearLayout>(R.id.designer_detail_chat_ll), Color.TRANSPARENT, resources.getColor(R.color.b8), AndroidPlatformUtil.dpToPx(27))
            // Passing false selects the larger shadow style in contact.
            contact(view.findViewById<LinearLayout>(R.id.designer_detail_chat_ll), view.findViewById<ImageView>(R.id.designer_detail_chat_iv), view.findViewById<TextView>(R.id.designer_customize_tv), detailBean, brandinfo, false)

        }
    }


    /**
     * Sets up the customize text and the chat button from the summary and detail beans. If either
     * bean is null, only the styled label is set, and no state or click listener is applied.
     */
    private fun contact(chatLayout: LinearLayout, chatIv: ImageView, customize_text: TextView, deail: DesignerDetailBean.DetailBean?, brandinfo: DesignerHomeBean.DesignerHomeItemBean?, isNextBotton: Boolean) {
        val bundle = Bundle()
        bundle.putBoolean("isConsult",true)
        var iconTopDrawable = resources.getDrawable(R.drawable.studio_chat_icon)
        var bgColor = ResourceUtils.getColor(resources, R.color.b6)
        val shadowColor = ResourceUtils.getColor(resources, R.color.x1)
        val stylesBuilder = SpannableStringUtils.SpannableStyle().createSpan("找 Ta 设计")
                .setStyle(ZnmApplication.getInstance().getAPETypeface(), SpannableStringUtils.TYPE_TYPEFACE, 0, 2, 2)
        customize_text.text = stylesBuilder.span
        if(brandinfo != null && deail != null){

            // A can_route_service value that differs from brandinfo.SERVICE_TYPE_NORMAL marks the
            // studio as paused: the customize text is disabled, shows the paused label, uses the
            // b4 background and has no click listener.
            if (!brandinfo.SERVICE_TYPE_NORMAL.equals(deail.can_route_service)) {
                iconTopDrawable = resources.getDrawable(R.drawable.studio_chat_icon)
                customize_text.isEnabled = false
                customize_text.text = "暂停营业"
                bgColor = ResourceUtils.getColor(resources, R.color.b4)
            } else {
                customize_text.setOnClickListener { SubmitRequirementActivity.enter(mContext, brandinfo, null, brandinfo.id) }
            }
            // Designers whose service_type fails canConsult get a chat button dimmed to 60%
            // opacity; the tap handler below gives the reason.
            if (!Constants.DesignerConstants.canConsult(brandinfo.service_type)) {
                chatIv.setImageResource(R.drawable.studio_chat_icon)
                chatLayout.alpha = 0.6f
            } else {
                chatIv.setImageDrawable(iconTopDrawable)
            }
            if (!isNextBotton) {
                ShadowDrawable.setShadowDrawable(customize_text, bgColor, AndroidPlatformUtil.dpToPx(27), shadowColor, AndroidPlatformUtil.dpToPx(10), 0, AndroidPlatformUtil.dpToPx(5))
            } else {
                ShadowDrawable.setShadowDrawable(customize_text, bgColor, AndroidPlatformUtil.dpToPx(21), shadowColor, AndroidPlatformUtil.dpToPx(3), 0, AndroidPlatformUtil.dpToPx(3))
            }
            // At tap time the checks run in a fixed order: paused, then consult support, then
            // login. Both the not-logged-in path and the logged-in path end in the same
            // designer_id check before opening the advisory editor.
            chatLayout.setOnClickListener( View.OnClickListener {
                if (!brandinfo.SERVICE_TYPE_NORMAL.equals(deail.can_route_service)) {
                    ToastUtil.show(mContext, "已暂停营业")
                    return@OnClickListener
                }
                if (!Constants.DesignerConstants.canConsult(brandinfo.service_type)) {
                    ToastUtil.show(mContext, "该设计师暂不支持咨询")
                    return@OnClickListener
                }
                if (!UserManager.getInstance(mContext).isLogin) {
                    LoginActivity.enter(mContext) {
                        if (!TextUtils.isEmpty(brandinfo.designer_id)) {
                            EditAdvisoryActivity.enter(mContext, brandinfo.designer_id)
                        } else {
                            ToastUtil.show(mContext, "设计师信息不全，无法联系")
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(brandinfo.designer_id)) {
                        EditAdvisoryActivity.enter(mContext, brandinfo.designer_id)
                    } else {
                        ToastUtil.show(mContext, "设计师信息不全，无法联系")
                    }
                }
            })

        }

    }

}
