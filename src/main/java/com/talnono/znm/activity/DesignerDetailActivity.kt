/*
 * Builds a travel designer's detail page: it loads the designer's data, fills a scrolling layout
 * with profile, store fragment, schedules, destinations, reviews and recommendations, and wires
 * the follow, chat, customize and share actions. Control starts in initData, which starts the
 * follow-status query and the cached home-data query. A usable result is stored in dataBean, and
 * requestMapUrl may fetch a map image before notifyLoadFinish(STATE_CONTENT) is called.
 * initActivity reads dataBean and calls the section helpers, each of which inflates views and
 * inserts them into the page's container layouts. Work that needs measured widths or line counts
 * is deferred with post or postDelayed, and shared flags such as isFavorited, hasMoreCity and
 * hasAddMoreText carry state between those deferred steps and later clicks.
 */
package com.talnono.znm.activity

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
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
import com.talnono.designer_app.designer_bean.DesignerReceiveSummaryBean
import com.talnono.znm.advisory.activity.EditAdvisoryActivity
import com.talnono.znm.app.ZnmApplication
import com.talnono.znm.bean.BaseProtocolBean
import com.talnono.znm.bean.CommonConfigBean
import com.talnono.znm.bean.Constants
import com.talnono.znm.bean.DesignerDetailBean
import com.talnono.znm.bean.DesignerHomeBean
import com.talnono.znm.bean.EventBusModel
import com.talnono.znm.bean.FavoriteBean
import com.talnono.znm.bean.HomeDataBean
import com.talnono.znm.bean.StudioDetailBean
import com.talnono.znm.fragment.DesignerDetailOrganizationStoreFragment
import com.talnono.znm.fragment.DesignerDetailPersonalStoreFragment
import com.talnono.znm.login.activity.LoginActivity
import com.talnono.znm.manager.UserManager
import com.talnono.znm.protocol.ZnmCachedHttpQuery
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.util.ConvertUtils
import com.talnono.znm.util.LogUtil
import com.talnono.znm.util.PreferencesUtils
import com.talnono.znm.util.ResourceUtils
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.util.SpannableStringUtils
import com.talnono.znm.util.ValueUtil
import com.talnono.znm.util.ViewBgUtils
import com.talnono.znm.view.AutoViewPager
import com.talnono.znm.view.CommentAppraisesView
import com.talnono.znm.view.GuideLayerLayout
import com.talnono.znm.view.NetworkImageView
import com.talnono.znm.view.ScrollViewForViewPager
import com.talnono.znm.view.ShadowDrawable
import com.talnono.znm.view.StarRatingBar

import io.rong.eventbus.EventBus

import java.util.ArrayList

import kotlin.properties.Delegates

/**
 * Suppresses warnings for the deprecated resource calls (getColor, getDrawable,
 * setBackgroundDrawable) and the unchecked casts used throughout the class.
 */
@Suppress("DEPRECATION", "UNCHECKED_CAST")
class DesignerDetailActivity : BaseProgressActivity() {

    /**
     * Guide overlay created by showFavoriteDesignerGuide; it stays null until the guide is shown,
     * and a tap on the follow button removes it through a safe call.
     */
    private var layerLayout: GuideLayerLayout? = null
    /**
     * Set from the "isPreview" extra inside initToolbar, so it has its default false until
     * initActivity has run; it decides whether a follow button is built and which fields
     * shareDesignerInfo sends.
     */
    private var isPreview: Boolean = false
    /**
     * Follow button, created only when isPreview is false; it stays null in preview mode, which is
     * why the favorite-query callbacks reach it through safe calls.
     */
    private var attentionText: TextView? = null
    private var favoriteIcon: ImageView? = null
    private val H_W = 1f
    /**
     * Height-to-width factor 4/3 for portrait images: a schedule card 449 px wide gets 598 px
     * height, and a recommended designer image 312 px wide gets 416 px.
     */
    private val H4_W3 = 4f / 3
    private val H9_W16 = 9f / 16
    private var maxWidth: Int = 0

    private var moreTextColor: Int by Delegates.notNull()

    /**
     * Pixel width of moreText at 14sp, summed by getMoreTextWidth; the folding helpers add it to
     * the width of the last kept line to decide whether the suffix still fits on that line.
     */
    private var moreTextWidth: Int = 0
    /**
     * 12dp converted to pixels at the start of initActivity; Delegates.notNull throws if it is
     * read before assignment, so the section helpers that use it must run after that line.
     */
    private var pagerGap: Int by Delegates.notNull()
    /**
     * Last follow state reported by the server: checkFavoriteStatus sets it, changeAttentionStatus
     * flips it only on success, and that same method reads it to choose between the delete and
     * create endpoints.
     */
    private var isFavorited: Boolean = false
    /**
     * Line limits handed to the folding helpers as maxLine; text longer than this many laid-out
     * lines is cut and ends with moreText.
     */
    private val COMMENT_MAX_LINE = 6
    private val APPEND_COMMENT_MAX_LINE = 2
    /**
     * Comment kinds for setCommentText: each kind has its own "opened" flag on the bean and a
     * different number of leading characters to bold (none for 1, six for 2, five for 3).
     */
    private val TEXT_TYPE_COMMENT = 1
    private val TEXT_TYPE_REPLY = 2
    private val TEXT_TYPE_APPEND_COMMENT = 3
    /**
     * Fling velocity limits for the two pagers: the article pager gets 10000 and the designer
     * pager gets 5000.
     */
    private val VELOCITY_LIMIT_5000 = 5000
    private val VELOCITY_LIMIT_10000 = 10000
    /**
     * Four-character suffix used when folding text; the helpers style only its last two
     * characters, which is why they pass start length - 2 and length 2.
     */
    private val moreText = "… 更多"

    /**
     * Assigned only in the home-data query callback; a lateinit read before that throws, so
     * initActivity, requestMapUrl, the click handlers and shareDesignerInfo all depend on that
     * callback having run first.
     */
    private lateinit var dataBean: DesignerDetailBean.DesignerDetailDataBean
    /**
     * Side of the square images: on a 1080 px screen at density 3, 96dp is 288 px, so each image
     * is (1080 - 288) / 3 = 264 px.
     */
    private var imageSize: Int = 0
    private var params: LinearLayout.LayoutParams? = null
    private val chatBundle = Bundle()

    /**
     * hasMoreCity is set by a row's post when its city text wraps past one line; hasAddMoreText is
     * set once the fourth country adds the "more" view; together they keep the delayed check from
     * adding a second "more" view.
     */
    private var hasMoreCity: Boolean = false
    private var hasAddMoreText: Boolean = false


    /**
     * Every entry point stores the designer id under "designerId", the key initData reads; a null
     * or empty id ends loading in the network-error state without any request.
     */
    companion object {
        @JvmStatic
        fun enter(context: Context, designerId: String?) {
            val intent = Intent(context, DesignerDetailActivity::class.java)
            intent.putExtra("designerId", designerId)
            context.startActivity(intent)
        }

        /**
         * Puts the same extra as the two-argument enter, so both open the page the same way.
         */
        @JvmStatic
        fun enterWithStatistics(context: Context, designerId: String?) {
            val intent = Intent(context, DesignerDetailActivity::class.java)
            intent.putExtra("designerId", designerId)
            context.startActivity(intent)
        }

        /**
         * Preview entry: needAnimation is false, isPreview switches the toolbar and share
         * behavior, and isShare is read only when isPreview is true, where it triggers an
         * automatic share shortly after the toolbar is built.
         */
        @JvmStatic
        fun enter(context: Context, designerId: String?, isPreview: Boolean, isShare: Boolean) {
            val intent = Intent(context, DesignerDetailActivity::class.java)
            intent.putExtra("designerId", designerId)
            intent.putExtra("needAnimation", false)
            intent.putExtra("isPreview", isPreview)
            intent.putExtra("isShare", isShare)
            context.startActivity(intent)
        }

        /**
         * Entry that carries the source icon URL and screen rectangle along with needAnimation set
         * to true.
         */
        @JvmStatic
        fun enter(context: Context, designerId: String?, iconUrl: String, rect: Rect) {
            val intent = Intent(context, DesignerDetailActivity::class.java)
            intent.putExtra("designerId", designerId)
            intent.putExtra("iconUrl", iconUrl)
            intent.putExtra("needAnimation", true)
            intent.putExtra("rect", rect)
            context.startActivity(intent)
        }
    }

    override fun getViews() {

    }

    override fun getLayoutResId(): Int {
        // Layout that initActivity fills; every view id looked up in this class belongs to it,
        // except those in the inflated item layouts.
        return R.layout.activity_temp_designer_detail
    }


    /**
     * Needs dataBean to be assigned, since nearly every step reads it; the toolbar is built first
     * so that attentionText exists, and pagerGap is set before the section helpers that size views
     * with it.
     */
    override fun initActivity() {
        LogUtil.i(LogUtil.out, "initActivity")
        chatBundle.putBoolean("isConsult", true)
        initToolbar(false)

        // Adds to moreTextWidth with +=, so the width is correct only if this runs once per
        // activity.
        getMoreTextWidth()

        pagerGap = AndroidPlatformUtil.dpToPx(12)
        imageSize = (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(96)) / 3
        params = LinearLayout.LayoutParams(imageSize, imageSize)

        ResourceUtils.getColor(resources, R.color.z1)

        //免费定制气泡
        findViewById<NetworkImageView>(R.id.free_customize_icon).displayImage(PreferencesUtils.getString("key_free_customize_bubble_icon"))
        // The bubble icon URL is always loaded, but the view is shown only when the stored "no
        // order" flag is true; its click opens the rule page with rule text also taken from
        // preferences.
        if (PreferencesUtils.getBoolean("key_is_no_order")) {
            findViewById<NetworkImageView>(R.id.free_customize_icon).visibility = View.VISIBLE
            findViewById<NetworkImageView>(R.id.free_customize_icon).setOnClickListener { RuleDetailActivity.enter(mContext, "活动规则", PreferencesUtils.getString("key_first_order_free_rule")) }
        } else {
            findViewById<NetworkImageView>(R.id.free_customize_icon).visibility = View.GONE
        }


        val designerBean = dataBean.summary
        // Example at 1080 px and density 3: (1080 - 216) / 2 = 432 px wide, 432 * 4 / 3 = 576 px
        // tall, and the view adds 48dp (144 px) to each, giving 576 x 720.
        val designerIconWidth = (mScrWidth - AndroidPlatformUtil.dpToPx(18 * 4)) / 2
        val designerIconHeight = (designerIconWidth * 4f / 3f).toInt()
        findViewById<NetworkImageView>(R.id.designer_detail_designer_icon).run {
            layoutParams = LinearLayout.LayoutParams(AndroidPlatformUtil.dpToPx(24 * 2) + designerIconWidth, AndroidPlatformUtil.dpToPx(24 * 2) + designerIconHeight)
            setOnClickListener {
                // The click opens the image previewer only when an image URL exists; an empty
                // image makes the tap do nothing.
                if (!TextUtils.isEmpty(designerBean.image)) {
                    //预览设计师图片
                    val images = listOf(designerBean.image)
                    PreviewImageActivity.enter(this@DesignerDetailActivity, 0, images)
                }

            }
            displayImage(designerBean.image, designerIconWidth, designerIconHeight, true)
        }

        findViewById<TextView>(R.id.designer_detail_designer_name_text).text = designerBean.name

        findViewById<NetworkImageView>(R.id.designer_detail_brand_small_icon).displayImage(designerBean.image)

        findViewById<TextView>(R.id.designer_detail_brand_title_text).text = designerBean.name

        // The same badge and text are written to both the header and the brand title area; a
        // service type that matches neither branch leaves both as the layout defines them.
        if (Constants.DesignerConstants.isZnmDesigner(designerBean.service_type)) {
            findViewById<NetworkImageView>(R.id.designer_level_icon).setImageResource(Constants.DesignerConstants.getDesignerIcon(designerBean.auth_type))
            findViewById<TextView>(R.id.designer_level_text).text = Constants.DesignerConstants.getDesignerType(designerBean.auth_type)
            Constants.DesignerConstants.setTypeTextColor(findViewById<TextView>(R.id.designer_level_text), designerBean.auth_type)

            findViewById<NetworkImageView>(R.id.designer_detail_level_icon).setImageResource(Constants.DesignerConstants.getDesignerIcon(designerBean.auth_type))
            findViewById<TextView>(R.id.designer_detail_brand_desc_text).text = Constants.DesignerConstants.getDesignerType(designerBean.auth_type)
            Constants.DesignerConstants.setTypeTextColor(findViewById<TextView>(R.id.designer_detail_brand_desc_text), designerBean.auth_type)
        } else if (Constants.DesignerConstants.isBrandDesigner(designerBean.service_type)) {
            findViewById<NetworkImageView>(R.id.designer_level_icon).displayImage("", R.drawable.designer_level_gray_icon, R.drawable.designer_level_gray_icon)
            findViewById<TextView>(R.id.designer_level_text).text = "品牌设计师"
            findViewById<TextView>(R.id.designer_level_text).setTextColor(resources.getColor(R.color.b6))

            findViewById<NetworkImageView>(R.id.designer_detail_level_icon).displayImage("", R.drawable.designer_level_gray_icon, R.drawable.designer_level_gray_icon)
            findViewById<TextView>(R.id.designer_detail_brand_desc_text).text = "品牌设计师"
            findViewById<TextView>(R.id.designer_detail_brand_desc_text).setTextColor(resources.getColor(R.color.b6))
        }

        // Null counts are replaced with "0" on the bean itself, so the labels read 0 and textBolo
        // receives a defined length.
        if (designerBean.service_city_count == null) designerBean.service_city_count = "0"
        if (designerBean.service_num == null) designerBean.service_num = "0"
        if (designerBean.appraise_num == null) designerBean.appraise_num = "0"
        val des = "擅长 ${designerBean.service_city_count} 个目的地"
        val service = "服务 ${designerBean.service_num} 次"
        val appraise = "评价 ${designerBean.appraise_num} 条"
        // Start 3 skips the two-character label and its space, and the length is the count's own
        // length, so for "12" only the two digits are bold.
        textBolo(des, findViewById<TextView>(R.id.designer_destination_tv), 3, designerBean.service_city_count.length)
        textBolo(service, findViewById<TextView>(R.id.designer_service_count_tv), 3, designerBean.service_num.length)
        textBolo(appraise, findViewById<TextView>(R.id.designer_appraise_tv), 3, designerBean.appraise_num.length)

        //设计师评分
        findViewById<StarRatingBar>(R.id.comment_rating_bar).setRating(ConvertUtils.stringToFloat(designerBean.star_num))
        findViewById<TextView>(R.id.comment_value_text).text = ValueUtil.format(designerBean.good_appraise_rate)
        ZnmApplication.setFontApe(findViewById(R.id.comment_value_text))


        val studioDetail = dataBean.studio_summary
        //是否是个人店铺
        val isPersonalStore = studioDetail == null || "1" == studioDetail.brand_type

        //根据店铺类型显示不同的fragment
        val mFragmentManager = supportFragmentManager
        // isPersonalStore is true when there is no studio summary or its brand_type is "1"; it
        // picks the fragment here, the colors in contact, the destination background, and whether
        // articles and recommendations are added.
        val mTransaction = mFragmentManager.beginTransaction()
        val fragment: Fragment = if (isPersonalStore) DesignerDetailPersonalStoreFragment.getInstance(dataBean) else DesignerDetailOrganizationStoreFragment.getInstance(dataBean)

        mTransaction.add(R.id.designer_detail_store_fragment_layout, fragment)
        // commitAllowingStateLoss does not throw if the activity state was already saved, at the
        // cost of losing the fragment if that state is later restored.
        mTransaction.commitAllowingStateLoss()

        //需要等待初始化完成之后才取到宽度等信息，所以延后一点
        findViewById<LinearLayout>(R.id.designer_detail_advisory_layout).post { this.initActivityPostAdvisory() }
        // Passes isNextBotton as true, so contact applies its smaller shadow dimensions to the
        // customize button.
        contact(findViewById(R.id.designer_detail_advisory_layout), findViewById(R.id.designer_detail_advisory_chat_iv), findViewById(R.id.designer_detail_small_customize_text), dataBean.detail, designerBean, isPersonalStore, true)

        // Schedules are inserted after designer_detail_fl and comments after the
        // service-destination block, each at its own anchor, so the order of these calls does not
        // change where a section lands relative to its anchor.
        addScheduleData(dataBean.cases)

        setServiceDestinationData(dataBean.service_regions_times, dataBean.service_cities, isPersonalStore)

        addCommentData(dataBean.appraises, dataBean.appraises_summary)

        if (isPersonalStore) {
            addRelevantArticles(dataBean.relevant_articles)
            addDesignerRecommend(dataBean.relevant_designers)
        }
    }

    private fun initActivityPostAdvisory() {
        // Example: if the advisory layout's left edge is at 700 px and 80dp is 240 px, both brand
        // texts are capped at 460 px wide.
        val maxWidth = findViewById<LinearLayout>(R.id.designer_detail_advisory_layout).getLeft() - AndroidPlatformUtil.dpToPx(80)
        findViewById<TextView>(R.id.designer_detail_brand_title_text).maxWidth = maxWidth
        findViewById<TextView>(R.id.designer_detail_brand_desc_text).maxWidth = maxWidth
    }

    /**
     * Sets the navigation bar hidden and floating, then starts two independent requests; the page
     * content waits only for the home-data request, not the follow-status one.
     */
    override fun initData() {
        super.initData()
        setNavigationTitle(TAG_HIDDEN)
        setNavigationBarFloating(true)

        val designerId = intent?.getStringExtra("designerId") ?: ""
        if (!TextUtils.isEmpty(designerId)) {
            //查询关注状态
            checkFavoriteStatus(designerId)

            //查询设计师首页详情
            val query = ZnmCachedHttpQuery(this, DesignerDetailBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<DesignerDetailBean> {
                override fun onFinish(data: DesignerDetailBean?) {
                    if (data?.data != null) {
                        //设计师已注销时，展示注销页面
                        if (data.data.user_info != null && "9" == data.data.user_info.user_status) {
                            setLogoutView()
                        } else {
                            // dataBean is stored before requestMapUrl because that method reads
                            // dataBean.detail and may write the map image back into it.
                            dataBean = data.data
                            requestMapUrl()
                        }
                    } else {
                        // A missing body or missing data field shows the no-data state, which is
                        // separate from the error state that onError shows.
                        notifyLoadFinish(STATE_NO_DATA)
                    }
                }

                override fun onError(errCode: Int, errMsg: String?) {
                    notifyLoadFinish(STATE_NETWORK_ERROR)
                }
            })

            // Uses the cached query type, unlike the follow and map requests, which use the plain
            // ZnmHttpQuery.
            query.doGetQuery(ServerConfig.urlWithSuffix(String.format("designerapi/homeData2?id=%s", designerId)))
        } else {
            notifyLoadFinish(STATE_NETWORK_ERROR)
        }
    }

    /**
     * 设置设计师注销的页面
     */
    private fun setLogoutView() {
        // Replaces the whole content view, so none of the detail views exist afterward; dataBean
        // stays unassigned on this path and the only wired action is the return icon, which
        // finishes the activity.
        fitsSystemWindows = true
        setContentView(R.layout.view_designer_logout_layout)

        findViewById<View>(R.id.return_icon).setOnClickListener { finish() }
    }

    /**
     * 查询关注状态
     */
    private fun checkFavoriteStatus(designerId: String) {
        // Errors are ignored, so on failure isFavorited keeps its default false and the button
        // shows the unfollowed label.
        val query = ZnmHttpQuery(this, FavoriteBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<FavoriteBean> {
            override fun onFinish(data: FavoriteBean?) {
                if (data?.data != null) {
                    isFavorited = data.data?.exists ?: false
                    attentionText?.let {
                        it.isSelected = isFavorited
                        it.text = if (isFavorited) "已关注" else "关注"
                    }
                }
            }

            override fun onError(errCode: Int, errMsg: String?) {

            }
        })
        // Type 1 is passed here and in both URLs built by changeAttentionStatus, so check, create
        // and delete all target the same kind of favorite.
        val url = String.format("userFavorite/exists?target_id=%s&type=%s", designerId, 1)
        query.doGetQuery(ServerConfig.urlWithSuffix(url))
    }

    /**
     * 用户变动关注状态
     */
    private fun changeAttentionStatus(designerId: String) {
        val query = ZnmHttpQuery(this, BaseProtocolBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean> {
            override fun onFinish(data: BaseProtocolBean?) {
                // Only a response with code 1 counts as success; anything else, including a null
                // body, leaves the button and isFavorited unchanged and shows the server message.
                val isSuccess = data != null && 1 == data.code
                if (isSuccess) {
                    attentionText?.let {
                        // The selected state is flipped locally on success, and isFavorited is
                        // flipped with it so the next tap sends the opposite request.
                        it.isSelected = !it.isSelected
                    }
                    isFavorited = !isFavorited
                    if (attentionText?.isSelected!!) {
                        attentionText?.text = "已关注"
                    } else {
                        attentionText?.text = "关注"
                    }
                    //刷新数据列表
                    EventBus.getDefault().post(EventBusModel.RefreshFavoriteListEvent())

                } else {
                    ToastUtil.show(mContext, data?.msg)
                }
            }

            override fun onError(errCode: Int, errMsg: String?) {
                // Network errors show the error message and leave the follow state as it was.
                ToastUtil.show(mContext, errMsg)
            }
        })
        val url: String
        // The endpoint is chosen from isFavorited, which tracks the last confirmed state.
        if (isFavorited) {
            //移除收藏
            url = String.format("userFavorite/delete?target_id=%s&type=%d", designerId, 1)
        } else {
            //添加收藏
            url = String.format("userFavorite/create?target_id=%s&type=%d", designerId, 1)
        }
        query.doGetQuery(ServerConfig.urlWithSuffix(url))
    }

    /**
     * 初始化Toolbar
     */
    private fun initToolbar(isExpand: Boolean) {
        // The toolbar title starts with a transparent color; the scroll listener below fades it
        // in, so the name is visible only after scrolling.
        setSupportActionBar(findViewById(R.id.designer_detail_toolbar))
        findViewById<Toolbar>(R.id.designer_detail_toolbar).title = dataBean.summary?.name
        findViewById<Toolbar>(R.id.designer_detail_toolbar).setTitleTextColor(Color.TRANSPARENT)

        val shareImageView = ImageView(this)
        val padding = AndroidPlatformUtil.dpToPx(12 * 2)
        // Padding of 12dp on the left and 24dp on the right, since padding holds 24dp and only
        // half of it is used on the left.
        shareImageView.setPadding(padding / 2, 0, padding, 0)
        val lp = Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        lp.gravity = Gravity.RIGHT
        findViewById<Toolbar>(R.id.designer_detail_toolbar).addView(shareImageView, lp)
        findViewById<Toolbar>(R.id.designer_detail_toolbar).setNavigationOnClickListener { finish() }
        // isExpand picks the light or dark back and share icons; initActivity passes false, so the
        // dark set is used at start.
        if (isExpand) {
            findViewById<Toolbar>(R.id.designer_detail_toolbar).setNavigationIcon(R.drawable.nav_arrow_back_f3_icon)
            shareImageView.setImageResource(R.drawable.nav_share_f3_icon)
        } else {
            findViewById<Toolbar>(R.id.designer_detail_toolbar).setNavigationIcon(R.drawable.arrow_back_z1_icon)
            shareImageView.setImageResource(R.drawable.nav_share_b1_icon)
        }

        // isPreview is read here rather than in initData, so shareDesignerInfo sees the right mode
        // only after initToolbar has run.
        isPreview = intent?.getBooleanExtra("isPreview", false)!!
        if (isPreview) {
            navigationBar.setRightIconResource(R.drawable.share_designer_icon)
            if (intent.getBooleanExtra("isShare", false)){
                // The delayed share runs only if this activity is still in the foreground 500 ms
                // later, so leaving the page quickly cancels the automatic share.
                mHandler.postDelayed({
                    if (AndroidPlatformUtil.activityIsForeground(this@DesignerDetailActivity, DesignerDetailActivity::class.java.name)) {
                        shareDesignerInfo()
                    }
                }, 500)
            }
        } else {
            navigationBar.setRightIconResource(R.drawable.nav_share_b1_icon)

            // Selected state uses color b1 and every other state z1; the button's selected state
            // tracks the follow state, so the text color switches with it.
            val colorStateList = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()), intArrayOf(ContextCompat.getColor(this, R.color.b1), ContextCompat.getColor(this, R.color.z1)))

            attentionText = TextView(this)
            attentionText!!.gravity = Gravity.CENTER
            attentionText!!.textSize = 13f
            attentionText!!.setTextColor(colorStateList)

            ViewBgUtils.setSelectorBg(attentionText, android.R.attr.state_selected, Color.TRANSPARENT, intArrayOf(Color.TRANSPARENT, Color.TRANSPARENT), intArrayOf(ContextCompat.getColor(this, R.color.z1), Color.parseColor("#e8e8e8")), AndroidPlatformUtil.dpToPx(1), AndroidPlatformUtil.dpToPx(13))

            // Reflects isFavorited as known at this moment; a later favorite-check result updates
            // the button.
            attentionText!!.isSelected = isFavorited
            if (attentionText!!.isSelected) {
                attentionText!!.text = "已关注"
            } else {
                attentionText!!.text = "关注"
            }
            // The follow target is user_info.user_id, falling back to the "designerId" extra; if
            // both are null, the tap only dismisses the guide overlay.
            attentionText!!.setOnClickListener {
                //执行关注，取消关注操作
                layerLayout?.removeGuideLayout()
                (dataBean.user_info?.user_id ?: intent?.getStringExtra("designerId"))?.let { changeAttentionStatus(it) }
            }
            val layoutParams = Toolbar.LayoutParams(AndroidPlatformUtil.dpToPx(60), AndroidPlatformUtil.dpToPx(26))
            layoutParams.gravity = Gravity.RIGHT
            findViewById<Toolbar>(R.id.designer_detail_toolbar).addView(attentionText, layoutParams)
        }


        shareImageView.setOnClickListener { shareDesignerInfo() }

        val elevation = AndroidPlatformUtil.dpToPx(5).toFloat()

        val startHeight = AndroidPlatformUtil.dpToPx(30)
        val endHeight = AndroidPlatformUtil.dpToPx(56)
        val changeHeight = AndroidPlatformUtil.dpToPx(40)
        val endColor = ContextCompat.getColor(this, R.color.b1)
        val activity = this
        // Toolbar look by scroll offset at density 3 (start 90 px, end 168 px, change 120 px):
        // below 90 px it is fully transparent and flat, from 90 px on it has a white background,
        // and the title stays hidden until 168 px, then fades in over the next 120 px.
        findViewById<ScrollViewForViewPager>(R.id.designer_detail_scroll_view).setOnScrollListener { scrollY ->
            val toolbar = activity.findViewById<android.support.v7.widget.Toolbar>(R.id.designer_detail_toolbar)
            if (scrollY < startHeight) {
                toolbar.setTitleTextColor(Color.TRANSPARENT)
                toolbar.setBackgroundColor(Color.TRANSPARENT)

                if (Build.VERSION.SDK_INT >= 21) {
                    toolbar.elevation = 0f
                } else {
                    activity.findViewById<View>(R.id.designer_detail_bottom_line).visibility = View.GONE
                }
            } else {
                if (scrollY < endHeight) {
                    toolbar.setTitleTextColor(Color.TRANSPARENT)
                } else if (scrollY >= endHeight && scrollY < endHeight + changeHeight) {
                    // Title alpha grows linearly over the fade band; for scrollY 228 it is (228 -
                    // 168) * 255 / 120 = 127.5, truncated to 127.
                    val percent = (scrollY - endHeight) * 255f / changeHeight
                    toolbar.setTitleTextColor(Color.argb(percent.toInt(), 53, 55, 66))
                } else {
                    toolbar.setTitleTextColor(endColor)
                }

                toolbar.setBackgroundColor(Color.WHITE)

                //Toolbar阴影
                if (Build.VERSION.SDK_INT >= 21) {
                    // Elevation grows one pixel per pixel scrolled past startHeight and is capped
                    // at 5dp; at density 3, scrollY 100 gives 10 px and anything from 105 px on
                    // gives 15 px.
                    val finalElevation = (scrollY - startHeight) * 1f
                    if (finalElevation < elevation)
                        toolbar.elevation = finalElevation
                    else
                        toolbar.elevation = elevation
                } else {
                    // Before API 21 there is no view elevation, so a bottom line view is shown
                    // instead of a shadow.
                    activity.findViewById<View>(R.id.designer_detail_bottom_line).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 设置咨询和定制按钮
     */
    private fun contact(chatLayout: LinearLayout, chatIv: ImageView, customize_text: TextView, deail: DesignerDetailBean.DetailBean?,
                        summary: DesignerHomeBean.DesignerHomeItemBean?, isPersonalStore: Boolean, isNextBotton: Boolean) {
        // Defaults to the chat icon and color z1; non-personal stores switch to the studio icon
        // and color b6, and a paused service later overrides both with the studio icon and gray
        // b4.
        var drawable = resources.getDrawable(R.drawable.z1_chat_icon)
        var color = ResourceUtils.getColor(resources, R.color.z1)
        val shadowColor = ResourceUtils.getColor(resources, R.color.x1)
        if (!isPersonalStore) {
            drawable = resources.getDrawable(R.drawable.studio_chat_icon)
            color = ResourceUtils.getColor(resources, R.color.b6)
        }
        val customizeContent = StringBuilder("找 Ta 设计")
        customize_text.text = SpannableStringUtils.SpannableStyle().createSpan(customizeContent.toString())
            .setStyle(ZnmApplication.getInstance().getAPETypeface(), SpannableStringUtils.TYPE_TYPEFACE, 0, 2, 2).span
        // With a null summary or detail, only the label text is set, so neither the customize text
        // nor the chat layout gets a click listener.
        if (summary != null && deail != null) {
            // The customize button opens the requirement form only when can_route_service equals
            // the summary's SERVICE_TYPE_NORMAL; otherwise it is disabled and shows the paused
            // label.
            if (summary.SERVICE_TYPE_NORMAL == deail.can_route_service) {
                customize_text.setOnClickListener { SubmitRequirementActivity.enter(this, summary, null, summary.id) }
            } else {
                //暂停营业时不可定制
                drawable = resources.getDrawable(R.drawable.studio_chat_icon)
                customize_text.isEnabled = false
                customize_text.text = "暂停营业"
                color = ResourceUtils.getColor(resources, R.color.b4)
            }
            // Designers that cannot be consulted get the studio chat icon and a 0.6 alpha layout,
            // but the click still reaches the listener below, which shows a toast.
            if (!Constants.DesignerConstants.canConsult(summary.service_type)) {
                chatIv.setImageResource(R.drawable.studio_chat_icon)
                chatLayout.alpha = 0.6f
            } else {
                chatIv.setImageDrawable(drawable)
            }
            // isNextBotton chooses between two sets of shadow dimensions for the same color: 27dp,
            // 10dp and 5dp when false, or 21dp, 3dp and 3dp when true.
            if (!isNextBotton) {
                ShadowDrawable.setShadowDrawable(customize_text, color, AndroidPlatformUtil.dpToPx(27), shadowColor,
                    AndroidPlatformUtil.dpToPx(10), 0, AndroidPlatformUtil.dpToPx(5))
            } else {
                ShadowDrawable.setShadowDrawable(customize_text, color, AndroidPlatformUtil.dpToPx(21), shadowColor,
                    AndroidPlatformUtil.dpToPx(3), 0, AndroidPlatformUtil.dpToPx(3))
            }
            // Checks run in a fixed order: paused service, consultation not allowed, not logged in
            // (log in first, then continue in the callback), then a missing designer id; only a
            // logged-in user with an id opens the advisory editor directly.
            chatLayout.setOnClickListener {
                if (summary.SERVICE_TYPE_NORMAL != deail.can_route_service) {
                    ToastUtil.show(this, "已暂停营业")
                } else if (!Constants.DesignerConstants.canConsult(summary.service_type)) {
                    ToastUtil.show(this, "该设计师暂不支持咨询")
                } else if (!UserManager.getInstance(this).isLogin()) {
                    //登录后再进入咨询
                    LoginActivity.enter(this) { _ ->
                        if (!TextUtils.isEmpty(summary.designer_id)) {
                            EditAdvisoryActivity.enter(mContext, summary.designer_id)
                        } else {
                            ToastUtil.show(this, "设计师信息不全，无法联系")
                        }
                    }
                } else if (!TextUtils.isEmpty(summary.designer_id)) {
                    EditAdvisoryActivity.enter(mContext, summary.designer_id)
                } else {
                    ToastUtil.show(this, "设计师信息不全，无法联系")
                }
            }
        }
    }

    /**
     * 加载行程规划数据
     */
    private fun addScheduleData(scheduleList: List<StudioDetailBean.CasesBean>?) {
        // A null or empty list adds nothing, so the page has no schedule section at all rather
        // than an empty one.
        if (ListUtils.isEmpty(scheduleList)) {
            return
        }
        // The index is taken before insertion; if designer_detail_fl were not a child,
        // indexOfChild returns -1 and the section is inserted at position 0.
        val designerFlIndex = findViewById<LinearLayout>(R.id.designer_detail_container_layout).indexOfChild(findViewById<View>(R.id.designer_detail_fl))

        val contentView = View.inflate(this, R.layout.item_studio_layout, null)
        contentView.findViewById<TextView>(R.id.item_title_text).text = "精选行程"
        contentView.findViewById<TextView>(R.id.item_english_title_text).text = "Case"
        ZnmApplication.setFontApe(contentView.findViewById<TextView>(R.id.item_english_title_text))

        // Example at 1080 px, density 3: (1080 - 180) / 2 - 1 = 449 px wide, 598 px tall; with a
        // 36 px gap the flex cell is 449 + 144 = 593 by 598 + 108 = 706.
        val width = (mScrWidth - AndroidPlatformUtil.dpToPx(15 * 4)) / 2 - 1
        val height = (width * H4_W3).toInt()

        val itemWidth = width + pagerGap * 4

        val itemHeight = height + pagerGap * 3

        val color = ResourceUtils.getColor(resources, R.color.x4)
        val background = ViewBgUtils.getDrawable(GradientDrawable.RECTANGLE, GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(color, ResourceUtils.getColor(resources, R.color.x2), color), AndroidPlatformUtil.dpToPx(8))
        var icon = ViewBgUtils.getDrawable(GradientDrawable.OVAL, Color.WHITE, Color.TRANSPARENT)

        val iconHalfSize = AndroidPlatformUtil.dpToPx(6)
        val iconPadding = AndroidPlatformUtil.dpToPx(8)
        // setBounds is needed because setCompoundDrawables uses the drawable's own bounds; the 6dp
        // dot is reused for both the date and destination rows.
        icon.setBounds(0, 0, iconHalfSize, iconHalfSize)

        //行程流式布局
        val params1 = FlexboxLayout.LayoutParams(itemWidth, itemHeight)
        val params2 = FlexboxLayout.LayoutParams(itemWidth, itemHeight)
        params2.leftMargin = -pagerGap * 3
        val params3 = FlexboxLayout.LayoutParams(itemWidth, itemHeight)
        params3.topMargin = -pagerGap
        val params4 = FlexboxLayout.LayoutParams(itemWidth, itemHeight)
        params4.leftMargin = -pagerGap * 3
        params4.topMargin = -pagerGap

        for (scheduleBeanItem in scheduleList!!) {
            val view = View.inflate(this, R.layout.item_studio_schedule_layout, null)
            view.findViewById<NetworkImageView>(R.id.schedule_icon).layoutParams.width = width
            view.findViewById<NetworkImageView>(R.id.schedule_icon).layoutParams.height = height
            view.findViewById<NetworkImageView>(R.id.schedule_icon).displayImage(scheduleBeanItem.route_icon, width, height, true)
            view.findViewById<TextView>(R.id.schedule_title_text).text = scheduleBeanItem.route_title
            //行程日期和目的地
            view.findViewById<TextView>(R.id.travel_date_text).compoundDrawablePadding = iconPadding
            view.findViewById<TextView>(R.id.travel_date_text).setCompoundDrawables(icon, null, null, null)
            view.findViewById<TextView>(R.id.travel_date_text).text = scheduleBeanItem.days_total + "天"
            // Place names are joined with the enumeration comma and the trailing one is removed;
            // an empty city list leaves the destination row without its icon or text.
            val destinationText = StringBuilder()
            if (!ListUtils.isEmpty(scheduleBeanItem.target_city_info)) {
                for (regionsBean in scheduleBeanItem.target_city_info!!) {
                    destinationText.append(regionsBean.place_name).append("、")
                }
                if (destinationText.isNotEmpty()) {
                    destinationText.deleteCharAt(destinationText.length - 1)
                }
                view.findViewById<TextView>(R.id.destination_text).compoundDrawablePadding = iconPadding
                view.findViewById<TextView>(R.id.destination_text).setCompoundDrawables(icon, null, null, null)
                view.findViewById<TextView>(R.id.destination_text).text = destinationText
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.findViewById<RelativeLayout>(R.id.schedule_content_layout).background = background
            }
            view.setOnClickListener { WebViewActivity.enter(this, scheduleBeanItem.route_title, scheduleBeanItem.route_url, scheduleBeanItem.route_icon, false) }

            // indexOf returns the first equal item, so a duplicate schedule bean gets the earlier
            // position and therefore that position's layout params.
            val index = scheduleList.indexOf(scheduleBeanItem)
            when {
                index == 0 -> contentView.findViewById<FlexboxLayout>(R.id.content_flex).addView(view, params1)
                index == 1 -> contentView.findViewById<FlexboxLayout>(R.id.content_flex).addView(view, params2)
                // From the third card on, even indexes take the left-column params and odd ones
                // the right-column params, so index 2 uses params3 and index 3 uses params4.
                scheduleList.indexOf(scheduleBeanItem) % 2 == 0 -> contentView.findViewById<FlexboxLayout>(R.id.content_flex).addView(view, params3)
                else -> contentView.findViewById<FlexboxLayout>(R.id.content_flex).addView(view, params4)
            }
        }

        //更多
        ViewBgUtils.setShapeBg(contentView.findViewById<LinearLayout>(R.id.view_more_layout),0,Color.WHITE,ResourceUtils.getColor(resources, R.color.b2_40), AndroidPlatformUtil.dpToPx(1),AndroidPlatformUtil.dpToPx(18))
        // "More" opens the full schedule list for dataBean.summary.id; a null summary passes a
        // null id.
        contentView.findViewById<LinearLayout>(R.id.view_more_layout).setOnClickListener {
            val designerId = dataBean.summary?.id
            BestScheduleListActivity.enter(this, designerId, 2)
        }

        // Inserting at index + 1 places the section directly below designer_detail_fl.
        findViewById<LinearLayout>(R.id.designer_detail_container_layout).addView(contentView, designerFlIndex + 1)
    }

    /**
     * 设置设计师擅长目的地、服务目的地和定制数量数据，
     */
    private fun setServiceDestinationData(goodsAtCountryList: List<StudioDetailBean.GoodsAtCountryBean>?,destinationList: List<StudioDetailBean.FootPlacesBean>?, isPersonalStore: Boolean) {
        // When both lists are empty the whole destination block is hidden and nothing is inflated,
        // so the later "more" logic never runs.
        if (ListUtils.isEmpty(goodsAtCountryList) && ListUtils.isEmpty(destinationList)) {
            findViewById<FrameLayout>(R.id.designer_detail_destination_title_layout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.designer_detail_destination_container_layout).visibility = View.GONE
            setVisibility(findViewById<LinearLayout>(R.id.designer_details_service_destination_ll), false)
            return
        }
        if (isPersonalStore) {
            findViewById<LinearLayout>(R.id.designer_details_service_destination_ll).setBackgroundColor(resources.getColor(R.color.z1))
        } else {
            findViewById<LinearLayout>(R.id.designer_details_service_destination_ll).setBackgroundColor(resources.getColor(R.color.b6))
        }

        ZnmApplication.setFontApe(findViewById<TextView>(R.id.designer_detail_destination_english_title_text))

        val spanContent = StringBuilder()
        val width = (mScrWidth - AndroidPlatformUtil.dpToPx(16 * 6)) / 3
        // Example at 1080 px, density 3: (1080 - 288) / 3 = 264 px wide and 264 * 79 / 70 = 297 px
        // tall.
        val topParams = LinearLayout.LayoutParams(width, (width * 79f / 70).toInt())
        //设置定制数量
        if (!ListUtils.isEmpty(goodsAtCountryList)) {
            // At most three countries are shown, using subList(0, min(size, 3)); for a list of
            // two, both are shown and the third slot simply stays empty.
            val topDestinationList = goodsAtCountryList!!.subList(0, if (goodsAtCountryList.size < 3) goodsAtCountryList.size else 3 )
            for (bean in topDestinationList) {
                val destinationView = View.inflate(this, R.layout.item_top_destination_layout, null)

                destinationView.findViewById<TextView>(R.id.top_country_name_text).text = bean.name

                spanContent.setLength(0)
                val customizeCount = bean.times
                spanContent.append("定制 ").append(customizeCount).append(" 次")
                // "定制 " takes three characters, so start 3 with the count's length bolds just the
                // number, e.g. "15" bolds two characters.
                SpannableStringUtils.setText(destinationView.findViewById<TextView>(R.id.customize_count_text), spanContent, SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 3, customizeCount.length)

                findViewById<LinearLayout>(R.id.designer_detail_destination_top_layout).addView(destinationView, topParams)
            }
        } else {
            findViewById<LinearLayout>(R.id.designer_detail_destination_top_layout).visibility = View.GONE
        }

        //设置服务城市
        if (ListUtils.isEmpty(destinationList)) {
            findViewById<LinearLayout>(R.id.designer_detail_destination_layout).visibility = View.GONE
            return
        }

        // Only the first three countries are added; reaching index 3 adds the "more" view and
        // stops. As in the schedule list, indexOf finds the first equal entry, so a duplicate
        // earlier in the list reports that earlier index.
        for (i in destinationList!!) {
            if (destinationList.indexOf(i) == 3) {
                hasAddMoreText = true
                addMoreText(destinationList)
                break
            }
            addDestinationView(i, false)
        }

        //延迟再检查城市是否需要展示“更多”
        findViewById<LinearLayout>(R.id.designer_detail_destination_layout).postDelayed({
            if (hasMoreCity && !hasAddMoreText) {
                addMoreText(destinationList)
            }
        }, 500)
    }

    /**
     * 添加城市View
     */
    private fun addDestinationView(destinationInfo: StudioDetailBean.FootPlacesBean, isExpend: Boolean) {

        val destinationView = View.inflate(this, R.layout.item_destination_layout, null)
        // The row shows the country, " / " plus the city count, and the cities joined with the
        // enumeration comma; the same builder is cleared and reused for the city list.
        destinationView.findViewById<TextView>(R.id.country_name_text).text = destinationInfo.country

        val stringBuilder = StringBuilder()
        // With a null or empty city list the count text keeps its layout value and the city text
        // is set to an empty string.
        if (!ListUtils.isEmpty(destinationInfo.cities)) {
            destinationView.findViewById<TextView>(R.id.city_count_text).text = stringBuilder.append(" / ").append(destinationInfo.cities.size)
            stringBuilder.setLength(0)
            for (city in destinationInfo.cities) {
                stringBuilder.append(city).append("、")
            }
            if (stringBuilder.isNotEmpty()) {
                //去掉最后一个、符号
                stringBuilder.deleteCharAt(stringBuilder.length - 1)
            }
        }
        destinationView.findViewById<TextView>(R.id.city_text).text = stringBuilder
        // After layout, a city text longer than one line sets hasMoreCity; it is clamped to one
        // line unless isExpend is true, so expanded rows keep every line.
        destinationView.post {
            //是否需要展示更多
            if (destinationView.findViewById<TextView>(R.id.city_text).lineCount > 1) {
                hasMoreCity = true
                if (!isExpend) destinationView.findViewById<TextView>(R.id.city_text).maxLines = 1
            }
        }
        findViewById<LinearLayout>(R.id.designer_detail_destination_layout).addView(destinationView)
    }

    /**
     * 添加“更多”文字的控件
     */
    private fun addMoreText(destinationList: List<StudioDetailBean.FootPlacesBean>) {
        val moreView = TextView(this)
        moreView.setPadding(0, 0, 0, AndroidPlatformUtil.dpToPx(18 * 2))
        moreView.textSize = 14f
        moreView.setTextColor(Color.WHITE)
        moreView.typeface = Typeface.DEFAULT_BOLD
        moreView.gravity = Gravity.CENTER
        SpannableStringUtils.setUnderlineSpan(moreView, "更多", 0, 2)
        // The click clears the whole destination layout, including this view, and adds every
        // country again with isExpend true, so the expanded view has no "more" entry and no line
        // limit.
        moreView.setOnClickListener {
            //将“更多”控件移除，所有目的地全部展示
            findViewById<LinearLayout>(R.id.designer_detail_destination_layout).removeAllViews()
            for (i in destinationList) {
                addDestinationView(i, true)
            }
        }
        findViewById<LinearLayout>(R.id.designer_detail_destination_layout).addView(moreView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }

    /**
     * 加载评论类列表
     */
    private fun addCommentData(commentList: List<HomeDataBean.RecommendedAppraisesBean>?, appraisesSummary: DesignerReceiveSummaryBean.ReceiveSummaryInfoBean?) {
        // Without comments no section is added, even when an appraisal summary exists.
        if (ListUtils.isEmpty(commentList)) {
            return
        }
        val linearIndex = R.id.designer_detail_container_layout
        // The comment section is inserted right after the service-destination block; a missing
        // anchor gives index -1, and the section goes to the top.
        val designerFlIndex = findViewById<LinearLayout>(linearIndex).indexOfChild(findViewById<View>(R.id.designer_details_service_destination_ll))

        val contentView = View.inflate(this, R.layout.item_studio_layout, null)
        val textViewAppraise = contentView.findViewById<TextView>(R.id.item_title_text)
        val commentFlexboxLayout = contentView.findViewById<FlexboxLayout>(R.id.content_flex)
        //评论信息文字
        appraisesSummary?.let {
            //评论信息
            val headView = View.inflate(this, R.layout.view_head_designer_receive_comment, null)
            headView.setPadding(pagerGap * 2, 0, pagerGap * 2, 0)

            // The post runs after this method returns, so inserting at index 0 puts the header in
            // front of whatever initCommentData added to the flexbox in the meantime.
            mHandler.post {
                if (headView.findViewById<LinearLayout>(R.id.head_view_receive_comment_root_ll).layoutParams != null) {
                    headView.findViewById<LinearLayout>(R.id.head_view_receive_comment_root_ll).layoutParams.width = mScrWidth
                }

                headView.findViewById<TextView>(R.id.head_view_receive_praise_comment_value_text).text = ValueUtil.format(appraisesSummary.good_appraise_rate)
                ZnmApplication.setFontApe(headView.findViewById(R.id.head_view_receive_praise_comment_value_text))

                headView.findViewById<StarRatingBar>(R.id.head_view_receive_comment_rating_bar).setRating(ConvertUtils.stringToFloat(appraisesSummary.average_appraise_star_num))


                //有任一评分时显示评分区域，没有的评分类型单独隐藏
                if (!TextUtils.isEmpty(appraisesSummary.average_efficiency_score) && "0" != appraisesSummary.average_efficiency_score
                    || !TextUtils.isEmpty(appraisesSummary.average_route_score) && "0" != appraisesSummary.average_route_score
                    || !TextUtils.isEmpty(appraisesSummary.average_service_score) && "0" != appraisesSummary.average_service_score
                ) {
                    headView.findViewById<LinearLayout>(R.id.head_view_receive_comment_root_ll).visibility = View.VISIBLE
                } else {
                    headView.findViewById<LinearLayout>(R.id.head_view_receive_comment_root_ll).visibility = View.GONE
                }

                // Each score is shown only when it is non-empty and not the exact string "0"; e.g.
                // efficiency "4.5", route "0" and service "" show the block with just the
                // efficiency row.
                if (!TextUtils.isEmpty(appraisesSummary.average_efficiency_score) && "0" != appraisesSummary.average_efficiency_score) {

                    headView.findViewById<StarRatingBar>(R.id.head_view_receive_comment_custom_bar).setRating(ConvertUtils.stringToFloat(appraisesSummary.average_efficiency_score))

                    headView.findViewById<TextView>(R.id.head_view_receive_comment_custom_number_tv).text = appraisesSummary.average_efficiency_score
                    ZnmApplication.setFontApe(headView.findViewById<TextView>(R.id.head_view_receive_comment_custom_number_tv))
                } else {
                    headView.findViewById<LinearLayout>(R.id.requirement_layout).visibility = View.GONE
                }

                if (!TextUtils.isEmpty(appraisesSummary.average_route_score) && "0" != appraisesSummary.average_route_score) {
                    headView.findViewById<StarRatingBar>(R.id.head_view_receive_comment_trip_bar).setRating(ConvertUtils.stringToFloat(appraisesSummary.average_route_score))

                    headView.findViewById<TextView>(R.id.head_view_receive_comment_trip_number_tv).text = appraisesSummary.average_route_score
                    ZnmApplication.setFontApe(headView.findViewById<TextView>(R.id.head_view_receive_comment_trip_number_tv))
                } else {
                    headView.findViewById<LinearLayout>(R.id.schedule_plan_layout).visibility = View.GONE
                }

                if (!TextUtils.isEmpty(appraisesSummary.average_service_score) && "0" != appraisesSummary.average_service_score) {

                    headView.findViewById<StarRatingBar>(R.id.head_view_receive_comment_service_bar).setRating(ConvertUtils.stringToFloat(appraisesSummary.average_service_score))

                    headView.findViewById<TextView>(R.id.head_view_receive_comment_service_number_tv).text = appraisesSummary.average_service_score
                    ZnmApplication.setFontApe(headView.findViewById<TextView>(R.id.head_view_receive_comment_service_number_tv))
                } else {
                    headView.findViewById<LinearLayout>(R.id.service_layout).visibility = View.GONE
                }

                //评论标签加载
                val tagList = appraisesSummary.tags
                if (!ListUtils.isEmpty(tagList)) {
                    val root = headView.findViewById<FlexboxLayout>(R.id.head_view_receive_comment_flexbox_layout)
                    root.visibility = View.VISIBLE
                    //加载标签数据
                    for (bean in tagList!!) {
                        val tagView = View.inflate(this@DesignerDetailActivity, R.layout.item_designer_tag_layout, null) as TextView
                        // Each tag reads as the tag name, " / " and its count, with a 1 px b2_40
                        // outline and 16dp corners.
                        tagView.text = bean.tag + " / " + bean.times
                        val strokeColor = resources.getColor(R.color.b2_40).toInt()
                        ViewBgUtils.setShapeBg(tagView, Color.TRANSPARENT, 0, strokeColor, 1, AndroidPlatformUtil.dpToPx(16))
                        root.addView(tagView)
                    }
                }

                commentFlexboxLayout.addView(headView, 0)
            }
        }

        //设置评论信息
        val englishCommentInfoText = contentView.findViewById<TextView>(R.id.item_english_title_text)
        val spanContent = StringBuilder()
        // "客户评价" takes four characters, so the span starts at 4 and covers " / " plus the count;
        // with count "25" that is five characters, indices 4 to 8, set to 14dp text size.
        spanContent.append("客户评价 / ").append(dataBean.summary?.appraise_num)
        SpannableStringUtils.setText(textViewAppraise, spanContent, SpannableStringUtils.TYPE_TEXT_SIZE, AndroidPlatformUtil.dpToPx(14), 4, (" / " + dataBean.summary?.appraise_num).length)
        englishCommentInfoText.text = "Comment"
        ZnmApplication.setFontApe(englishCommentInfoText)

        commentFlexboxLayout.dividerDrawableHorizontal = ResourceUtils.getDrawable(this, R.drawable.divider_line_transparent_12dp)
        // The 12dp transparent divider spaces the comment items, and CommentAppraisesView fills
        // the flexbox from the list.
        CommentAppraisesView.initCommentData(this, false, commentFlexboxLayout, commentList)

        //更多
        ViewBgUtils.setShapeBg(contentView.findViewById<LinearLayout>(R.id.view_more_layout),0,Color.WHITE,ResourceUtils.getColor(resources, R.color.b2_40), AndroidPlatformUtil.dpToPx(1),AndroidPlatformUtil.dpToPx(18))
        contentView.findViewById<LinearLayout>(R.id.view_more_layout).setOnClickListener {
            val designerId = dataBean.summary?.id
            HomeCommentListActivity.enter(this, designerId, 2)
        }

        // linearIndex holds the container's view id, not an index; the value passed to addView is
        // the anchor's child index plus one.
        findViewById<LinearLayout>(linearIndex).addView(contentView, designerFlIndex + 1)

    }

    /**
     * 相关文章
     */
    private fun addRelevantArticles(relevantArticles: List<DesignerDetailBean.DesignerRecommendedArticlesBean>?) {
        // Articles and designer recommendations both append to designer_details_bottom_ll at its
        // current end, so their order on screen follows the order initActivity calls them.
        if (!ListUtils.isEmpty(relevantArticles)) {
            val designerDesignerIndex = R.id.designer_details_bottom_ll
            setVisibility(findViewById<LinearLayout>(designerDesignerIndex), true)

            val overlapLayout = View.inflate(this, R.layout.view_common_overlap_layout, null)
            overlapLayout.findViewById<TextView>(R.id.overlap_title_text).text = "相关文章推荐"
            overlapLayout.findViewById<TextView>(R.id.overlap_shade_title_txt).text = "Recommend"
            ZnmApplication.setFontApe(overlapLayout.findViewById<TextView>(R.id.overlap_shade_title_txt))

            // Releasing the pager past its end opens the full recommendation list.
            overlapLayout.findViewById<AutoViewPager>(R.id.overlap_view_pager).setOnReleaseCompleteListener { startActivity(Intent(this, RecommendListActivity::class.java)) }

            val screenWidth = mScrWidth
            // Article images are 75% of the screen width; at 1080 px that is 810 px, and the page
            // height becomes 810 - 4 * 36 = 666 px.
            val imageWidth = (screenWidth * 0.75f).toInt()

            val gradientColor = intArrayOf(resources.getColor(R.color.x3), Color.TRANSPARENT)
            val background = ViewBgUtils.getDrawable(GradientDrawable.RECTANGLE, GradientDrawable.Orientation.TOP_BOTTOM, gradientColor, AndroidPlatformUtil.dpToPx(16))

            overlapLayout.findViewById<AutoViewPager>(R.id.overlap_view_pager).setPagerWidth(screenWidth)
            overlapLayout.findViewById<AutoViewPager>(R.id.overlap_view_pager).setVelocityLimit(VELOCITY_LIMIT_10000)
            overlapLayout.findViewById<AutoViewPager>(R.id.overlap_view_pager).setPagerPadding(pagerGap * 2)
            overlapLayout.findViewById<AutoViewPager>(R.id.overlap_view_pager).setPageMargin(pagerGap)
            overlapLayout.findViewById<AutoViewPager>(R.id.overlap_view_pager).setOnItemViewListener { parent, itemView, position ->
                val bean = relevantArticles!![position]
                val itemArticleView = View.inflate(this, R.layout.item_relevant_articles_layout, null)
                itemArticleView.findViewById<TextView>(R.id.relevant_articles_periodical_text).text = bean.journal_no
                itemArticleView.findViewById<TextView>(R.id.relevant_articles_theme_text).text = bean.type_title
                itemArticleView.findViewById<TextView>(R.id.relevant_articles_title_text).text = bean.title
                itemArticleView.findViewById<NetworkImageView>(R.id.relevant_articles_recommend_icon)
                    .displayImage(bean.cover_image, R.drawable.default_placeholder_image, R.drawable.default_placeholder_image, screenWidth, imageWidth)
                itemArticleView.findViewById<View>(R.id.relevant_articles_shadow_view).setBackgroundDrawable(background)
                val layoutParams = parent.layoutParams
                // Each builder call changes the parent's own layout params, so every page sets the
                // same height again before adding its item.
                layoutParams.height = imageWidth - pagerGap * 4
                parent.addView(itemArticleView, parent.layoutParams)
                itemArticleView.setOnClickListener { WebViewActivity.enterFromHome(this, bean.id, bean.title, bean.title, bean.target_uri, bean.cover_image) }

                itemArticleView
            }

            // The adapter gets only the count; each page is built on demand by the item listener
            // above using that position in relevantArticles.
            overlapLayout.findViewById<AutoViewPager>(R.id.overlap_view_pager).setAdapter(relevantArticles!!.size)

            findViewById<LinearLayout>(designerDesignerIndex).addView(overlapLayout, findViewById<LinearLayout>(designerDesignerIndex).childCount)
        }
    }

    /**
     * 相关设计师推荐
     */
    private fun addDesignerRecommend(designerList: List<DesignerDetailBean.RelevantDesignersBean>?) {
        // Recommended designer cards reuse the overlap layout with a smaller pager width and a
        // slower velocity limit than the article pager.
        if (!ListUtils.isEmpty(designerList)) {
            val designerDesignerIndex = R.id.designer_details_bottom_ll
            setVisibility(findViewById<LinearLayout>(designerDesignerIndex), true)

            val normalTextColor = resources.getColor(R.color.z1)
            val brandTextColor = resources.getColor(R.color.b6)
            //背景高度等于图片高度加头部高度
            val imageWidth = (mScrWidth - AndroidPlatformUtil.dpToPx(16 * 3)) / 3
            // Example at 1080 px, density 3: image width (1080 - 144) / 3 = 312 px, so the
            // background is 312 * 4 / 3 + 192 = 608 px tall.
            val backgroundHeight = (imageWidth * H4_W3 + AndroidPlatformUtil.dpToPx(16 * 4)).toInt()

            // Loaded images use a separate, smaller size: (1080 - 216) / 3 = 288 px wide by 384 px
            // tall at 1080 px and density 3.
            val imageWidthTemp = (mScrWidth - AndroidPlatformUtil.dpToPx(24 * 3)) / 3
            val imageHeightTemp = (imageWidthTemp * H4_W3).toInt()
            val overlapLayout = View.inflate(this, R.layout.view_common_overlap_layout, null)
            overlapLayout.findViewById<TextView>(R.id.overlap_title_text).text = "相关设计师推荐"
            overlapLayout.findViewById<TextView>(R.id.overlap_shade_title_txt).text = "Customized"
            ZnmApplication.setFontApe(overlapLayout.findViewById<TextView>(R.id.overlap_shade_title_txt))
            overlapLayout.findViewById<AutoViewPager>(R.id.overlap_view_pager).setOnReleaseCompleteListener {
                val intent = Intent(this, ExcellentDesignerListActivity::class.java)
                startActivity(intent)
            }
            overlapLayout.findViewById<AutoViewPager>(R.id.overlap_view_pager).setVelocityLimit(VELOCITY_LIMIT_5000)
            // Pager width is the image width plus 24dp, 312 + 72 = 384 px in the same example.
            overlapLayout.findViewById<AutoViewPager>(R.id.overlap_view_pager).setPagerWidth(imageWidth + AndroidPlatformUtil.dpToPx(8 * 3))
            overlapLayout.findViewById<AutoViewPager>(R.id.overlap_view_pager).setPageMargin(-pagerGap)
            overlapLayout.findViewById<AutoViewPager>(R.id.overlap_view_pager).setPagerPadding(pagerGap)

            overlapLayout.findViewById<AutoViewPager>(R.id.overlap_view_pager).setOnItemViewListener { parent, itemView, position ->
                val designerBean = designerList!![position]
                val itemArticleView = View.inflate(this, R.layout.item_home_designer_layout, null)
                itemArticleView.findViewById<NetworkImageView>(R.id.designer_icon).displayImage(designerBean.image, imageWidthTemp, imageHeightTemp, true)
                itemArticleView.findViewById<TextView>(R.id.designer_name_text).text = designerBean.name

                if (Constants.DesignerConstants.isZnmDesigner(designerBean.service_type)) {
                    itemArticleView.findViewById<NetworkImageView>(R.id.designer_level_icon).setImageResource(Constants.DesignerConstants.getDesignerIcon(designerBean.auth_type))
                    itemArticleView.findViewById<TextView>(R.id.designer_level_text).text = Constants.DesignerConstants.getDesignerType(designerBean.auth_type)
                    Constants.DesignerConstants.setTypeTextColor(itemArticleView.findViewById<TextView>(R.id.designer_level_text), designerBean.auth_type)
                } else if (Constants.DesignerConstants.isBrandDesigner(designerBean.service_type)) {
                    itemArticleView.findViewById<NetworkImageView>(R.id.designer_level_icon).displayImage(R.drawable.designer_level_gray_icon)
                    itemArticleView.findViewById<TextView>(R.id.designer_level_text).text = "品牌设计师"
                    itemArticleView.findViewById<TextView>(R.id.designer_level_text).setTextColor(brandTextColor)
                }
                // A tap opens another instance of this activity for the chosen designer through
                // the two-argument enter.
                itemArticleView.setOnClickListener { enter(this@DesignerDetailActivity, designerBean.designer_id) }

                val layoutParams = parent.layoutParams
                layoutParams.height = backgroundHeight
                parent.addView(itemArticleView, layoutParams)
                itemArticleView
            }

            overlapLayout.findViewById<AutoViewPager>(R.id.overlap_view_pager).setAdapter(designerList!!.size)

            findViewById<LinearLayout>(designerDesignerIndex).addView(overlapLayout, findViewById<LinearLayout>(designerDesignerIndex).childCount)
        }
    }

    /**
     * 加载标签
     */
    private fun loadCommentTagLayout(commentTagLayout: FlexboxLayout, tagList: List<String>?) {
        // Views are always removed first, so calling it again on the same layout replaces the tags
        // instead of adding to them; an empty list hides the layout.
        commentTagLayout.removeAllViews()
        if (ListUtils.isEmpty(tagList)) {
            commentTagLayout.visibility = View.GONE
            return
        }
        commentTagLayout.visibility = View.VISIBLE
        val paddingLeftRight = AndroidPlatformUtil.dpToPx(12)
        // Tags have 12dp side padding and at least 30dp height, with a 1dp outline in color b2 and
        // 16dp corners.
        val viewHeight = AndroidPlatformUtil.dpToPx(15 * 2)
        for (tagName in tagList!!) {
            val textView = TextView(commentTagLayout.context)
            textView.setPadding(paddingLeftRight, 0, paddingLeftRight, 0)
            textView.minimumHeight = viewHeight
            textView.text = tagName
            textView.textSize = 12f
            textView.setTextColor(ContextCompat.getColor(commentTagLayout.context, R.color.b2))
            textView.gravity = Gravity.CENTER
            ViewBgUtils.setShapeBg(textView, Color.TRANSPARENT, 0, ContextCompat.getColor(commentTagLayout.context, R.color.b2), AndroidPlatformUtil.dpToPx(1), AndroidPlatformUtil.dpToPx(16))
            commentTagLayout.addView(textView)
        }
    }

    /**
     * 获取图片
     */
    private fun requestMapUrl() {
        // Without footprint country ids, the map request is skipped and the content state is shown
        // at once.
        val detailBean = dataBean.detail
        if (ListUtils.isEmpty(detailBean?.footprint_country_ids)) {
            notifyLoadFinish(STATE_CONTENT)
            return
        }

        val query = ZnmHttpQuery(this, CommonConfigBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<CommonConfigBean> {
            override fun onFinish(data: CommonConfigBean?) {
                if (data != null && 1 == data.code) {
                    dataBean.detail?.visit_image = data.data
                }
                // Success and failure both end in the content state, so a failed map request never
                // blocks the page; only a code-1 response stores the image in
                // dataBean.detail.visit_image.
                notifyLoadFinish(STATE_CONTENT)
            }

            override fun onError(errCode: Int, errMsg: String?) {
                notifyLoadFinish(STATE_CONTENT)
            }
        })

        // The country ids are joined with commas into place_ids; the color and opacity parameters
        // are fixed in the URL.
        query.doGetQuery(ServerConfig.urlWithSuffix(String.format("designerapi/worldVisitImage?place_ids=%s&visited_color=33CCCC&unvisited_color=E1E7EB&unvisited_opacity=1", ListUtils.join(dataBean.detail?.footprint_country_ids, ","))))
    }

    /**
     * 折叠评论item的内容
     */
    private fun setCommentText(commentText: TextView, maxLine: Int, comment: String, commentInfo: StudioDetailBean.AppraisesBean, commentType: Int) {
        // The full text is set first; if that comment kind was already opened on the bean, it
        // stays expanded and no folding is done.
        commentText.text = comment
        if (commentInfo.commentIsOpened && TEXT_TYPE_COMMENT == commentType
            || commentInfo.replyIsOpened && TEXT_TYPE_REPLY == commentType
            || commentInfo.appendCommentIsOpened && TEXT_TYPE_APPEND_COMMENT == commentType
        ) {
            return
        }
        commentText.post {
            if (commentText.lineCount > maxLine) {
                val layout = commentText.layout
                // Fold example: a 300-character comment with maxLine 6 whose sixth line ends at
                // 240; if that line plus moreTextWidth exceeds maxWidth, it is cut at 236 and
                // shown as 236 characters plus the four-character suffix.
                var lineEnd = layout.getLineEnd(maxLine - 1)
                val leftLineLeft = layout.getLineLeft(maxLine - 1)
                val leftLineRight = layout.getLineRight(maxLine - 1)
                val stringBuilder = StringBuilder()
                if (leftLineRight - leftLineLeft + moreTextWidth > maxWidth) {
                    lineEnd -= 4
                } else if (lineEnd < comment.length) {
                    val string = comment.substring(lineEnd - 1, lineEnd)
                    // When the last kept character is a line break, it is dropped so the suffix
                    // stays on the same line instead of starting a new one.
                    if ("\r" == string || "\n" == string) {
                        lineEnd--
                    }
                }
                if (lineEnd < comment.length) {
                    stringBuilder.append(comment.substring(0, lineEnd)).append(moreText)
                    // Style 1 equals Typeface.BOLD: replies bold their first six characters and
                    // the suffix, appended comments their first five and the suffix, and main
                    // comments color the suffix with moreTextColor; in every case the last two
                    // characters are also underlined.
                    SpannableStringUtils.setUnderlineSpan(commentText,
                        when (commentType) {
                            TEXT_TYPE_REPLY -> SpannableStringUtils.getStyleSpannable(
                                stringBuilder,
                                1,
                                intArrayOf(0, stringBuilder.length - 2),
                                intArrayOf(6, 2)
                            )
                            TEXT_TYPE_APPEND_COMMENT -> SpannableStringUtils.getStyleSpannable(
                                stringBuilder,
                                1,
                                intArrayOf(0, stringBuilder.length - 2),
                                intArrayOf(5, 2)
                            )
                            else -> SpannableStringUtils.getColorSpannable(stringBuilder, moreTextColor, stringBuilder.length - 2, 2)
                        }
                        , stringBuilder.length - 2, 2)
                }

                // A tap shows the whole comment and records the kind as opened on the bean, so a
                // later call with the same bean skips folding.
                commentText.setOnClickListener {
                    commentText.text = comment
                    when (commentType) {
                        TEXT_TYPE_REPLY -> commentInfo.replyIsOpened = true
                        TEXT_TYPE_APPEND_COMMENT -> commentInfo.appendCommentIsOpened = true
                        else -> commentInfo.commentIsOpened = true
                    }
                }
            } else if (commentType == TEXT_TYPE_REPLY) {
                // Text that fits still gets its lead-in bold: six characters for replies, five for
                // appended comments, and nothing for main comments.
                SpannableStringUtils.setText(commentText, StringBuilder(comment), SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 6)
            } else if (commentType == TEXT_TYPE_APPEND_COMMENT) {
                SpannableStringUtils.setText(commentText, StringBuilder(comment), SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 5)
            }
        }
    }

    /**
     * Ratings map to labels at inclusive upper bounds: 1 or less, up to 2, up to 3, up to 4, then
     * above; e.g. 3.5 falls in the fourth bucket and 0 in the first.
     */
    private fun getCommentText(rating: Float): String {
        return when {
            rating <= 1 -> "非常失望"
            rating <= 2 -> "失望"
            rating <= 3 -> "一般"
            rating <= 4 -> "满意"
            else -> "非常满意"
        }
    }

    /**
     * 计算“更多”文字宽度
     */
    private fun getMoreTextWidth() {
        // Measures with a throwaway 14sp TextView so the width matches the text size the folded
        // views use; each character width is truncated to an int before being added, so the sum
        // can be a few pixels short.
        val textView = TextView(this)
        textView.textSize = 14f
        val widths = FloatArray(moreText.length)
        textView.paint.getTextWidths(moreText, 0, moreText.length, widths)
        for (i in widths.indices) {
            moreTextWidth += widths[i].toInt()
        }
    }


    /**
     * Applies bold over length characters starting at startPos and replaces the view's text;
     * callers pass the prefix length as the start so only the number is bold.
     */
    fun textBolo(str: String, tv: TextView, startPos: Int, length: Int) {
        val spanDes = SpannableStringUtils.SpannableStyle().createSpan(str).setStyle(SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, startPos, length).span
        tv.text = spanDes
    }

    /**
     * 设置文字内容和“更多”，限制文字行数
     *
     * @param textView 文字控件
     * @param text     文字内容
     * @param maxLine  最大行数
     */
    private fun setText(textView: TextView, text: String,
                        maxLine: Int, brandInfo: DesignerHomeBean.DesignerHomeItemBean) {
        // Like setCommentText but measures against the view's own width minus padding and backs
        // off three characters when the suffix does not fit.
        textView.text = text
        textView.post {
            if (textView.lineCount > maxLine) {
                val layout = textView.layout
                var lineEnd = layout.getLineEnd(maxLine - 1)
                val leftLineLeft = layout.getLineLeft(maxLine - 1)
                val leftLineRight = layout.getLineRight(maxLine - 1)
                val width = textView.width - textView.paddingLeft - textView.paddingRight
                val stringBuilder = StringBuilder()
                if (leftLineRight - leftLineLeft + moreTextWidth > width) {
                    lineEnd -= 3
                } else if (lineEnd < text.length) {
                    val string = text.substring(lineEnd - 1, lineEnd)
                    if ("\r" == string || "\n" == string) {
                        lineEnd--
                    }
                }
                if (lineEnd < text.length) {
                    stringBuilder.append(text.substring(0, lineEnd))
                    stringBuilder.append(moreText)
                    // The folded result bolds the first five characters and the suffix, then
                    // underlines the suffix.
                    SpannableStringUtils.SpannableStyle().createSpan(stringBuilder.toString()).setStyle(SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 5).setStyle(SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, stringBuilder.length - 2, 2).setStyle(SpannableStringUtils.TYPE_UNDERLINE, 0, stringBuilder.length - 2, 2).apply(textView)
                }
            } else {
                //记录一下展开状态
                brandInfo.isOpened = true
                SpannableStringUtils.setText(textView, StringBuilder(text), SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 5)
            }

        }
    }

    /**
     * 分享设计师信息
     */
    private fun shareDesignerInfo() {
        // Nothing is shared while dataBean.summary is null, and outside preview mode a null detail
        // also skips sharing.
        if (dataBean.summary != null) {
            val designerBean = dataBean.summary
            val detailBean = dataBean.detail
            // Preview mode copies detail fields onto the summary bean before sharing the whole
            // bean. Other modes share wap and mini-program fields from detail, when detail is
            // present.
            if (isPreview) {
                designerBean.visit_image = detailBean?.visit_image
                designerBean.brief = dataBean.detail?.user_content
                designerBean.service_regions_times = dataBean.service_regions_times
                // convertData returns null for an empty city list, so the shared bean then carries
                // no place details.
                designerBean.place_detail = convertData(dataBean.service_cities)
                ShareActivity.enter(this, "旅行设计师" + designerBean.name + "的店，旅游行程设计，比自助游还便宜", designerBean.about_me, designerBean.wap_url, designerBean.image, designerBean)
            } else if (detailBean != null)
                ShareActivity.enter(this, "旅行设计师" + designerBean.name + "的店，旅游行程设计，比自助游还便宜", detailBean.wap_content, detailBean.xcx_share, detailBean.wap_url, designerBean.image)
        }
    }

    /**
     * 顶部导航收藏按钮出现引导页
     */
    private fun showFavoriteDesignerGuide() {
        //如果当前是第一次使用收藏功能则显示引导页
        if (PreferencesUtils.getBoolean("key_shown_favorite_designer_guide", false)) {
            // The preference flag limits the guide to one showing per install; it is written right
            // after the guide is shown, so the guide never appears again however it is dismissed.
            return
        }

        val container = FrameLayout(mContext)

        //加入提示语
        val favoriteGuideIcon = ImageView(mContext)
        favoriteGuideIcon.setImageResource(R.drawable.favorite_designer_guide_image)
        //加入收藏图标
        val favoriteIcon = ImageView(mContext)
        val favoriteIconLp = FrameLayout.LayoutParams(AndroidPlatformUtil.dpToPx(22 * 2), AndroidPlatformUtil.dpToPx(27 * 2))
        val favoriteGuideIconLp = FrameLayout.LayoutParams(AndroidPlatformUtil.dpToPx(71 * 2), AndroidPlatformUtil.dpToPx(71))
        favoriteIconLp.leftMargin = AndroidPlatformUtil.dpToPx(4)
        favoriteIconLp.gravity = Gravity.CENTER_VERTICAL

        container.addView(favoriteGuideIcon, favoriteGuideIconLp)
        container.addView(favoriteIcon, favoriteIconLp)

        layerLayout = GuideLayerLayout(mContext)
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.RIGHT
        //状态栏高度加toolbar的高度
        lp.topMargin = AndroidPlatformUtil.getStatusBarHeight(mContext) + AndroidPlatformUtil.dpToPx(40)
        // The overlay sits 22dp from the right edge, below the status bar and a 40dp toolbar, with
        // the guide image and a tappable icon stacked in one frame.
        lp.rightMargin = AndroidPlatformUtil.dpToPx(11 * 2)
        layerLayout?.addGuideView(container, lp)
        layerLayout?.show()

        // Tapping the icon removes the overlay; the follow button also removes it through
        // layerLayout.
        favoriteIcon.setOnClickListener { layerLayout?.removeGuideLayout() }
        PreferencesUtils.putBoolean("key_shown_favorite_designer_guide", true)
    }

    /**
     * Returns null rather than an empty list when there are no places; otherwise it keeps the
     * input order and copies each country with its city list into a PlaceDetailBean.
     */
    fun convertData(placeList: List<StudioDetailBean.FootPlacesBean>): ArrayList<DesignerHomeBean.PlaceDetailBean>? {
        if (ListUtils.isEmpty(placeList)) {
            return null
        } else {
            val placeDetail = ArrayList<DesignerHomeBean.PlaceDetailBean>()
            for (footPlacesBean in placeList) {
                val placeDetailBean = DesignerHomeBean.PlaceDetailBean(footPlacesBean.country, footPlacesBean.cities)
                placeDetail.add(placeDetailBean)
            }
            return placeDetail
        }
    }
}
