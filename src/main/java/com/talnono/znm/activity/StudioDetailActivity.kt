/*
 * Loads one studio's record over HTTP and lays it out as a single scrolling page. initData
 * requests designerStudio/homeData with the intent's "studioId", and onFinish stores a successful
 * result in studioInfo before reporting the content state. initActivity reads studioInfo and
 * fills, in a fixed order, the toolbar, banner, brand block, case grid, designer pager,
 * destination rows and comment section, skipping or hiding any section whose list is empty. Text
 * folding with a "… 更多" suffix and the destination line check run in View.post callbacks after
 * layout, and they depend on moreTextWidth and the width fields set earlier. Scroll events of the
 * page go to updateToolbarOnScroll, which recolours the toolbar using thresholds computed once in
 * initToolBar.
 */
package com.talnono.znm.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.ActionBar
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.zenderix.fdtlib.util.ToastUtil
import com.google.android.flexbox.FlexboxLayout
import com.talnono.app.R
import com.talnono.znm.app.ZnmApplication
import com.talnono.znm.bean.AppBarTracking
import com.talnono.znm.bean.Constants
import com.talnono.znm.bean.HomeDataBean
import com.talnono.znm.bean.StudioDetailBean
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.util.ConvertUtils
import com.talnono.znm.util.LogUtil
import com.talnono.znm.util.ResourceUtils
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.util.SpannableStringUtils
import com.talnono.znm.util.ValueUtil
import com.talnono.znm.util.VerificationUtil
import com.talnono.znm.util.ViewBgUtils
import com.talnono.znm.view.AutoViewPager
import com.talnono.znm.view.CommentView
import com.talnono.znm.view.CommonChooseDialog
import com.talnono.znm.view.NetworkImageView
import com.talnono.znm.view.ScrollViewForViewPager
import com.talnono.znm.view.ShadowDrawable
import com.talnono.znm.view.StarRatingBar

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

import kotlin.properties.Delegates

/**
 * 定制工坊详情页
 */
class StudioDetailActivity : BaseProgressActivity(), AppBarTracking {
    /**
     * Height-to-width ratio shared by the banner, the toolbar header height and the brand image
     * pager. On a 1080 px screen, (1080 * 9/16).toInt() gives 607 px.
     */
    private val H_W = 9f / 16

    private val COMMENT_MAX_LINE = 6
    private val APPEND_COMMENT_MAX_LINE = 2
    /**
     * Type codes for setCommentText's commentType. Each one selects which opened flag on the
     * appraise bean is checked and set, and how many leading characters are bolded when the text
     * is folded: 6 for a reply, 5 for an appended comment, none for a plain comment.
     */
    private val TEXT_TYPE_COMMENT: Int = 1
    private val TEXT_TYPE_REPLY: Int = 2
    private val TEXT_TYPE_APPEND_COMMENT: Int = 3
    /**
     * Assigned only in the query's onFinish on success. initActivity, initToolBar and the click
     * listeners read it, and any read before that assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var studioInfo: StudioDetailBean.StudioItemBean

    /**
     * Suffix appended to folded text. It is four characters long; the styling code targets only
     * its last two (start finalText.length - 2, length 2), the word 更多. getMoreTextWidth measures
     * the whole string at 14sp.
     */
    private val moreText: String = "… 更多"
    /**
     * Read by setCommentText's colour span, and Delegates.notNull throws IllegalStateException on
     * a read before the first write. setBrandInfo writes b6 and the later addCommentData
     * overwrites it with z1, so after initActivity it holds z1 unless the comment list was empty.
     */
    private var moreTextColor: Int by Delegates.notNull()
    /**
     * 12dp in pixels. It is set first in initActivity because the case grid offsets, the comment
     * padding and the designer pager margin all derive their spacing from it.
     */
    private var pagerGap: Int by Delegates.notNull()
    /**
     * These two flags keep the destination section to one 更多 link. hasAddMoreText is set when a
     * fourth country row is reached, and hasMoreCity when a city line wraps after layout. The post
     * callback adds a link only if hasAddMoreText is still false.
     */
    private var hasAddMoreText: Boolean = false
    private var hasMoreCity: Boolean = false
    /**
     * Pixel width of moreText at 14sp. getMoreTextWidth sums it with +=, so the value stays
     * correct only if that method runs once. setText and setCommentText add it to the last visible
     * line's width to decide how far back to cut.
     */
    private var moreTextWidth: Int = 0
    /**
     * Available width for comment text, compared against in setCommentText. It is written only by
     * addCommentData, so it stays 0 when there are no comments.
     */
    private var maxWidth: Int = 0
    /**
     * Backing state for the AppBarTracking overrides: the page reports itself expanded while the
     * offset is 0, and idle only when mAppBarIdle is true. With the initial values it reports
     * expanded and not idle.
     */
    private var mAppBarOffset: Int = 0
    private var mAppBarMaxOffset: Int = 0
    private var mAppBarIdle: Boolean = false
    /**
     * Extras handed to every RongIM conversation started from the advisory button. initActivity
     * puts isConsult = true into it before setBrandInfo attaches that button's listener.
     */
    private val chatBundle: Bundle = Bundle()

    override fun getLayoutResId(): Int {
        return R.layout.activity_studio_detail_layout
    }

    /**
     * Builds every section from studioInfo, and the order matters. pagerGap is set before the
     * sections that read it. getMoreTextWidth runs before any posted folding callback reads
     * moreTextWidth. addCommentData runs after setBrandInfo, so its moreTextColor value is the one
     * that remains.
     */
    override fun initActivity() {
        chatBundle.putBoolean("isConsult", true)
        pagerGap = AndroidPlatformUtil.dpToPx(12)
        // Banner presence selects between two styles in initToolBar: the light header with a
        // shadow area of banner height, or the dark style with a 56dp shadow area.
        val hasBanner = !ListUtils.isEmpty(studioInfo.banner)

        initToolBar(hasBanner, studioInfo.summary)
        getMoreTextWidth()

        setBannerData(studioInfo.banner)
        setBrandInfo(studioInfo.summary)
        addScheduleData(studioInfo.cases)
        setDesignerData(studioInfo.hot_designers)
        // service_regions_times feeds up to three top country tiles, and foot_places feeds the
        // country rows with their city lists.
        val goodsAtCountryList = studioInfo.service_regions_times
        val foodPlaceList = studioInfo.foot_places
        setDestinationData(goodsAtCountryList, foodPlaceList)
        addCommentData(studioInfo.appraises)

    }

    /**
     * Nothing is cached here; every view is looked up with findViewById where it is used.
     */
    override fun getViews() {

    }

    /**
     * Builds the 客户评价 section from item_studio_layout. One CommentView per appraise goes into the
     * flex box, and the view-more pill opens HomeCommentListActivity with the studio id and 1. It
     * returns without changes on an empty list, in which case maxWidth and moreTextColor are not
     * set here either.
     */
    private fun addCommentData(commentList: List<HomeDataBean.RecommendedAppraisesBean>?) {
        if (ListUtils.isEmpty(commentList)) return
        val itemView = View.inflate(this, R.layout.item_studio_layout, null)
        val titleText = itemView.findViewById<TextView>(R.id.item_title_text)
        val englishTitleText = itemView.findViewById<TextView>(R.id.item_english_title_text)
        val commentFlex = itemView.findViewById<FlexboxLayout>(R.id.content_flex)
        titleText.text = "客户评价"
        englishTitleText.text = "Comment"
        ZnmApplication.setFontApe(englishTitleText)
        commentFlex.dividerDrawableHorizontal = ResourceUtils.getDrawable(this, R.drawable.divider_line_transparent_12dp)
        val itemWidth: Int = (mScrWidth - AndroidPlatformUtil.dpToPx(84 + 24)) / 3
        val itemParams: LinearLayout.LayoutParams? = LinearLayout.LayoutParams(itemWidth, itemWidth)
        // Width budget for folded comment text. For example, 1080 px at density 3 minus 96dp (288
        // px) gives 792 px.
        maxWidth = mScrWidth - AndroidPlatformUtil.dpToPx(12 + 24 + 24 + 36)
        moreTextColor = resources.getColor(R.color.z1)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The whole block is added with 24dp left and right margins through params, and the two
        // title views lose their left padding just below.
        val moreViewMargin = AndroidPlatformUtil.dpToPx(24)
        //去掉标题的左内边距
        titleText.setPadding(0, titleText.paddingTop, titleText.paddingRight, titleText.paddingBottom)
        englishTitleText.setPadding(0, englishTitleText.paddingTop, englishTitleText.paddingRight, englishTitleText.paddingBottom)
        params.leftMargin = moreViewMargin
        params.rightMargin = moreViewMargin
        for (commentInfo in commentList!!) {
            val commentView: View = CommentView.createStudioCommentView(this, commentInfo)
            commentFlex.addView(commentView)
        }
        commentFlex.setPadding(0,
                0,
                0,
                pagerGap * 3)
        ViewBgUtils.setShapeBg(itemView.findViewById(R.id.view_more_layout),
                Color.TRANSPARENT,
                Color.WHITE,
                ResourceUtils.getColor(resources, R.color.b2_40),
                AndroidPlatformUtil.dpToPx(1),
                AndroidPlatformUtil.dpToPx(36 / 2))
        // The pill passes the summary id, which is null when summary is null.
        itemView.findViewById<LinearLayout>(R.id.view_more_layout).setOnClickListener {
            HomeCommentListActivity.enter(this, studioInfo.summary?.id, 1)
        }
        // Inserting at childCount - 1 places the block second-to-last, so the last view in
        // studio_content_layout stays at the bottom. An index of -1, reached only when the
        // container is empty, makes addView append.
        findViewById<LinearLayout>(R.id.studio_content_layout).addView(itemView,
                findViewById<LinearLayout>(R.id.studio_content_layout).childCount - 1,
                params)

    }

    /**
     * Builds the 精选案例 section as a two-column staggered grid of case cards and inserts it directly
     * after customize_text in studio_content_layout. If customize_text is not a direct child,
     * indexOfChild returns -1 and the block lands at index 0. Each card opens its route page in
     * WebViewActivity, and the view-more pill opens BestScheduleListActivity. An empty list adds
     * nothing.
     */
    private fun addScheduleData(scheduleList: List<StudioDetailBean.CasesBean>?) {
        if (ListUtils.isEmpty(scheduleList)) return
        val index = findViewById<LinearLayout>(R.id.studio_content_layout).indexOfChild(
                findViewById<TextView>(R.id.customize_text))
        val itemView = View.inflate(this, R.layout.item_studio_layout, null)
        itemView.findViewById<TextView>(R.id.item_title_text).text = "精选案例"
        itemView.findViewById<TextView>(R.id.item_english_title_text).text = "Case"
        ZnmApplication.setFontApe(itemView.findViewById<TextView>(R.id.item_english_title_text))
        // Card sizes on a 1080 px screen at density 3: itemWith = (1080 - 180) / 2 - 1 = 449 and
        // itemHeight = 4 * 449 / 3 = 598. Each flex cell adds 48dp (144) and 36dp (108), giving
        // 593 x 706, and negative margins then pull the cells back together.
        val itemWith = (mScrWidth - AndroidPlatformUtil.dpToPx(60)) / 2 - 1
        val itemHeight = (4 * itemWith / 3f).toInt()
        val dividerWidth = itemWith + pagerGap * 4
        val dividerHeight = itemHeight + pagerGap * 3
        // Top-to-bottom x4/x2/x4 gradient with 8dp corners; one instance is shared by every card's
        // content area.
        val darkColor = ResourceUtils.getColor(resources, R.color.x4)
        val content_bg_drawable = ViewBgUtils.getDrawable(GradientDrawable.RECTANGLE,
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(darkColor, ResourceUtils.getColor(resources, R.color.x2), darkColor),
                AndroidPlatformUtil.dpToPx(8))
        // White 6dp dot drawn before the day and destination texts. setBounds is required because
        // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws with the bounds the
        // drawable already has.
        val text_bg_drawable = ViewBgUtils.getDrawable(GradientDrawable.OVAL, Color.WHITE, 0)
        val circleWidth = AndroidPlatformUtil.dpToPx(3 * 2)
        val agentViewMargin = AndroidPlatformUtil.dpToPx(8)
        text_bg_drawable.setBounds(0, 0, circleWidth, circleWidth)
        // There are four params objects, one per grid role. Index 0 is plain, index 1 is shifted
        // left by 36dp, even indexes from 2 are shifted up by 12dp, and odd indexes from 3 are
        // shifted both left and up. Each object is reused by every card of its role, so editing
        // one edits all of them.
        val scheduleParam: FlexboxLayout.LayoutParams? = FlexboxLayout.LayoutParams(dividerWidth,
                dividerHeight)
        val scheduleParam2: ViewGroup.MarginLayoutParams? = FlexboxLayout.LayoutParams(dividerWidth,
                dividerHeight)
        val scheduleParam3: ViewGroup.MarginLayoutParams? = FlexboxLayout.LayoutParams(dividerWidth,
                dividerHeight)
        val scheduleParam4: ViewGroup.MarginLayoutParams? = FlexboxLayout.LayoutParams(dividerWidth,
                dividerHeight)
        scheduleParam2!!.leftMargin = -pagerGap * 3
        scheduleParam4!!.leftMargin = -pagerGap * 3
        scheduleParam3!!.topMargin = -pagerGap
        scheduleParam4.topMargin = -pagerGap
        LogUtil.i("itemWidth==" + dividerWidth)
        for (scheduleItem in scheduleList!!) {
            val contentView = View.inflate(this, R.layout.item_studio_schedule_layout, null)
            contentView.findViewById<NetworkImageView>(R.id.schedule_icon).displayImage(scheduleItem.route_icon, itemWith, itemHeight, true)
            contentView.findViewById<TextView>(R.id.schedule_title_text).text = scheduleItem.route_title
            // Without days_total, the date view keeps its layout defaults and gets no dot.
            if (!TextUtils.isEmpty(scheduleItem.days_total)) {
                contentView.findViewById<TextView>(R.id.travel_date_text).compoundDrawablePadding = agentViewMargin
                contentView.findViewById<TextView>(R.id.travel_date_text).setCompoundDrawables(text_bg_drawable, null, null, null)
                contentView.findViewById<TextView>(R.id.travel_date_text).text = scheduleItem.days_total + "天"
            }

            // Joins the target city names with 、 and then drops the trailing separator. For
            // example, [A, B] builds A、B、 and ends as A、B.
            val targetInfo: StringBuilder = StringBuilder()
            if (!ListUtils.isEmpty(scheduleItem.target_city_info)) {
                for (cityItem in scheduleItem.target_city_info) {
                    targetInfo.append(cityItem.place_name).append("、")
                }
                if (targetInfo.isNotEmpty()) {
                    targetInfo.deleteCharAt(targetInfo.length - 1)
                }
                contentView.findViewById<TextView>(R.id.destination_text).compoundDrawablePadding = agentViewMargin
                contentView.findViewById<TextView>(R.id.destination_text).setCompoundDrawables(text_bg_drawable, null, null, null)
                contentView.findViewById<TextView>(R.id.destination_text).text = targetInfo
            }
            // The background property setter maps to View.setBackground, which needs API 16; on
            // older devices the layout's background remains.
            if (Build.VERSION.SDK_INT >= 16) {
                contentView.findViewById<RelativeLayout>(R.id.schedule_content_layout).background = content_bg_drawable
            }
            contentView.setOnClickListener {
                WebViewActivity.enter(this,
                        scheduleItem.route_title,
                        scheduleItem.route_url,
                        scheduleItem.route_icon,
                        false)
            }

            // indexOf scans from the start and returns the first equal element. Each pass
            // therefore costs a list scan, and items equal by equals() all take the role of the
            // first. Indexes 0 to 4 use scheduleParam, 2, 3, 4 and 3.
            val scheduleIndex = scheduleList.indexOf(scheduleItem)
            if (scheduleIndex == 0) {
                itemView.findViewById<FlexboxLayout>(R.id.content_flex).addView(contentView,
                        scheduleParam)
            } else if (scheduleIndex == 1) {
                itemView.findViewById<FlexboxLayout>(R.id.content_flex).addView(contentView,
                        scheduleParam2)
            } else if (scheduleList.indexOf(scheduleItem) % 2 == 0) {
                itemView.findViewById<FlexboxLayout>(R.id.content_flex).addView(contentView,
                        scheduleParam3)
            } else {
                itemView.findViewById<FlexboxLayout>(R.id.content_flex).addView(contentView,
                        scheduleParam4)
            }
        }
        ViewBgUtils.setShapeBg(itemView.findViewById(R.id.view_more_layout),
                Color.TRANSPARENT,
                Color.WHITE,
                ResourceUtils.getColor(resources, R.color.b2_40),
                AndroidPlatformUtil.dpToPx(1),
                AndroidPlatformUtil.dpToPx(36 / 2))
        itemView.findViewById<LinearLayout>(R.id.view_more_layout).setOnClickListener {
            BestScheduleListActivity.enter(this, studioInfo.summary?.id, 1)
        }
        findViewById<LinearLayout>(R.id.studio_content_layout).addView(itemView, index + 1)
    }

    /**
     * Fills the hot designer pager or, on an empty list, hides its title and pager. Pages are
     * built by the item-view callback, which inflates one card per position. The release-complete
     * callback opens ExcellentDesignerListActivity for this studio.
     */
    private fun setDesignerData(designerList: List<StudioDetailBean.HotDesignersBean>?) {
        if (ListUtils.isEmpty(designerList)) {
            findViewById<FrameLayout>(R.id.designer_title_layout).visibility = View.GONE
            findViewById<AutoViewPager>(R.id.designer_pager).visibility = View.GONE
            return
        }
        ZnmApplication.setFontApe(findViewById<TextView>(R.id.designer_english_title_text))
        val levelIconArray = resources.obtainTypedArray(R.array.designer_level_white_icon)
        // Sizes on 1080 px at density 3: itemWidth = (1080 - 144) / 3 = 312 and itemHeight = 312 *
        // 4 / 3 + 144 = 560. The image is imageWith = (1080 - 216) / 3 = 288 by 384. Each pager
        // page is itemWidth plus 24dp wide.
        val itemWidth: Int = (mScrWidth - AndroidPlatformUtil.dpToPx(48)) / 3
        val itemHeight: Int = (itemWidth * 4 / 3f + AndroidPlatformUtil.dpToPx(24 + 24)).toInt()
        val imageWith = (mScrWidth - AndroidPlatformUtil.dpToPx(24 + 48)) / 3
        val imageHeight: Int = (imageWith * 4 / 3f).toInt()
        findViewById<AutoViewPager>(R.id.designer_pager).setVelocityLimit(5000)
        findViewById<AutoViewPager>(R.id.designer_pager).setPagerWidth(itemWidth + AndroidPlatformUtil.dpToPx(24))
        //这里设置为负数
        findViewById<AutoViewPager>(R.id.designer_pager).setPageMargin(-pagerGap)
        findViewById<AutoViewPager>(R.id.designer_pager).setOnReleaseCompleteListener {
            ExcellentDesignerListActivity.enter(this, studioInfo.summary?.id, 1)

        }
        findViewById<AutoViewPager>(R.id.designer_pager).setOnItemViewListener { group, view, position ->
            val itemView = View.inflate(this, R.layout.item_home_designer_layout, null)
            val imageView = itemView.findViewById<NetworkImageView>(R.id.designer_icon)
            val titleText = itemView.findViewById<TextView>(R.id.designer_title_text)
            imageView.displayImage(designerList?.get(position)?.image, imageWith, imageHeight, true)
            titleText.setTextColor(Color.WHITE)
            itemView.findViewById<TextView>(R.id.designer_level_text).setTextColor(Color.WHITE)
            titleText.text = designerList?.get(position)?.name
            val serviceType = designerList?.get(position)?.service_type
            // The level badge depends on service_type. Studio designers get their icon and label
            // from auth_type, and brand designers get a fixed white icon and 品牌设计师. Any other type
            // keeps the layout's defaults.
            if (Constants.DesignerConstants.isZnmDesigner(serviceType)) {
                val authType = designerList?.get(position)?.auth_type
                itemView.findViewById<NetworkImageView>(R.id.designer_level_icon).setImageResource(Constants.DesignerConstants.getDesignerIcon(authType))
                itemView.findViewById<TextView>(R.id.designer_level_text).text = Constants.DesignerConstants.getDesignerType(authType)
            } else {
                if (Constants.DesignerConstants.isBrandDesigner(designerList?.get(position)?.service_type)) {
                    itemView.findViewById<NetworkImageView>(R.id.designer_level_icon).displayImage(R.drawable.designer_level_white_icon)
                    itemView.findViewById<TextView>(R.id.designer_level_text).text = "品牌设计师"
                }
            }

            itemView.setOnClickListener {
                DesignerDetailActivity.enter(this, designerList?.get(position)?.designer_id)
            }
            // After its height is set to itemHeight, the container's own LayoutParams object is
            // also passed to addView, so the card and its container share one params instance. The
            // card is returned as the page view.
            group.layoutParams.height = itemHeight
            group.addView(itemView, group.layoutParams)
            itemView
        }
        // The pager receives only the page count; pages come from the callback registered above.
        findViewById<AutoViewPager>(R.id.designer_pager).setAdapter(designerList!!.size)
    }


    /**
     * Fills the destination block with up to three top country tiles from the first list, then one
     * row per country from the second. If both lists are empty, the title and container are
     * hidden; if only the second is empty, only the row area is hidden. Rows stop at three with a
     * 更多 link. After layout, any row whose city text wraps is clipped to one line, and a link is
     * added if none exists yet.
     */
    private fun setDestinationData(goodsAtCountryList: List<StudioDetailBean.GoodsAtCountryBean>?,
                                   destinationList: List<StudioDetailBean.FootPlacesBean>?) {
        if (ListUtils.isEmpty(goodsAtCountryList) && ListUtils.isEmpty(destinationList)) {
            findViewById<FrameLayout>(R.id.destination_title_layout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.destination_container_layout).visibility = View.GONE
            return
        }
        ZnmApplication.setFontApe(findViewById<TextView>(R.id.destination_english_title_text))
        val countText = StringBuilder()
        //热门目的地item的宽度
        val itemWidth: Int = (mScrWidth - AndroidPlatformUtil.dpToPx(48 + 24 * 2)) / 3
        // Tile size on 1080 px at density 3: width (1080 - 288) / 3 = 264 and height 264 * 79 / 70
        // = 297 after truncation. One params object is reused for every tile.
        val itemParams: LinearLayout.LayoutParams? = LinearLayout.LayoutParams(itemWidth,
                (itemWidth * 79f / 70).toInt())
        if (!ListUtils.isEmpty(goodsAtCountryList)) {
            // Takes the first min(size, 3) entries as a subList view.
            val itemList = goodsAtCountryList!!.subList(0,
                    if (goodsAtCountryList.size < 3) goodsAtCountryList.size else 3)
            for (itemInfo in itemList) {
                val layout = View.inflate(this, R.layout.item_top_destination_layout, null)
                layout.findViewById<TextView>(R.id.top_country_name_text).text = itemInfo.name
                // countText is cleared and reused for each tile. For times = "12" the text is 定制
                // 12 次; the arguments 3 and times.length point at just the digits, which
                // TYPE_STYLE 1 (Typeface.BOLD) styles.
                countText.setLength(0)
                countText.append("定制 ").append(itemInfo.times).append(" 次")
                SpannableStringUtils.setText(layout.findViewById<TextView>(R.id.customize_count_text),
                        countText,
                        SpannableStringUtils.TYPE_STYLE,
                        1,
                        3,
                        itemInfo.times.length)
                findViewById<LinearLayout>(R.id.destination_top_layout).addView(layout, itemParams)
            }

        } else {
            findViewById<LinearLayout>(R.id.destination_top_layout).visibility = View.GONE
        }

        if (ListUtils.isEmpty(destinationList)) {
            findViewById<LinearLayout>(R.id.destination_layout).visibility = View.GONE
            return
        }

        for (destinationItem in destinationList!!) {
            //如果热门城市目的地超过三个，就不再继续添加，留着添加一个“更多”的点击事件
            if (destinationList.indexOf(destinationItem) == 3) {
                // Index 3 is the fourth country: the link is added in its place and the loop
                // stops. With five countries, only rows 0 to 2 show until the link is tapped.
                hasAddMoreText = true
                addMoreText(destinationList)
                break
            }
            addDestinationView(destinationItem, false)

        }
        findViewById<LinearLayout>(R.id.destination_layout).post {
            //布局完成后检查城市文本的行数
            val childCount = findViewById<LinearLayout>(R.id.destination_layout).childCount
            // The inclusive range also visits index childCount, where getChildAt returns null. The
            // is-ViewGroup test skips that null and also the plain TextView of a 更多 link.
            for (i in 0..childCount) {
                val childView: View? = findViewById<LinearLayout>(R.id.destination_layout).getChildAt(i)
                if (childView is ViewGroup) {
                    val cityText = childView.findViewById<TextView>(R.id.city_text)
                    if (cityText != null) {
                        // Any city text laid out on more than one line is cut to a single line,
                        // even when a 更多 link was already added in the loop.
                        if (cityText.lineCount > 1) {
                            hasMoreCity = true
                            cityText.maxLines = 1
                        }
                    }
                }
            }
            if (hasMoreCity && !hasAddMoreText) {
                addMoreText(destinationList)
            }

        }
    }

    /**
     * Inflates one country row with its name, a " / N" count of its cities and the city names
     * joined with 、, then appends it to destination_layout. With no cities, the count view keeps
     * its layout default and the city text is set to empty.
     */
    private fun addDestinationView(destinationInfo: StudioDetailBean.FootPlacesBean, isExpend: Boolean) {
        val destinationItemView = View.inflate(this, R.layout.item_destination_layout, null)
        val countryNameText = destinationItemView.findViewById<TextView>(R.id.country_name_text)
        val cityText = destinationItemView.findViewById<TextView>(R.id.city_text)
        val countText: StringBuilder = StringBuilder()
        countryNameText.text = destinationInfo.country
        if (!ListUtils.isEmpty(destinationInfo.cities)) {
            // The builder first holds the count text, for example " / 3", and is then cleared and
            // reused for the city list.
            destinationItemView.findViewById<TextView>(R.id.city_count_text).text = countText.append(" / ").append(destinationInfo.cities.size)
            countText.setLength(0)

            for (cityItem in destinationInfo.cities) {
                countText.append(cityItem).append("、")
            }
            if (countText.isNotEmpty()) {
                countText.deleteCharAt(countText.length - 1)
            }
        }
        destinationItemView.findViewById<TextView>(R.id.city_text).text = countText
        findViewById<LinearLayout>(R.id.destination_layout).addView(destinationItemView)

    }

    /**
     * Appends a centred, bold, white, underlined 更多 TextView with 36dp bottom padding to
     * destination_layout. Tapping it removes every child, the link included, and re-adds all
     * countries. The new rows skip the one-line clip, which ran only in the earlier post callback.
     * Inside this method, the local TextView named moreText hides the String field of that name.
     */
    private fun addMoreText(destinationList: List<StudioDetailBean.FootPlacesBean>?) {
        val moreMargin = AndroidPlatformUtil.dpToPx(36)
        val moreText = TextView(this)
        moreText.setPadding(0, 0, 0, moreMargin)
        moreText.textSize = 14f
        moreText.setTextColor(Color.WHITE)
        moreText.typeface = Typeface.DEFAULT_BOLD
        moreText.gravity = Gravity.CENTER
        SpannableStringUtils.setUnderlineSpan(moreText, "更多", 0, 2)
        moreText.setOnClickListener {
            findViewById<LinearLayout>(R.id.destination_layout).removeAllViews()
            for (destinationItem in destinationList!!) {
                addDestinationView(destinationItem, true)
            }
        }
        findViewById<LinearLayout>(R.id.destination_layout).addView(moreText, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }

    /**
     * Hides the navigation title, floats the bar and requests this studio's data. Success (a
     * non-null bean with code 1 and non-null data) stores studioInfo and reports STATE_CONTENT.
     * Any other response reports STATE_NO_DATA, and a request error reports STATE_NETWORK_ERROR.
     */
    override fun initData() {
        super.initData()
        setNavigationTitle(TAG_HIDDEN)
        setNavigationBarFloating(true)
        val httpQuery: BaseHttpQuery<StudioDetailBean> = ZnmHttpQuery(this, StudioDetailBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<StudioDetailBean> {
            override fun onError(errCode: Int, errMsg: String?) {
                notifyLoadFinish(STATE_NETWORK_ERROR)
            }

            override fun onFinish(bean: StudioDetailBean?) {
                if (bean != null && bean.code == 1) {
                    if (bean.data != null) {
                        studioInfo = bean.data!!
                        notifyLoadFinish(STATE_CONTENT)
                        return
                    }
                }
                notifyLoadFinish(STATE_NO_DATA)
            }
        })
        // With no studioId extra, getStringExtra returns null and %s formats it as the text null
        // in the query.
        httpQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("designerStudio/homeData?id=%s", intent.getStringExtra("studioId"))))
    }

    /**
     * Installs the toolbar as the action bar, with the brand name as a transparent title, and adds
     * a right-aligned share icon. isExpand is the banner flag. When it is set, the header uses
     * light f3 icons, a shadow view as tall as the banner, and a touch listener that pauses banner
     * auto-play while a finger is down. Otherwise it uses dark b1 icons and a 56dp shadow view.
     * Scroll events are then wired to updateToolbarOnScroll.
     */
    private fun initToolBar(isExpand: Boolean, brandInfo: StudioDetailBean.SummaryBean?) {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).title = brandInfo?.brand_name
        findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(Color.TRANSPARENT)
        var headerHeight = (mScrWidth * H_W).toInt() // 顶部广告的高度是屏幕宽度的9/16
        val shareIcon: ImageView = ImageView(this)
        val iconPadding: Int = AndroidPlatformUtil.dpToPx(24)
        shareIcon.setPadding(iconPadding, 0, iconPadding, 0)
        val actionLp: ActionBar.LayoutParams = Toolbar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT)
        actionLp.gravity = Gravity.RIGHT
        if (isExpand) {
            findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.nav_arrow_back_f3_icon)
            shareIcon.setImageResource(R.drawable.nav_share_f3_icon)
            findViewById<View>(R.id.shadow_view).minimumHeight = headerHeight
            // The listener returns the scroll view's own onTouchEvent result. A listener that
            // returns true stops the view from calling onTouchEvent itself, so this call is what
            // keeps the page scrolling.
            findViewById<ScrollViewForViewPager>(R.id.scroll_view).setOnTouchListener { v, event ->
                //按下时暂停 banner 自动轮播，抬起或取消时恢复，事件交给 scrollView 处理
                if (event.action == MotionEvent.ACTION_DOWN) {
                    findViewById<AutoViewPager>(R.id.banner_pager).pauseAutoPlay()
                } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    findViewById<AutoViewPager>(R.id.banner_pager).startAutoPlay()

                }
                findViewById<ScrollViewForViewPager>(R.id.scroll_view).onTouchEvent(
                        event)
            }
        } else {
            findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.nav_arrow_back_b1_icon)
            shareIcon.setImageResource(R.drawable.nav_share_b1_icon)
            findViewById<View>(R.id.shadow_view).minimumHeight = AndroidPlatformUtil.dpToPx(56)
        }

        // share_url is passed in two argument positions.
        shareIcon.setOnClickListener {
            ShareActivity.enter(this,
                    brandInfo?.brand_name,
                    brandInfo?.brand_story,
                    brandInfo?.share_url,
                    brandInfo?.share_url,
                    brandInfo?.brand_icon)
        }
        findViewById<Toolbar>(R.id.toolbar).addView(shareIcon, actionLp)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        val hasBanner = !ListUtils.isEmpty(studioInfo.banner)
        // 有无 Banner 时工具栏的滚动变化不同
        val headerOffset = AndroidPlatformUtil.dpToPx(86)
        // Thresholds on 1080 px at density 3: headerHeight 607, shadowStart 607 - 258 = 349,
        // bgStart 607 - 168 = 439, bgStart2 168, shadowRange 90, titleRange 120 and fixElevation
        // 15.
        val shadowStart = headerHeight - headerOffset
        val bgStart = headerHeight - AndroidPlatformUtil.dpToPx(56)
        val fixElevation: Float = AndroidPlatformUtil.dpToPx(5).toFloat()
        val shadowRange = AndroidPlatformUtil.dpToPx(30)
        val bgStart2 = AndroidPlatformUtil.dpToPx(56)
        val titleRange = AndroidPlatformUtil.dpToPx(40)
        val scrollBgColor = ContextCompat.getColor(this, R.color.b1)
        // Arguments bind by position. Inside updateToolbarOnScroll, shadowRange receives
        // headerOffset, titleStart receives bgStart + bgStart2, titleColor receives b1,
        // bgStartNoBanner receives shadowRange, and titleStartNoBanner receives bgStart2. With the
        // numbers above and a banner, the shadow reaches alpha 1 at 349 + 129 = 478, and the title
        // fades in from 607 to 727.
        findViewById<ScrollViewForViewPager>(R.id.scroll_view).setOnScrollListener { scrollY ->
            updateToolbarOnScroll(hasBanner,
                    shadowStart, this,
                    headerOffset, bgStart, bgStart + bgStart2, titleRange, scrollBgColor, fixElevation, shareIcon, shadowRange, bgStart2,
                    scrollY)
        }


    }

    /**
     * Builds the top banner, or makes the pager INVISIBLE, keeping its space, when the list is
     * empty. Each page is a screen-wide image 9/16 as tall. A tap opens its target_uri in
     * WebViewActivity only when that value is non-empty.
     */
    private fun setBannerData(bannerData: MutableList<StudioDetailBean.BannerBean>?) {
        if (ListUtils.isEmpty(bannerData)) {
            findViewById<AutoViewPager>(R.id.banner_pager).visibility = View.INVISIBLE
            return
        }
        val bannerHeight = (mScrWidth * H_W).toInt()
        findViewById<AutoViewPager>(R.id.banner_pager).setOnItemViewListener { group, view, position ->
            val imageView = NetworkImageView(this)
            imageView.displayImage(bannerData?.get(position)?.image,
                    R.drawable.default_placeholder_image,
                    R.drawable.default_placeholder_image,
                    mScrWidth, bannerHeight)
            // The page container's height is set to the banner height, and its params object is
            // reused for the image.
            group.layoutParams.height = bannerHeight
            imageView.setOnClickListener {
                if (!TextUtils.isEmpty(bannerData?.get(position)?.target_uri)) {
                    WebViewActivity.enter(this, bannerData?.get(position)?.title, bannerData?.get(position)?.target_uri)
                }
            }
            group.addView(imageView, group.layoutParams)
            imageView
        }
        findViewById<AutoViewPager>(R.id.banner_pager).setAdapter(bannerData!!.size, 3)


    }

    /**
     * Fills the brand header, folded brand story, image pager, customise buttons, bottom bar and
     * advisory button from the summary. A null summary returns at once, so none of these views get
     * text or click listeners.
     */
    private fun setBrandInfo(brandInfo: StudioDetailBean.SummaryBean?) {
        if (brandInfo == null) return
        val iconMarginSize: Int = AndroidPlatformUtil.dpToPx(48 + 24)
        // Icon size on 1080 px at density 3: (1080 - 216) / 3 = 288 px square, in a view 288 + 72
        // = 360 px tall.
        val iconSize: Int = (mScrWidth - iconMarginSize) / 3
        findViewById<NetworkImageView>(R.id.brand_icon).layoutParams.height = iconSize + AndroidPlatformUtil.dpToPx(24)
        findViewById<NetworkImageView>(R.id.brand_icon).displayImage(brandInfo.brand_icon,
                iconSize, iconSize, true)
        findViewById<TextView>(R.id.brand_title_text).text = brandInfo.brand_name
        findViewById<TextView>(R.id.brand_desc_text).text = brandInfo.slogan
        findViewById<StarRatingBar>(R.id.brand_comment_rating).rating = ConvertUtils.stringToFloat(brandInfo.avg_star_num)
        findViewById<TextView>(R.id.brand_comment_rating_value_text).text = ValueUtil.format(brandInfo.good_appraise_rate)
        moreTextColor = ResourceUtils.getColor(resources, R.color.b6)
        // The story is shown with the five-character 品牌介绍： prefix and folded to five lines by
        // setText. An empty story hides the view.
        if (!TextUtils.isEmpty(brandInfo.brand_story)) {
            val intro: String = "品牌介绍："
            val lines: Int = 5
            val content: String = intro + brandInfo.brand_story
            setText(findViewById<TextView>(R.id.brand_detail_text), content, lines, brandInfo)
        } else {
            findViewById<TextView>(R.id.brand_detail_text).visibility = View.GONE
        }
        // A tap shows the whole story with the prefix bolded, but only once: isOpened is set
        // afterwards, and setText also sets it when the story already fits, so later taps change
        // nothing. The listener is attached even when the view is hidden.
        findViewById<TextView>(R.id.brand_detail_text).setOnClickListener {
            if (!brandInfo.isOpened) {
                SpannableStringUtils.setText(findViewById<TextView>(R.id.brand_detail_text),
                        StringBuilder("品牌介绍：").append(brandInfo.brand_story),
                        SpannableStringUtils.TYPE_STYLE,
                        1,
                        0,
                        5)
            }
            brandInfo.isOpened = true
        }
        ZnmApplication.setFontApe(findViewById<TextView>(R.id.brand_comment_rating_value_text))
        if (!ListUtils.isEmpty(brandInfo.images)) {
            val horizontalPadding = AndroidPlatformUtil.dpToPx(24 + 24)
            val verticalPadding = AndroidPlatformUtil.dpToPx(12)
            // Image size on 1080 px at density 3: 1080 - 144 = 936 wide and 936 * 9/16 = 526 tall.
            val imageSize = mScrWidth - horizontalPadding
            val imageHeight: Int = (imageSize * H_W).toInt()
            findViewById<AutoViewPager>(R.id.article_pager).setPageMargin(
                    verticalPadding)
            findViewById<AutoViewPager>(R.id.article_pager).setPagerWidth(
                    mScrWidth)
            findViewById<AutoViewPager>(R.id.article_pager).setVelocityLimit(10000)
            val corner: Int = AndroidPlatformUtil.dpToPx(8)

            findViewById<AutoViewPager>(R.id.article_pager).setOnItemViewListener { group, view, position ->
                val imageView = NetworkImageView(this)
                imageView.setShape(NetworkImageView.SHAPE_ROUND_RECT)
                imageView.setRadius(corner)
                imageView.displayImage(brandInfo.images[position],
                        R.drawable.default_placeholder_image,
                        R.drawable.default_placeholder_image,
                        imageSize,
                        imageHeight)
                imageView.setOnClickListener {
                    PreviewImageActivity.enter(this, position, brandInfo.images)
                }
                group.layoutParams.height = imageHeight
                group.addView(imageView, group.layoutParams)
                imageView
            }
            findViewById<AutoViewPager>(R.id.article_pager).setAdapter(brandInfo.images.size)
        } else {
            findViewById<AutoViewPager>(R.id.article_pager).visibility = View.GONE
        }
        var shadowColor: Int = ResourceUtils.getColor(resources, R.color.b6)
        val gradientColor: Int = ResourceUtils.getColor(resources, R.color.x2)
        // Only the literal "1" opens the customise flow. Any other value, null included, disables
        // both buttons, labels them 暂停营业 and switches their shadow colour from b6 to b4.
        if ("1" == brandInfo.can_route_service) {
            findViewById<TextView>(R.id.customize_text).setOnClickListener {
                SubmitRequirementActivity.enter(this, studioInfo.summary)
            }
            findViewById<TextView>(R.id.small_customize_text).setOnClickListener {
                SubmitRequirementActivity.enter(this, studioInfo.summary)
            }
        } else {
            findViewById<TextView>(R.id.customize_text).isEnabled = false
            findViewById<TextView>(R.id.small_customize_text).isEnabled = false
            findViewById<TextView>(R.id.customize_text).text = "暂停营业"
            findViewById<TextView>(R.id.small_customize_text).text = "暂停营业"
            shadowColor = ResourceUtils.getColor(resources, R.color.b4)

        }
        ShadowDrawable.setShadowDrawable(
                findViewById<TextView>(R.id.customize_text),
                shadowColor,
                AndroidPlatformUtil.dpToPx(27),
                gradientColor,
                AndroidPlatformUtil.dpToPx(10),
                0,
                AndroidPlatformUtil.dpToPx(5))
        ShadowDrawable.setShadowDrawable(
                findViewById<TextView>(R.id.small_customize_text),
                shadowColor,
                AndroidPlatformUtil.dpToPx(21),
                gradientColor,
                AndroidPlatformUtil.dpToPx(3),
                0,
                AndroidPlatformUtil.dpToPx(3))
        findViewById<NetworkImageView>(R.id.brand_small_icon).displayImage(brandInfo.brand_icon, true)
        findViewById<TextView>(R.id.bottom_brand_title_text).text = brandInfo.brand_name
        findViewById<TextView>(R.id.bottom_brand_desc_text).text = brandInfo.slogan
        //这里需要 给一个大概在客服中心左边的maxWidth限制宽度
        findViewById<LinearLayout>(R.id.advisory_layout).post {
            // Runs after layout, so advisory_layout.left is known. For example, left at 700 px on
            // a density-3 screen gives the two bottom texts a max width of 700 - 240 = 460 px.
            val maxContentWidth = findViewById<LinearLayout>(R.id.advisory_layout).left - AndroidPlatformUtil.dpToPx(32 + 48)
            findViewById<TextView>(R.id.bottom_brand_title_text).maxWidth = maxContentWidth
            findViewById<TextView>(R.id.bottom_brand_desc_text).maxWidth = maxContentWidth
        }
        // A closed studio shows a toast. A valid phone plus a non-empty uid opens a two-option
        // dialog, where 0 dials and 1 opens chat. Otherwise a valid phone dials, a uid alone opens
        // chat, and with neither a toast says no contact is set. The service flag is read again at
        // tap time from the same summary object.
        findViewById<LinearLayout>(R.id.advisory_layout).setOnClickListener {
            if ("1" != brandInfo.can_route_service) {
                ToastUtil.show(this, "已暂停营业")
                return@setOnClickListener
            }
            if (VerificationUtil.isValidTelNumber(brandInfo.contact_phone) &&
                    !TextUtils.isEmpty(brandInfo.contact_uid)) {
                val chooseDialog = CommonChooseDialog(this, arrayOf("电话沟通", "在线沟通"))
                chooseDialog.show()
                chooseDialog.setOnItemListener(object : AdapterView.OnItemClickListener {
                    override fun onItemClick(parent: AdapterView<*>?,
                                             view: View?,
                                             position: Int,
                                             id: Long) {
                        if (position == 0) {
                            call(brandInfo.contact_phone)
                        } else {
                            startConsultActivity(brandInfo)
                        }

                    }
                })
            } else {
                if (VerificationUtil.isValidTelNumber(brandInfo.contact_phone)) {
                    call(brandInfo.contact_phone)
                } else if (!TextUtils.isEmpty(brandInfo.contact_uid)) {
                    startConsultActivity(brandInfo)
                } else {
                    ToastUtil.show(this, "暂未设置联系人")
                }
            }


        }
    }

    /**
     * Opens a private RongIM conversation with contact_uid as the target and the brand name as the
     * title, passing chatBundle.
     */
    private fun startConsultActivity(brandInfo: StudioDetailBean.SummaryBean) {
        RongIM.getInstance().startConversation(this,
                Conversation.ConversationType.PRIVATE,
                brandInfo.contact_uid,
                brandInfo.brand_name,
                chatBundle)
    }


    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it places no call, so no call
     * permission is involved.
     */
    private fun call(telNumber: String) {
        val uri = Uri.parse("tel:" + telNumber)
        val intent = Intent(Intent.ACTION_DIAL, uri)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * Maps a rating to a label by upper bounds: up to 1, 2, 3 or 4, then above 4. For example, 3.5
     * passes <= 3 and returns 满意, while 0 or a negative value returns 非常失望.
     */
    private fun getCommentText(rating: Float): String {
        if (rating <= 1) {
            return "非常失望"
        }
        if (rating <= 2) {
            return "失望"
        }
        if (rating <= 3) {
            return "一般"
        }
        if (rating <= 4) {
            return "满意"
        }
        return "非常满意"
    }

    /**
     * Shows text, then after layout folds it to maxLines with the moreText suffix. The cut starts
     * at the end of the last visible line. If that line plus moreTextWidth would overflow the
     * view's inner width, the cut moves back 3 characters; if the line ends in a line break, it
     * moves back 1 so the suffix stays on that line. The first 5 characters (the 品牌介绍： prefix) are
     * bolded, and the last two are made bold and underlined. Text that fits sets
     * brandInfo.isOpened and only bolds the prefix.
     */
    private fun setText(textView: TextView,
                        text: String,
                        maxLines: Int,
                        brandInfo: StudioDetailBean.SummaryBean) {
        textView.text = text
        textView.post {
            if (textView.lineCount > maxLines) {
                val layout = textView.layout
                var lastCharIndex = layout.getLineEnd(maxLines - 1)
                val lineLeft = layout.getLineLeft(maxLines - 1)
                val lineRight = layout.getLineRight(maxLines - 1)
                val maxTextWidth = textView.width - textView.paddingLeft - textView.paddingRight
                val finalText = StringBuilder()
                if (lineRight - lineLeft + moreTextWidth > maxTextWidth) {
                    lastCharIndex -= 3
                } else {
                    if (lastCharIndex < text.length) {
                        val endChar = text.substring(lastCharIndex - 1, lastCharIndex)
                        if ("\r" == endChar || "\n" == endChar) {
                            //end换行符要减去一位
                            lastCharIndex -= 1
                        }
                    }
                }
                // When folding happens, isOpened stays false, which lets the click listener in
                // setBrandInfo expand the text later.
                if (lastCharIndex < text.length) {
                    finalText.append(text.toCharArray(), 0, lastCharIndex).append(moreText)
                    SpannableStringUtils.SpannableStyle().createSpan(finalText.toString())
                            .setStyle(SpannableStringUtils.TYPE_STYLE,
                                    1, 0, 5)
                            .setStyle(SpannableStringUtils.TYPE_STYLE, Typeface.BOLD,
                                    finalText.length - 2, 2)
                            .setStyle(SpannableStringUtils.TYPE_UNDERLINE, 0,
                                    finalText.length - 2, 2)
                            .apply(textView)
                }
            } else {
                brandInfo.isOpened = true
                SpannableStringUtils.setText(textView, StringBuilder(text),
                        SpannableStringUtils.TYPE_STYLE,
                        1,
                        0,
                        5)
            }
        }
    }

    /**
     * Comment counterpart of setText. A text whose opened flag for this commentType is already set
     * stays in full and plain. Otherwise, after layout, text longer than maxLine lines is cut at
     * the last visible line. The cut backs off 4 characters when that line plus moreTextWidth
     * exceeds the maxWidth field, or 1 when the line ends with a line break. A tap restores the
     * full text and sets that type's flag, so later calls skip folding.
     */
    private fun setCommentText(commentText: TextView,
                               maxLine: Int,
                               comment: String,
                               commentInfo: StudioDetailBean.AppraisesBean,
                               commentType: Int) {
        commentText.text = comment
        if (commentInfo.commentIsOpened && commentType == TEXT_TYPE_COMMENT
                || commentInfo.replyIsOpened && commentType == TEXT_TYPE_REPLY
                || commentInfo.appendCommentIsOpened && commentType == TEXT_TYPE_APPEND_COMMENT) {
            return
        }
        commentText.post {
            if (commentText.lineCount > maxLine) {
                val layout = commentText.layout
                // Line index maxLine - 1 is the last visible line.
                var lastCharIndex = layout.getLineEnd(maxLine - 1)
                val lineLeft = layout.getLineLeft(maxLine - 1)
                val lineRight = layout.getLineRight(maxLine - 1)
                val finalText = StringBuilder()
                if (lineRight - lineLeft + moreTextWidth > maxWidth) {
                    lastCharIndex -= 4
                } else if (lastCharIndex < comment.length) {
                    val endChar = comment.substring(lastCharIndex - 1, lastCharIndex)
                    if ("\r" == endChar || "\n" == endChar) {
                        //end换行符要减去一位
                        lastCharIndex -= 1
                    }
                }
                if (lastCharIndex < comment.length) {
                    finalText.append(comment.substring(0, lastCharIndex)).append(moreText)
                    SpannableStringUtils.setUnderlineSpan(commentText,
                            if (commentType == TEXT_TYPE_REPLY) {
                                SpannableStringUtils.getStyleSpannable(finalText, Typeface.BOLD,
                                        intArrayOf(0, finalText.length - 2), intArrayOf(6, 2))
                            } else if (commentType == TEXT_TYPE_APPEND_COMMENT) {
                                SpannableStringUtils.getStyleSpannable(finalText, Typeface.BOLD,
                                        intArrayOf(0, finalText.length - 2), intArrayOf(5, 2))
                            } else {
                                SpannableStringUtils.getColorSpannable(finalText, moreTextColor,
                                        finalText.length - 2, 2)
                            },
                            finalText.length - 2, 2)
                }
                // The listener is attached whenever the text has more lines than allowed, even if
                // no cut was applied.
                commentText.setOnClickListener {
                    commentText.text = comment
                    if (commentType == TEXT_TYPE_REPLY) {
                        commentInfo.replyIsOpened = true
                    } else if (commentType == TEXT_TYPE_APPEND_COMMENT) {
                        commentInfo.appendCommentIsOpened = true
                    } else {
                        commentInfo.commentIsOpened = true
                    }
                }
            } else if (commentType == TEXT_TYPE_REPLY) {
                // Short texts get no listener. Replies and appended comments still bold their 6-
                // or 5-character lead, and plain comments stay plain.
                SpannableStringUtils.setText(commentText, StringBuilder(comment), SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 6)
            } else if (commentType == TEXT_TYPE_APPEND_COMMENT) {
                SpannableStringUtils.setText(commentText, StringBuilder(comment), SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 5)
            }
        }
    }

    override fun isAppBarExpanded(): Boolean {
        return mAppBarOffset == 0
    }

    override fun isAppBarIdle(): Boolean {
        return mAppBarIdle
    }

    /**
     * Banner auto-play stops while the page is paused and restarts in onResume; both calls are
     * skipped when the pager view is not found.
     */
    override fun onPause() {
        super.onPause()
        if (findViewById<AutoViewPager>(R.id.banner_pager) != null) {
            findViewById<AutoViewPager>(R.id.banner_pager).pauseAutoPlay()
        }
    }

    override fun onResume() {
        super.onResume()
        if (findViewById<AutoViewPager>(R.id.banner_pager) != null) {
            findViewById<AutoViewPager>(R.id.banner_pager).startAutoPlay()
        }
    }

    /**
     * Sums the per-character widths of moreText at 14sp, truncating each one to Int; for example,
     * widths 13.7, 4.2, 14.0 and 14.0 add up to 45. The sum is added onto the field's existing
     * value.
     */
    private fun getMoreTextWidth() {
        val textView = TextView(this)
        textView.textSize = 14f
        val charsWidth = FloatArray(moreText.length)
        textView.paint.getTextWidths(moreText, 0, moreText.length, charsWidth)
        for (width in charsWidth) {
            moreTextWidth += width.toInt()
        }
    }

    companion object {
        /**
         * Both entry points store the id under "studioId", the key initData reads, and their
         * bodies are identical.
         */
        fun enter(context: Context, studioId: String) {
            var intent = Intent(context, StudioDetailActivity::class.java)
            intent.putExtra("studioId", studioId)
            context.startActivity(intent)
        }

        fun enterWithStatistics(context: Context, studioId: String) {
            var intent = Intent(context, StudioDetailActivity::class.java)
            intent.putExtra("studioId", studioId)
            context.startActivity(intent)
        }

        /**
         * Recolours the header for one scroll position. With a banner, everything is transparent
         * with light icons below shadowStart. From shadowStart, the shadow view's alpha is
         * (scrollY - shadowStart) * 2 / shadowRange. From bgStart, the toolbar turns white with
         * dark icons, and its elevation is scrollY - bgStart capped at maxElevation; below API 21
         * a bottom line is shown instead. Without a banner, the shadow alpha is always set and the
         * background switches at bgStartNoBanner, but the icons are left unchanged.
         */
        private fun updateToolbarOnScroll(hasBanner: Boolean, shadowStart: Int, activity: StudioDetailActivity, shadowRange: Int, bgStart: Int, titleStart: Int, titleRange: Int, titleColor: Int, maxElevation: Float, shareIcon: ImageView, bgStartNoBanner: Int, titleStartNoBanner: Int, scrollY: Int) {

            if (hasBanner) {
                if (scrollY >= shadowStart) {
                    val offset = scrollY - shadowStart
                    val alpha = (offset * 2f / shadowRange)
                    activity.findViewById<View>(R.id.shadow_view).alpha = alpha
                    if (scrollY >= bgStart) {
                        if (scrollY < titleStart) {
                            activity.findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(Color.TRANSPARENT)
                        } else if (scrollY >= titleStart && scrollY < titleStart + titleRange) {
                            // Title alpha rises linearly across titleRange in colour rgb(53, 55,
                            // 66). For example, 60 px into a 120 px range gives 60 * 255 / 120 =
                            // 127.5, drawn as alpha 127. Past the range, the fixed titleColor is
                            // used.
                            val weight = (scrollY - titleStart) * 255f / titleRange
                            activity.findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(Color.argb(weight.toInt(), 53, 55, 66))
                        } else {
                            activity.findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(titleColor)
                        }

                        activity.findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.WHITE)
                        if (Build.VERSION.SDK_INT >= 21) {
                            // Elevation grows one pixel per scrolled pixel until it reaches
                            // maxElevation; for example, 10 px past bgStart gives 10.
                            val elevation = (scrollY - bgStart) * 1.0f
                            if (elevation < maxElevation) {
                                activity.findViewById<Toolbar>(R.id.toolbar).elevation = elevation
                            } else {
                                activity.findViewById<Toolbar>(R.id.toolbar).elevation = maxElevation
                            }
                        } else {
                            activity.findViewById<View>(R.id.bottom_line).visibility = View.VISIBLE
                        }
                        activity.findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.nav_arrow_back_b1_icon)
                        shareIcon.setImageResource(R.drawable.nav_share_b1_icon)
                    } else {
                        activity.findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(Color.TRANSPARENT)
                        activity.findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.TRANSPARENT)
                        if (Build.VERSION.SDK_INT >= 21) {
                            activity.findViewById<Toolbar>(R.id.toolbar).elevation = 0f
                        } else {
                            activity.findViewById<View>(R.id.bottom_line).visibility = View.GONE
                        }
                        activity.findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.nav_arrow_back_f3_icon)
                        shareIcon.setImageResource(R.drawable.nav_share_f3_icon)
                    }
                } else {
                    // Before shadowStart every value is reset, so scrolling back up restores the
                    // transparent header.
                    activity.findViewById<View>(R.id.shadow_view).alpha = 0f
                    activity.findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(Color.TRANSPARENT)
                    activity.findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.TRANSPARENT)
                    if (Build.VERSION.SDK_INT >= 21) {
                        activity.findViewById<Toolbar>(R.id.toolbar).elevation = 0f
                    } else {
                        activity.findViewById<View>(R.id.bottom_line).visibility = View.GONE
                    }
                    activity.findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.nav_arrow_back_f3_icon)
                    shareIcon.setImageResource(R.drawable.nav_share_f3_icon)
                }
            } else {
                var alpha = (scrollY - shadowStart) * 2f / shadowRange
                activity.findViewById<View>(R.id.shadow_view).alpha = alpha
                // Background, elevation and title follow the same rules as the banner case,
                // measured from bgStartNoBanner and titleStartNoBanner.
                if (scrollY >= bgStartNoBanner) {
                    if (scrollY < titleStartNoBanner) {
                        activity.findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(Color.TRANSPARENT)
                    } else if (scrollY >= titleStartNoBanner && scrollY < (titleStartNoBanner + titleRange)) {
                        val weight = (scrollY - titleStartNoBanner) * 255f / titleRange
                        activity.findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(
                                Color.argb(weight.toInt(), 53, 55, 66))
                    } else {
                        activity.findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(titleColor)
                    }

                    activity.findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.WHITE)
                    if (Build.VERSION.SDK_INT >= 21) {
                        val elevation = (scrollY - bgStartNoBanner) * 1.0f
                        if (elevation < maxElevation) {
                            activity.findViewById<Toolbar>(R.id.toolbar).elevation = elevation
                        } else {
                            activity.findViewById<Toolbar>(R.id.toolbar).elevation = maxElevation
                        }
                    } else {
                        activity.findViewById<View>(R.id.bottom_line).visibility = View.VISIBLE
                    }
                } else {
                    activity.findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(Color.TRANSPARENT)
                    activity.findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.TRANSPARENT)
                    if (Build.VERSION.SDK_INT >= 21) {
                        activity.findViewById<Toolbar>(R.id.toolbar).elevation = 0f
                    } else {
                        activity.findViewById<View>(R.id.bottom_line).visibility = View.GONE
                    }
                }
            }
        }
    }


}
