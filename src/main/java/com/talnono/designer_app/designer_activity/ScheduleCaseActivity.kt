/*
 * Lets a designer manage the route cases shown on their profile. It loads their recommended routes
 * into a grid, lets them delete a route or add one chosen elsewhere, and lists fixed writing tips
 * below the grid. requestScheduleCase fills scheduleListData, which is the same list the adapter
 * draws from. Every change rebuilds scheduleBaseInfoList from that list, posts it through
 * updateScheduleCase, and loads the list again on success. Chosen routes arrive as a
 * ChooseScheduleCaseEvent over EventBus, so the activity registers in initData and unregisters in
 * onDestroy.
 */
package com.talnono.designer_app.designer_activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.zenderix.fdtlib.util.ToastUtil
import com.google.gson.Gson
import com.talnono.app.R
import com.talnono.znm.activity.BaseProgressActivity
import com.talnono.znm.activity.DesignerDetailActivity
import com.talnono.znm.activity.WebViewActivity
import com.talnono.znm.bean.BaseDataBean
import com.talnono.znm.bean.BaseProtocolBean
import com.talnono.znm.bean.DestinationBean
import com.talnono.znm.bean.EventBusModel.ChooseScheduleCaseEvent
import com.talnono.znm.bean.HomeDataBean.RecommendedRoutesBean
import com.talnono.znm.bean.HomeScheduleBean
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.util.ViewBgUtils
import com.talnono.znm.view.GridViewForScrollview
import com.talnono.znm.view.NetworkImageView
import com.talnono.znm.widget.CommonMaterialDialog
import io.rong.eventbus.EventBus

/**
 * 行程案例
 */
class ScheduleCaseActivity : BaseProgressActivity() {

    /**
     * Read from the "designerId" extra in initData, and used both in the load URL and by the
     * preview button.
     */
    private var designerId: String? = null
    /**
     * Built on the first load and reused for every later refresh, so all loads share its listener.
     */
    private var scheduleQuery: ZnmHttpQuery<HomeScheduleBean>? = null
    /**
     * Null until initActivity runs. The load callbacks use this to tell the first load, which must
     * call notifyLoadFinish, from a refresh, which only notifies the adapter.
     */
    private var scheduleAdapter: ScheduleCaseAdapter? = null
    /**
     * Passed to the adapter by reference, so edits here appear in the grid after
     * notifyDataSetChanged. After a successful load it holds the server routes followed by one
     * RecommendedRoutesBean(0).
     */
    private var scheduleListData = ArrayList<RecommendedRoutesBean>()
    /**
     * Rebuilt before each submit, so the server always receives the whole list rather than a
     * change.
     */
    private var scheduleBaseInfoList = ArrayList<ScheduleBaseInfoBean>()//用于提交行程列表
    private var footerTipsListData = ArrayList<ScheduleCaseTipsBean>()//底部提示标题

    override fun getViews() {}

    override fun getLayoutResId(): Int {
        return R.layout.activity_schedule_case_layout
    }


    companion object {
        /**
         * The designer id travels as the "designerId" extra, which initData reads back.
         */
        fun enter(context: Context, designerId: String?) {
            val intent = Intent(context, ScheduleCaseActivity::class.java)
            intent.putExtra("designerId", designerId)
            context.startActivity(intent)
        }
    }

    override fun initActivity() {
        // The right-hand "预览" button opens the designer's detail page for the same id as a
        // preview.
        navigationBar.setRightTextColor(
            ContextCompat.getColor(this, R.color.b1)
        )
            .setRightTextAndClickListener(
                "预览"
            ) { v -> DesignerDetailActivity.enter(mContext, designerId) }

        // The adapter receives scheduleListData itself, not a copy.
        scheduleAdapter = ScheduleCaseAdapter(this, scheduleListData)
        findViewById<GridViewForScrollview>(R.id.schedule_grid).adapter = scheduleAdapter
        addEditTipsItemLayout()
    }

    override fun initData() {
        super.initData()
        // The guard stops a second registration, and onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        setNavigationTitle("行程案例")
        val data = intent
        data?.let {
            designerId = it.getStringExtra("designerId")
        }
        requestScheduleCase()


        // Cleared first so that running initData again does not duplicate the four tips.
        footerTipsListData.clear()
        footerTipsListData.add(
            ScheduleCaseTipsBean(
                "保护客户隐私：",
                "如案例中包含客户姓名等个人信息，需在行程中隐去，或取得客户书面授权后使用。"
            )
        )
        footerTipsListData.add(
            ScheduleCaseTipsBean(
                "编辑案例标题：",
                "包含目的地、主题等元素。例如：西班牙首次旅行经典之旅、西班牙朝圣之旅、西班牙南部自驾热情之旅。"
            )
        )
        footerTipsListData.add(
            ScheduleCaseTipsBean(
                "编辑封面图片：",
                "与标题元素呼应，图片清晰、唯美为佳。"
            )
        )
        footerTipsListData.add(
            ScheduleCaseTipsBean(
                "编辑行程特色：",
                "将行程中特别经典的标注出来，同时在编辑文案时需包含其介绍以及能给客户什么样的感官体验。"
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    /**
     * Called by EventBus with a chosen route. The ids already in the grid are collected, the new
     * trip_route_id is appended as given, and the whole list is submitted.
     */
    fun onEvent(event: ChooseScheduleCaseEvent) {
        initScheduleIdList()
        scheduleBaseInfoList.add(ScheduleBaseInfoBean(event.scheduleInfo?.trip_route_id))
        updateScheduleCase()
    }

    //初始化需要提交的array
    private fun initScheduleIdList() {
        // Cleared first so no id is carried over from an earlier submit. Entries with a null or
        // empty trip_route_id are left out.
        scheduleBaseInfoList.clear()
        scheduleListData.forEach {
            if (!TextUtils.isEmpty(it.trip_route_id)) {
                scheduleBaseInfoList.add(ScheduleBaseInfoBean(it.trip_route_id))
            }
        }
    }


    //获取行程案例
    private fun requestScheduleCase() {
        if (scheduleQuery == null) {
            scheduleQuery =
                ZnmHttpQuery(this, HomeScheduleBean::class.java,
                    object : BaseHttpQuery.OnQueryFinishListener<HomeScheduleBean> {

                        // On failure the first load still ends: one RecommendedRoutesBean(0) is
                        // added so the grid has an entry, and the view switches to content. A
                        // failed refresh changes nothing.
                        override fun onError(errCode: Int, errMsg: String) {
                            if (scheduleAdapter == null) {
                                scheduleListData.add(RecommendedRoutesBean(0))
                                notifyLoadFinish(STATE_CONTENT)
                            }
                        }

                        override fun onFinish(bean: HomeScheduleBean) {
                            // Only a code of 1 with a non-empty list replaces the data, and the
                            // routes are then followed by one RecommendedRoutesBean(0). For
                            // example, three routes from the server give four grid entries. Any
                            // other reply keeps the list as it was.
                            if (bean.code == 1 && !ListUtils.isEmpty(bean.data)) {
                                scheduleListData.clear()
                                scheduleListData.addAll(bean.data)
                                scheduleListData.add(RecommendedRoutesBean(0))
                            }

                            if (scheduleAdapter == null) {
                                // An empty first load still gets one entry, so the grid is not
                                // blank.
                                if (scheduleListData.isEmpty()) {
                                    scheduleListData.add(RecommendedRoutesBean(0))
                                }
                                notifyLoadFinish(STATE_CONTENT)
                            } else {
                                scheduleAdapter?.notifyDataSetChanged()
                            }
                        }
                    })
        }

        // Each call sends a GET with the designer id as the id parameter; for example, designerId
        // "42" gives getRecommendRoutes?id=42.
        scheduleQuery?.doGetQuery(
            ServerConfig.urlWithSuffix(
                String.format("designerapi/getRecommendRoutes?id=%s", designerId)
            )
        )
    }


    private fun updateScheduleCase() {
        // A new query object is made for every submit, unlike the cached load query.
        val submitScheduleQuery =
            ZnmHttpQuery(this, BaseProtocolBean::class.java,
                object : BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean> {

                    override fun onError(errCode: Int, errMsg: String) {
                        ToastUtil.show(mContext, errMsg)
                    }

                    override fun onFinish(bean: BaseProtocolBean) {
                        // Success reloads the list so the grid matches what the server saved.
                        // Failure only shows the server message and does not reload.
                        if (bean.code == 1) {
                            requestScheduleCase()
                        } else {
                            ToastUtil.show(mContext, bean.msg)
                        }
                    }
                })

        val map = LinkedHashMap<String, String>()
        // The body is the JSON of scheduleBaseInfoList: one object per route, each carrying the
        // route_id of one ScheduleBaseInfoBean, in list order.
        ListUtils.postArray(
            map,
            "route_info",
            Gson().toJson(scheduleBaseInfoList)
        )

        submitScheduleQuery.doPostQuery(
            ServerConfig.urlWithSuffix(
                "designerapi/setRecommendRoutes"
            ), map
        )
    }

    /**
     * One title and description pair, shown as a row under the grid.
     */
    class ScheduleCaseTipsBean constructor(title: String, desc: String) : BaseDataBean() {
        var title: String? = title
        var desc: String? = desc
    }

    //底部提示栏
    private fun addEditTipsItemLayout() {
        // With no tips, the divider and the tips heading are hidden, so no empty section is shown.
        // initActivity runs once the first load has finished, after initData has filled the list.
        if (ListUtils.isEmpty(footerTipsListData)) {
            findViewById<View>(R.id.bottom_line).visibility = View.GONE
            findViewById<TextView>(R.id.tips_title_text).visibility = View.GONE
            return
        }

        // A single LayoutParams is reused for every row, making each row full width with a 12 dp
        // gap above it.
        val itemParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        itemParams.topMargin = AndroidPlatformUtil.dpToPx(12)
        // Rows are appended to content_layout in list order, so the tips appear in the order
        // initData added them.
        for (item in footerTipsListData) {
            val itemLayout =
                View.inflate(this, R.layout.item_schedule_case_tips_layout, null)
            itemLayout.findViewById<TextView>(R.id.title_text).text = item.title
            itemLayout.findViewById<TextView>(R.id.desc_text).text = item.desc
            findViewById<LinearLayout>(R.id.content_layout).addView(
                itemLayout,
                itemParams
            )
        }
    }


    /**
     * An inner class, so the delete action can reach the activity's list and submit methods.
     * getView ignores convertView and inflates a new view for every position.
     */
    inner class ScheduleCaseAdapter constructor(
        context: Context,
        itemList: List<RecommendedRoutesBean>
    ) :
        BaseAdapter() {
        private var context: Context = context
        private var itemList: List<RecommendedRoutesBean> = itemList
        /**
         * Being a set, it collapses duplicate ids, but it keeps no insertion order, so the ids
         * handed to the route picker can come out in any order.
         */
        private var scheduleCaseIdSet: MutableSet<String> = HashSet()
        /**
         * Cell width: 60 dp is taken from the screen width and the rest is halved. On a 1080 px
         * screen where dpToPx(60) is 180, the width is 450 px and the 3:4 height below is 600 px.
         */
        private var iconWidth: Int =
            (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(60)) / 2
        private var iconHeight: Int = (iconWidth * 4F / 3F).toInt()
        private var maskDrawable: Drawable? = null

        init {
            // Built once and set as the mask background of every route cell, fading from the x4
            // colour at the top to x2 at the bottom.
            maskDrawable = ViewBgUtils.getDrawable(
                0,
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    ContextCompat.getColor(context, R.color.x4),
                    ContextCompat.getColor(context, R.color.x2)
                ),
                AndroidPlatformUtil.dpToPx(8)
            )
        }

        /**
         * Every id the adapter hands out through getItem is recorded. The add cell refills the set
         * from the current list before passing it to the route picker.
         */
        override fun getItem(position: Int): RecommendedRoutesBean {
            val routeId = itemList[position].trip_route_id
            scheduleCaseIdSet.add(routeId)
            return itemList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return itemList.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Entries whose getItemType() is 256 are drawn as routes. Every other entry is drawn
            // as the add cell.
            return if (itemList[position].getItemType() == 256) {
                createScheduleView(position)
            } else {
                createAddView()
            }
        }


        //底部添加item
        private fun createAddView(): View {
            val addContentView =
                View.inflate(context, R.layout.view_add_schedule_case_layout, null)
            // The add cell is at least as tall as a route cover, so it lines up with the route
            // cells in the grid.
            addContentView.findViewById<LinearLayout>(R.id.container_layout).minimumHeight =
                iconHeight
            ViewBgUtils.setShapeBg(
                addContentView.findViewById(R.id.container_layout),
                0,
                ContextCompat.getColor(context, R.color.gray_f1),
                AndroidPlatformUtil.dpToPx(8)
            )

            addContentView.setOnClickListener {
                scheduleCaseIdSet.clear()
                itemList.forEach { route ->
                    if (!TextUtils.isEmpty(route.trip_route_id)) {
                        scheduleCaseIdSet.add(route.trip_route_id)
                    }
                }
                // ArrayList copies the set, so later changes to the set do not reach the list
                // given to the picker.
                MyRouteActivity.enter(
                    context,
                    true,
                    ArrayList(scheduleCaseIdSet)
                )
            }
            return addContentView
        }

        //创建行程item
        private fun createScheduleView(position: Int): View {
            val contentView =
                View.inflate(context, R.layout.item_schedule_case_layout, null)

            val maskView: View = contentView.findViewById(R.id.mask_view)
            val coverView: NetworkImageView =
                contentView.findViewById(R.id.cover_icon_view)
            val titleText: TextView = contentView.findViewById(R.id.title_text)
            val destinationText: TextView = contentView.findViewById(R.id.destination_text)
            val daysText: TextView = contentView.findViewById(R.id.days_text)


            //渐变蒙层
            maskView.minimumHeight = iconHeight
            maskView.background = maskDrawable


            // One small white icon is shared by the days and destination labels.
            // setCompoundDrawables draws with the drawable's own bounds, so the 6 dp bounds must
            // be set first or the icon would not show.
            val daysIcon = ViewBgUtils.getDrawable(1, Color.WHITE, 0)
            val iconSize = AndroidPlatformUtil.dpToPx(6)
            val padding8 = AndroidPlatformUtil.dpToPx(8)
            daysIcon.setBounds(0, 0, iconSize, iconSize)


            val item = itemList[position]
            coverView.displayImage(
                item.route_icon,
                iconWidth,
                iconHeight,
                true
            )
            titleText.text = item.route_title

            // Left blank when days_total is empty; otherwise "7" becomes "7天", with the icon to
            // its left.
            if (!TextUtils.isEmpty(item.days_total)) {
                daysText.text = item.days_total + "天"
                daysText.compoundDrawablePadding = padding8
                daysText.setCompoundDrawables(daysIcon, null, null, null)
            }

            val destinationBean = DestinationBean()
            if (!ListUtils.isEmpty(item.target_city_info)) {
                val destinationNames = StringBuilder()
                destinationBean.data = ArrayList()
                for (place in item.target_city_info) {
                    // Names are joined with "、" and the last separator is removed afterwards, so
                    // Madrid and Seville give "Madrid、Seville".
                    destinationNames.append(place.place_name).append("、")
                    destinationBean.data.add(
                        DestinationBean.DestinationItemBean(
                            place.place_id,
                            place.place_name
                        )
                    )
                }
                if (destinationNames.isNotEmpty())
                    destinationNames.deleteCharAt(destinationNames.length - 1)

                destinationText.text = destinationNames
                destinationText.compoundDrawablePadding = padding8
                destinationText.setCompoundDrawables(daysIcon, null, null, null)
            }



            // Tapping the card opens the route's page in a web view, passing its title and cover.
            contentView.setOnClickListener {
                WebViewActivity.enter(
                    context,
                    item.route_title,
                    item.route_url,
                    item.route_icon,
                    false
                )
            }

            // Deletion asks for confirmation first. Position was captured when this cell was
            // built, so it is checked against the current list size before anything is removed.
            contentView.findViewById<TextView>(R.id.delete_text).setOnClickListener { v ->
                CommonMaterialDialog(
                    v.context,
                    "确定删除行程案例",
                    null
                ).setCancelTextAndListener("取消", null)
                    .setOkTextAndListener(
                        "确定"
                    ) { _, _ ->
                        if (position < scheduleListData.size) {
                            scheduleListData.removeAt(position)
                            notifyDataSetChanged()
                        }
                        // The id list is rebuilt and submitted even when nothing was removed, and
                        // a successful submit reloads from the server.
                        initScheduleIdList()
                        updateScheduleCase()
                    }.show()

            }

            return contentView
        }
    }


    class SubmitInfoBean constructor(route_info: List<String>?) : BaseDataBean() {
        var route_info: List<String>? = route_info//提交的行程ID列表
    }

    /**
     * The field name route_id becomes the JSON key inside each element sent as route_info.
     */
    class ScheduleBaseInfoBean constructor(route_id: String?) : BaseDataBean() {
        var route_id: String? = route_id
    }

}
