/*
 * Lets the user pick one designer service level from a grid and carries that choice in a
 * DestinationBean to the requirement-submission screen. enter() passes the bean through the
 * intent. initData() restores it, loads the levels from the ACache key designerTypeInfo and, if
 * there are any, requests an advertising banner, reporting STATE_CONTENT whether that request
 * succeeds or fails. initActivity() shows the optional banner with a slide animation, builds or
 * refreshes the grid adapter, and wires the item and next-button clicks. The selection lives in
 * currentIndex, and the adapter copies the chosen level into destinationBean while binding the
 * selected row; the next button then hands that bean on.
 */
package com.talnono.znm.activity

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.zenderix.fdtlib.util.ToastUtil
import com.talnono.app.R
import com.talnono.znm.app.ZnmApplication
import com.talnono.znm.baseclass.BaseCommonAdapter
import com.talnono.znm.baseclass.BaseViewHolder
import com.talnono.znm.bean.DesignerHomeBean
import com.talnono.znm.bean.DestinationBean
import com.talnono.znm.bean.ExperienceTicketBean
import com.talnono.znm.bean.ServiceLevelBean
import com.talnono.znm.login.activity.LoginActivity
import com.talnono.znm.manager.UserManager
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.util.ACache
import com.talnono.znm.util.LogUtil
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.view.ChooseCustomizeTitleLayout
import com.talnono.znm.view.GridViewForScrollview
import com.talnono.znm.view.NetworkImageView

/**
 * 选择设计师等级页面
 */
class SelectCustomizeGradeActivity : BaseProgressActivity() {

    /**
     * First item of the advertising response, or null when the request failed or returned no
     * items; when null, initActivity leaves the banner untouched.
     */
    private var ticketBean: ExperienceTicketBean.ExperienceTicketItemBean? = null
    /**
     * Level list taken from the cache; after initData it is never null, only empty when the cache
     * held nothing.
     */
    private var serviceList: List<ServiceLevelBean.ServiceLevelItemBean>? = null

    var adapter: BaseCommonAdapter<ServiceLevelBean.ServiceLevelItemBean>? = null
    /**
     * Grid position of the chosen level; -1 means nothing is chosen, which makes the next button
     * show a toast instead of moving on.
     */
    var currentIndex = -1

    //图标
    val levelImgs = listOf(R.drawable.custom_designer_grade_level1, R.drawable.custom_designer_grade_level2, R.drawable.custom_designer_grade_level3, R.drawable.custom_designer_grade_level4)

    /**
     * Received through the intent and changed in place by the adapter; it is the same object
     * passed to the submission screen.
     */
    private var destinationBean: DestinationBean? = null

    override fun getLayoutResId() = R.layout.activity_select_customize_grade

    override fun getViews() {
    }

    override fun initActivity() {
        // The banner block runs only when requestActivity() found an advertising item.
        ticketBean?.let {
            //有广告位展示
            findViewById<NetworkImageView>(R.id.select_customize_grade_head_icon).setVisibility(View.VISIBLE)
            findViewById<NetworkImageView>(R.id.select_customize_grade_head_icon).displayImage(ticketBean?.cover_image, ImageView.ScaleType.CENTER_CROP)
            //点击广告位 跳转
            findViewById<NetworkImageView>(R.id.select_customize_grade_head_icon).setOnClickListener {
                // A logged-out user goes to login first, with a lambda that opens the same web
                // page as the logged-in branch.
                if (!UserManager.getInstance(this@SelectCustomizeGradeActivity).isLogin){
                    LoginActivity.enter(this@SelectCustomizeGradeActivity) { context: Context? ->
                        WebViewActivity.enter(this@SelectCustomizeGradeActivity,ticketBean?.title,ticketBean?.target_uri)
                    }
                }else {
                    WebViewActivity.enter(this@SelectCustomizeGradeActivity, ticketBean?.title, ticketBean?.target_uri)
                }
            }
            //每次进入都动画
            val objectAnimator = ValueAnimator.ofInt(AndroidPlatformUtil.dpToPx(48),AndroidPlatformUtil.dpToPx(4))
            // The scroll offset animates from 48dp down to 4dp over 1000 ms; with
            // OvershootInterpolator(1.5f) it briefly passes 4dp and settles back, so the picture
            // slides into place on every call.
            objectAnimator.interpolator = OvershootInterpolator(1.5f)
            objectAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    val value = animation.animatedValue

                    LogUtil.i(LogUtil.out,"value=="+value)

                    // scrollTo shifts the view's content, not the view, so the banner keeps its
                    // layout box while the picture moves; the value is an Int because the animator
                    // was built with ofInt.
                    findViewById<NetworkImageView>(R.id.select_customize_grade_head_icon).scrollTo(0, value as Int)
                }

            })
            objectAnimator.duration = 1000
            objectAnimator.start()

        }

        //数据 适配器
        if (adapter == null) {
            // Built only on the first call and attached to the grid; later calls reuse it and just
            // call notifyDataSetChanged so the selection marks are redrawn.
            adapter = object : BaseCommonAdapter<ServiceLevelBean.ServiceLevelItemBean>(this@SelectCustomizeGradeActivity, serviceList, R.layout.item_select_customize_grade_grid) {
                override fun convert(viewholder: BaseViewHolder, bean: ServiceLevelBean.ServiceLevelItemBean) {
                    // Row position picks the icon from levelImgs, so row 0 gets the level1 icon
                    // and row 3 the level4 icon; the marker image below is shown only on row 1.
                    viewholder.setText(R.id.select_customize_grade_designer_name_tv, bean.designer_title)
                    //等级
                    viewholder.setImageResource(R.id.select_customize_grade_icon, levelImgs.get(viewholder.position))
                    //标记
                    viewholder.setVisible(R.id.select_customize_grade_title_iv, viewholder.position == 1)
                    //从type_note 解析出来
                    bean.type_note?.apply {
                        // With at least two notes, the first fills the service-total line and the
                        // second the comment-ratio line, each with a bullet prefix, e.g. [a, b]
                        // gives "• a" and "• b"; with fewer notes both lines are left as they
                        // were.
                        if (size > 1) {
                            viewholder.setText(R.id.select_customize_grade_service_total_tv, "• " + bean.type_note?.get(0))
                            viewholder.setText(R.id.select_customize_grade_commment_ratio_tv, "• " + bean.type_note?.get(1))
                        }
                    }
                    //已选择 且真实的价格
                    if (currentIndex == viewholder.position) {
                        // Only the selected row updates the bottom bar, showing its title,
                        // enabling next and switching to the blue arrow, and copies its title,
                        // price, type and icon2 into destinationBean.designerBean, so the copy
                        // happens only when that row is bound.
                        viewholder.setImageResource(R.id.select_customize_grade_check_iv, R.drawable.require_submit_selected)
                        findViewById<ChooseCustomizeTitleLayout>(R.id.select_customize_grade_grid_next).setTitleTextAndColor("已选择 ", resources.getColor(R.color.b1))
                        findViewById<ChooseCustomizeTitleLayout>(R.id.select_customize_grade_grid_next).setTitleTypeText(bean.designer_title)
                        findViewById<ChooseCustomizeTitleLayout>(R.id.select_customize_grade_grid_next).setNextClickAble(true)
                        findViewById<ChooseCustomizeTitleLayout>(R.id.select_customize_grade_grid_next).setNextColorAndImage(resources.getColor(R.color.z1), R.drawable.common_right_blue_arrow)
                        //存值 不是大等级是真正的设计师等级
                        destinationBean?.designerBean?.name = bean.designer_title
                        //价格
                        destinationBean?.designerBean?.service_price = bean.service_price
                        //等级
                        destinationBean?.designerBean?.level = bean.designer_type
                        //等级名称
                        destinationBean?.designerBean?.level_name = bean.designer_title
                        //等级图标
                        destinationBean?.designerBean?.level_icon = bean.icon2
                        //类型
                        destinationBean?.setCustomizeType(0)
                        destinationBean?.setItemCustomizeType(1)
                    } else {
                        // Unselected rows get only the empty check image; the bottom bar is left
                        // to the selected row.
                        viewholder.setImageResource(R.id.select_customize_grade_check_iv, R.drawable.require_submit_unselected)
                    }
                    // The invalid-day text is always hidden and blank here, so the strike-through
                    // set on it below has no visible effect.
                    viewholder.setVisible(R.id.select_customize_grade_invalid_day_tv, false)
                    viewholder.setText(R.id.select_customize_grade_invalid_day_tv, "")
                    // Price line, e.g. service_price 300 gives "¥300 /天".
                    viewholder.setText(R.id.select_customize_grade_day_tv, "¥" + bean.service_price + " /天")
                    viewholder.getView<TextView>(R.id.select_customize_grade_invalid_day_tv).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
                }

            }
            findViewById<GridViewForScrollview>(R.id.select_customize_grade_grid_view).setAdapter(adapter)
        } else {
            adapter?.notifyDataSetChanged()
        }

        // A tap stores the position and rebinds every row, which moves the check mark and, through
        // the selected row's bind, rewrites destinationBean.
        findViewById<GridViewForScrollview>(R.id.select_customize_grade_grid_view).setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                currentIndex = position
                adapter!!.notifyDataSetChanged()
            }

        })
        //点击进入需求提交的页面
        findViewById<ChooseCustomizeTitleLayout>(R.id.select_customize_grade_grid_next).setOnNextListener {
            // Moves on only when a level is chosen and destinationBean exists; a chosen level with
            // a null destinationBean does nothing.
            if (currentIndex > -1) {
                destinationBean?.let {
                    CustomizeRequirementSubmitActivity.enter(this@SelectCustomizeGradeActivity, it)
                }
            }else{
                ToastUtil.show(this,"请选择设计师级别")
            }
        }
    }

    override fun initData() {
        super.initData()
        navigationBar.setTitle("选择设计师级别")
        // The bean comes from enter(). A missing designerBean is created here because the adapter
        // writes the chosen level through designerBean?., and those writes would otherwise be
        // skipped.
        if (intent.getSerializableExtra("destinationBean") != null) {
            destinationBean = intent.getSerializableExtra("destinationBean") as DestinationBean
            if (destinationBean?.designerBean == null) {
                destinationBean?.designerBean = DesignerHomeBean.DesignerHomeItemBean()
            }
        }
        // When changing designer, the left button reads 关闭 and closes the screen.
        if (destinationBean?.isChangeDesigner!!) {
            navigationBar.setLeftTextColor(resources.getColor(R.color.z1))
                .setLeftTextAndClickListener("关闭", View.OnClickListener {
                    finish()
                })
        }

        // Levels come only from the designerTypeInfo cache entry; this screen makes no network
        // request for them.
        var aCache = ACache.get(ZnmApplication.getInstance())
        if (aCache.getAsObject("designerTypeInfo") != null) {
            serviceList = aCache.getAsObject("designerTypeInfo") as ArrayList<ServiceLevelBean.ServiceLevelItemBean>
        }

        //没有就创建
        if (serviceList == null) {
            serviceList = ArrayList()
        }

        // With levels present, every item is marked supported, the earlier choice is restored from
        // destinationBean.index, and loading waits for the banner request; an empty list ends
        // loading with STATE_NO_DATA and sends no banner request.
        if (!ListUtils.isEmpty(serviceList)) {
            //设置 可用
            serviceList!!.forEach { it.is_support = "1" }

            //获取传值
            LogUtil.i(LogUtil.out, "获取到的值＝＝" + destinationBean?.index)
            destinationBean?.let {
                currentIndex = it.index
            }
            //请求广告位
            requestActivity()
        } else {
            notifyLoadFinish(STATE_NO_DATA)
        }

    }

    /**
     * Fetches the banner for the designer-type page; both outcomes end in STATE_CONTENT, so a
     * failed request only means no banner is shown.
     */
    fun requestActivity() {
        var baseHttpQuery = ZnmHttpQuery(this, ExperienceTicketBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<ExperienceTicketBean> {
            override fun onError(errCode: Int, errMsg: String?) {
                //加载失败
                LogUtil.i(LogUtil.out, "获取广告失败")
                notifyLoadFinish(STATE_CONTENT)
            }

            override fun onFinish(bean: ExperienceTicketBean?) {
                if (bean != null && !ListUtils.isEmpty(bean.data)) {
                    // ticketBean is set before notifyLoadFinish, so it is in place when the
                    // content state is reported.
                    ticketBean = bean.data.get(0)!!
                }
                notifyLoadFinish(STATE_CONTENT)//加载成功
            }
        })
        // The format string has no placeholders or arguments, so the text passes through unchanged
        // before going to urlWithSuffix.
        var url = String.format("ad/getBySysConfig?name=znm_order_designer_type_page_ads");
        baseHttpQuery.doGetQuery(ServerConfig.urlWithSuffix(url))
    }

    companion object {
        /**
         * Starts the screen with the bean under the destinationBean extra, the key initData()
         * reads back.
         */
        fun enter(context: Context, destinationBean: DestinationBean) {
            val intent = Intent(context, SelectCustomizeGradeActivity::class.java);
            intent.putExtra("destinationBean", destinationBean)
            context.startActivity(intent)
        }
    }
}
