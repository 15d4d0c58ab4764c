/*
 * Shows the details of one small-package order, received as a serialized bean. The screen has two
 * layouts: an unpaid one with a pay button, and a paid one with a link to a price breakdown.
 * initData reads the bean from the intent and registers for EventBus events. initActivity then
 * fills every view from that bean, so it throws if it runs before the lateinit bean is set. A
 * RefreshReceivables event calls requestData, which fetches the goods detail by mGoodsId and, on
 * success, replaces the bean and runs initActivity again.
 */
package com.talnono.znm.activity

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.talnono.app.R
import com.talnono.znm.bean.EventBusModel
import com.talnono.znm.bean.OrderDetailBean
import com.talnono.znm.bean.ReceivablesDetailsBean
import com.talnono.znm.bean.SmallPackListBean
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.util.ConvertUtils
import com.talnono.znm.util.DateTimeUtils
import com.talnono.znm.util.FormatterUtils
import com.talnono.znm.util.LogUtil
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.view.CommonNavigationBar

import io.rong.eventbus.EventBus

import java.util.ArrayList

class ReceivablesDetailsActivity : BaseActivity() {
    /**
     * The order currently on screen; initData sets it first, and each successful requestData
     * result replaces it.
     */
    private lateinit var mSallPackBean :  SmallPackListBean.DataBean
    /**
     * Set only from a non-empty package_tour_goods_id, so it stays uninitialized if no bean has
     * had one, and keeps its old value when a later bean lacks one.
     */
    private lateinit var mGoodsId : String
    companion object {
        /**
         * The bean goes under the key "pack_bean", which is the same key initData reads with
         * getSerializableExtra.
         */
        fun enter(content: Context, packBean: SmallPackListBean.DataBean) {
            val intent = Intent(content, ReceivablesDetailsActivity::class.java)
            intent.putExtra("pack_bean", packBean)
            content.startActivity(intent)
        }
    }

    /**
     * The message content is not used; any message redraws the screen from the current bean.
     */
    override fun handleMsg(msg: Message?) {
        super.handleMsg(msg)
        initActivity()
    }
    override fun getLayoutResId(): Int {
        return R.layout.activity_receivables_details
    }

    override fun getViews() {

    }

    override fun initActivity() {
        // When the goods id is empty, only a log line is written and mGoodsId is left unchanged.
        if(!TextUtils.isEmpty(mSallPackBean.package_tour_goods_id)){
             mGoodsId = mSallPackBean.package_tour_goods_id
        }else{
            LogUtil.i(LogUtil.out,"收款详情gooID == $mSallPackBean")

        }
        findViewById<CommonNavigationBar>(R.id.navigationBar).setTitle("订单详情")
        // An empty order number gives blank text rather than the label alone.
        findViewById<TextView>(R.id.tv_order_no).text = if(!TextUtils.isEmpty(mSallPackBean.pay_order_no)) "订单号：${mSallPackBean.pay_order_no}" else ""
        findViewById<TextView>(R.id.tv_order_create_time).text = DateTimeUtils.formatDate( mSallPackBean.create_time,"yyyy.MM.dd HH:mm")
        //待支付(0)，其余为已支付
        if("0" == mSallPackBean.status){
            findViewById<TextView>(R.id.tv_order_state).text = "待支付"
            //合计
            findViewById<TextView>(R.id.tv_total_text).text = "合计："
            findViewById<TextView>(R.id.tv_total_money).text = FormatterUtils.formatPrice(mSallPackBean.goods_price)
            //显示出来R.id.tv_total_money
            findViewById<TextView>(R.id.tv_total_money).visibility = View.VISIBLE
            //隐藏R.id.linear_payinfo
            findViewById<LinearLayout>(R.id.linear_payinfo).visibility = View.GONE
            //显示出来R.id.tv_pay_button
            findViewById<TextView>(R.id.tv_pay_button).visibility = View.VISIBLE
            //点击按钮弹出选择支付页面
            findViewById<TextView>(R.id.tv_pay_button).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Each part of the amount goes through ConvertUtils.stringToInt; when trade is
                    // null, null strings are passed for the three deductions.
                    var  trade = mSallPackBean.trade
                    var tripOrder_money = ConvertUtils.stringToInt(mSallPackBean.goods_price)
                    var tradetoatl =  ConvertUtils.stringToInt(if(trade == null) null else trade.trade_price)
                    var vouchertoatl =  ConvertUtils.stringToInt(if(trade == null) null else trade.voucher_price)
                    var investtoatl =  ConvertUtils.stringToInt(if(trade == null) null else trade.trip_fund_price)

                    //支付的金额
                    var pay_money = tripOrder_money - ( tradetoatl+ vouchertoatl + investtoatl)
                    // If nothing is left to pay, or the deductions exceed the price, the click
                    // does nothing.
                    if(pay_money > 0){
                        // The order id, order number, goods id and amount due are handed to the
                        // payment picker together with the fixed argument 4.
                        SelectPayActivity.enter(this@ReceivablesDetailsActivity, 4

                        ,mSallPackBean.trip_order_id, mSallPackBean.pay_order_no,mSallPackBean.package_tour_goods_id,pay_money.toString())
                    }
                }

            })
        }else{
            findViewById<TextView>(R.id.tv_order_state).text = "已支付"
            //合计
            findViewById<TextView>(R.id.tv_total_text).text = "您已支付成功"
            findViewById<TextView>(R.id.tv_total_money).visibility = View.GONE
            //显示出来R.id.linear_payinfo
            findViewById<LinearLayout>(R.id.linear_payinfo).visibility = View.VISIBLE
            // The paid total shown is trade_price, not goods_price.
            findViewById<TextView>(R.id.tv_pay_price).text =  FormatterUtils.formatPrice(mSallPackBean.trade?.trade_price)
            //隐藏R.id.tv_pay_button
            findViewById<TextView>(R.id.tv_pay_button).visibility = View.GONE
            //点击详情添加价格明细
            findViewById<TextView>(R.id.tv_pay_detail).paint.flags = Paint.UNDERLINE_TEXT_FLAG
            findViewById<TextView>(R.id.tv_pay_detail).paint.isAntiAlias = true
            // Builds the breakdown that the detail link opens. Voucher and travel-fund lines come
            // first, and the main product line is always added last.
            var  priceList = OrderDetailBean.OrderDetailDataBean.PriceListBean()
            var  listPrice  = ArrayList<OrderDetailBean.OrderDetailDataBean.PriceDetail>()

            var  mainProductPrice = OrderDetailBean.OrderDetailDataBean.PriceDetail(mSallPackBean.goods_title,mSallPackBean.goods_price)
            var  trade = mSallPackBean.trade
            // A deduction line is added only when its amount is positive, written as a negative
            // string; for example, voucher_price "30" gives "-30".
            if(ConvertUtils.stringToInt(trade?.voucher_price ) > 0){
                listPrice.add(OrderDetailBean.OrderDetailDataBean.PriceDetail("代金劵", "-"+ConvertUtils.stringToInt(mSallPackBean.trade?.voucher_price).toString()))
            }
            if(ConvertUtils.stringToInt(trade?.trip_fund_price ) > 0){
                listPrice.add(OrderDetailBean.OrderDetailDataBean.PriceDetail("旅行基金", "-"+ConvertUtils.stringToInt(mSallPackBean.trade?.trip_fund_price).toString()))
            }
            listPrice.add(mainProductPrice)
            // The finished list is built once here, so clicks show the bean's values as they were
            // when initActivity last ran.
            priceList.finished =  listPrice

            findViewById<TextView>(R.id.tv_pay_detail).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Passes the breakdown, null, and the traded amount as the total.
                    PriceDetailActivity.enter(this@ReceivablesDetailsActivity,priceList,null,mSallPackBean.trade?.trade_price)
                }

            })

        }
        findViewById<TextView>(R.id.item_receivables_goods_title).text = mSallPackBean.goods_title
        findViewById<TextView>(R.id.item_receivables_goods_money).text = FormatterUtils.formatPrice(mSallPackBean.goods_price)
        // The whole price section is hidden only when both texts are empty. Otherwise each text
        // and its title are shown or hidden by their own string.
        if (TextUtils.isEmpty(mSallPackBean.price_include) && TextUtils.isEmpty(mSallPackBean.price_uninclude)) {
            findViewById<LinearLayout>(R.id.item_receivables_price_root_layout).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.item_receivables_price_root_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_price_include_details).text = mSallPackBean.price_include
            findViewById<TextView>(R.id.tv_price_un_include_details).text = mSallPackBean.price_uninclude
            isVisibility(findViewById<TextView>(R.id.tv_price_include_details), mSallPackBean.price_include)
            isVisibility(findViewById<TextView>(R.id.tv_price_un_include_details), mSallPackBean.price_uninclude)
            isVisibility(findViewById<TextView>(R.id.tv_price_include_title), mSallPackBean.price_include)
            isVisibility(findViewById<TextView>(R.id.tv_un_price_include_title), mSallPackBean.price_uninclude)

        }

    }
    override fun initData() {
        super.initData()
        // The registered check keeps a repeated initData from registering this activity twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        mSallPackBean = intent.getSerializableExtra("pack_bean") as SmallPackListBean.DataBean

    }
    /**
     * Shows the view for non-empty content and hides it for empty content; a null view is skipped.
     */
    fun isVisibility(view: View?, content: String) {
        if (!TextUtils.isEmpty(content)) {
            if (view != null) {
                view.visibility = View.VISIBLE
            }
        } else {
            if (view != null) {
                view.visibility = View.GONE
            }

        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Unregisters without checking, to match the registration done in initData.
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus calls this for RefreshReceivables posts, matching on the onEvent name and the
     * parameter type.
     */
    fun onEvent(event: EventBusModel.RefreshReceivables) {
        LogUtil.i(LogUtil.out, "刷新收款详情")
        requestData()
    }


    fun requestData() {
        //拉取收款详情
        val hqDetail = ZnmHttpQuery<ReceivablesDetailsBean>(
            this,
            ReceivablesDetailsBean::class.java,
            object : BaseHttpQuery.OnQueryFinishListener<ReceivablesDetailsBean> {
                override fun onFinish(result: ReceivablesDetailsBean) {
                    // A response with null data keeps the current bean and screen. onError is
                    // empty, so a failed request leaves the screen as it was.
                    if (result!!.data != null) {
                        // initActivity runs again on the new bean: it resets every view and click
                        // listener, and updates mGoodsId when the new bean has a goods id.
                        mSallPackBean = result!!.data!!
                        initActivity()
                    }
                }

                override fun onError(errcode: Int, errmsg: String?) {
                }
            })
        // mGoodsId is lateinit and set only when package_tour_goods_id was non-empty in
        // initActivity; if it never was, the request is skipped.
        if (::mGoodsId.isInitialized && !TextUtils.isEmpty(mGoodsId)) {
            // The goods id is put into the query string as it is, and ServerConfig.urlWithSuffix
            // builds the full URL.
            hqDetail.doGetQuery(
                ServerConfig.urlWithSuffix(String.format("packagetour/goodsDetail?goods_id=%s", mGoodsId)))
        }
    }

}
