/*
 * Shows a designer's travel guide: a header with a world map image and visit statistics, then a
 * list of travel experiences that can be previewed, edited or deleted. initData registers for
 * EventBus and starts requestTravelExperience. A successful response is stored in travelInfo,
 * which then triggers requestMapUrl for the map image. initActivity builds the header and list
 * from travelInfo, and after that isInit changes how later load results are reported.
 * experienceExperienceData is the one list the adapter shows; refreshes and deletions change that
 * list and then notify the adapter.
 */
package com.talnono.designer_app.designer_activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.zenderix.fdtlib.util.ToastUtil
import com.google.android.flexbox.FlexboxLayout
import com.talnono.app.R
import com.talnono.znm.activity.BaseProgressActivity
import com.talnono.znm.activity.ExperienceDetailActivity
import com.talnono.znm.activity.PreviewImageActivity
import com.talnono.znm.activity.WebViewActivity
import com.talnono.znm.app.ZnmApplication
import com.talnono.znm.base.CommonAdapter
import com.talnono.znm.baseclass.ViewHolder
import com.talnono.znm.bean.BaseProtocolBean
import com.talnono.znm.bean.CommonConfigBean
import com.talnono.znm.bean.EventBusModel
import com.talnono.znm.bean.TravelExperienceBean
import com.talnono.znm.manager.UserManager
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.util.DateTimeUtils
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.util.SpannableStringUtils
import com.talnono.znm.util.ValueUtil
import com.talnono.znm.util.ViewBgUtils
import com.talnono.znm.view.NetworkImageView
import com.talnono.znm.view.ShadowDrawable
import com.talnono.znm.widget.CommonMaterialDialog
import io.rong.eventbus.EventBus

/**
 * description:  设计师的旅行指南列表
 */
class TravelExperienceActivity : BaseProgressActivity() {

    /**
     * Starting the screen through enter is how the designerId extra gets set;
     * requestTravelExperience reads it back under the same key.
     */
    companion object {
        /**
         * designerId may be null. It is then formatted straight into the request URL by
         * String.format, which writes the text "null".
         */
        fun enter(context: Context, designerId: String?) {
            val intent = Intent(context, TravelExperienceActivity::class.java)
            intent.putExtra("designerId", designerId)
            context.startActivity(intent)
        }

    }

    /**
     * Becomes true in initActivity. After that, network errors no longer replace the page, and
     * successful loads report STATE_DATA_LOADED instead of STATE_CONTENT.
     */
    private var isInit = false
    /**
     * Created lazily on the first request and reused for every refresh triggered by onEvent.
     */
    private var query: ZnmHttpQuery<TravelExperienceBean>? = null
    private var headerView: View? = null
    /**
     * Latest successful response data. The header, the list copy, the preview action and the map
     * URL callback all read it.
     */
    private var travelInfo: TravelExperienceBean.DataBean? = null
    private var experienceAdapter: CommonAdapter<TravelExperienceBean.ExperienceBean>? = null
    /**
     * Backing list handed to the adapter when it is constructed. Later updates mutate it in place
     * instead of replacing it.
     */
    private val experienceExperienceData = mutableListOf<TravelExperienceBean.ExperienceBean>()

    override fun getLayoutResId(): Int = R.layout.activity_travel_experience_layout

    /**
     * Must run before initActivity, which dereferences headerView with !!. The header is added to
     * the ListView before any adapter is set.
     */
    override fun getViews() {
        headerView = View.inflate(this, R.layout.header_travel_experience_layout, null)
        findViewById<ListView>(R.id.experience_list).addHeaderView(headerView)

        navigationBar.setRightTextColor(ContextCompat.getColor(this, R.color.b2))
            .setRightTextAndClickListener("预览") {
                // Falls back to the nickname only when realName is null; an empty realName is
                // still used as is.
                var name = UserManager.getInstance(this@TravelExperienceActivity).realName
                if (name == null) {
                    name = UserManager.getInstance(this@TravelExperienceActivity).nickName
                }
                // The preview description is the experience and service header texts joined with
                // nothing between them. An empty one is skipped, so only what setHeaderViewData
                // rendered is included.
                val desc_text = headerView?.findViewById<TextView>(R.id.experience_desc_text)?.text
                val desc_text1 = headerView?.findViewById<TextView>(R.id.service_desc_text)?.text
                val desc = StringBuilder()
                if (!TextUtils.isEmpty(desc_text)) {
                    desc.append(desc_text)
                }

                if (!TextUtils.isEmpty(desc_text1)) {
                    desc.append(desc_text1)
                }

                val title = name + "的旅行指南"
                WebViewActivity.enterFromDesigner(
                    mContext,
                    title,
                    desc.toString(),
                    travelInfo?.page_url,
                    travelInfo?.world_visit_image_url
                )

            }

        // Draws a rounded, shadowed background for the floating add button: radius 27dp, shadow
        // colour #26000000, shadow size 6dp, offset 6dp on one axis.
        ShadowDrawable.setShadowDrawable(
            findViewById<LinearLayout>(R.id.add_layout), ContextCompat.getColor(this, R.color.z1),
            AndroidPlatformUtil.dpToPx(27), Color.parseColor("#26000000"),
            AndroidPlatformUtil.dpToPx(6), 0, AndroidPlatformUtil.dpToPx(6)
        )

        // Opens the editor with no experience passed in. The list is refreshed later through
        // onEvent, not on return.
        findViewById<LinearLayout>(R.id.add_layout).setOnClickListener {
            //添加旅行指南
            startActivity(Intent(this@TravelExperienceActivity, EditTravelExperienceActivity::class.java))

        }


    }

    /**
     * Rebuilds the header and copies travelInfo.list into the adapter's list. It relies on a
     * successful response having already stored travelInfo.
     */
    override fun initActivity() {
        isInit = true
        // headerView!! throws if getViews has not run yet.
        setHeaderViewData(headerView!!)
        experienceExperienceData.clear()
        // let on a nullable value runs even when it is null, so the emptiness check is what guards
        // the !! copy.
        travelInfo?.list.let {
            if (!ListUtils.isEmpty(it)) {
                experienceExperienceData.addAll(it!!)
            }
        }
        setTravelExperienceAdapter()
    }

    /**
     * Registration is checked first so that running initData again does not register twice.
     * onDestroy undoes it.
     */
    override fun initData() {
        super.initData()

        setNavigationTitle("旅行指南")
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        requestTravelExperience()
    }

    /**
     * Fetches the designer's travel journal list and reports the outcome to the base class's load
     * state.
     */
    private fun requestTravelExperience() {


        // The listener is created once, but it reads isInit whenever a response arrives, so it
        // always sees the current phase.
        if (query == null) {
            query = ZnmHttpQuery<TravelExperienceBean>(
                this,
                TravelExperienceBean::class.java,
                object : BaseHttpQuery.OnQueryFinishListener<TravelExperienceBean> {

                    // Before initActivity, an error shows the network error state. Afterwards
                    // errors are ignored and the current content stays.
                    override fun onError(errCode: Int, errMsg: String?) {
                        if (!isInit) {
                            notifyLoadFinish(STATE_NETWORK_ERROR)
                        }
                    }

                    // Success needs code == 1 and non-null data. Anything else counts as a failure
                    // and is handled the same way as onError.
                    override fun onFinish(bean: TravelExperienceBean?) {

                        if (bean?.code == 1 && bean.data != null) {
                            travelInfo = bean.data
                            // The map request starts only after travelInfo is updated, because it
                            // reads the new list's country ids.
                            requestMapUrl()
                            // First load: STATE_CONTENT. Refresh after initActivity:
                            // STATE_DATA_LOADED.
                            if (isInit) {
                                notifyLoadFinish(STATE_DATA_LOADED)
                            } else {
                                notifyLoadFinish(STATE_CONTENT)
                            }
                        } else {
                            if (!isInit) {
                                notifyLoadFinish(STATE_NETWORK_ERROR)
                            }
                        }
                    }
                })
        }

        // The designerId is read from the intent on every call, so refreshes always query the same
        // designer.
        query?.let {
            val designerId = intent?.getStringExtra("designerId")
            val url = String.format("travelJournal/list?user_id=%s", designerId)
            it.doGetQuery(ServerConfig.urlWithSuffix(url))
        }

    }

    /**
     * Requests a world map image coloured by the countries in the current list, then shows it in
     * the header. It returns early when the list is empty.
     */
    private fun requestMapUrl() {

        travelInfo?.list.let {
            if (ListUtils.isEmpty(it)) {
                return
            }
            // LinkedHashSet removes duplicate country ids and keeps the order they first appear
            // in. For example, ids 1, 2, 1 produce place_ids=1,2.
            val placeList = LinkedHashSet<String>()
            it?.forEach { expeBean ->
                val ids = expeBean?.country_id
                if (!TextUtils.isEmpty(ids)) {
                    placeList.add(ids!!)
                }
            }

            // A new query is made on every call, unlike the reused list query. Errors are ignored,
            // so the header keeps whatever image it already had.
            val query = ZnmHttpQuery(
                this, CommonConfigBean::class.java,
                object : BaseHttpQuery.OnQueryFinishListener<CommonConfigBean> {

                    override fun onError(errCode: Int, errMsg: String?) {
                    }

                    override fun onFinish(bean: CommonConfigBean?) {

                        // The URL is stored in travelInfo so the preview button can pass it on,
                        // and it is displayed at once without waiting for initActivity.
                        if (bean?.code == 1) {
                            travelInfo?.world_visit_image_url = bean.data
                            headerView?.let { v ->
                                val imageView = v.findViewById(R.id.experience_image) as NetworkImageView?
                                imageView?.displayImage(travelInfo?.world_visit_image_url)
                            }
                        }
                    }
                }
            )

            // The visited and unvisited colours and the opacity are fixed query parameters; only
            // place_ids changes.
            val url = String.format(
                "designerapi/worldVisitImage?place_ids=%s&visited_color=33CCCC&unvisited_color=E1E7EB&unvisited_opacity=1",
                ListUtils.join(placeList, ",")
            )

            query.doGetQuery(ServerConfig.urlWithSuffix(url))
        }

    }

    /**
     * Builds two styled header lines: the countries and cities visited, and the rank among
     * designers. The numbers are shown in colour z1 and in apeTypeface.
     */
    private fun setHeaderViewData(headerView: View) {

        val countryCount = travelInfo?.country_count
        // The city count is the number of experience entries, not a count of distinct cities.
        val cityCount = travelInfo?.list?.size.toString()//城市数按经历条数计算
        val pagePercent = travelInfo?.place_rank
        val styledColor = ContextCompat.getColor(this, R.color.z1)

        val experienceImage = headerView.findViewById<NetworkImageView>(R.id.experience_image)
        experienceImage.displayImage(travelInfo?.world_visit_image_url)

        var experienceLabel: SpannableStringUtils.SpannableStyle? = null
        val desc = StringBuilder()
        // Offset 3 skips "去过 " (two characters and a space) to reach the first number.
        if (!TextUtils.isEmpty(countryCount)) {
            desc.append("去过 $countryCount 个国家")
            // start holds the length of the country part. For "去过 12 个国家" that is 9.
            var start = desc.length
            if (!TextUtils.isEmpty(cityCount)) {
                desc.append("，$cityCount 座城市")
            }
            experienceLabel = SpannableStringUtils.SpannableStyle().createSpan(desc.toString())
            // The country count gets colour z1 and the custom typeface, starting at offset 3.
            experienceLabel!!.setStyle(SpannableStringUtils.TYPE_COLOR, styledColor, 3, countryCount!!.length)
                .setStyle(ZnmApplication.getInstance().apeTypeface, SpannableStringUtils.TYPE_TYPEFACE, Typeface.NORMAL, 3, countryCount!!.length)

            if (!TextUtils.isEmpty(cityCount)) {
                // Adding 1 skips the full-width comma. With start 9, the city count "30" in "，30
                // 座城市" begins at 10.
                start += 1
                experienceLabel!!.setStyle(SpannableStringUtils.TYPE_COLOR, styledColor, start, cityCount.length)
                    .setStyle(ZnmApplication.getInstance().apeTypeface, SpannableStringUtils.TYPE_TYPEFACE, Typeface.NORMAL, start, cityCount.length)
            }
        } else if (!TextUtils.isEmpty(cityCount)) {
            // Used when there is no country count: only the city part is shown, again styled from
            // offset 3.
            desc.append("去过 $cityCount 座城市")
            experienceLabel = SpannableStringUtils.SpannableStyle().createSpan(desc.toString())
            experienceLabel!!.setStyle(SpannableStringUtils.TYPE_COLOR, styledColor, 3, cityCount.length)
                .setStyle(ZnmApplication.getInstance().apeTypeface, SpannableStringUtils.TYPE_TYPEFACE, Typeface.NORMAL, 3, cityCount.length)
        }

        if (experienceLabel != null) {
            headerView.findViewById<TextView>(R.id.experience_desc_text).text = experienceLabel.span
        }
        // The rank line is always set, even when travelInfo or place_rank is missing.
        // ValueUtil.format decides how that case reads.
        val percent = ValueUtil.format(pagePercent)
        val desc2 = "超过 $percent 的设计师"
        val serviceLabel = SpannableStringUtils.SpannableStyle().createSpan(desc2)
            .setStyle(SpannableStringUtils.TYPE_COLOR, styledColor, 3, percent.length)
            .setStyle(ZnmApplication.getInstance().apeTypeface, SpannableStringUtils.TYPE_TYPEFACE, Typeface.NORMAL, 3, percent.length+1)
        headerView.findViewById<TextView>(R.id.service_desc_text).text = serviceLabel.span
    }

    /**
     * The first call creates the adapter and attaches it to the ListView. Every later call only
     * notifies it, since the data already lives in experienceExperienceData.
     */
    private fun setTravelExperienceAdapter() {
        if (experienceAdapter == null) {

            val titleColor = ContextCompat.getColor(this, R.color.b8)
            // The background drawable is built once and shared by every row's place_bg view.
            val placeIconBg = ViewBgUtils.getDrawable(
                1, ContextCompat.getColor(this, R.color.x1),
                ContextCompat.getColor(this, R.color.gray_c4), AndroidPlatformUtil.dpToPx(4), 0
            )

            experienceAdapter = object : CommonAdapter<TravelExperienceBean.ExperienceBean>(
                this, R.layout.item_travel_experience_layout, experienceExperienceData
            ) {

                // Binds one experience row: place icon and name, title, date, description, photos,
                // and edit, delete and detail actions.
                override fun convert(viewHolder: ViewHolder?, item: TravelExperienceBean.ExperienceBean, position: Int) {

                    viewHolder?.let {
                        val placeIcon = it.getView(R.id.place_icon) as NetworkImageView?
                        placeIcon?.let { img ->
                            img.displayImage(item.place?.place_img)
                        }
                    }
                    // The name comes from point when present, otherwise from place. Within each,
                    // the Chinese name is preferred and the English name is the fallback.
                    var travelAddress: String? = null
                    val point = item.point
                    point?.let {
                        it.name_cn?.let { t ->
                            travelAddress = t
                        }
                        if (travelAddress == null) {
                            it.name_en?.let { t ->
                                travelAddress = t
                            }
                        }

                        viewHolder?.setText(R.id.place_name_text, travelAddress)

                        // The bracketed suffix uses the city name, or the country name when the
                        // city name is null.
                        viewHolder?.setText(R.id.place_country_text, "（${point.city_name ?: point.country_name}）")
                    } ?: run {
                        // Runs only when point is null. The suffix then always uses the place's
                        // country name.
                        item.place?.let { place ->
                            place.place_name_cn?.let { t ->
                                travelAddress = t
                            }
                            if (travelAddress == null) {
                                place.place_name_en?.let { t ->
                                    travelAddress = t
                                }
                            }

                            viewHolder?.setText(R.id.place_name_text, travelAddress)

                            viewHolder?.setText(R.id.place_country_text, "（${place.country_name}）")
                        }

                    }

                    // The title row is hidden when the title is empty, so rows without a title
                    // take no space.
                    if (!TextUtils.isEmpty(item.title)) {
                        viewHolder?.setText(R.id.place_address_text, item.title)
                        viewHolder?.setVisible(R.id.place_address_text, true)
                    } else {
                        viewHolder?.setVisible(R.id.place_address_text, false)
                    }

                    viewHolder?.setText(
                        R.id.travel_time_text,
                        DateTimeUtils.formatDate(item.create_time, "yyyy.MM.dd")
                    )
                    viewHolder?.setText(R.id.travel_desc_text, item.description)
                    viewHolder?.setVisible(R.id.travel_desc_text, !TextUtils.isEmpty(item.description))

                    val placeBg = viewHolder?.getView<View>(R.id.place_bg)
                    ViewCompat.setBackground(placeBg, placeIconBg)

                    ViewBgUtils.setShapeBg(
                        viewHolder?.convertView, 0, titleColor, AndroidPlatformUtil.dpToPx(16)
                    )

                    // Only the image src values are passed on. A row without images gets an empty
                    // list, which hides the photo area.
                    val photos = ArrayList<String>()
                    if (!ListUtils.isEmpty(item.travel_images)) {
                        item.travel_images.forEach { bean ->
                            photos.add(bean.src)
                        }
                    }
                    setPhotoFlexData(viewHolder?.getView(R.id.photo_flex) as FlexboxLayout?, photos)

                    // The position is captured at bind time and later used as the index to remove
                    // after a successful delete. item.id!! throws if the id is null.
                    viewHolder?.setOnClickListener(R.id.delete_icon) {
                        //删除
                        deleteTravelExperience(item.id!!, position)
                    }

                    viewHolder?.setOnClickListener(R.id.edit_icon) { view ->
                        EditTravelExperienceActivity.enter(view.context, item)
                        //修改
                    }

                    // Tapping anywhere else on the row opens that experience's detail screen.
                    viewHolder?.convertView?.setOnClickListener {
                        // 跳转到旅行经历详情
                        ExperienceDetailActivity.enter(mContext, item.id)
                    }


                }

            }

            findViewById<ListView>(R.id.experience_list).adapter = experienceAdapter

        } else {
            experienceAdapter?.notifyDataSetChanged()
        }


    }

    /**
     * Fills a row's photo area with at most three square thumbnails. When there are more, the
     * third thumbnail shows the total count.
     */
    private fun setPhotoFlexData(photoFlex: FlexboxLayout?, photoListData: MutableList<String>) {
        photoFlex?.removeAllViews()
        if (ListUtils.isEmpty(photoListData)) {
            photoFlex?.visibility = View.GONE
            return
        }
        photoFlex?.visibility = View.VISIBLE
        // Three thumbnails share the screen width minus 108dp. For example, 1080px wide at density
        // 3: (1080 − 324) / 3 = 252px each.
        val imgWidth = (mScrWidth - AndroidPlatformUtil.dpToPx(108)) / 3
        val params = FlexboxLayout.LayoutParams(imgWidth, imgWidth)

        var urls: MutableList<String> = mutableListOf()
        var hasMore = false
        // For five photos, the first three are shown and hasMore is set.
        if (photoListData.size > 3) {
            urls.addAll(photoListData.subList(0, 3))
            hasMore = true
        } else {
            urls = photoListData
        }

        for (url in urls) {

            val photoView = NetworkImageView(this)
            photoView.displayImage(url, R.drawable.default_placeholder_image, R.drawable.default_placeholder_image, imgWidth, imgWidth)

            // The last shown thumbnail is wrapped in a FrameLayout with a text view laid over it.
            if (hasMore && urls.indexOf(url) == urls.size - 1) {
                val layout = FrameLayout(this)
                val morePhoto = TextView(this)
                morePhoto.gravity = Gravity.CENTER
                // The overlay shows the full count, such as "5P" for five photos.
                morePhoto.text = "${photoListData.size}P"
                morePhoto.textSize = 14f
                morePhoto.setTextColor(Color.WHITE)
                morePhoto.typeface = Typeface.DEFAULT_BOLD
                morePhoto.setBackgroundColor(ContextCompat.getColor(this, R.color.b1_80))

                layout.addView(photoView)
                layout.addView(morePhoto)
                photoFlex?.addView(layout, params)
            } else {
                photoFlex?.addView(photoView, params)
            }

            // The preview gets the full photo list, starting at the tapped thumbnail's index.
            photoView.setOnClickListener {
                PreviewImageActivity.enter(this@TravelExperienceActivity, urls.indexOf(url), photoListData)
            }

        }

    }

    /**
     * 删除旅行指南
     *
     */
    private fun deleteTravelExperience(experienceId: String, position: Int) {
        // Asks for confirmation before deleting. Cancel does nothing, and OK sends the delete
        // request.
        CommonMaterialDialog(
            this,
            "确定删除旅行经历？",
            null
        )
            .setCancelTextAndListener("取消") { dialogInterface, i -> }
            .setOkTextAndListener("确定") { dialogInterface, i ->
                realDeleteTravelExperience(experienceId, position)
            }
            .show()
    }

    /**
     * Deletes the experience on the server and removes the row only after the server confirms.
     */
    private fun realDeleteTravelExperience(experienceId: String, position: Int) {
        val query = ZnmHttpQuery<BaseProtocolBean>(this,
            BaseProtocolBean::class.java,
            object : BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean> {
                override fun onFinish(bean: BaseProtocolBean?) {
                    if (bean != null && bean.code == 1) {
                        // The local row is removed without reloading, and the adapter is then
                        // notified.
                        experienceExperienceData.removeAt(position)
                        setTravelExperienceAdapter()
                    } else {
                        // A failed response shows the server's message.
                        ToastUtil.show(mContext, bean?.msg)
                    }

                }

                override fun onError(errCode: Int, errMsg: String?) {
                    ToastUtil.show(mContext, errMsg)
                }
            })
        // The id is placed into the query string as is.
        val url = java.lang.String.format("travelJournal/delete?id=%s", experienceId)
        query.doGetQuery(ServerConfig.urlWithSuffix(url))
    }

    /**
     * Unregisters from the EventBus that initData registered with.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Called by EventBus while registered. It refetches the whole list after an experience is
     * added or edited.
     */
    fun onEvent(event: EventBusModel.UpdateTravelExperienceEvent) {
        //更新、添加旅行指南后，更新页面
        requestTravelExperience()

    }
}
