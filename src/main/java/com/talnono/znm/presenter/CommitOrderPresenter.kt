/*
 * Drives submission of a trip order from a confirmation dialog. startCommitOrder shows
 * SubmitRequirementDialog and prefetches the best voucher value. The dialog's submit button calls
 * preCommitOrder, which sends a user who is not logged in, or who has no stored mobile, through a
 * verification-code dialog; after that comes a login and realCommitOrder, or realCommitOrder with
 * the code. A user who is logged in with a mobile goes straight to a designer change, a package
 * change or a new order. All paths share requirementInfo, telNumber, the two dialogs and the
 * destination id lists built at construction. Success is broadcast over EventBus and leads to tab
 * 1 of TabMainActivity; the companion helpers fill requirementInfo or preferences from separate
 * lookups.
 */
package com.talnono.znm.presenter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.ListUtils
import com.zenderix.fdtlib.util.ToastUtil
import com.talnono.znm.activity.CustomizeRequirementSubmitActivity
import com.talnono.znm.activity.TabMainActivity
import com.talnono.znm.app.AppInstances
import com.talnono.znm.app.ZnmApplication
import com.talnono.znm.bean.BaseProtocolBean
import com.talnono.znm.bean.CustomDesignerBaseInfoBean
import com.talnono.znm.bean.CustomRequirementBean
import com.talnono.znm.bean.DesignerHomeBean
import com.talnono.znm.bean.DestinationBean
import com.talnono.znm.bean.EventBusModel
import com.talnono.znm.bean.HomeRequestResultBean
import com.talnono.znm.bean.LoginRegBean
import com.talnono.znm.bean.NewUserBean
import com.talnono.znm.bean.TargetUserInfo
import com.talnono.znm.bean.VipDetailBean
import com.talnono.znm.bean.VouchersMaxBean
import com.talnono.znm.dialog.RequirementConfirmIdentifyingCodeDialog
import com.talnono.znm.dialog.SubmitRequirementDialog
import com.talnono.znm.manager.UserManager
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.receiver.ZnmMainPush
import com.talnono.znm.util.ConvertUtils
import com.talnono.znm.util.DateTimeUtils
import com.talnono.znm.util.LogUtil
import com.talnono.znm.util.MobclickAgentWrap
import com.talnono.znm.util.PreferencesUtils
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.widget.ProgressDialog
import io.rong.eventbus.EventBus
import java.util.HashMap
import java.util.Hashtable
import java.util.LinkedHashMap

/**
 * packageId is sent as pricing_id both by changeOrderPackage and by realCommitOrder; the secondary
 * constructor leaves it null.
 */
class CommitOrderPresenter constructor(context: Context, private var packageId: String?, var requirementInfo: DestinationBean?) {

    /**
     * The finishing paths cast this to Activity, so it must be an Activity whenever a request here
     * can end in finish().
     */
    internal var context: Context? = context

    /**
     * Filled once in init and joined with commas into the destination and undestination parameters
     * of saveorder; later changes to requirementInfo.data are not reflected.
     */
    private val destinationIds = ArrayList<String?>()
    private val uncertainDestinationIds = ArrayList<String?>()

    internal var confirmDialog: SubmitRequirementDialog? = null

    /**
     * Set by the isTargetUser() lookup and forwarded in NewOrderEvent; it stays false if that
     * lookup has not returned.
     */
    @JvmField
    internal var isTargetUser = false

    /**
     * Created lazily on the first requestCodeDialog call and reused afterwards, so its listener is
     * the one built on that first call.
     */
    internal var codeDialog: RequirementConfirmIdentifyingCodeDialog? = null

    /**
     * Becomes true only when the voucher request reaches onFinish; a network error leaves it false
     * even though vouchersMax is cleared.
     */
    private var vouchersLoad = false

    /**
     * Comes from the code dialog's resultPhone callback or, for a logged-in user with a mobile,
     * from preCommitOrder; realCommitOrder prefers it over the login mobile as order_phone.
     */
    internal var telNumber: String? = null

    constructor(context: Context, requirementInfo: DestinationBean?) : this(context, null, requirementInfo)

    /**
     * Places with is_subject "1" are uncertain destinations, and every other place is a definite
     * one. For example, data [A(is_subject "1"), B(is_subject "0")] gives destination "B" and
     * undestination "A"; null entries still add a null id.
     */
    init {
        requirementInfo?.data?.let {
            for (i in it.indices) {
                val bean = it[i]
                if ("1" == bean?.is_subject) {
                    uncertainDestinationIds.add(bean?.place_id)
                } else {
                    destinationIds.add(bean?.place_id)
                }
            }
        }
    }

    /**
     * Sends a GET to tripapi/changedesigner with the existing order id and the chosen designer
     * level. A response code of 1 counts as success; any other code shows the server message as a
     * toast, and transport errors only go to the dialog's error tips.
     */
    private fun changeDesigner() {
        ZnmHttpQuery(context, BaseProtocolBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean> {
            override fun onFinish(bean: BaseProtocolBean) {
                var animating = false
                confirmDialog?.let {
                    // The exit animation only runs on success while the dialog is still visible;
                    // its end callback then does the navigation.
                    if (it.isShowing && bean.code == 1) {
                        // The exit animation is only started on success while the dialog is still
                        // showing; its end callback leaves to the main tab and closes this activity.
                        animating = true
                        it.startAnimation(object : SubmitRequirementDialog.OnAnimationListener {
                            override fun onAnimationStart() {
                            }

                            override fun onAnimationEnd() {
                                LogUtil.i(LogUtil.out, "设计师切换提交完成")
                                TabMainActivity.enter(context!!, 1)
                                (context!! as Activity).finish()
                            }
                        })
                    }
                }
                if (bean.code == 1) {
                    EventBus.getDefault().post(EventBusModel.UpdateOrder(true))
                    EventBus.getDefault().post(EventBusModel.UpdateHomeOrder(1, true))
                    // The animating flag keeps navigation and finish() on one path: either the
                    // animation end callback does them, or this branch does, so the activity is
                    // never entered or finished twice.
                    if (!animating) {
                        TabMainActivity.enter(context!!, 1)
                        (context!! as Activity).finish()
                    }
                } else {
                    ToastUtil.show(context!!, bean.msg)
                }
            }

            override fun onError(errCode: Int, errMsg: String) {
                confirmDialog?.setErrorTips(errMsg)
            }
        }).doGetQuery(ServerConfig.urlWithSuffix(String.format("tripapi/changedesigner?id=%s&designer_type=%s", requirementInfo?.order_id, requirementInfo?.designerBean?.level)))
    }

    /**
     * Sends the existing order id plus this presenter's packageId as pricing_id to the same
     * changedesigner endpoint. The progress dialog is hidden in both callbacks. Unlike
     * changeDesigner, success dismisses both dialogs and opens tab 1 without finishing the
     * activity.
     */
    private fun changeOrderPackage(orderId: String?) {
        ProgressDialog.show(context)
        ZnmHttpQuery(context!!, BaseProtocolBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean> {
            override fun onFinish(bean: BaseProtocolBean) {
                ProgressDialog.hideMe()
                if (bean.code == 1) {
                    //提交成功后更新我的订单
                    EventBus.getDefault().post(EventBusModel.UpdateHomeOrder(1, true, bean.msg))
                    EventBus.getDefault().post(EventBusModel.UpdateOrder(true))
                    ConvertUtils.stringToInt(requirementInfo?.packagePrice)
                    getRealDayCount()
                    codeDialog?.dismiss()
                    confirmDialog?.dismiss()
                    TabMainActivity.enter(context!!, 1)
                    ToastUtil.show(context, "更换成功")
                } else {
                    // On a server refusal, the message goes to whichever dialog is on screen, and
                    // a generic failure toast is shown as well.
                    if (confirmDialog?.isShowing!!) {
                        confirmDialog?.setErrorTips(bean.msg)
                    }
                    codeDialog?.let {
                        if (it.isShowing) {
                            it.setHideText(bean.msg)
                        }
                    }
                    ToastUtil.show(context, "更换失败")
                }
            }

            override fun onError(errCode: Int, errMsg: String) {
                ProgressDialog.hideMe()
                if (confirmDialog?.isShowing!!) {
                    confirmDialog?.setErrorTips(errMsg)
                }
                codeDialog?.let {
                    if (it.isShowing) {
                        it.setHideText(errMsg)
                    }
                }
                ToastUtil.show(context, errMsg)
            }
        }).doGetQuery(ServerConfig.urlWithSuffix(String.format("tripapi/changedesigner?id=%s&pricing_id=%s", orderId, packageId)))
    }

    /**
     * Used for the voucher price in startCommitOrder and for the order total in NewOrderEvent. For
     * example, with no dateBean and dayCount "6" the result is 6.
     */
    internal fun getRealDayCount(): Int {
        // The date range wins over the typed day count when present
        val oldDayCount = requirementInfo?.dateBean?.let { it.daysBetween }
                ?: ConvertUtils.stringToInt(requirementInfo?.dayCount)
        return oldDayCount
    }

    /**
     * Stores whether the user is a new user for the first-day-free activity and whether the
     * seven-day card was received, both in the field and in preferences; a response without data
     * changes nothing, and errors are ignored.
     */
    private fun isTargetUser() {
        ZnmHttpQuery(context!!, TargetUserInfo::class.java, object : BaseHttpQuery.OnQueryFinishListener<TargetUserInfo> {
            override fun onFinish(bean: TargetUserInfo) {
                bean.data?.let {
                    isTargetUser = "1" == bean.data.is_new_user
                    PreferencesUtils.putBoolean("key_is_target_user", isTargetUser)
                    PreferencesUtils.putBoolean("key_received_card", bean.data.is_get_seven_day_card)
                }
            }

            override fun onError(errCode: Int, errMsg: String) {
            }
        }).doGetQuery(ServerConfig.urlWithSuffix(String.format("activity/getUserData?activity_key=order_first_day_free", UserManager.getInstance(context).userId)))
    }

    /**
     * Logs in with the phone and SMS code as login type "3". On success it places the order with
     * the returned user info and an empty code, because the code was already used up by the login.
     */
    private fun login(code: String, phone: String) {
        ZnmHttpQuery(context!!, LoginRegBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<LoginRegBean> {
            override fun onFinish(bean: LoginRegBean) {
                val data = bean.data
                if (data != null && bean.code == 1) {
                    realCommitOrder(data, "")
                }
            }

            override fun onError(errCode: Int, errMsg: String) {
                codeDialog?.let {
                    if (it.isShowing) {
                        it.setHideText(errMsg)
                    }
                }
            }
        }).let {
            val map = Hashtable<String, String>()
            map["account"] = phone
            map["type"] = "3"
            map["code"] = code
            it.doPostQuery(ServerConfig.urlWithSuffix("userapi/login"), map)

        }
    }

    /**
     * userInfo is non-null only on the login path, and only then is the new session persisted
     * (push binding, user database, application user and designer apply status). The saveorder
     * form is built below. The analytics at the end are sent whatever the request's outcome.
     */
    private fun realCommitOrder(userInfo: LoginRegBean.UserInfoBean?, code: String) {
        ZnmHttpQuery(context!!, CustomRequirementBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<CustomRequirementBean?> {
            override fun onFinish(bean: CustomRequirementBean?) {
                if (null != bean && bean.code == 1 && bean.data != null) {
                    val data = bean.data
                    if (userInfo != null) {
                        //绑定gt推送
                        ZnmMainPush.bindPushPlatform(context!!)
                        //更新本地用户数据库
                        UserManager.getInstance(context!!).updateLoginUserInfo(userInfo)
                        //更新application中的用户数据
                        ZnmApplication.userInfo = userInfo
                        //用户中心userInfo的申请流程状态
                        PreferencesUtils.putString("designerApplyStatus", userInfo.designer_flag)
                    }
                    //订单id传递给订单结果页
                    EventBus.getDefault().postSticky(EventBusModel.NewOrderEvent(data.order_id, (getRealDayCount() * ConvertUtils.stringToInt(requirementInfo?.packagePrice)).toString(), data.seven_card_info, isTargetUser))
                    //用户登录信息更新
                    EventBus.getDefault().post(EventBusModel.UserUpdate())
                    //通知我的订单刷新数据
                    EventBus.getDefault().post(EventBusModel.UpdateHomeOrder(1, true, bean.msg))
                    EventBus.getDefault().post(EventBusModel.UpdateOrder(true))
                    //触发跳转订单结果页
                    val result = HomeRequestResultBean.ResultBean(data.order_id, data.order_hash, data.service_msg)
                    EventBus.getDefault().post(EventBusModel.OrderResult(result))
                    // If the server returned a mobile and the logged-in user has none stored, the
                    // locally entered telNumber is saved as the user's mobile.
                    val userMobile = data.user_mobile
                    if (!TextUtils.isEmpty(userMobile)) {
                        val manager = UserManager.getInstance(context!!)
                        if (manager.isLogin && TextUtils.isEmpty(manager.mobile)) {
                            UserManager.getInstance(context!!).mobile = telNumber
                        }
                    }
                    codeDialog?.dismiss()
                    confirmDialog?.dismiss()
                    TabMainActivity.enter(context!!, 1)
                    // Passing true makes isNewUser finish the activity once the new-user flags are
                    // refreshed, whether that lookup succeeds or fails.
                    isNewUser(true)
                    if (!PreferencesUtils.getBoolean("key_has_destination")) {
                        PreferencesUtils.getBoolean("key_no_destination")
                    }
                } else {
                    ToastUtil.show(context!!, bean?.msg)
                }
            }

            override fun onError(errCode: Int, errMsg: String) {
                confirmDialog?.setErrorTips(errMsg)
                codeDialog?.let {
                    if (it.isShowing) {
                        it.setHideText(errMsg)
                    }
                }
                ToastUtil.show(context!!, errMsg)
            }
        }).let {
            val map = HashMap<String, String?>()
            val dates = requirementInfo?.dateBean?.date
            // A date range sends start_date and end_date taken from the first and last selected
            // dates; without dates, the typed day count is sent as day_num instead.
            if (!ListUtils.isEmpty(dates)) {
                map["start_date"] = DateTimeUtils.formatDate(dates!![0], "yyyy-MM-dd")
                map["end_date"] = DateTimeUtils.formatDate(dates[dates.size - 1], "yyyy-MM-dd")
            } else {
                map["day_num"] = requirementInfo?.dayCount
            }
            map["destination"] = ListUtils.join(destinationIds, ",")
            map["undestination"] = ListUtils.join(uncertainDestinationIds, ",")
            if (!TextUtils.isEmpty(telNumber)) {
                map["order_phone"] = telNumber
            } else {
                map["order_phone"] = userInfo?.mobile
            }
            // The code is an empty string on the login path and on the direct path for a logged-in
            // user with a mobile; it is only non-empty when a logged-in user without a mobile
            // confirms by code.
            map["code"] = code
            map["pricing_id"] = packageId
            val routeInfoBean = requirementInfo?.routeInfoBean//路书
            // When a route book is attached, its non-empty ids decide the designer, studio and
            // shop. Otherwise designer_id is only sent when it parses above 0, and studio_id comes
            // from the summary.
            if (routeInfoBean != null) {
                if (!TextUtils.isEmpty(routeInfoBean.route_id)) {
                    map["route_id"] = routeInfoBean.route_id
                }
                if (!TextUtils.isEmpty(routeInfoBean.custom_route_type)) {
                    map["custom_route_type"] = routeInfoBean.custom_route_type
                }
                if (!TextUtils.isEmpty(routeInfoBean.designer_id)) {
                    map["designer_id"] = routeInfoBean.designer_id
                }
                if (!TextUtils.isEmpty(routeInfoBean.studio_id)) {
                    map["studio_id"] = routeInfoBean.studio_id
                }
                if (!TextUtils.isEmpty(routeInfoBean.star_shop_id)) {
                    map["star_shop_id"] = routeInfoBean.star_shop_id
                }
            } else {
                if (ConvertUtils.stringToInt(requirementInfo?.designer_id) > 0) {
                    map["designer_id"] = requirementInfo?.designer_id
                }
                if (requirementInfo?.summary != null) {
                    if (!TextUtils.isEmpty(requirementInfo?.summary?.id)) {
                        map["studio_id"] = requirementInfo?.summary?.id
                    }
                }
            }

            // Sent as an empty string when no designer level is known, so the key is always
            // present.
            map["designer_type"] = requirementInfo?.designerBean?.level ?: ""
            if (requirementInfo != null) {
                // Customize type 2 marks a demand order: order_type "8" with the requirement bean
                // serialised as JSON, or an empty string when there is no bean.
                if (requirementInfo!!.itemCustomizeType == 2) {
                    map["order_type"] = "8"
                    map["order_demand"] = if (requirementInfo!!.requirementBean != null) requirementInfo!!.requirementBean?.toJson() else ""
                }
            }
            //判断新手免费
            if (PreferencesUtils.getBoolean("key_is_no_order")) {
                // The typed day count is checked first here, and the date range only when that
                // count is 0, which is the reverse of getRealDayCount. For example, dayCount "4"
                // with a 6-day range gives 4, so the key is not sent.
                var dateCount = ConvertUtils.stringToInt(requirementInfo?.dayCount)
                if (dateCount == 0) {
                    requirementInfo?.dateBean?.let {
                        dateCount = it.daysBetween
                    }
                }
                // The free-day activity key is only attached when key_is_no_order is set, which
                // isNewUser does, and the trip lasts at least 5 days.
                if (dateCount >= 5) {
                    map["activity_key"] = "order_first_day_free"
                }
            }
            it.doPostQuery(ServerConfig.urlWithSuffix("tripapi/saveorder"), map)
        }
        OrderProcessTracker.onTrackSubmitOrder(context, requirementInfo)
        // Analytics depend on processId: 0 sends two home-flow events, 5 sends the conversion
        // event, and any other value sends none.
        if (requirementInfo?.processId == 0) {
            MobclickAgentWrap.onEvent(context, "znma_main_home_confirm_package")
            MobclickAgentWrap.onEvent(context, "znma_main_home_submit_confirm")
        } else if (requirementInfo?.processId == 5) {
            MobclickAgentWrap.onEvent(context, "znma_experience_conversion_success")
        }
    }

    private fun requestCodeDialog(isLogin: Boolean, phone: String?) {
        // The source is "4" for a logged-in user and "1" otherwise. It and the loggedIn capture
        // below only take effect when the dialog is first created.
        val loggedIn = UserManager.getInstance(context!!).isLogin
        val source = if (loggedIn) "4" else "1"
        if (codeDialog == null) {
            codeDialog = RequirementConfirmIdentifyingCodeDialog(context!!, phone, source, object : RequirementConfirmIdentifyingCodeDialog.EditInputCompleteListener {
                override fun resultPhone(phone: String) {
                    telNumber = phone
                }

                // value is the entered code and text the phone number. A logged-out user is logged
                // in first; a logged-in user without a mobile commits directly with the code.
                override fun inputComplete(value: String, text: String) {
                    if (!loggedIn) {
                        login(value, text)
                    } else {
                        realCommitOrder(null, value)
                    }
                }

                override fun deleteContent() {
                }
            })
        }

        // Reset on every show so that an earlier code or error text does not carry over into a new
        // attempt.
        codeDialog?.reset(phone)
        codeDialog?.show()
    }

    /**
     * Asks userapi/voucherBestUseWay for the best voucher on a "trip" order of the given price and
     * stores its value in requirementInfo.vouchersMax. A response without data and a network error
     * both leave it as an empty string.
     */
    private fun requestVouchers(money: String) {
        val map = LinkedHashMap<String, String>()
        map["order_type"] = "trip"
        map["price"] = money
        ZnmHttpQuery(context, VouchersMaxBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<VouchersMaxBean> {
            override fun onFinish(bean: VouchersMaxBean?) {
                vouchersLoad = true
                val data = bean?.data
                if (data != null) {
                    requirementInfo?.vouchersMax = data.voucher_value
                } else {
                    requirementInfo?.vouchersMax = ""
                }
            }

            override fun onError(errCode: Int, errMsg: String?) {
                requirementInfo?.vouchersMax = ""
            }
        }).doPostQuery(ServerConfig.urlWithSuffix("userapi/voucherBestUseWay"), map)
    }

    /**
     * Reads the first-day-free activity state; a user counts as a target only when both is_active
     * and is_target_user are true. The result is written to key_is_new_user and key_is_no_order
     * and announced with NewUserEvent. With autoFinish, the activity is finished on both success
     * and error.
     */
    fun isNewUser(autoFinish: Boolean) {
        ZnmHttpQuery(context!!, NewUserBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<NewUserBean> {
            override fun onFinish(bean: NewUserBean) {
                if (bean.code == 1) {
                    val data = bean.data
                    if (data != null) {
                        val isTargetUser = data.is_active && data.is_target_user
                        PreferencesUtils.putBoolean("key_is_new_user", isTargetUser)
                        PreferencesUtils.putBoolean("key_is_no_order", isTargetUser)
                        EventBus.getDefault().post(EventBusModel.NewUserEvent(isTargetUser))
                    }
                }
                if (autoFinish) {
                    if (context != null) {
                        (context!! as Activity).finish()
                    }
                }
            }

            override fun onError(errCode: Int, errMsg: String) {
                if (autoFinish) {
                    if (context != null) {
                        (context!! as Activity).finish()
                    }
                }
            }
        }).doGetQuery(ServerConfig.urlWithSuffix("activity/getUserData?activity_key=order_first_day_free"))
    }

    fun preCommitOrder() {
        // Login state comes from the application-wide user manager rather than from this
        // presenter's context.
        val userManager = AppInstances.getUserManager(ZnmApplication.getInstance())
        val isLogin = userManager.isLogin
        var mobile = userManager.mobile
        // A code confirmation is needed when there is no login or no stored mobile. The confirm
        // dialog is closed first so that only the code dialog is visible, and it is prefilled with
        // the stored mobile or else the last entered number.
        if (!isLogin || TextUtils.isEmpty(mobile)) {
            if (confirmDialog != null && confirmDialog!!.isShowing) {
                confirmDialog!!.dismiss()
            }
            requestCodeDialog(isLogin, if (TextUtils.isEmpty(mobile)) telNumber else mobile)
        } else {
            telNumber = mobile
            // requirementInfo must be non-null on this branch. A designer change comes first, then
            // a package change for an existing order id, and otherwise a new order.
            if (requirementInfo!!.isChangeDesigner) {
                changeDesigner()
            } else {
                val orderId = requirementInfo?.order_id
                if (!TextUtils.isEmpty(orderId)) {
                    changeOrderPackage(orderId)
                } else {
                    realCommitOrder(null, "")
                }
            }
        }
    }

    /**
     * Each call builds a new confirm dialog whose submit button calls preCommitOrder.
     */
    fun startCommitOrder() {
        OrderProcessTracker.onTrackShowSubmitDialog(context, requirementInfo)
        confirmDialog = SubmitRequirementDialog(context, requirementInfo)
        confirmDialog!!.setSubmitTextListener { preCommitOrder() }
        confirmDialog?.show()
        var oldDayCount = getRealDayCount()
        // Vouchers are only requested for a positive day count; for example, 4 days at package
        // price "300" asks for price "1200".
        if (oldDayCount > 0) {
            val packagePrice = ConvertUtils.stringToInt(requirementInfo?.packagePrice)
            requestVouchers((packagePrice * oldDayCount).toString())
        }
    }

    /**
     * Callers can use this to tell a fetched voucher value apart from the initial state.
     */
    fun vouchersIsLoad(): Boolean {
        return vouchersLoad
    }

    companion object {

        /**
         * Statuses 5, 6 and 7 count as out of service and any other status as in service; for
         * example, 3 gives true and 6 gives false.
         */
        fun orderInServicing(orderStatus: Int): Boolean {
            return orderStatus != 5 && orderStatus != 6 && orderStatus != 7
        }

        /**
         * Copies the designer's name, icon, price, level, level name, grade icon and auth type
         * into requirementInfo.designerBean, creating the bean if it is missing. Nothing is
         * written when requirementInfo is null, the code is not 1 or the data is absent, and
         * errors are ignored.
         */
        fun requestDesignerInfo(context: Context, designerId: String?, requirementInfo: DestinationBean?) {
            ZnmHttpQuery(context, CustomDesignerBaseInfoBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<CustomDesignerBaseInfoBean> {
                override fun onFinish(bean: CustomDesignerBaseInfoBean) {
                    val data = bean.data
                    if (data != null && bean.code == 1) {
                        if (null != requirementInfo && requirementInfo.designerBean == null) {
                            requirementInfo.designerBean = DesignerHomeBean.DesignerHomeItemBean()
                        }
                        requirementInfo?.designerBean?.name = data.realname
                        requirementInfo?.designerBean?.image = data.designer_icon
                        requirementInfo?.designerBean?.service_price = data.designer_type?.service_price
                        requirementInfo?.designerBean?.level = data.designer_type?.designer_type
                        requirementInfo?.designerBean?.level_name = data.designer_type?.designer_title
                        requirementInfo?.designerBean?.level_icon = data.grade_icon
                        requirementInfo?.designerBean?.auth_type = data.auth_type
                    }
                }

                override fun onError(errCode: Int, errMsg: String?) {
                }
            }).doGetQuery(ServerConfig.urlWithSuffix(String.format("designerapi/baseInfo?user_id=%s", designerId)))
        }

        /**
         * Sets the VIP flag and discount only when lv_adviser is "1" and level info is present;
         * other responses never clear values stored earlier.
         */
        fun requestVipInfo(context: Context) {
            ZnmHttpQuery(context, VipDetailBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<VipDetailBean> {
                override fun onFinish(bean: VipDetailBean) {
                    bean.data?.let {
                        if ("1" == bean.data.lv_adviser && bean.data.lv_info != null) {
                            PreferencesUtils.putBoolean("key_is_vip", true)
                            PreferencesUtils.putString("key_vip_discount", bean.data.lv_info.discount)
                        }
                    }
                }

                override fun onError(errCode: Int, errMsg: String) {
                }
            }).doGetQuery(ServerConfig.urlWithSuffix("userLv/getbyuser"))
        }
    }
}
