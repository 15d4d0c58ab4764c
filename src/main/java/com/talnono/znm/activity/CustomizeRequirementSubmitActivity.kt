/*
 * Shows a screen where the user reviews a custom-trip request before submitting it, driven by a
 * DestinationBean passed in the launching Intent. initData reads that bean and fills the service
 * grid list. Depending on the trip and provider type, it then fetches the studio summary or the
 * designer's base info, copies the results into the bean and reports a load state through
 * notifyLoadFinish. initActivity reads the same bean to choose which provider panels are visible
 * and what they show, may request the best voucher for the designer's daily price, and wires the
 * next button to a CommitOrderPresenter. The bean is the shared state: network callbacks write
 * into it and view setup reads it, so it has to be assigned before initActivity reads it.
 */
package com.talnono.znm.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.talnono.app.R
import com.talnono.znm.app.ZnmApplication
import com.talnono.znm.baseclass.BaseCommonAdapter
import com.talnono.znm.baseclass.BaseViewHolder
import com.talnono.znm.bean.Constants
import com.talnono.znm.bean.CustomDesignerBaseInfoBean
import com.talnono.znm.bean.CustomizeTitleBean
import com.talnono.znm.bean.DesignerHomeBean
import com.talnono.znm.bean.DestinationBean
import com.talnono.znm.bean.EventBusModel
import com.talnono.znm.bean.NewUserBean
import com.talnono.znm.bean.SubmitSummaryBean
import com.talnono.znm.bean.VouchersMaxBean
import com.talnono.znm.dialog.RequirementConfirmIdentifyingCodeDialog
import com.talnono.znm.dialog.SubmitRequirementDialog
import com.talnono.znm.presenter.CommitOrderPresenter
import com.talnono.znm.presenter.OrderProcessTracker
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.util.ConvertUtils
import com.talnono.znm.util.CountDownTimerUtils
import com.talnono.znm.util.LogUtil
import com.talnono.znm.util.PreferencesUtils
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.view.ChooseCustomizeTitleLayout
import com.talnono.znm.view.GridViewForScrollview
import com.talnono.znm.view.NetworkImageView
import com.talnono.znm.view.StarRatingBar
import io.rong.eventbus.EventBus
import java.util.LinkedHashMap

class CustomizeRequirementSubmitActivity : BaseProgressActivity() {
    /**
     * Assigned only in initData from the "destinationBean" extra. Until then, and for good if the
     * extra is absent, any read throws UninitializedPropertyAccessException.
     */
    lateinit var destinationBean: DestinationBean
    /**
     * Created on the first tap of the next button and reused for later taps, so it keeps the bean
     * reference it was built with.
     */
    private var orderPresenter: CommitOrderPresenter? = null

    companion object {
        /**
         * Stores the bean under the same "destinationBean" key that initData reads back with
         * getSerializableExtra, so the two key strings must stay equal.
         */
        fun enter(context: Context, destinationBean: DestinationBean) {
            val intent = Intent(context, CustomizeRequirementSubmitActivity::class.java)
            intent.putExtra("destinationBean", destinationBean)
            context.startActivity(intent)
        }
    }

    /**
     * Both dialogs are dismissed in onDestroy if they are still showing.
     */
    var codeDialog: RequirementConfirmIdentifyingCodeDialog?=null
    var submitDialog: SubmitRequirementDialog?=null
    /**
     * Filled in initActivity from destinationBean.data. Entries whose is_subject equals "1" go to
     * undestinationIDs and every other entry goes here.
     */
    private val destinationIDs = ArrayList<String>() //选中城市ids
    private val undestinationIDs = ArrayList<String>() //未选中城市ids

    override fun getLayoutResId(): Int {
        return R.layout.activity_customize_requirement_submit
    }

    override fun getViews() {
    }

    /**
     * Set to true only when the voucher query returns a reply. The studio and designer load
     * callbacks set it back to false. While it is true, initActivity skips collecting IDs, setting
     * up panels, requesting vouchers and building the grid.
     */
    var vouchersLoad = false
    override fun initActivity() {
        OrderProcessTracker.onTrackProcess(this, destinationBean)
        findViewById<ChooseCustomizeTitleLayout>(R.id.customize_requirement_submit_next).setTitleColor(resources.getColor(R.color.b1))
        if (destinationBean == null) {
            return
        }
        // Guards the whole setup block, so running initActivity again after vouchers arrive
        // neither adds the place IDs twice nor requests vouchers again.
        if (!vouchersLoad) {
            if (!ListUtils.isEmpty(destinationBean.data)) {
                val size = destinationBean.data.size
                for (i in 0 until size) {
                    //未选中
                    if ("1" == destinationBean.data[i].is_subject) {
                        undestinationIDs.add(destinationBean.data[i].place_id)
                    }
                    //选中
                    else {
                        destinationIDs.add(destinationBean.data[i].place_id)
                    }
                }
            }
            //包车&跟随
            if (destinationBean.itemCustomizeType == 2) {
                //服务商
                if (destinationBean.customizeType == 2) {
                    // Chartered trip with a service provider that has a studio summary: shows the
                    // brand panel with icon, name, slogan, star rating and positive-rating
                    // percentage, and uses the brand name as the button's type text.
                    if (destinationBean.summary != null) {
                        val summary = destinationBean.summary
                        findViewById<RelativeLayout>(R.id.customize_requirement_submit_pack_rv).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.customize_requirement_submit_pack_brand_layout).visibility = View.VISIBLE
                        findViewById<NetworkImageView>(R.id.customize_requirement_submit_pack_brand_icon).displayImage(summary.brand_icon)
                        findViewById<TextView>(R.id.customize_requirement_submit_pack_brand_title).text = summary.brand_name
                        findViewById<TextView>(R.id.customize_requirement_submit_pack_brand_desc).text = summary.slogan
                        findViewById<StarRatingBar>(R.id.comment_rating_bar).setRating(ConvertUtils.stringToFloat(summary.avg_star_num))
                        // The rate is parsed as a fraction, multiplied by 100 and printed with two
                        // decimals in the default locale, so "0.9876" is shown as "98.76%".
                        findViewById<TextView>(R.id.comment_value_text).text = String.format("%.2f", ConvertUtils.stringToFloat(summary.good_appraise_rate) * 100) + "%"
                        ZnmApplication.setFontApe(findViewById<TextView>(R.id.comment_value_text))
                        findViewById<ChooseCustomizeTitleLayout>(R.id.customize_requirement_submit_next).setTitleTypeText(summary.brand_name)
                    } else {
                        // With no summary, the generic package panel is shown and the type text
                        // falls back to a fixed provider label.
                        findViewById<RelativeLayout>(R.id.customize_requirement_submit_pack_rv).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.customize_requirement_submit_pack_layout).visibility = View.VISIBLE
                        findViewById<ChooseCustomizeTitleLayout>(R.id.customize_requirement_submit_next).setTitleTypeText("包车游服务商")
                    }
                }
                //设计师
                else if (destinationBean.customizeType == 1) {
                    // Designer case: the invite panel shows the designer's own icon and name
                    // together with the studio brand. Without a summary, nothing in this branch
                    // becomes visible.
                    if (destinationBean.summary != null) {
                        val summary = destinationBean.summary
                        findViewById<TextView>(R.id.customize_requirement_submit_designer_title).text = "服务提供方："
                        findViewById<RelativeLayout>(R.id.customize_requirement_submit_invite_rv).visibility = View.VISIBLE
                        findViewById<NetworkImageView>(R.id.customize_requirement_submit_designer_icon).displayImage(destinationBean.designerBean.image)
                        findViewById<TextView>(R.id.customize_requirement_submit_designer_name).text = destinationBean.designerBean.name
                        findViewById<NetworkImageView>(R.id.customize_requirement_submit_designer_grade_iv).displayImage("", R.drawable.designer_level_gray_icon, R.drawable.designer_level_gray_icon)
                        findViewById<TextView>(R.id.customize_requirement_submit_designer_grade_tv).apply {
                            text = "品牌设计师"
                            setTextColor(resources.getColor(R.color.b6))
                        }
                        findViewById<LinearLayout>(R.id.customize_requirement_submit_brand_layout).visibility = View.VISIBLE
                        findViewById<NetworkImageView>(R.id.customize_requirement_submit_brand_icon).displayImage(destinationBean.summary.brand_icon)
                        findViewById<TextView>(R.id.customize_requirement_submit_brand_title).text = summary.brand_name
                        findViewById<ChooseCustomizeTitleLayout>(R.id.customize_requirement_submit_next).setTitleTypeText(destinationBean.designerBean.name)
                    }
                } else if (destinationBean.customizeType == 0) {
                    // customizeType 0 shows the same generic package panel and label as a provider
                    // without a summary.
                    findViewById<RelativeLayout>(R.id.customize_requirement_submit_pack_rv).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.customize_requirement_submit_pack_layout).visibility = View.VISIBLE
                    findViewById<ChooseCustomizeTitleLayout>(R.id.customize_requirement_submit_next).setTitleTypeText("包车游服务商")
                }
                (findViewById<ImageView>(R.id.customize_requirement_submit_service_procedure_iv)).setImageResource(R.drawable.custom_pack_step)
            } else {
                // Outside type 2, only itemCustomizeType 1 with a designerBean fills a panel. Any
                // other value leaves the panels as laid out but still sets the free-trip procedure
                // image.
                if (destinationBean.itemCustomizeType == 1) {
                    if (destinationBean.designerBean != null) {
                        val designerBean = destinationBean.designerBean
                        //对接跟随
                        if (destinationBean.customizeType == 0) {
                            findViewById<RelativeLayout>(R.id.customize_requirement_submit_free_rv).visibility = View.VISIBLE
                            // The badge depends on service_type. Platform designers get an icon
                            // and label derived from auth_type, and brand designers get the gray
                            // icon and a fixed label. Any other type leaves the badge as laid out.
                            if (Constants.DesignerConstants.isZnmDesigner(designerBean.service_type)) {
                                findViewById<NetworkImageView>(R.id.customize_requirement_submit_designer_gradle_icon).setImageResource(Constants.DesignerConstants.getDesignerIcon(designerBean.auth_type))
                                findViewById<TextView>(R.id.customize_requirement_submit_designer_gradle_name).text = Constants.DesignerConstants.getDesignerType(designerBean.auth_type)
                            } else if (Constants.DesignerConstants.isBrandDesigner(designerBean.service_type)) {
                                findViewById<NetworkImageView>(R.id.customize_requirement_submit_designer_gradle_icon).setImageResource(R.drawable.designer_level_gray_icon)
                                findViewById<TextView>(R.id.customize_requirement_submit_designer_gradle_name).text = "品牌设计师"
                            }
                            // The price is shown per day. This branch titles the button with
                            // level_name, while the other branch uses the designer's name.
                            findViewById<TextView>(R.id.customize_requirement_submit_designer_gradle_day_total_tv).text = designerBean.service_price + " /天"
                            findViewById<ChooseCustomizeTitleLayout>(R.id.customize_requirement_submit_next).setTitleTypeText(designerBean.level_name)

                        }
                        //对接行程设计
                        else {
                            findViewById<RelativeLayout>(R.id.customize_requirement_submit_invite_rv).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.customize_requirement_submit_desinger_money_layout).visibility = View.VISIBLE
                            findViewById<NetworkImageView>(R.id.customize_requirement_submit_designer_icon).displayImage(designerBean.image)
                            if (Constants.DesignerConstants.isZnmDesigner(designerBean.service_type)) {
                                findViewById<NetworkImageView>(R.id.customize_requirement_submit_designer_grade_iv).setImageResource(Constants.DesignerConstants.getDesignerIcon(designerBean.auth_type))
                                findViewById<TextView>(R.id.customize_requirement_submit_designer_grade_tv).text = Constants.DesignerConstants.getDesignerType(designerBean.auth_type)
                            } else if (Constants.DesignerConstants.isBrandDesigner(designerBean.service_type)) {
                                findViewById<NetworkImageView>(R.id.customize_requirement_submit_designer_grade_iv).setImageResource(R.drawable.designer_level_gray_icon)
                                findViewById<TextView>(R.id.customize_requirement_submit_designer_grade_tv).text = "品牌设计师"
                            }
                            findViewById<TextView>(R.id.customize_requirement_submit_designer_name).text = designerBean.name
                            findViewById<TextView>(R.id.customize_requirement_submit_day_total_tv).text = designerBean.service_price + " /天"
                            findViewById<ChooseCustomizeTitleLayout>(R.id.customize_requirement_submit_next).setTitleTypeText(designerBean.name)
                        }
                        // The voucher lookup runs only when a price is present. Its reply sets
                        // vouchersLoad and reports STATE_DATA_LOADED.
                        designerBean.service_price?.let { requestVouchers(it) }
                    }
                }

                (findViewById<ImageView>(R.id.customize_requirement_submit_service_procedure_iv)).setImageResource(R.drawable.custom_free_step)
            }
            val gridView = findViewById<GridViewForScrollview>(R.id.customize_requirement_submit_service_grid_view)
            // Draws one cell per entry of mServiceList, which initBaseData filled during initData.
            gridView.adapter = object : BaseCommonAdapter<CustomizeTitleBean>(this, mServiceList, R.layout.item_customize_requirement_submit_service_grid) {
                override fun convert(holder: BaseViewHolder, bean: CustomizeTitleBean) {
                    // Cell height is three quarters of half the screen width minus 60; for a
                    // screen width of 1080 that is (540 - 60) * 0.75 = 360.
                    val item_w = ((AndroidPlatformUtil.getDeviceScreenWidth() / 2 - 30 * 2).toFloat()) * 0.75f
                    holder.setLayoutParams(R.id.submit_service_title_root_ll, AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, item_w.toInt()))
                    holder.setText(R.id.submit_service_title_tv, bean.title)
                    holder.setText(R.id.submit_service_content_tv, bean.content)
                    holder.setImageResource(R.id.submit_service_icon_iv, bean.icon)
                }
            }
        }
        // Set on every call, outside the vouchersLoad guard, so the button keeps working even when
        // the panel setup is skipped.
        findViewById<ChooseCustomizeTitleLayout>(R.id.customize_requirement_submit_next).setOnNextListener { view ->
            if (orderPresenter == null) {
                orderPresenter = CommitOrderPresenter(this@CustomizeRequirementSubmitActivity, destinationBean)
            }
            orderPresenter?.startCommitOrder()
        }
    }

    /**
     * Key of the countdown callback that onDestroy removes; while it is empty, nothing is removed.
     */
    var telNumber: String = ""

    override fun initData() {
        setNavigationTitle("提交定制需求")
        // If the extra is missing, destinationBean stays unassigned and the reads that follow
        // throw.
        if (intent.getSerializableExtra("destinationBean") != null) {
            destinationBean = intent.getSerializableExtra("destinationBean") as DestinationBean
        }
        // Fills the service list before any request, so the grid has its entries whatever the load
        // outcome.
        initBaseData()
        // There are three load paths. A chartered service-provider trip with route info fetches
        // the studio summary. Otherwise, a designer_id that converts to a number above 0 fetches
        // the designer's base info. In every other case content is reported at once. Each path
        // ends with a notifyLoadFinish call.
        if (destinationBean.itemCustomizeType == 2 && destinationBean.customizeType == 2 && destinationBean.routeInfoBean != null) { //包车&跟随
            val studio_id = destinationBean.routeInfoBean.studio_id
            requestStudioBaseInfo(studio_id)
        } else if (ConvertUtils.stringToInt(destinationBean.designer_id) > 0) {
            ZnmHttpQuery(this, CustomDesignerBaseInfoBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<CustomDesignerBaseInfoBean> {
                override fun onError(errCode: Int, errMsg: String?) {
                    LogUtil.i(LogUtil.out, "请求错误==$errCode   errmsg==$errMsg")
                    vouchersLoad = false
                    notifyLoadFinish(STATE_NETWORK_ERROR)
                }

                override fun onFinish(bean: CustomDesignerBaseInfoBean) {

                    val data = bean.data
                    // Missing data or any code other than 1 counts as no data, and the bean is
                    // left unchanged.
                    if (data == null || bean.code != 1) {
                        vouchersLoad = false
                        notifyLoadFinish(STATE_NO_DATA)
                        return
                    }
                    // Copies name, icon, price, level, level name and level icon into the existing
                    // designerBean, creating one first if needed. When designer_type is null, the
                    // price and both level fields become null.
                    if (destinationBean.designerBean != null) {
                        destinationBean.designerBean.name = data.realname
                        destinationBean.designerBean.image = data.designer_icon
                        val designerType = data.designer_type
                        destinationBean.designerBean.service_price = designerType?.service_price
                        destinationBean.designerBean.level = designerType?.designer_type
                        destinationBean.designerBean.level_name = designerType?.designer_title
                        destinationBean.designerBean.level_icon = data.grade_icon
                    } else {
                        destinationBean.designerBean = DesignerHomeBean.DesignerHomeItemBean()
                        destinationBean.designerBean.name = data.realname
                        destinationBean.designerBean.image = data.designer_icon
                        val designerType = data.designer_type
                        destinationBean.designerBean.service_price = designerType?.service_price
                        destinationBean.designerBean.level = designerType?.designer_type
                        destinationBean.designerBean.level_name = designerType?.designer_title
                        destinationBean.designerBean.level_icon = data.grade_icon
                    }
                    // For chartered trips, the studio summary inside the designer info replaces
                    // any summary already in the bean. initActivity later uses it to choose
                    // between the brand panel and the generic panel.
                    if (destinationBean.itemCustomizeType == 2) {
                        destinationBean.summary = data.studio_summary
                    }

                    vouchersLoad = false
                    notifyLoadFinish(STATE_CONTENT)
                }
            }).doGetQuery(ServerConfig.urlWithSuffix(String.format("designerapi/baseInfo?user_id=%s", destinationBean.designer_id)))
        } else {
            notifyLoadFinish(STATE_CONTENT)
        }
    }

    override fun onDestroy() {
        // The base cleanup runs first. Then the countdown callback for telNumber is removed and
        // any dialog still on screen is dismissed.
        super.onDestroy()
        if (!TextUtils.isEmpty(telNumber)) {
            CountDownTimerUtils.getInstance().removeCallBack(telNumber)
        }
        if (submitDialog != null && submitDialog!!.isShowing) {
            submitDialog!!.dismiss()
        }
        if (codeDialog != null && codeDialog!!.isShowing) {
            codeDialog!!.dismiss()
        }
    }

    /**
     * 按价格获取最大可用代金券
     */
    fun requestVouchers(money: String) {
        //获取最大可用优惠券
        val params = LinkedHashMap<String, String>()
        // Posts the price as a form parameter with order type "trip". The reply's voucher_value is
        // stored in destinationBean.vouchersMax.
        params["order_type"] = "trip"
        params["price"] = money
        ZnmHttpQuery(this, VouchersMaxBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<VouchersMaxBean> {
            override fun onError(errCode: Int, errMsg: String?) {
                // On error only vouchersMax is cleared; vouchersLoad keeps its value and no load
                // state is reported.
                destinationBean.vouchersMax = ""
                LogUtil.i(LogUtil.out, "没有最大可用代金券")
            }

            override fun onFinish(bean: VouchersMaxBean?) {
                // Set before the null check, so a reply without voucher data still marks vouchers
                // as loaded and stops initActivity from repeating its setup.
                vouchersLoad = true
                val voucherItemBean = bean?.data //优惠券数据
                if (voucherItemBean != null) {
                    destinationBean.vouchersMax = voucherItemBean.voucher_value
                } else {
                    // An empty string stands for no usable voucher.
                    destinationBean.vouchersMax = ""
                }
                notifyLoadFinish(STATE_DATA_LOADED)

            }
        }).doPostQuery(ServerConfig.urlWithSuffix("userapi/voucherBestUseWay"), params)
    }

    var mServiceList: MutableList<CustomizeTitleBean> = ArrayList()

    /**
     * Appends three shared entries, then either three more for chartered trips (six in all) or one
     * in-trip support entry otherwise (four in all). The list is never cleared, so each call adds
     * another set.
     */
    fun initBaseData() {
        LogUtil.i(LogUtil.out, " type=====" + destinationBean.customizeType + "   itemtype = " + destinationBean.itemCustomizeType)
        mServiceList.add(CustomizeTitleBean(1, R.drawable.custom_service_chat, "行前咨询", "出行相关问题咨询"))
        mServiceList.add(CustomizeTitleBean(2, R.drawable.custom_service_designer, "行程设计", "1对1定制行程方案"))
        mServiceList.add(CustomizeTitleBean(3, R.drawable.custom_service_booking, "全程预订", "落实机酒玩乐预订"))
        if (destinationBean.itemCustomizeType == 2) {
            // Entries 4 to 6 appear only for itemCustomizeType 2, matching the chartered branch in
            // initActivity.
            mServiceList.add(CustomizeTitleBean(4, R.drawable.custom_service_pack, "全程包车", "当地包车全程接送"))
            mServiceList.add(CustomizeTitleBean(5, R.drawable.custom_service_guide, "随行导游", "当地导游全程陪同"))
            mServiceList.add(CustomizeTitleBean(6, R.drawable.custom_service_guarantee, "全程保障", "售后权益平台全保障"))
        } else {
            mServiceList.add(CustomizeTitleBean(4, R.drawable.custom_service_support, "行中支持", "行中电子行程支持"))
        }
    }

    private fun requestStudioBaseInfo(studio_id: String) {
        // An empty studio_id or a non-chartered type sends no request. In that case
        // the load is reported finished at once.
        if (destinationBean.itemCustomizeType == 2 && !TextUtils.isEmpty(studio_id)) {
            ZnmHttpQuery(this, SubmitSummaryBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<SubmitSummaryBean> {
                override fun onError(errCode: Int, errMsg: String?) {
                    // Both outcomes reset vouchersLoad to false, so the next initActivity runs the
                    // full setup.
                    vouchersLoad = false
                    notifyLoadFinish(STATE_NETWORK_ERROR)
                }

                override fun onFinish(bean: SubmitSummaryBean) {
                    vouchersLoad = false
                    // bean.data is stored even when it is null. For a service provider,
                    // initActivity then treats this as having no summary and shows the generic
                    // panel.
                    destinationBean.summary = bean.data
                    LogUtil.i(LogUtil.out, "请求成功==$bean")
                    notifyLoadFinish(STATE_CONTENT)
                }
            }).doGetQuery(ServerConfig.urlWithSuffix(String.format("designerStudio/summaryData?id=%s", studio_id)))
        } else {
            notifyLoadFinish(STATE_CONTENT)
        }
    }

    /**
     * 查询是否为新用户，保存结果并广播；autoFinish 为 true 时查询结束后关闭页面
     */
    private fun isNewUser(autoFinish: Boolean) {
        val newUserQuery = ZnmHttpQuery(this, NewUserBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<NewUserBean> {
            override fun onError(errCode: Int, errMsg: String) {
                // On an error nothing is saved or posted, but with autoFinish set the page still
                // closes.
                if (autoFinish) {
                    finish()
                }
            }

            override fun onFinish(bean: NewUserBean) {
                // Any code other than 1, or null data, leaves the stored flag and subscribers
                // untouched.
                if (bean.code == 1) {
                    val data = bean.data
                    if (data != null) {
                        // A user counts as new only when both is_active and is_target_user are
                        // true. The result is saved under "key_is_new_user" and posted on the
                        // default EventBus as a NewUserEvent.
                        val isNew = data.is_active && data.is_target_user
                        PreferencesUtils.putBoolean("key_is_new_user", isNew)
                        EventBus.getDefault().post(EventBusModel.NewUserEvent(isNew))
                    }
                }
                if (autoFinish) {
                    finish()
                }
            }
        })
        newUserQuery.doGetQuery(ServerConfig.urlWithSuffix("activity/getUserData?activity_key=order_first_day_free"))
    }

    interface DialogAnimatorListener {
        fun onAnimationStart()
        fun onAnimationEnd()
    }


}
