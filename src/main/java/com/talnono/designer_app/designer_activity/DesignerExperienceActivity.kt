/*
 * Shows a designer's experience screen: a header row with level, description and an animated
 * progress bar, followed by a paged list of experience records fetched from the server. initData
 * sends a GET for currentPage, and requestComplete appends the returned records to
 * contentListData. The single adapter built in initAdapter renders contentListData with position 0
 * as the header and null entries as loading or no-more footers. Scrolling to the bottom adds a
 * loading placeholder, advances currentPage and calls initData again, and notifyLoadComplete
 * removes that placeholder when the response arrives. The same scroll listener fades the
 * transparent toolbar to white as the header scrolls away, using headerHeight, which is measured
 * after the header is laid out.
 */
package com.talnono.designer_app.designer_activity

import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.talnono.app.R
import com.talnono.designer_app.designer_bean.DesignerExperienceBean
import com.talnono.znm.activity.BaseProgressActivity
import com.talnono.znm.activity.WebViewActivity
import com.talnono.znm.app.ZnmApplication
import com.talnono.znm.base.RecyclerCommonAdapter
import com.talnono.znm.base.RecyclerViewHolder
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.util.ConvertUtils
import com.talnono.znm.util.DateTimeUtils
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.util.SpannableStringUtils
import kotlinx.android.synthetic.main.activity_designer_experience_layout.*

class DesignerExperienceActivity : BaseProgressActivity(){

    // Created lazily in initData and reused for every page request.
    private var experienceQuery: ZnmHttpQuery<DesignerExperienceBean>? = null
    var contentAdapter:RecyclerCommonAdapter<DesignerExperienceBean.ItemBean?>? = null
    // Running count of records appended so far, not counting the header or placeholders; the
    // page-size check in requestComplete reads it.
    private var lastRequestDataCount: Int = 0
    // Cleared by notifyNoMoreData; once false, the scroll listener never starts another load.
    var hasMoreData = true
    private val ITEM_COUNT_PER_PAGE = 10
    // The first entry stands for the header row at position 0.
    var contentListData = arrayListOf<DesignerExperienceBean.ItemBean?>(null)
    // Set only after the header is laid out, and 0 until then, so before measurement the toolbar
    // fade counts from the top of the list.
    var headerHeight:Int = 0
    // Data from the latest successful response; the header row and every record row read it when
    // bound.
    private var experienceInfo: DesignerExperienceBean.ExperienceItemBean? = null

    private var canLoadMore = true
    private var VIEW_TYPE_VALUE: Int = 0
    private val VIEW_TYPE_INFO_TYPE = 1
    val VIEW_TYPE_LOADING = 2//加载更多
    private val VIEW_TYPE_NO_MORE = 3//没有更多了

    // Footer type for null placeholder rows, set just before each placeholder is added.
    var itemType = 0
    // True from a scroll-triggered request until notifyLoadComplete, which blocks duplicate loads.
    var isLoading = false
    private lateinit var rightText: TextView

    //是否执行经验值动画
    private var notRunAnimator: Boolean = true

    // Builds the adapter on the first call and captures the header figures in local values. Later
    // calls only notify the existing adapter, so valueGap, minValue and maxValue keep whatever
    // experienceInfo held when the adapter was created.
    private fun initAdapter(){
        if (contentAdapter == null){
            // Points still needed to reach the top of the range. With a max of 500 and a current
            // of 320 the gap is 180; a current above the max is clamped to 0 below.
            var valueGap = ConvertUtils.stringToInt(experienceInfo?.experience_range_max) - ConvertUtils.stringToInt(experienceInfo?.experience_current)
            if (valueGap < 0){
                valueGap = 0
            }

            val normalColor = ContextCompat.getColor(this@DesignerExperienceActivity, R.color.z1)
            val descColor = ContextCompat.getColor(this@DesignerExperienceActivity, R.color.t2)

            var descBuilder: StringBuilder? = null
            // A zero gap picks the full-level message. Otherwise the text has three characters
            // before the number, and the bold span further down relies on that.
            if (valueGap != 0){
                //当前最大经验值存在
                descBuilder = StringBuilder().append("还差 ").append(valueGap).append(" 经验值即可升级")
            }else{
                descBuilder = StringBuilder().append("恭喜您已达满级，请继续保持~")
            }

            val progressHorizontMargin = AndroidPlatformUtil.dpToPx(8)
            // Width used to place the floating value label along the bar: mScrWidth less 48dp.
            val progressScreenWidth = mScrWidth - AndroidPlatformUtil.dpToPx(48)
            //设置最大经验值
            val minValue = ConvertUtils.stringToInt(experienceInfo?.experience_current) - ConvertUtils.stringToInt(experienceInfo?.experience_range_min)
            val maxValue = if (!TextUtils.isEmpty(experienceInfo?.experience_range_max))
                ConvertUtils.stringToInt(experienceInfo?.experience_range_max) - ConvertUtils.stringToInt(experienceInfo?.experience_range_min) else minValue

            contentAdapter = object : RecyclerCommonAdapter<DesignerExperienceBean.ItemBean?>(this@DesignerExperienceActivity, contentListData, R.layout.item_designer_experience_layout){

                // Position 0 is always the header and stored records carry their own type. Null
                // placeholders take whichever footer type itemType holds at bind time.
                override fun getItemViewType(position: Int): Int {
                    return when {
                        position == 0 -> VIEW_TYPE_INFO_TYPE
                        contentListData[position] != null -> contentListData[position]!!.itemType
                        else -> itemType
                    }
                }

                // Dispatches on view type: footers need no binding, the header gets the level,
                // description and progress, and every other row is one experience record.
                override fun convert(holder: RecyclerViewHolder, item: DesignerExperienceBean.ItemBean?, position: Int) {
                    val itemViewType = getItemViewType(position)
                    when {
                        //加载更多 和没有更多了类型的item
                        itemViewType == VIEW_TYPE_LOADING || itemViewType == VIEW_TYPE_NO_MORE -> {
                        }

                        itemViewType == VIEW_TYPE_INFO_TYPE -> {

                            holder.contentView.findViewById<TextView>(R.id.current_value_text).text = experienceInfo?.experience_current

                            val designerType = experienceInfo?.designer_type

                            //设置设计师信息
                            setDesignerInfo(designerType, holder.contentView.findViewById<ImageView>(R.id.designer_level_icon),
                                    holder.contentView.findViewById<ImageView>(R.id.level_icon),
                                    holder.contentView.findViewById<TextView>(R.id.designer_level_text))

                            //设置描述信息
                            if (valueGap != 0){
                                // Bolds the number inside the description. It starts at index 3,
                                // after two characters and a space, and spans as many characters
                                // as valueGap has digits, for example 3 for 180.
                                SpannableStringUtils.setText(
                                        holder.contentView.findViewById<TextView>(R.id.desc_text), descBuilder.toString(),
                                        SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 3, ("" + valueGap).length)
                            }else{
                                holder.setText(R.id.desc_text, descBuilder.toString())
                            }

                            //设置下划线
                            SpannableStringUtils.setUnderlineSpan(
                                    holder.contentView.findViewById<TextView>(R.id.rule_text), "升级规则",
                                    0, "升级规则".length)

                            // Without a range_max, the max label keeps whatever text the layout
                            // already holds.
                            if (!TextUtils.isEmpty(experienceInfo?.experience_range_max)){
                                holder.contentView.findViewById<TextView>(R.id.max_value_text).text = experienceInfo?.experience_range_max
                            }

                            holder.contentView.findViewById<TextView>(R.id.experience_value_text).text = experienceInfo?.experience_current
                            ZnmApplication.setFontApe(holder.contentView.findViewById<TextView>(R.id.current_value_text))
                            ZnmApplication.setFontApe(holder.contentView.findViewById<TextView>(R.id.experience_value_text))

                            // Only the max is set here; the progress itself is filled by the
                            // animator below, starting from 0.
                            holder.contentView.findViewById<ProgressBar>(R.id.progress_bar).max = maxValue

                            //设置经验值的位置
                            if (notRunAnimator){

                                notRunAnimator = false

                                // Fraction of the bar that is filled, for example 120 / 300 = 0.4.
                                val transPercent: Float = (minValue * 1.0f / maxValue)

                                val layoutParams = holder.contentView.findViewById<TextView>(R.id.experience_value_text).layoutParams as FrameLayout.LayoutParams
                                // At 15% or less the label is left-aligned in white, with a left
                                // margin equal to the filled width plus 8dp. Above that it is
                                // right-aligned in z1, with a right margin equal to the unfilled
                                // width plus 8dp. For 0.4 on a 1000px bar that is 600px plus 8dp.
                                if (transPercent <= 0.15f){
                                    layoutParams.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                                    holder.contentView.findViewById<TextView>(R.id.experience_value_text).setTextColor(Color.WHITE)
                                    layoutParams.leftMargin = (progressScreenWidth * transPercent).toInt() + progressHorizontMargin
                                }else{
                                    layoutParams.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                                    holder.contentView.findViewById<TextView>(R.id.experience_value_text).setTextColor(ContextCompat.getColor(this@DesignerExperienceActivity, R.color.z1))
                                    layoutParams.rightMargin = (progressScreenWidth * (1 - transPercent)).toInt() + progressHorizontMargin
                                }
                                holder.contentView.findViewById<TextView>(R.id.experience_value_text).layoutParams = layoutParams

                                // Posted so that the header has been laid out and its height is
                                // real. headerHeight (header height less 112dp) is the scroll
                                // offset at which the toolbar starts to turn opaque. The 800ms bar
                                // animation runs only when minValue is positive.
                                holder.contentView.findViewById<ProgressBar>(R.id.progress_bar).post {
                                    headerHeight = holder.contentView.findViewById<RelativeLayout>(R.id.header_layout).height - AndroidPlatformUtil.dpToPx(112)
                                    if (minValue > 0){
                                        val progressAnimator = ObjectAnimator.ofInt(holder.contentView.findViewById<ProgressBar>(R.id.progress_bar), "progress", 0, minValue)
                                        progressAnimator.interpolator = AccelerateDecelerateInterpolator()
                                        progressAnimator.duration = 800
                                        progressAnimator.start()
                                    }
                                }

                                // The value label fades in over 200ms, starting 700ms in, close to
                                // the end of the 800ms bar animation.
                                holder.contentView.findViewById<TextView>(R.id.experience_value_text).postDelayed({
                                    val objectAn = ObjectAnimator.ofFloat(holder.contentView.findViewById<TextView>(R.id.experience_value_text), "alpha", 0f, 1f)
                                    objectAn.duration = 200
                                    objectAn.start()

                                }, 700)
                            }

                            // Opens the upgrade rules page, the same target as the toolbar's right
                            // text.
                            holder.contentView.findViewById<TextView>(R.id.rule_text).setOnClickListener {
                                //升级规则
                                WebViewActivity.enter(this@DesignerExperienceActivity, "升级规则", "https://shop.example/article/57")
                            }
                        }

                        else -> {
                            // Record rows show the item's own description and date. The total
                            // field repeats the current experience from the header data on every
                            // row.
                            holder.contentView.findViewById<TextView>(R.id.title_text).text = item?.desc
                            holder.contentView.findViewById<TextView>(R.id.date_text).text =
                                DateTimeUtils.formatDate(item?.create_time, "yyyy.MM.dd")

                            holder.contentView.findViewById<TextView>(R.id.total_value_text).text =
                                    "经验值：" + experienceInfo?.experience_current

                            // Positive values get normalColor and a '+' prefix, so "5" shows as
                            // "+5". Anything else gets descColor and a '-' prefix in front of the
                            // raw value.
                            holder.contentView.findViewById<TextView>(R.id.value_text).text =
                                    if (ConvertUtils.stringToInt(item?.value) > 0){
                                        holder.contentView.findViewById<TextView>(R.id.value_text).setTextColor(normalColor)
                                        "" + '+' + item?.value
                                    }else{
                                        holder.contentView.findViewById<TextView>(R.id.value_text).setTextColor(descColor)
                                        "" + '-' + item?.value
                                    }

                            ZnmApplication.setFontApe(holder.contentView.findViewById<TextView>(R.id.value_text))
                        }
                    }
                }

                // The placeholder and header types inflate their own layouts. Record rows fall
                // through to the base adapter, which received the record layout in its
                // constructor.
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
                    return when (viewType) {
                        //没有更多消息或正在加载更多
                        VIEW_TYPE_LOADING -> createBaseViewHolder(parent, R.layout.view_loading_more_layout)
                        VIEW_TYPE_NO_MORE -> createBaseViewHolder(parent, R.layout.view_no_more_layout)
                        VIEW_TYPE_INFO_TYPE -> createBaseViewHolder(parent, R.layout.header_designer_experience_layout)
                        else -> super.onCreateViewHolder(parent, viewType)
                    }
                }
            }

            experience_recycle.adapter = contentAdapter
            experience_recycle.layoutManager = LinearLayoutManager(this@DesignerExperienceActivity)
        } else {
            experience_recycle.adapter.notifyDataSetChanged()
        }
    }

    // Maps designer_type to index type - 1, clamped to 0..3, and reads three parallel typed arrays
    // at that index: "1" uses index 0 and "6" is clamped to 3. Each array therefore needs at least
    // four entries.
    private fun setDesignerInfo(designerType: String?, designerIcon: ImageView, levelIcon: ImageView, designerLevel: TextView){
        var levelNumber = ConvertUtils.stringToInt(designerType) - 1

        val iconRes = resources.obtainTypedArray(R.array.designer_level_icon)
        val levelIconRes = resources.obtainTypedArray(R.array.designer_level_icon3)
        val levelName = resources.obtainTypedArray(R.array.designer_level_name_2)

        if (levelNumber < 0){
            levelNumber = 0
        }else if (levelNumber > 3){
            levelNumber = 3
        }

        levelIcon.setImageResource(levelIconRes.getResourceId(levelNumber, 0))
        designerIcon.setImageResource(iconRes.getResourceId(levelNumber, 0))
        designerLevel.text = levelName.getString(levelNumber)
    }

    // From API 23 the toolbar is padded by the status bar height and grown to the status bar
    // height plus 56dp. This goes with fitsSystemWindows being turned off in preProcessActivity.
    override fun getViews() {

        //初始化toolbar
        if (Build.VERSION.SDK_INT >= 23){
            val topPadding = AndroidPlatformUtil.getStatusBarHeight(this)
            toolbar.setPadding(0, topPadding, 0, 0)
            val layoutParams = toolbar.getLayoutParams() as FrameLayout.LayoutParams
            layoutParams.height = topPadding + AndroidPlatformUtil.dpToPx(56)
            toolbar.setLayoutParams(layoutParams)
        }
    }

    // The title and right text start transparent and the back icon starts as the f3 variant; the
    // scroll listener in initActivity reveals them. rightText is created here, so this must run
    // before any scroll event reads it.
    private fun initToolbar(){
        setSupportActionBar(toolbar)
        toolbar.setTitle("经验值")
        toolbar.setTitleTextColor(Color.TRANSPARENT)
        toolbar.setNavigationIcon(R.drawable.nav_arrow_back_f3_icon)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        rightText = TextView(this@DesignerExperienceActivity)
        rightText.gravity = Gravity.CENTER_VERTICAL
        rightText.text = "升级规则"
        rightText.textSize = 16f
        rightText.setTextColor(Color.TRANSPARENT)

        val toolbarParams = Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        toolbarParams.gravity = Gravity.RIGHT
        toolbarParams.rightMargin = AndroidPlatformUtil.dpToPx(24)
        toolbar.addView(rightText, toolbarParams)

        rightText.setOnClickListener {
            WebViewActivity.enter(this@DesignerExperienceActivity, "升级规则", "https://shop.example/article/57")
        }
    }

    override fun preProcessActivity() {
        super.preProcessActivity()
        fitsSystemWindows = false
    }

    // Order matters here: initToolbar creates rightText and initAdapter attaches the adapter, both
    // before the scroll listener that uses them is registered.
    override fun initActivity() {
        initToolbar()
        initAdapter()

        val normalColor = ContextCompat.getColor(this, R.color.b1)
        val loadingHeight = AndroidPlatformUtil.dpToPx(100)
        val statusHeight = AndroidPlatformUtil.dpToPx(56)
        val maxElevation = AndroidPlatformUtil.dpToPx(5).toFloat()
        // Running sum of dy, so it tracks total scroll only as long as every scroll change arrives
        // through onScrolled.
        var scrollY: Int = 0

        //经验记录
        experience_recycle.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                scrollY += dy
                when {
                    // Three bands. Before headerHeight the toolbar is fully transparent; over the
                    // next 56dp it fades in; beyond that it is opaque white with the b1 back icon
                    // and text color.
                    scrollY < headerHeight -> {
                        rightText.setTextColor(Color.TRANSPARENT)
                        toolbar.setTitleTextColor(Color.TRANSPARENT)
                        toolbar.setNavigationIcon(R.drawable.nav_arrow_back_f3_icon)

                        toolbar.setBackgroundColor(Color.TRANSPARENT)
                        if (Build.VERSION.SDK_INT >= 21){
                            toolbar.elevation = 0f
                        }
                    }
                    scrollY in headerHeight..(headerHeight + statusHeight) -> {
                        // Linear fade across the band. If 56dp is 168px, a scroll 84px past
                        // headerHeight gives alpha 127 and an elevation of 2.5dp.
                        val alpha = ((scrollY - headerHeight) * 255f / statusHeight).toInt()
                        rightText.setTextColor(Color.argb(alpha, 53, 55, 66))
                        toolbar.setTitleTextColor(Color.argb(alpha, 53, 55, 66))
                        toolbar.setBackgroundColor(Color.argb(alpha, 255, 255, 255))
                        if (Build.VERSION.SDK_INT >= 21){
                            toolbar.elevation = (scrollY - headerHeight) * maxElevation / statusHeight
                        }
                    }
                    else -> {
                        rightText.setTextColor(normalColor)
                        toolbar.setTitleTextColor(normalColor)
                        toolbar.setNavigationIcon(R.drawable.nav_arrow_back_b1_icon)
                        toolbar.setBackgroundColor(Color.WHITE)
                        if (Build.VERSION.SDK_INT >= 21){
                            toolbar.elevation = maxElevation
                        }
                    }
                }

                // Skips paging while a request is in flight or after the last page has loaded.
                if (isLoading || !hasMoreData){
                    return
                }
                // A false canScrollVertically(1) means the list is at its bottom. itemType is set
                // before the placeholder is appended, so getItemViewType maps the new row to the
                // loading layout.
                if (!recyclerView!!.canScrollVertically(1)){
                    isLoading = true
                    itemType = VIEW_TYPE_LOADING
                    contentListData.add(null)
                    // The adapter is notified in a posted runnable rather than inside the scroll
                    // callback, and the list then scrolls 100dp so the new footer comes into view.
                    experience_recycle.post {
                        contentAdapter?.notifyItemInserted(contentListData.size - 1)

                        experience_recycle.scrollBy(0, loadingHeight)
                    }

                    // currentPage belongs to the base activity. It is advanced before initData so
                    // that the query asks for the next page, and notifyNoMoreData steps it back on
                    // failure.
                    ++currentPage
                    initData()
                }
            }
        })
    }

    override fun initData() {
        super.initData()

        // The navigation bar is hidden when the query is first created. It is shown again only for
        // a first-page empty or error result.
        if (experienceQuery == null) {
            setNavigationBarFloating(true)
            navigationBar.visibility = View.GONE

            experienceQuery =ZnmHttpQuery(this,
                    DesignerExperienceBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<DesignerExperienceBean> {

                override fun onFinish(bean: DesignerExperienceBean?) {
                    // Any missing or non-success body (a code other than 1) counts as empty data,
                    // while onError counts as a failed request. requestComplete gives these two
                    // cases different states on page 1.
                    if (bean == null || bean.code != 1 || bean.data == null){
                        requestComplete(null, false, true)
                    }else{
                        experienceInfo = bean.data
                        requestComplete(bean.data, true, false)
                    }
                }

                override fun onError(errCode: Int, errMsg: String?) {
                    requestComplete(null, false, false)
                }
            })
        }
        experienceQuery?.let {
            // The page number goes into the query string, for example page=2 on the first
            // load-more.
            val formatUrl = String.format("designerapi/experienceInfo?page=%s", currentPage)
            it.doGetQuery(ServerConfig.urlWithSuffix(formatUrl))
        }
    }

    // Always removes a pending loading placeholder first. It then appends records on success, or
    // maps failures to page-level states on page 1 and to the no-more footer on later pages.
    private fun requestComplete(data: DesignerExperienceBean.ExperienceItemBean?, isSuccess: Boolean, isEmptyData: Boolean) {

        notifyLoadComplete()
        if (isSuccess){

            contentListData.addAll(contentListData.size, data?.list!!)

            // A page shorter than ITEM_COUNT_PER_PAGE ends paging. Pages of 10 then 4 records give
            // (10 + 4) % 10 = 4, so the no-more footer is added; exactly 20 records give 0, and
            // another load stays possible.
            if ((lastRequestDataCount + data.list!!.size) % ITEM_COUNT_PER_PAGE !=0){
                //没有更多消息
                notifyNoMoreData(false)
            }

            // The first page goes through the base class content state. Later pages notify the
            // adapter of the inserted rows and scroll, both in a posted runnable that reads
            // lastRequestDataCount when it runs.
            if (currentPage == 1){
                notifyLoadFinish(STATE_CONTENT)
            }else{
                experience_recycle.post {
                    contentAdapter?.notifyItemRangeInserted(lastRequestDataCount + 1, contentListData.size - lastRequestDataCount)
                    experience_recycle.scrollToPosition(lastRequestDataCount + 1)
                }

            }

            // This adds only the new items of this page, so the counter follows the loaded item
            // count. The modulo check above and the insert range
            // below both read this value.
            lastRequestDataCount += data.list!!.size

        }else{
            // isEmptyData is true only when a response arrived but failed the checks in onFinish.
            if (isEmptyData){
                if (currentPage == 1){
                    //当前页面第一页，加载上啦刷新数据为空
                    navigationBar.visibility = View.VISIBLE
                    notifyLoadFinish(STATE_NO_DATA)
                }else{
                    //当前页面是第二页或更多，数据加载为空，则无更多数据
                    notifyNoMoreData(true)
                }
            }else{
                if (currentPage == 1){
                    //请求网络失败
                    navigationBar.visibility = View.VISIBLE
                    notifyLoadFinish(STATE_NETWORK_ERROR)
                }else{
                    notifyNoMoreData(true)
                }
            }
        }
    }

    // Setting hasMoreData to false stops the scroll listener from paging, and a null footer typed
    // as no-more is appended in a posted runnable. isFail rolls currentPage back so that it names
    // the last page that actually loaded.
    private fun notifyNoMoreData(isFail: Boolean){
        hasMoreData = false
        if (canLoadMore){
            itemType = VIEW_TYPE_NO_MORE
            if (experience_recycle != null) {
                experience_recycle.post{
                    contentListData.add(null)
                    contentAdapter?.notifyItemInserted(contentListData.size -1)
                }
            }
        }

        if (isFail){
            --currentPage
        }
    }

    // Only pages after the first are started by the scroll listener with a placeholder, so only
    // then is isLoading reset and the last row removed.
    private fun notifyLoadComplete(){
        if (experience_recycle != null && currentPage > 1) {
            isLoading = false
            val targetPos: Int = contentListData.size - 1
            experience_recycle.post {
                // Index is taken before posting, so the removal targets the slot that was last
                // when the response arrived: the loading placeholder, which only later pages add.
                contentListData.removeAt(targetPos)
                contentAdapter?.notifyItemRemoved(targetPos)
            }
        }
    }


    // Layout that supplies the synthetic toolbar and experience_recycle views used throughout this
    // class.
    override fun getLayoutResId(): Int = R.layout.activity_designer_experience_layout

}
