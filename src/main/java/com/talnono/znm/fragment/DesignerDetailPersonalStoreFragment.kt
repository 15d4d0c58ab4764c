/*
 * Fills one section of a designer detail page from a DesignerDetailDataBean passed in the fragment
 * arguments. The section holds a collapsible introduction with an image pager, order and chat
 * buttons, a travel summary, and a pager of travel journal cards. getInstance stores the bean
 * under "data", and onActivityCreated reads it back, measures the truncation suffix, sets pagerGap
 * and then binds every view in one pass. Clicks lead to login, the requirement form, the advisory
 * editor, image preview, journal detail or a web page of the designer's travels. setText and the
 * expand click share the summary bean's isOpened flag to track whether the full introduction is
 * showing.
 */
package com.talnono.znm.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.zenderix.fdtlib.util.ToastUtil
import com.google.android.flexbox.FlexboxLayout
import com.talnono.app.R
import com.talnono.znm.activity.ExperienceDetailActivity
import com.talnono.znm.activity.PreviewImageActivity
import com.talnono.znm.activity.SubmitRequirementActivity
import com.talnono.znm.activity.WebViewActivity
import com.talnono.znm.advisory.activity.EditAdvisoryActivity
import com.talnono.znm.app.ZnmApplication
import com.talnono.znm.bean.Constants
import com.talnono.znm.bean.DesignerDetailBean
import com.talnono.znm.bean.DesignerHomeBean
import com.talnono.znm.login.activity.LoginActivity
import com.talnono.znm.manager.UserManager
import com.talnono.znm.util.DateTimeUtils
import com.talnono.znm.util.LogUtil
import com.talnono.znm.util.ResourceUtils
import com.talnono.znm.util.SpannableStringUtils
import com.talnono.znm.util.ValueUtil
import com.talnono.znm.util.ViewBgUtils
import com.talnono.znm.view.AutoViewPager
import com.talnono.znm.view.NetworkImageView
import com.talnono.znm.view.ShadowDrawable
import kotlinx.android.synthetic.main.fragment_designer_detail_personal_store.*
import kotlin.properties.Delegates

@Suppress("DEPRECATION")
class DesignerDetailPersonalStoreFragment : BaseFragment() {
    /**
     * Assigned only in onActivityCreated from the arguments, so reading it before then throws
     * because it is lateinit.
     */
    private lateinit var dataBean: DesignerDetailBean.DesignerDetailDataBean
    /**
     * Pixel width of moreText at 14sp, summed from per-character widths that are each truncated to
     * Int; setText compares it with the free space left on the last visible line.
     */
    private var moreTextWidth = 0
    /**
     * Height-to-width factor for pager images; 1.0 makes them square.
     */
    private val squareRatio = 1.0f
    /**
     * Height-to-width factor for the travel image: for example, a 1000 px wide view gets 562 px of
     * height after the Int cast.
     */
    private val widescreenRatio = 0.5625f
    private val VELOCITY_LIMIT_5000 = 5000
    /**
     * Suffix appended to truncated introduction text; setText bolds its last two characters and
     * underlines them.
     */
    private val moreText = "\u2026 更多"
    /**
     * Delegates.notNull makes any read before onActivityCreated assigns 12dp throw
     * IllegalStateException.
     */
    private var pagerGap: Int by Delegates.notNull()

    companion object {
        // Serializes the bean under "data", the key that onActivityCreated reads; a fragment built
        // any other way has no such argument, and the cast there fails.
        fun getInstance(data: DesignerDetailBean.DesignerDetailDataBean): Fragment {
            val fragment = DesignerDetailPersonalStoreFragment()
            val bundle = Bundle()
            bundle.putSerializable("data", data)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int
    = R.layout.fragment_designer_detail_personal_store

    /**
     * Empty; all binding happens in onActivityCreated.
     */
    override fun initViews() {

    }

    override fun initData() {

    }

    /**
     * Styles and wires the order text and the chat row from the detail's can_route_service and the
     * summary's service_type. If either bean is null, only the order label is set and no listener
     * is attached. isNextBotton chooses between two sets of shadow sizes.
     */
    private fun contact(chatLayout: LinearLayout, chatIv: ImageView, customize_text: TextView,
                        deail: DesignerDetailBean.DetailBean?,
                        summary: DesignerHomeBean.DesignerHomeItemBean?, isNextBotton: Boolean) {
        val bundle = Bundle()
        bundle.putBoolean("isConsult", true)
        var drawable = resources.getDrawable(R.drawable.z1_chat_icon)
        var color = ResourceUtils.getColor(resources, R.color.z1)
        val strokeColor =  ResourceUtils.getColor(resources, R.color.x1)
        customize_text.text = SpannableStringUtils.SpannableStyle().createSpan("找 Ta 设计")
                .setStyle(ZnmApplication.getInstance().getAPETypeface(), SpannableStringUtils.TYPE_TYPEFACE, 0, 2, 2).span
        if (summary != null && deail != null) {
            // Matching SERVICE_TYPE_NORMAL means the designer takes orders, so the text opens the
            // requirement form. Any other value disables the text, swaps in the paused label and
            // the studio drawable, and switches the shadow fill to the grey b4 color.
            if (summary.SERVICE_TYPE_NORMAL == deail.can_route_service) {
                customize_text.setOnClickListener {
                    SubmitRequirementActivity.enter(activity, summary, null, summary.id)
                }
            } else {
                drawable = resources.getDrawable(R.drawable.studio_chat_icon)
                customize_text.isEnabled = false
                customize_text.text = "暂停营业"
                color = ResourceUtils.getColor(resources, R.color.b4)
            }

            // A designer who cannot be consulted gets the studio icon and a dimmed chat row.
            // Otherwise the icon is the drawable chosen above, which is also the studio icon when
            // orders are paused.
            if (!Constants.DesignerConstants.canConsult(summary.service_type)) {
                chatIv.setImageResource(R.drawable.studio_chat_icon)
                chatLayout.alpha = 0.6f
            } else {
                chatIv.setImageDrawable(drawable)
            }


            // Shadow arguments in dp: 21 with 3 and 3 when isNextBotton is true, and 27 with 10
            // and 5 otherwise.
            if (isNextBotton) {
                ShadowDrawable.setShadowDrawable(customize_text, color, AndroidPlatformUtil.dpToPx(21), strokeColor, AndroidPlatformUtil.dpToPx(3), 0, AndroidPlatformUtil.dpToPx(3))
            } else {
                ShadowDrawable.setShadowDrawable(customize_text, color, AndroidPlatformUtil.dpToPx(27), strokeColor, AndroidPlatformUtil.dpToPx(10), 0, AndroidPlatformUtil.dpToPx(5))
            }

            // The checks run in a fixed order: paused orders first, then consult support, then
            // login, and only after that the advisory editor for a non-empty designer_id.
            chatLayout.setOnClickListener {
                if (summary.SERVICE_TYPE_NORMAL != deail.can_route_service) {
                    ToastUtil.show(activity, "已暂停营业")
                } else {
                    if (!Constants.DesignerConstants.canConsult(summary.service_type)) {
                        ToastUtil.show(activity, "该设计师暂不支持咨询")
                    } else {
                        var isGotoChat =  true

                        // When the user is not logged in, the advisory editor opens from the login
                        // callback instead, and the handler returns so that it does not open a
                        // second time.
                        if (!UserManager.getInstance(activity).isLogin) {
                            isGotoChat = false
                            LoginActivity.enter(activity) {
                                if (!TextUtils.isEmpty(summary.designer_id)) {
                                    EditAdvisoryActivity.enter(activity, summary.designer_id)
                                } else {
                                    ToastUtil.show(activity, "设计师信息不全，无法联系")
                                }
                            }
                        }
                        if (!isGotoChat) {
                            return@setOnClickListener
                        }
                            if (!TextUtils.isEmpty(summary.designer_id)) {
                                EditAdvisoryActivity.enter(activity, summary.designer_id)
                            } else {
                                ToastUtil.show(activity, "设计师信息不全，无法联系")
                            }
                        }
                }
            }
        }
    }


    /**
     * Measures moreText with a throwaway TextView's paint at 14sp and adds the widths into
     * moreTextWidth. setText needs this to have run before its posted block executes.
     */
    private fun getMoreTextWidth() {
        val textView = TextView(activity)
        textView.textSize = 14f
        val paint = textView.paint
        val widths = FloatArray(moreText.length)
        paint.getTextWidths(moreText, 0, moreText.length, widths)
        for (i in widths.indices) {
            moreTextWidth += widths[i].toInt()
        }
    }

    /**
     * Binds all views here. The argument bean must be present, since the cast to a non-null type
     * throws on null.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LogUtil.i(LogUtil.out, " onActivityCreated ")
        dataBean = arguments?.get("data") as DesignerDetailBean.DesignerDetailDataBean

        getMoreTextWidth()

        pagerGap = AndroidPlatformUtil.dpToPx(12)

        val color =  ResourceUtils.getColor(resources, R.color.z1)
        // Square cell for journal thumbnails, a third of the screen width minus 96dp. For example,
        // a 1080 px screen with 96dp equal to 288 px gives 264 px per side.
        val params = ViewGroup.LayoutParams((AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(96)) / 3, (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(96)) / 3)

        val detailBean = dataBean.detail
        val designerHomeItemBean = dataBean.summary

        // The recommendation block shows only when wap_content has text.
        setViewVisible(designer_details_recommend_ll, !TextUtils.isEmpty(detailBean.wap_content))
        designer_desc_text.text = detailBean.wap_content

        //个人设计案例介绍
        if (TextUtils.isEmpty(detailBean.user_content) && ListUtils.isEmpty(detailBean.images)) {
            setViewVisible(designer_detail_introduce_ll, false)
        } else {
            setViewVisible(designer_detail_introduce_ll, true)
            //设计师介绍内容
            if (!TextUtils.isEmpty(detailBean.user_content)) {
                setViewVisible(designer_detail_expandable_text, true)
                // Reset to collapsed before setText runs; setText flips it to true when the text
                // fits within five lines.
                designerHomeItemBean.isOpened = false
                setText(designer_detail_expandable_text, "设计师介绍：" + detailBean.user_content, 5, designerHomeItemBean)
                // Tapping expands only once. The full text replaces the truncated one only while
                // isOpened is false, and the flag then stays true, so later taps change nothing.
                designer_detail_expandable_text.setOnClickListener {
                    if (!designerHomeItemBean.isOpened) {
                        SpannableStringUtils.setText(designer_detail_expandable_text,
                                StringBuilder("设计师介绍：").append(detailBean.user_content), SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 5)
                    }
                    designerHomeItemBean.isOpened = true
                }
            } else {
                setViewVisible(designer_detail_expandable_text, false)
            }
            //设计师图片介绍
            if (!ListUtils.isEmpty(detailBean.images)) {
                // Thumbnail side is a third of screenWidth minus 72dp. Each pager page is 15dp
                // wider than its image, which leaves space between pages.
                val imageWidth = (screenWidth - AndroidPlatformUtil.dpToPx(72)) / 3
                val imageHeight = (imageWidth * squareRatio).toInt()
                val radius = AndroidPlatformUtil.dpToPx(8)
                designer_detail_imges_pager.visibility = View.VISIBLE
                designer_detail_imges_pager.setPagerPadding(AndroidPlatformUtil.dpToPx(24))
                designer_detail_imges_pager.setPageMargin(pagerGap)
                designer_detail_imges_pager.setPagerWidth(imageWidth + AndroidPlatformUtil.dpToPx(15))
                designer_detail_imges_pager.setVelocityLimit(VELOCITY_LIMIT_5000)
                // Called for each page: inflates a rounded card, loads images[position] at the
                // computed size and forces the container to the image height. A tap opens the
                // preview at this position over the whole list.
                designer_detail_imges_pager.setOnItemViewListener { viewGroup, _, position ->
                    val contentView = View.inflate(activity, R.layout.view_designer_card_item, null)
                    val netWorkImageView = contentView.findViewById<NetworkImageView>(R.id.view_designer_card_item_netword_view)
                    contentView.setOnClickListener { PreviewImageActivity.enter(activity, position, detailBean.images) }
                    netWorkImageView.setRadius(radius)
                    netWorkImageView.shape = NetworkImageView.SHAPE_ROUND_RECT
                    netWorkImageView.displayImage(detailBean.images.get(position), imageWidth, imageHeight, true)
                    viewGroup.layoutParams.height = imageHeight
                    viewGroup.addView(contentView, viewGroup.layoutParams)
                    contentView
                }
                // Hands the image count to the pager after all sizing and the item listener are
                // set.
                designer_detail_imges_pager.setAdapter(detailBean.images.size)
            } else {
                designer_detail_imges_pager.visibility = View.GONE
            }
        }

        //咨询
        ViewBgUtils.setShapeBg(designer_detail_chat_ll, 0  , resources.getColor(R.color.b8)
                , AndroidPlatformUtil.dpToPx(27))


        // false selects the larger shadow set in contact.
        contact(designer_detail_chat_ll, designer_detail_chat_iv, designer_customize_tv, detailBean, designerHomeItemBean, false)

        designer_detail_experience_english_title_text.paint.isFakeBoldText = true
        ZnmApplication.setFontApe(designer_detail_experience_english_title_text)

        //Ta的游历
        if (!TextUtils.isEmpty(dataBean.detail?.visit_image)) {
            // The travel image spans screenWidth minus 48dp, and its height is 0.5625 of that
            // width.
            designer_detail_travel_experience.layoutParams.width = screenWidth - AndroidPlatformUtil.dpToPx(48)
            designer_detail_travel_experience.layoutParams.height = (designer_detail_travel_experience.layoutParams.width * widescreenRatio).toInt()
            designer_detail_travel_experience.displayImage(dataBean.detail?.visit_image)
            designer_detail_travel_experience.setOnClickListener {
                val title = designerHomeItemBean.name + "的旅行经历"
                // Passes the current text of designer_country_city, so at click time it reflects
                // the country and city line built below.
                WebViewActivity.enterFromDesigner(activity, title, designer_country_city.text?.toString(), dataBean.detail?.footprint_page_url, dataBean.detail?.visit_image)
            }
            setViewVisible(designer_detail_travel_experience, true)
        } else {
            setViewVisible(designer_detail_travel_experience, false)
        }
        // With country_num "12" and place_num "30", the three-character prefix puts the country
        // number at index 3. countryStr is then 9 characters long, so the place number starts at
        // index 10, after the one-character comma. Both numbers get the color and the typeface.
        if (!TextUtils.isEmpty(designerHomeItemBean.country_num)) {
            val countryStr = "去过 ${designerHomeItemBean.country_num} 个国家"
            val info = StringBuilder(countryStr)
            val addCount = StringBuffer()
            if (!TextUtils.isEmpty(designerHomeItemBean.place_num)) {
                addCount.append("，${designerHomeItemBean.place_num} 座城市")
            }
            info.append(addCount)
            val builder = SpannableStringUtils.SpannableStyle().createSpan(info.toString())
            builder.setStyle(SpannableStringUtils.TYPE_COLOR, color, 3, designerHomeItemBean.country_num.length)
                    .setStyle(ZnmApplication.getInstance().apeTypeface, SpannableStringUtils.TYPE_TYPEFACE, 0, 3, designerHomeItemBean.country_num.length)
            if (!TextUtils.isEmpty(designerHomeItemBean.place_num)) {
                builder.setStyle(SpannableStringUtils.TYPE_COLOR, color, countryStr.length + 1, designerHomeItemBean.place_num.length)
                        .setStyle(ZnmApplication.getInstance().apeTypeface, SpannableStringUtils.TYPE_TYPEFACE, 0, countryStr.length + 1, designerHomeItemBean.place_num.length)
            }
            designer_country_city.text = builder.span
        }

        // place_rank is formatted by ValueUtil and colored from index 3, just after the
        // three-character prefix.
        val ratio = ValueUtil.format(designerHomeItemBean.place_rank)
        designer_proportion.text = SpannableStringUtils.SpannableStyle().createSpan("超过 $ratio 的设计师")
                .setStyle(SpannableStringUtils.TYPE_COLOR, color, 3, ratio.length)
                .setStyle(ZnmApplication.getInstance().apeTypeface, SpannableStringUtils.TYPE_TYPEFACE, 0, 3, ratio.length + 1).span

        //查看更多
        ViewBgUtils.setShapeBg(designer_more_ll, 0  , Color.WHITE
                ,  ResourceUtils.getColor(resources, R.color.b2_40) , AndroidPlatformUtil.dpToPx(1), AndroidPlatformUtil.dpToPx(18))
        // Opens the same page as the travel image click and the journal pager's release listener.
        designer_more_ll.setOnClickListener {
            val title = designerHomeItemBean.name + "的旅行经历"
            WebViewActivity.enterFromDesigner(activity, title, designer_country_city.text?.toString(), dataBean.detail?.footprint_page_url, dataBean.detail?.visit_image)
        }
        //案例
        if (!ListUtils.isEmpty(dataBean.travel_journals)) {
            // Journal cards are bound only when travel_journals is non-empty; otherwise the pager
            // keeps its layout visibility.
            val datas = dataBean.travel_journals
            setViewVisible(designer_card_view_pager, true)
            val imageWidth = screenWidth
            val imageHeight = (imageWidth * squareRatio).toInt()
            designer_card_view_pager.setPageMargin(AndroidPlatformUtil.dpToPx(12))
            designer_card_view_pager.setPagerWidth(imageWidth)
            designer_card_view_pager.setVelocityLimit(VELOCITY_LIMIT_5000)
            designer_card_view_pager.setPagerPadding(AndroidPlatformUtil.dpToPx(24))
            // Builds one journal card per page. Each element is cast to FootPlacesApplyBean, so
            // the list must hold only that type.
            designer_card_view_pager.setOnItemViewListener pager@{ viewGroup, _, position ->
                val footBean = datas[position] as DesignerDetailBean.FootPlacesApplyBean
                val cardView = View.inflate(activity, R.layout.view_designer_card, null)
                val colorId = ContextCompat.getColor(activity, R.color.b8)
                ViewBgUtils.setShapeBg(cardView, 0, colorId, AndroidPlatformUtil.dpToPx(16))
                cardView.findViewById<NetworkImageView>(R.id.card_designer_icon).displayImage(footBean.travel_pic, imageWidth, imageHeight, true)

                // point takes precedence over place for the location labels. Each label falls back
                // from the Chinese name to the English one, or from city to country, when the
                // first value is null; with neither point nor place, the labels keep their layout
                // text.
                if (null != footBean.point) {
                    cardView.findViewById<TextView>(R.id.card_designer_city_tv).text = footBean.point.name_cn ?: footBean.point.name_en
                    cardView.findViewById<TextView>(R.id.card_designer_county_tv).text = "（${footBean.point.city_name ?: footBean.point.country_name}）"
                } else if (null != footBean.place) {
                    cardView.findViewById<TextView>(R.id.card_designer_city_tv).text = footBean.place.place_name_cn ?: footBean.place.place_name_en
                    cardView.findViewById<TextView>(R.id.card_designer_county_tv).text = "（${footBean.place.country_name}）"
                }

                // create_time is shown as a dotted year.month.day date.
                cardView.findViewById<TextView>(R.id.card_designer_time_tv).text = DateTimeUtils.formatDate(footBean.create_time, "yyyy.MM.dd")

                // An empty title hides the title view instead of leaving a blank line.
                if (!TextUtils.isEmpty(footBean.title)) {
                    cardView.findViewById<TextView>(R.id.experience_title_text).text = footBean.title
                    cardView.findViewById<TextView>(R.id.experience_title_text).visibility = View.VISIBLE
                } else {
                    cardView.findViewById<TextView>(R.id.experience_title_text).visibility = View.GONE
                }

                cardView.findViewById<TextView>(R.id.card_designer_desc_tv).text = footBean.description
                cardView.findViewById<NetworkImageView>(R.id.card_designer_icon_shade).displayImage("")
                cardView.setOnClickListener {
                    ExperienceDetailActivity.enter(activity, footBean.id)
                }
                // Without travel photos, the description may use 8 lines and the thumbnail row is
                // hidden. With photos, the description is limited to 3 lines.
                if (ListUtils.isEmpty(footBean.travel_images)) {
                    cardView.findViewById<TextView>(R.id.card_designer_desc_tv).maxLines = 8
                    setViewVisible(cardView.findViewById<FlexboxLayout>(R.id.card_designer_flexbox_layout), false)
                } else {
                    cardView.findViewById<TextView>(R.id.card_designer_desc_tv).maxLines = 3
                    setViewVisible(cardView.findViewById<FlexboxLayout>(R.id.card_designer_flexbox_layout), true)
                    val photoList = ArrayList<String?>()
                    for (str in footBean.travel_images) {
                        photoList.add(str?.src)
                    }
                    // At most three thumbnails are shown. For example, 7 photos show only the
                    // first three, and the third one is labelled "7P" with the full count.
                    var sub = false
                    if (photoList.size > 3) {
                        sub = true
                    }
                    val photos = if (sub) photoList.subList(0, 3) else photoList
                    val size = photos.size
                    for (i in 0 until size) {
                        val contentView = View.inflate(activity, R.layout.view_designer_card_item, null)
                        val currentPhotoView = contentView.findViewById<NetworkImageView>(R.id.view_designer_card_item_netword_view)
                        currentPhotoView.layoutParams.width = (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(96)) / 3
                        currentPhotoView.layoutParams.height = (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(96)) / 3
                        currentPhotoView.displayImage(photos[i], (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(96)) / 3, (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(96)) / 3, true)
                        contentView.setOnClickListener {
                            // The preview opens at index i over the full photoList, including
                            // photos beyond the three shown.
                            PreviewImageActivity.enter(activity, i, photoList)
                        }
                        if (sub) {
                            if (i == size - 1) {
                                setViewVisible(contentView.findViewById<TextView>(R.id.view_designer_card_item_tv), true)
                                contentView.findViewById<TextView>(R.id.view_designer_card_item_tv).text = "${footBean.travel_images.size}P"
                            }
                        }
                        // Each thumbnail is added with the shared square params, the same size
                        // that was set on its image view.
                        cardView.findViewById<FlexboxLayout>(R.id.card_designer_flexbox_layout).addView(contentView, params)
                    }
                }
                // Page height is the square image height minus one thumbnail cell plus 30dp.
                viewGroup.layoutParams.height = imageHeight - (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(96)) / 3 + AndroidPlatformUtil.dpToPx(30)
                viewGroup.addView(cardView)
                cardView
            }
            // Fires when the pager's release gesture completes and opens the same travel web page
            // as the more button.
            designer_card_view_pager.setOnReleaseCompleteListener {
                val title = designerHomeItemBean.name + "的旅行经历"
                WebViewActivity.enterFromDesigner(activity, title, designer_country_city.text?.toString(), dataBean.detail?.footprint_page_url, dataBean.detail?.visit_image)
            }
            // The adapter is given the journal count only after the listeners are set.
            designer_card_view_pager.setAdapter(datas.size)
        }
    }



    /**
     * Shows the text, then, after layout, cuts it to maxLine lines and appends moreText, or marks
     * brandinfo as opened when the text already fits. The work runs in textView.post so that
     * lineCount and layout are available; moreTextWidth must already be measured.
     */
    private fun setText(textView: TextView, text: String, maxLine: Int, brandinfo: DesignerHomeBean.DesignerHomeItemBean) {
        textView.text = text
        textView.post {
            if (textView.lineCount > maxLine) {
                val layout = textView.layout
                // lineEnd is the character index just past the last allowed line.
                var lineEnd = layout.getLineEnd(maxLine - 1)
                val lineLeft = layout.getLineLeft(maxLine - 1)
                val lineRight = layout.getLineRight(maxLine - 1)
                val width = textView.width - textView.paddingLeft - textView.paddingRight
                val desc = StringBuilder()
                // If the last line plus the suffix would overflow the content width, three more
                // characters are dropped. For example, a 560 px line with a 60 px suffix against a
                // 600 px width gives 620 > 600.
                if (lineRight - lineLeft + moreTextWidth > width) {
                    lineEnd -= 3
                } else if (lineEnd < text.length) {
                    //判断最后一个字符是否是回车/换行符，若是，可减少一行
                    val endStr = text.substring(lineEnd - 1, lineEnd)
                    // A line break just before the cut would push the suffix onto a new line, so
                    // the break is cut off as well.
                    if ("\r" == endStr || "\n" == endStr) {
                        lineEnd -= 1
                    }
                }
                // Only text that really continues past the cut gets the suffix. The first five
                // characters and the suffix's last two characters are bolded, and those two are
                // also underlined.
                if (lineEnd < text.length) {
                    val str = text.substring(0, lineEnd)
                    desc.append(str).append(moreText)
                    SpannableStringUtils.SpannableStyle().createSpan(desc.toString())
                            .setStyle(SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 5)
                            .setStyle(SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, desc.length - 2, 2)
                            .setStyle(SpannableStringUtils.TYPE_UNDERLINE, 0, desc.length - 2, 2)
                            .apply(textView)
                }
            } else {
                // Text that fits within maxLine lines counts as already expanded, so the click
                // listener leaves it alone.
                brandinfo.isOpened = true
                SpannableStringUtils.setText(textView, StringBuilder(text), SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 5)
            }
        }
    }

}
