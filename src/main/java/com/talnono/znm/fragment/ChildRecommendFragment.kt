/*
 * Shows recommended designers and recommended routes for one destination as two horizontal
 * AutoViewPager rows, plus a button to plan a trip there and a link that leaves for a wider list.
 * newInstance puts the place, country and optional recommendation data into the fragment
 * arguments, and loadData reads them back. If no recommendation data came in, loadData asks the
 * host for it through EventBus and waits for a RecommendRequestFinishEvent with the same
 * countryId. addItemLayout builds the rows from recommendInfo, so the rows only have content once
 * loadData or onEvent has set that field. Clicks open designer detail pages, route pages or mini
 * programs, or the custom calendar.
 */
package com.talnono.znm.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.talnono.app.R
import com.talnono.znm.activity.BestScheduleListActivity
import com.talnono.znm.activity.CustomizedCalendarActivity
import com.talnono.znm.activity.DesignerDetailActivity
import com.talnono.znm.activity.ExperienceOrderActivity
import com.talnono.znm.activity.WebViewActivity
import com.talnono.znm.app.ZnmApplication
import com.talnono.znm.bean.Constants
import com.talnono.znm.bean.DestinationBean
import com.talnono.znm.bean.EventBusModel
import com.talnono.znm.bean.RecommendInfoBean
import com.talnono.znm.util.ConvertUtils
import com.talnono.znm.util.HomeRecommendAdapter
import com.talnono.znm.util.SpannableStringUtils
import com.talnono.znm.util.ValueUtil
import com.talnono.znm.util.ViewBgUtils
import com.talnono.znm.view.AutoViewPager
import com.talnono.znm.view.NetworkImageView
import com.talnono.znm.view.ShadowDrawable
import com.talnono.znm.view.StarRatingBar
import io.rong.eventbus.EventBus

/**
 * 新用户推荐列表子页面
 */
class ChildRecommendFragment : BaseProgressFragment() {

    private var param2: String? = null
    private var placeId: String? = null
    /**
     * placeId, countryId and countryName come from the arguments in loadData. countryId is also
     * the key used to match incoming RecommendRequestFinishEvents.
     */
    private var countryId: String? = null
    private var countryName: String? = null
    /**
     * Set from the arguments or from a matching event. While it is null, the fragment is waiting
     * for the host to deliver the data.
     */
    private var recommendInfo: RecommendInfoBean.DataBean? = null
    /**
     * Read from the host activity's intent, not from the fragment arguments. It is passed on as
     * DestinationBean.fromRecommend when the customize button is clicked.
     */
    private var isNewUser: Boolean = false

    companion object {
        @JvmStatic
        fun newInstance(placeId: String?, countryId: String?, countryName: String?, recommendInfo: RecommendInfoBean.DataBean?) =
                ChildRecommendFragment().apply {
                    // The keys must match the ones loadData reads. recommendInfo goes in as a
                    // Serializable, so the bean is copied through the Bundle rather than shared.
                    arguments = Bundle().apply {
                        putString("placeId", placeId)
                        putString("countryId", countryId)
                        putString("countryName", countryName)
                        putSerializable("recommendInfo", recommendInfo)
                    }
                }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_child_recommend_layout
    }

    override fun initFragment() {
        // The rows are added to recommend_container_layout before the buttons are wired, using
        // whatever recommendInfo holds at this point.
        addItemLayout()
        val textView = view!!.findViewById<TextView>(R.id.customize_text)
        // Gives the customize button a shadowed background built from the z1 colour pair, with dp
        // sizes converted to pixels.
        ShadowDrawable.setShadowDrawable(textView, ContextCompat.getColor(mContext, R.color.z1),
                AndroidPlatformUtil.dpToPx(24), ContextCompat.getColor(mContext, R.color.z1_40),
                AndroidPlatformUtil.dpToPx(3), 0, AndroidPlatformUtil.dpToPx(3))
        // An empty or null countryName falls back to the generic label.
        if (!TextUtils.isEmpty(countryName)) {
            view!!.findViewById<TextView>(R.id.customize_text).text = "立即预约去${countryName}的行程"
        } else {
            view!!.findViewById<TextView>(R.id.customize_text).text = "定制去这里的行程"
        }
        view!!.findViewById<TextView>(R.id.customize_text).setOnClickListener {
            // The customize request carries a single destination item made from placeId and
            // countryName.
            val destinationBean = DestinationBean()
            val list = ArrayList<DestinationBean.DestinationItemBean>()
            list.add(DestinationBean.DestinationItemBean(placeId, countryName))
            destinationBean.data = list
            destinationBean.fromRecommend = isNewUser
            CustomizedCalendarActivity.enter(mContext, destinationBean)
            startBuriedPoint("NEW_USER_RECOMMEND_CLICK_CUSTOM")
        }

        view!!.findViewById<TextView>(R.id.find_more_text).setOnClickListener {
            // ClosePlanEvent is posted before the new screen starts, and the host activity is
            // finished afterwards.
            EventBus.getDefault().post(EventBusModel.ClosePlanEvent())
            startActivity(Intent(mContext, ExperienceOrderActivity::class.java))
            startBuriedPoint("NEW_USER_RECOMMEND_CLICK_FOUND_MORE")
            mContext.finish()
        }
    }

    /**
     * 动态添加行程和设计师列表
     */
    private fun addItemLayout() {
        // This is the insert position for the routes row. It becomes 1 when a designers row was
        // placed at 0, so the routes row goes after it. If there are no designers, the routes row
        // goes at 0.
        var index = 0
        if (!ListUtils.isEmpty(recommendInfo?.designers)) {
            val view = View.inflate(mContext, R.layout.item_child_recommend_layout, null)
            view.findViewById<TextView>(R.id.title_text).text = "推荐设计师"
            //设计师
            setDesignerAdapter(view.findViewById(R.id.content_pager), recommendInfo?.designers!!)
            // Inserting at 0 puts the row ahead of any children already in the container.
            this.view!!.findViewById<LinearLayout>(R.id.recommend_container_layout).addView(view, 0)
            index++
        }
        if (!ListUtils.isEmpty(recommendInfo?.routes)) {
            val view = View.inflate(mContext, R.layout.item_child_recommend_layout, null)
            view.findViewById<TextView>(R.id.title_text).text = "推荐行程"
            //行程
            setScheduleAdapter(view.findViewById(R.id.content_pager), recommendInfo?.routes!!)
            this.view!!.findViewById<LinearLayout>(R.id.recommend_container_layout).addView(view, index)
        }
    }

    /**
     * 设置设计师ViewPager
     */
    private fun setDesignerAdapter(contentView: AutoViewPager, designerList: List<RecommendInfoBean.DesignersBean>) {
        // Integer pixel maths. For example, with screenWidth 1080 and 3 px per dp, 72dp is 216px,
        // so the width is (1080-216)/2 = 432. The height is then 576 and the pager height is
        // 576+144 = 720.
        val widthDesigner = (screenWidth - AndroidPlatformUtil.dpToPx(72)) / 2
        val heightDesigner = (widthDesigner * H_W).toInt()
        val viewPagerHeight = heightDesigner + AndroidPlatformUtil.dpToPx(48)
        val textColor = ContextCompat.getColor(mContext, R.color.b6)

        // The image view box is the image size plus 48dp in each direction.
        val lp = LinearLayout.LayoutParams(widthDesigner + AndroidPlatformUtil.dpToPx(48),
                heightDesigner + AndroidPlatformUtil.dpToPx(48))
        contentView.setVelocityLimit(VELOCITY_LIMIT_10000)
        contentView.setPagerPadding(0, AndroidPlatformUtil.dpToPx(24))
        contentView.setPageMargin(-AndroidPlatformUtil.dpToPx(12))
        // A new item view is inflated on every call, and convertView is not reused here.
        contentView.setOnItemViewListener { pager, convertView, position ->
            val view = View.inflate(mContext, R.layout.item_designer_detaiil_layout, null)
            val bean = designerList[position]
            view.findViewById<NetworkImageView>(R.id.designer_icon).displayImage(bean.user_icon, widthDesigner, heightDesigner, true)
            view.findViewById<NetworkImageView>(R.id.designer_icon).layoutParams = lp
            view.findViewById<TextView>(R.id.designer_name_text).text = bean.uname

            // Designers that match neither service type keep the layout's default badge icon and
            // text.
            if (Constants.DesignerConstants.isZnmDesigner(bean.service_type)) {
                view.findViewById<NetworkImageView>(R.id.designer_level_icon).setImageResource(Constants.DesignerConstants.getDesignerIcon(bean.auth_type))
                view.findViewById<TextView>(R.id.designer_level_text).text = Constants.DesignerConstants.getDesignerType(bean.auth_type)
                Constants.DesignerConstants.setTypeTextColor(view.findViewById(R.id.designer_level_text), bean.auth_type)
            } else if (Constants.DesignerConstants.isBrandDesigner(bean.service_type)) {
                view.findViewById<NetworkImageView>(R.id.designer_level_icon).displayImage(R.drawable.designer_level_gray_icon)
                view.findViewById<TextView>(R.id.designer_level_text).text = "品牌设计师"
                view.findViewById<TextView>(R.id.designer_level_text).setTextColor(textColor)
            }
            // Null counts are replaced with "0" inside the bean itself, so setTextStyle always
            // gets a non-null value. The change stays on the shared list element.
            if (bean.service_city_count == null) {
                bean.service_city_count = "0"
            }
            setTextStyle(view.findViewById<TextView>(R.id.designer_destination_text), "擅长 ${bean.service_city_count} 个目的地", bean.service_city_count)
            if (bean.service_num == null) {
                bean.service_num = "0"
            }
            setTextStyle(view.findViewById<TextView>(R.id.designer_service_text), "服务 ${bean.service_num} 次", bean.service_num)
            if (bean.appraise_num == null) {
                bean.appraise_num = "0"
            }
            setTextStyle(view.findViewById<TextView>(R.id.designer_appraise_text), "评价 ${bean.appraise_num} 条", bean.appraise_num)
            view.findViewById<StarRatingBar>(R.id.designer_comment_rating).setRating(ConvertUtils.stringToFloat(bean.star_num))
            view.findViewById<TextView>(R.id.comment_rating_value_text).text = ValueUtil.format(bean.good_appraise_rate)
            ZnmApplication.setFontApe(view.findViewById<TextView>(R.id.comment_rating_value_text))
            view.setOnClickListener {
                DesignerDetailActivity.enterWithStatistics(mContext, bean.user_id)
                startBuriedPoint("NEW_USER_VIEW_RECOMMEND_DESIGNER")
            }
            // Each bound item also sets the pager height, so the row fits the card.
            pager.layoutParams.height = viewPagerHeight
            pager.addView(view)
            view
        }
        // The pager is given only a count. Items are produced on demand by the listener above,
        // indexed into designerList.
        contentView.setAdapter(designerList.size)

    }

    /**
     * 设置行程ViewPager
     */
    private fun setScheduleAdapter(contentView: AutoViewPager, scheduleList: List<RecommendInfoBean.RoutesBean>) {
        // For example, with screenWidth 1080 and 3 px per dp: the page width is (1080+108)/2 = 594
        // and the image width is (1080-180)/2 = 450. The image height is 600, and the item height
        // is 600+144 = 744.
        val widthSchedule = (screenWidth + AndroidPlatformUtil.dpToPx(36)) / 2
        val heightSchedule = ((screenWidth - AndroidPlatformUtil.dpToPx(60)) / 2 * H_W).toInt() + AndroidPlatformUtil.dpToPx(48)
        val scheduleImageWidth = (screenWidth - AndroidPlatformUtil.dpToPx(60)) / 2
        val scheduleImageHeight = (scheduleImageWidth * H_W).toInt()
        val cityColor = ContextCompat.getColor(mContext, R.color.x4)
        // A single gradient instance is created here and set as the background of every route
        // item.
        val drawable = ViewBgUtils.getDrawable(0, GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(cityColor, ContextCompat.getColor(mContext, R.color.x2), cityColor), AndroidPlatformUtil.dpToPx(8))
        contentView.setVelocityLimit(VELOCITY_LIMIT_5000)
        contentView.setPagerWidth(widthSchedule)
        contentView.setPageMargin(-AndroidPlatformUtil.dpToPx(36))
        contentView.setPagerPadding(0)
        // Releasing the pager (a pull past its content) opens the full route list.
        contentView.setOnReleaseCompleteListener {
            startActivity(Intent(mContext, BestScheduleListActivity::class.java))
        }
        contentView.setOnItemViewListener { pager, convertView, position ->
            var view = convertView
            if (view == null) {
                view = View.inflate(mContext, R.layout.item_schedule_layout, null)
            }
            val backgroundView = view!!.findViewById<View>(R.id.schedule_background_view)
            val schedule_icon = view.findViewById<NetworkImageView>(R.id.schedule_icon)
            val schedule_title_text = view.findViewById<TextView>(R.id.schedule_title_text)
            val countryText = view.findViewById<TextView>(R.id.country_text)
            val schedule_time_text = view.findViewById<TextView>(R.id.schedule_time_text)
            // This is the pager's own LayoutParams object. Setting its height changes the pager's
            // params too, and the item then shares that same object.
            val lp = pager.layoutParams
            lp.height = heightSchedule
            view.layoutParams = lp
            ViewCompat.setBackground(backgroundView, drawable)
            // 文字左侧的白色圆点
            val iconForTextView = ViewBgUtils.getDrawable(1, Color.WHITE, 0)
            val iconWidth = AndroidPlatformUtil.dpToPx(6)
            val padding = AndroidPlatformUtil.dpToPx(8)
            // setCompoundDrawables draws with the drawable's existing bounds, so the 6dp square
            // bounds must be set first.
            iconForTextView.setBounds(0, 0, iconWidth, iconWidth)
            val bean = scheduleList[position]
            schedule_icon.displayImage(bean.route_icon, scheduleImageWidth, scheduleImageHeight, true)
            schedule_title_text.text = bean.route_title
            // The day count and its dot are only set when days_total is non-empty.
            if (!TextUtils.isEmpty(bean.days_total)) {
                schedule_time_text.text = bean.days_total + "天"
                schedule_time_text.compoundDrawablePadding = padding
                schedule_time_text.setCompoundDrawables(iconForTextView, null, null, null)
            }
            val destinationBean = DestinationBean()
            if (!ListUtils.isEmpty(bean.target_city)) {
                val sb = StringBuilder()
                destinationBean.data = ArrayList()
                // Cities are joined with "、" and the trailing separator is removed afterwards. For
                // example, ["A","B"] gives "A、B、" and then "A、B".
                for (s in bean.target_city) {
                    sb.append(s).append("、")
                    destinationBean.data.add(DestinationBean.DestinationItemBean(s))
                }
                if (sb.isNotEmpty()) {
                    sb.deleteCharAt(sb.length - 1)
                }
                countryText.text = sb
                countryText.compoundDrawablePadding = padding
                countryText.setCompoundDrawables(iconForTextView, null, null, null)
            }
            view.setOnClickListener {
                // Route URLs recognised by isXcx open a mini program, with the app id and path
                // parsed from the URL. Any other URL opens in WebViewActivity.
                if (HomeRecommendAdapter.isXcx(bean.route_url)) {
                    HomeRecommendAdapter.enterMiniProgram(mContext, HomeRecommendAdapter.getAppId(bean.route_url), HomeRecommendAdapter.getPath(bean.route_url))
                } else {
                    WebViewActivity.enter(mContext, bean.route_title, bean.route_url, bean.route_icon, false)
                }
                startBuriedPoint("NEW_USER_VIEW_RECOMMEND_SCHEDULE")
            }
            pager.addView(view)
            view
        }
        contentView.setAdapter(scheduleList.size)
    }

    /**
     * Bolding starts at offset 3 because every caller's text begins with a two-character prefix
     * and a space, so the value starts at index 3. For example, in "服务 5 次" the "5" is at index 3.
     */
    private fun setTextStyle(textView: TextView, text: String, value: String) {
        textView.text = SpannableStringUtils.SpannableStyle().createSpan(text).setStyle(SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 3, value.length).span

    }

    override fun loadData() {
        super.loadData()
        // The check avoids registering twice when loadData runs more than once. The matching
        // unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        isNewUser = mContext.intent.getBooleanExtra("isNewUser", false)
        arguments?.let {
            placeId = it.getString("placeId")
            countryId = it.getString("countryId")
            countryName = it.getString("countryName")
            recommendInfo = it.getSerializable("recommendInfo") as RecommendInfoBean.DataBean?
        }
        // With no data, the host is asked to load it for countryId, and the reply arrives through
        // onEvent. With data, the fragment moves straight to the content state.
        if (recommendInfo == null) {
            //通知宿主刷新数据
            EventBus.getDefault().post(EventBusModel.RequestRecommendEvent(countryId))
        } else {
            setProgressState(STATE_CONTENT)
        }
    }


    private fun startBuriedPoint(eventName: String) {
    }

    override fun initData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registration lasts for the fragment instance rather than its view, so events can still
        // arrive between onDestroyView and onDestroy.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 推荐数据请求完成
     */
    fun onEvent(event: EventBusModel.RecommendRequestFinishEvent) {
        // Events for another countryId are ignored. Two null ids compare equal, so a fragment
        // without a countryId accepts events that carry none.
        if (countryId != event.countryId) {
            return
        }
        // A non-null payload is stored and the content state is shown. A null payload falls
        // through to the no-data state.
        event.recommendInfo?.let {
            recommendInfo = it
            setProgressState(STATE_CONTENT)
            return
        }
        setProgressState(STATE_NO_DATA)
    }

}
