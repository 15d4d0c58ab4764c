/*
 * Collects a trip-customization order from a DestinationBean passed through enter(). It shows the
 * chosen places and date range, fetches service details from the server and posts the order once
 * the user confirms. initActivity fills the lists and dates from the intent, while serviceInfo is
 * set only in the initData query callback that initActivity's service sections read. Submission
 * always goes through preSubmit, which may loop back into itself via login or the
 * SetMobileActivity result (request code 105) before submitRequirement sends the stored dates, IDs
 * and phone.
 */
package com.talnono.znm.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.ToastUtil
import com.talnono.app.R
import com.talnono.znm.app.ZnmApplication
import com.talnono.znm.base.CommonAdapter
import com.talnono.znm.baseclass.ViewHolder
import com.talnono.znm.bean.CustomRequirementBean
import com.talnono.znm.bean.DestinationBean
import com.talnono.znm.bean.EventBusModel
import com.talnono.znm.bean.GroupServiceBean
import com.talnono.znm.bean.HomeRequestResultBean
import com.talnono.znm.bean.LoginRegBean
import com.talnono.znm.manager.UserManager
import com.talnono.znm.protocol.ProtocolRequest
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.util.SpannableStringUtils
import com.talnono.znm.view.CommonDialog
import com.talnono.znm.view.GridViewForScrollview
import io.rong.eventbus.EventBus
import java.text.SimpleDateFormat

open class GroupCustomizeRequirementActivity : BaseProgressActivityTemp(), View.OnClickListener {

    /**
     * Set only in the packagetour/service onFinish callback; stays null before it, on error, or
     * when the response has no data.
     */
    private var serviceInfo: GroupServiceBean.GroupServiceItemBean? = null
    /**
     * Both dates hold "yyyy.MM.dd" text set in initActivity and stay empty when no destinationBean
     * was passed.
     */
    private var startDate = ""
    private var endDate = ""
    /**
     * Comes from UserManager's mobile in preSubmit or from the order_phone extra returned by
     * SetMobileActivity.
     */
    private var telNumber = ""
    private var cityList = mutableListOf<String?>() //城市吧ID列表
    /**
     * Gets place_id of items whose is_subject is "1"; sent as "undestination".
     */
    private var themeList = mutableListOf<String?>() //主题吧ID列表

    companion object {

        // The bean is read back with getSerializableExtra under the same "destinationBean" key, so
        // both sides must match.
        fun enter(context: Context, destinationBean: DestinationBean) {
            val i = Intent(context, GroupCustomizeRequirementActivity::class.java)
            i.putExtra("destinationBean", destinationBean)
            context.startActivity(i)
        }

    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_group_customize_requirement_layout
    }

    override fun getViews() {

    }

    override fun initActivity() {
        // Null when the extra is missing; the destination and date sections are then skipped and
        // the lists stay empty.
        val destinationBean = intent.getSerializableExtra("destinationBean") as DestinationBean?
        val url = serviceInfo?.intro?.url

        if (destinationBean != null) {
            val destinationBuilder = StringBuilder()
            destinationBean.data?.forEach {
                // Chinese name first, English name as fallback.
                val cityName = it?.place_name_cn ?: it?.place_name_en
                // Every name gets a trailing separator; the last one is removed below, so "A、B、"
                // becomes "A、B".
                destinationBuilder.append(cityName).append("、")

                // Each item goes into exactly one list: is_subject "1" to themeList, anything else
                // to cityList.
                if ("1" == it?.is_subject) {
                    themeList.add(it.place_id)
                } else {
                    cityList.add(it?.place_id)
                }
            }
            if (destinationBuilder.isNotEmpty())
                destinationBuilder.deleteCharAt(destinationBuilder.length - 1)
            findViewById<TextView>(R.id.destination_text).text = destinationBuilder.toString()
            val destinationTitleBuilder = StringBuilder()
            destinationTitleBuilder.append("出行目的地 ").append(destinationBean.data?.size).append(" 个")
            // "出行目的地 " is 6 characters and " 个" is 2, so length - 8 equals the count's character
            // length; 3 places give "出行目的地 3 个", length 9, arguments 6 and 1.
            SpannableStringUtils.setText(findViewById<TextView>(R.id.destination_title_text), destinationTitleBuilder, SpannableStringUtils.TYPE_COLOR, this.resources.getColor(R.color.z1),
                    6, destinationTitleBuilder.length - 8)

            val travelDateBuilder = StringBuilder()
            val sdf = SimpleDateFormat("yyyy.MM.dd")
            // A one-day trip uses the same date as start and end and shows it once.
            if (destinationBean.dateBean?.daysBetween == 1) {
                startDate = sdf.format(destinationBean.dateBean?.date?.get(0))
                endDate = startDate
                travelDateBuilder.append(startDate)
            } else {
                // Index of the last date; 4 dates give 3, and a null list falls back to size 1,
                // giving 0.
                val lastIndex = (destinationBean.dateBean?.date?.size ?: 1) - 1
                startDate = sdf.format(destinationBean.dateBean?.date?.get(0))
                endDate = sdf.format(destinationBean.dateBean?.date?.get(lastIndex))
                travelDateBuilder.append(startDate).append(" - ").append(endDate)
            }
            findViewById<TextView>(R.id.travel_date_text).text = travelDateBuilder.toString()

            // The builder is cleared and reused for the second title.
            destinationTitleBuilder.setLength(0)
            destinationTitleBuilder.append("出行时间 ").append(destinationBean.dateBean?.daysBetween).append(" 天")
            // "出行时间 " is 5 characters and " 天" is 2, so 5 days give "出行时间 5 天", length 8,
            // arguments 5 and 1.
            SpannableStringUtils.setText(findViewById<TextView>(R.id.travel_date_title_text), destinationTitleBuilder, SpannableStringUtils.TYPE_COLOR, this.resources.getColor(R.color.z1),
                    5, destinationTitleBuilder.length - 7)
        }

        findViewById<TextView>(R.id.service_provider_text).text = serviceInfo?.service_provider
        if (serviceInfo?.service_list != null) {
            // Supported services come first, then unsupported ones; each item's isSupported flag
            // is set here so the adapter can style it.
            val serviceList = mutableListOf<GroupServiceBean.ServiceItemBean>()
            serviceInfo?.service_list?.supported?.forEach {
                it.isSupported = true
                serviceList.add(it)
            }
            serviceInfo?.service_list?.unsupported?.forEach {
                it.isSupported = false
                serviceList.add(it)
            }

            // Supported items get b1/b2 text and the supported icon; unsupported or null items get
            // b4 text and the unsupported icon.
            findViewById<GridViewForScrollview>(R.id.service_grid).adapter = object : CommonAdapter<GroupServiceBean.ServiceItemBean>(this, R.layout.item_service_layout, serviceList) {
                override fun convert(viewHolder: ViewHolder, item: GroupServiceBean.ServiceItemBean?, position: Int) {
                    viewHolder.setText(R.id.service_title_text, item?.service_name)
                    viewHolder.setText(R.id.service_desc_text, item?.brief)
                    var resId = 0

                    if(item!=null && item.isSupported){
                        viewHolder.setTextColorRes(R.id.service_title_text, R.color.b1)
                        viewHolder.setTextColorRes(R.id.service_desc_text, R.color.b2)
                        resId = R.drawable.service_supported_icon
                    } else{
                        viewHolder.setTextColorRes(R.id.service_title_text, R.color.b4)
                        viewHolder.setTextColorRes(R.id.service_desc_text, R.color.b4)
                        resId = R.drawable.service_unsupported_icon
                    }

                    viewHolder.setImageResource(R.id.choose_icon,resId)
                }
            }
        }
        // The protocol link is underlined and clickable only when the intro URL is non-empty; the
        // title falls back to a default.
        if (!TextUtils.isEmpty(url)) {
            val title: String = serviceInfo?.intro?.title ?: "详细了解包车游定制"
            SpannableStringUtils.setUnderlineSpan(findViewById<TextView>(R.id.group_travel_protocol_text), title, 0, title.length)
            findViewById<TextView>(R.id.group_travel_protocol_text).setOnClickListener(this)
        }
        findViewById<Button>(R.id.submit_button).setOnClickListener(this)
    }

    /**
     * Both callbacks call notifyLoadFinish(STATE_CONTENT), so a failed query still shows the
     * content with serviceInfo left null.
     */
    override fun initData() {
        super.initData()

        setNavigationTitle("提交定制需求 （3/3）")
        val request = ProtocolRequest(this, GroupServiceBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<GroupServiceBean> {
            override fun onError(code: Int, errMsg: String?) {
                notifyLoadFinish(STATE_CONTENT)
            }

            override fun onFinish(bean: GroupServiceBean?) {
                serviceInfo = bean?.data
                notifyLoadFinish(STATE_CONTENT)
            }
        })
        request.request(ServerConfig.urlWithSuffix("packagetour/service"))
    }

    /**
     * Only handles the SetMobileActivity result (request 105); a non-empty order_phone is stored
     * and submission is retried, and anything else is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (intent == null || requestCode != 105) return

        if(!TextUtils.isEmpty(intent.getStringExtra("order_phone"))){
            telNumber = intent.getStringExtra("order_phone")
            preSubmit()
        }
    }

    /**
     * The protocol link opens a web page with the intro URL; the submit button always goes through
     * preSubmit.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.group_travel_protocol_text) {
            val url = serviceInfo?.intro?.url
            WebViewActivity.enter(this, "包车游定制", url)
        } else if (v?.id == R.id.submit_button) {
            preSubmit()
        }
    }

    //第一次提交定制需求时判断是否设置过手机号
    private fun preSubmit() {
        // Three paths: logged in with a mobile shows a confirm dialog; logged in without one
        // starts SetMobileActivity; not logged in opens login, whose listener calls preSubmit
        // again.
        if (UserManager.getInstance(ZnmApplication.getInstance()).isLogin) {
            telNumber = UserManager.getInstance(ZnmApplication.getInstance()).mobile
            if(!TextUtils.isEmpty(telNumber)){
                val dialog = CommonDialog(this, null, "需求提交后需等待定制师接单\n超过24小时未接单，订单将自动取消")
                dialog.show()
                dialog.setCancelText("暂不")
                dialog.okButton.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                // Only the confirm button leads to submitRequirement; "暂不" just closes the dialog.
                dialog.setOkButtonClickListener("确认提交", View.OnClickListener {
                    submitRequirement()
                })
            }else{
                startActivityForResult(Intent(this, SetMobileActivity::class.java), 105)
            }
        } else {
            LoginActivity.enter(this, object : UserManager.LoginListener {
                override fun onFinished(userInfoBean: LoginRegBean.UserInfoBean?) {
                    preSubmit()
                }
            })
        }
    }

    //提交定制需求接口
    private fun submitRequirement() {
        // On code 1 it posts three events, opens TabMainActivity on tab 1 and finishes this
        // activity; other codes toast bean.msg, and a null bean does nothing.
        val request = ProtocolRequest(this, CustomRequirementBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<CustomRequirementBean> {
            override fun onError(code: Int, errMsg: String) {
                ToastUtil.show(this@GroupCustomizeRequirementActivity, errMsg)
            }

            override fun onFinish(bean: CustomRequirementBean?) {
                if (bean != null) {
                    if (bean.code == 1) {
                        //返回首页刷新首页的订单数据,刷新我的界面的订单状态
                        EventBus.getDefault().post(EventBusModel.UpdateHomeOrder(1))
                        EventBus.getDefault().post(EventBusModel.UpdateOrder(true))
                        // Order id, hash and service message from the response are repackaged for
                        // the OrderResult event.
                        val resultBean = HomeRequestResultBean.ResultBean(bean.data.order_id, bean.data.order_hash, bean.data.service_msg)
                        EventBus.getDefault().post(EventBusModel.OrderResult(resultBean))
                        TabMainActivity.enter(this@GroupCustomizeRequirementActivity, 1)
                        this@GroupCustomizeRequirementActivity.finish()
                    } else {
                        ToastUtil.show(this@GroupCustomizeRequirementActivity, bean.msg)
                    }
                }
            }
        })
        val params = hashMapOf<String, String>()
        // Dots become dashes, so "yyyy.MM.dd" is sent as "yyyy-MM-dd"; empty dates stay empty.
        params["start_date"] = startDate.replace(".", "-")
        params["end_date"] = endDate.replace(".", "-")
        // IDs are comma-joined, e.g. ["12","34"] gives "12,34"; an empty list gives "".
        params["destination"] = cityList.joinToString(",")
        params["undestination"] = themeList.joinToString(",")
        params["order_phone"] = telNumber
        params["order_type"] = "8"
        request.doPostQuery(ServerConfig.urlWithSuffix("tripapi/saveorder"), params, true)
    }


}
