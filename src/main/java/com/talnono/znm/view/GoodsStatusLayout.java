/*
 * Renders the action buttons under an order (cancel, pay, pay difference, delete) from a
 * GoodsStatusBean and handles their taps. showIcon stores the bean, hides every button through
 * reset, then lets a list or detail strategy show the buttons that fit the status and count them.
 * onClick reads the stored goodsInfo, so showIcon must run before any button can be tapped. Cancel
 * and delete ask for confirmation, send a GET request and on success post EventBus refresh events.
 * Pay actions open SelectPayActivity directly, or a WaitPayGoodsListDialog when several difference
 * items are waiting.
 */
package com.talnono.znm.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.SelectPayActivity;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.GoodsBean;
import com.talnono.znm.bean.GoodsStatusBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ServerConfig;

import io.rong.eventbus.EventBus;

import java.util.List;

public class GoodsStatusLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Kept so the delete flow can finish the hosting Activity when the context is one.
     */
    private Context mContext;

    private TextView cancelText;                //取消
    private TextView payText;                 //去支付
    private TextView payPriceDifferencesText; //补差价
    private TextView deleteOrderText;         //删除订单
    private GoodsStatusBean goodsInfo;        //订单状态
    private String goodsId;                   //当前商品id
    private String goodsPrice;                //当前商品价格
    /**
     * Visible buttons after the last showIcon: 2 for status 1, 1 for status 3, 1 for statuses 5, 6
     * or 7 in detail mode, and 0 otherwise.
     */
    private int buttonCount = 0;              //显示的按钮个数
    //订单状态
    private final String ORDER_STATUS_WAIT_PAYING = "1";                //待支付
    private final String ORDER_STATUS_WAIT_PAY_PRICE_DIFFERENCES = "3"; //待补差价
    private final String ORDER_STATUS_TRADE_CLOSE = "7";  //交易关闭

    /**
     * Strategy for the button rules. The inner implementations change the outer views and
     * buttonCount directly.
     */
    private interface GoodsStatusInterface {
        void showIcon(GoodsStatusBean goodsInfo);
    }


    public GoodsStatusLayout(Context context) {
        this(context, null);
    }

    public GoodsStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflating with a null parent drops the root's layout_* attributes in the XML; addView
        // then gives the inflated root default LinearLayout params.
        View rootLayout = LayoutInflater.from(getContext()).inflate(R.layout.view_goods_status_layout, null);
        cancelText = (TextView) rootLayout.findViewById(R.id.cancel_text);
        payText = (TextView) rootLayout.findViewById(R.id.pay_text);
        payPriceDifferencesText = (TextView) rootLayout.findViewById(R.id.pay_price_differences_text);
        deleteOrderText = (TextView) rootLayout.findViewById(R.id.delete_order_text);
        addView(rootLayout);

        cancelText.setOnClickListener(this);
        payText.setOnClickListener(this);
        payPriceDifferencesText.setOnClickListener(this);
        deleteOrderText.setOnClickListener(this);
    }

    public int getButtonCount() {
        return buttonCount;
    }

    @Override
    public void onClick(View v) {
        // Each case uses goodsInfo fields, so a tap before showIcon has set goodsInfo would
        // dereference null.
        switch (v.getId()) {
            case R.id.cancel_text:
                CommonDialog cancelDialog = new CommonDialog(getContext(), null, "确认取消订单?");
                cancelDialog.show();
                cancelDialog.setCancelText("点错了");
                cancelDialog.setOkButtonText("确认取消");
                cancelDialog.setOkButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancels by order id through a GET request. Only result code 1 posts the
                        // order, home and pricing refresh events and toasts the server message;
                        // other codes and the error callback change nothing on screen.
                        new ZnmHttpQuery<>(getContext(), BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                            @Override
                            public void onFinish(BaseProtocolBean result) {
                                if (result.code == 1) {
                                    EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
                                    EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder());
                                    EventBus.getDefault().post(new EventBusModel.RefreshaAllBookPricingData()); //刷新订舱定价数据
                                    ToastUtil.show(getContext(), result.msg);
                                }
                            }

                            @Override
                            public void onError(int errorId, String errorMsg) {

                            }
                        }).doGetQuery(ServerConfig.urlWithSuffix("booking/cancelorder?id=" + goodsInfo.orderId));
                    }
                });
                break;
            // Pay type 2 gets the order id, order number, goods id and price all taken from
            // goodsInfo.
            case R.id.pay_text:
                //去支付
                SelectPayActivity.enter(getContext(), 2, goodsInfo.orderId, goodsInfo.orderNo, goodsInfo.goodsId, goodsInfo.goodsPrice);
                break;
            case R.id.pay_price_differences_text:
                //补差价
                List<GoodsBean.DifferenceBean> waitPayGoodList = goodsInfo.waitPayDifferenceGoodsList;
                // A null list toasts and returns at once, and an empty list reaches the final else
                // and shows the same toast.
                if (waitPayGoodList == null) {
                    ToastUtil.show(getContext(), "没有可支付的商品~");
                    return;
                }

                // With exactly one item the pay screen opens as type 3 with that item's
                // difference_id and total_price; with two or more the user picks an item in a
                // dialog.
                if (waitPayGoodList.size() == 1) {
                    //商品数量为1时直接跳转支付
                    SelectPayActivity.enter(getContext(),
                            3,
                            goodsInfo.orderId,
                            goodsInfo.orderNo,
                            goodsInfo.waitPayDifferenceGoodsList.get(0).difference_id,
                            goodsInfo.waitPayDifferenceGoodsList.get(0).total_price);
                }else if (goodsInfo.waitPayDifferenceGoodsList.size() > 1) {
                    //将待支付商品列表传递给对话框
                    WaitPayGoodsListDialog dialog = new WaitPayGoodsListDialog(getContext(),
                            goodsInfo.orderId,
                            goodsInfo.orderNo,
                            goodsInfo.waitPayDifferenceGoodsList);
                    dialog.show();
                    // The pay-button background is set only after show().
                    dialog.setPayTextBackground(true);
                }else {
                    ToastUtil.show(getContext(), "没有可支付的商品~");
                }
                break;
            case R.id.delete_order_text:
                //删除订单
                CommonDialog dialog = new CommonDialog(getContext(), null, "确认删除订单?");
                dialog.show();
                dialog.setOkButtonText("删除");
                dialog.setOkButtonClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete request succeeds only on code 1, which posts refresh events,
                        // toasts, and finishes the host Activity if there is one; any other code
                        // toasts the server's message.
                        new ZnmHttpQuery<>(getContext(), BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                            @Override
                            public void onFinish(BaseProtocolBean result) {
                                if (result.code == 1) {
                                    // The three events are posted from a new thread, so the toast
                                    // and finish below do not wait for them and may happen before
                                    // the events are delivered.
                                    new Thread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
                                                    EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder());
                                                    //更新数据
                                                    EventBus.getDefault().post(new EventBusModel.RefreshaAllBookPricingData());
                                                }
                                            }
                                    ).start();
                                    ToastUtil.show(getContext(), "删除成功");
                                    // Only an Activity context is finished; any other context
                                    // leaves the screen as it is.
                                    if (mContext instanceof Activity)
                                        ((Activity)mContext).finish();
                                }else {
                                    ToastUtil.show(getContext(), result.msg);
                                }
                            }

                            @Override
                            public void onError(int errorId, String errorMsg) {

                            }
                        }).doGetQuery(ServerConfig.urlWithSuffix(String.format("booking/removeOrder?id=%s", goodsInfo.orderId)));
                    }
                });
                break;
        }
    }

    /**
     * Hides all four buttons and zeroes the count; showIcon calls it so that buttons from an
     * earlier status do not stay visible.
     */
    public void reset() {
        buttonCount = 0;
        cancelText.setVisibility(GONE);
        payText.setVisibility(GONE);
        payPriceDifferencesText.setVisibility(GONE);
        deleteOrderText.setVisibility(GONE);
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsPrice(String price) {
        goodsPrice = price;
    }

    /**
     * isGoodsList picks the list rules, which never show delete, or the detail rules, which also
     * show delete for statuses 5, 6 and 7. A fresh strategy object is created on each call.
     */
    public void showIcon(boolean isGoodsList, GoodsStatusBean goodsInfo) {
        buttonCount = 0;
        this.goodsInfo = goodsInfo;
        GoodsStatusInterface goodsStatusLayout = (isGoodsList ? new GoodsListStatus() : new GoodsDetailStatus());
        reset();
        goodsStatusLayout.showIcon(goodsInfo);
    }

    /**
     * Detail-page rules; statuses match on constants first, so a null goodsStatus shows no button.
     */
    private class GoodsDetailStatus implements GoodsStatusInterface {

        @Override
        public void showIcon(GoodsStatusBean goodsInfo) {
            if (ORDER_STATUS_WAIT_PAYING.equals(goodsInfo.goodsStatus)) {
                //待支付
                cancelText.setVisibility(VISIBLE);
                payText.setVisibility(VISIBLE);
                // Status 1 shows two buttons at once, so the count rises by 2.
                buttonCount += 2;
            }else if (ORDER_STATUS_WAIT_PAY_PRICE_DIFFERENCES.equals(goodsInfo.goodsStatus)){
                //待补差价
                payPriceDifferencesText.setVisibility(VISIBLE);
                buttonCount++;
            }else if ("5".equals(goodsInfo.goodsStatus) || "6".equals(goodsInfo.goodsStatus) || ORDER_STATUS_TRADE_CLOSE.equals(goodsInfo.goodsStatus)){
                //删除订单  7交易关闭
                deleteOrderText.setVisibility(VISIBLE);
                buttonCount++;
            }
        }
    }

    /**
     * List-row rules: the same as the detail rules without the delete case.
     */
    private class GoodsListStatus implements GoodsStatusInterface {

        @Override
        public void showIcon(GoodsStatusBean goodsInfo) {
            if (ORDER_STATUS_WAIT_PAYING.equals(goodsInfo.goodsStatus)) {
                //待支付
                cancelText.setVisibility(VISIBLE);
                payText.setVisibility(VISIBLE);
                buttonCount += 2;
            }else if (ORDER_STATUS_WAIT_PAY_PRICE_DIFFERENCES.equals(goodsInfo.goodsStatus)){
                //待补差价
                payPriceDifferencesText.setVisibility(VISIBLE);
                buttonCount++;
            }
        }
    }

}
