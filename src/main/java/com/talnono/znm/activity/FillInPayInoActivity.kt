/*
 * Collects a real name and ID card number, checks them, and starts a LianLian payment for an order
 * described by the extras. On submit, validateInfo gates payByLianLian, which posts the caller's
 * parameter map plus the two identity fields to payUrl. A successful response is copied into a
 * PayOrder and passed to MobileSecurePayer together with handler. The payer's result arrives in
 * handler as a message whose what is LIANLIAN_PAY_RESULT and is turned into an EventBus event.
 * tradeNumber is shared between these steps: it is stored when the order arrives and read when a
 * failed payment is reported.
 */
package com.talnono.znm.activity

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ToastUtil
import com.talnono.app.R
import com.talnono.znm.bean.EventBusModel
import com.talnono.znm.bean.LianLianPayBean
import com.talnono.znm.lianlianpay.utils.BaseHelper
import com.talnono.znm.lianlianpay.utils.MobileSecurePayer
import com.talnono.znm.lianlianpay.utils.PayOrder
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.util.LogUtil
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.util.VerificationUtil
import com.talnono.znm.view.CommonNavigationBar
import com.talnono.znm.view.ShadowDrawable
import io.rong.eventbus.EventBus

/**
 * 填写支付信息
 */
class FillInPayInoActivity: BaseActivity() {

    companion object {
        /**
         * paramsMap must be a HashMap so it can travel as a Serializable extra; totalPrice is only
         * displayed.
         */
        fun enter(context: Context, payUrl: String, paramsMap: HashMap<String, String>?, totalPrice: String?) {
            val intent = Intent(context, FillInPayInoActivity::class.java)
            intent.putExtra("payUrl", payUrl)
            intent.putExtra("paramsMap", paramsMap)
            intent.putExtra("totalPrice", totalPrice)
            context.startActivity(intent)
        }
    }



    /**
     * Message code passed to payNewAuth and matched in handler to recognise the payment result.
     */
    val LIANLIAN_PAY_RESULT = 1001
    /**
     * 获取待签名参数
     */
    private fun getPayInfo(payBean: LianLianPayBean.DataBean): PayOrder {
        val payOrder = PayOrder()
        payOrder.busi_partner = payBean.busi_partner
        payOrder.no_order = payBean.no_order
        payOrder.dt_order = payBean.dt_order
        payOrder.name_goods = payBean.name_goods
        payOrder.notify_url = payBean.notify_url
        payOrder.info_order = payBean.info_order
        payOrder.sign_type = payBean.sign_type
        payOrder.valid_order = payBean.valid_order
        payOrder.user_id = payBean.user_id
        payOrder.id_no = payBean.id_no
        payOrder.acct_name = payBean.acct_name
        payOrder.money_order = payBean.money_order
        payOrder.risk_item = payBean.risk_item
        payOrder.flag_modify = "1"
        payOrder.oid_partner = payBean.oid_partner
        payOrder.sign = payBean.sign
        return payOrder
    }

    /**
     * Order number of the payment in progress, stored before the payer starts so that a failed
     * result can name it in CancelPayEvent.
     */
    var tradeNumber: String? = null

    /**
     * 连连支付
     */
    private fun payByLianLian() {
        val lianLianPayQuery = ZnmHttpQuery(this, LianLianPayBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<LianLianPayBean> {
            // Request errors, and responses with a code other than 1 or with no data, only show a
            // toast, and no payment starts.
            override fun onError(errCode: Int, errMsg: String) {
                ToastUtil.show(context, errMsg)
            }

            override fun onFinish(bean: LianLianPayBean) {
                if (bean.code == 1 && bean.data != null) {
                    tradeNumber = bean.data.no_order
                    val mobileSecurePayer = MobileSecurePayer()
                    val bRet = mobileSecurePayer.payNewAuth(BaseHelper.toJSONString(getPayInfo(bean.data)), handler, LIANLIAN_PAY_RESULT, context, false)
                    LogUtil.i("bRet===$bRet")
                } else {
                    ToastUtil.show(context, bean.msg)
                }
            }
        })
        // The caller's map is reused, and the identity fields typed here are added before posting.
        // A missing extra gives an empty map.
        val paramsMap =  (intent?.getSerializableExtra("paramsMap") as? HashMap<String, String>) ?: HashMap()
        paramsMap["id_card_no"] = findViewById<EditText>(R.id.id_card_text).text.toString()
        paramsMap["real_name"] = findViewById<EditText>(R.id.name_text).text.toString()
        lianLianPayQuery.doPostQuery(ServerConfig.urlWithSuffix(intent?.getStringExtra("payUrl")), paramsMap)
    }

    /**
     * 验证用户身份信息
     */
    private fun validateInfo(): Boolean {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.name_text).text.toString()) || TextUtils.isEmpty(findViewById<EditText>(R.id.id_card_text).text.toString())) {
            ToastUtil.show(this, "请填写全部信息")
            return false
        }
        if (!VerificationUtil.isValidIdCard(findViewById<EditText>(R.id.id_card_text).text.toString())) {
            ToastUtil.show(this, "请确保身份证号码正确")
            return false
        }
        return true
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the activity; messages with any other what value are ignored.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            if (msg.what == LIANLIAN_PAY_RESULT) {

                // The result is read as a JSON string from msg.obj. A ret_code of "0000" posts
                // LianLianPayResultEvent and closes the screen, while any other code shows ret_msg
                // and posts CancelPayEvent with tradeNumber, leaving the screen open.
                val ret = msg.obj as String
                val jb = BaseHelper.string2JSON(ret)
                val retCode = jb.optString("ret_code")
                val retMsg = jb.optString("ret_msg")

                if ("0000" == retCode) {
                    EventBus.getDefault().post(EventBusModel.LianLianPayResultEvent("0000" == retCode, retMsg))
                    finish()
                } else {
                    ToastUtil.show(context, retMsg)
                    EventBus.getDefault().post(EventBusModel.CancelPayEvent(tradeNumber))
                }
            }
        }
    }

    override fun initActivity() {
        findViewById<CommonNavigationBar>(R.id.navigationBar).setTitle("填写支付信息")
        // Shows the total passed to enter; no amount is computed here.
        findViewById<TextView>(R.id.price_text).text = intent.getStringExtra("totalPrice")
        findViewById<TextView>(R.id.submit_text).apply {
            ShadowDrawable.setShadowDrawable(this,ContextCompat.getColor(this@FillInPayInoActivity.context,R.color.z1), AndroidPlatformUtil.dpToPx(24), ContextCompat.getColor(this@FillInPayInoActivity.context,R.color.z4_30), AndroidPlatformUtil.dpToPx(3), 0, AndroidPlatformUtil.dpToPx(3))
        }

        findViewById<EditText>(R.id.name_text).setSelection(findViewById<EditText>(R.id.name_text).text.length)//将光标移至文字末尾
        findViewById<EditText>(R.id.id_card_text).setSelection(findViewById<EditText>(R.id.id_card_text).text.length)//将光标移至文字末尾
        // Payment starts only when validateInfo passes, and each passing tap sends a new request.
        findViewById<TextView>(R.id.submit_text).setOnClickListener {
            if (validateInfo()) {
                payByLianLian()
            }
        }
    }

    override fun getViews() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_fill_in_pay_ino_layout
    }
}
