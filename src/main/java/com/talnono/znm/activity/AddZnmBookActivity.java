/*
 * Shows a form for ordering guide books against a trip order, shows a running total, and submits
 * the order. initData fetches the book's details and stores them in bookInfo. initActivity then
 * fills the header from bookInfo, prefills the contact fields from the server and wires the
 * buttons. bookNumber is shared by the stepper, the total price and the order request. A
 * successful create posts a list-refresh event, opens the payment screen with the returned order
 * number and total, and closes this screen.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.bean.BookInfoBean;
import com.talnono.znm.bean.ConsigneeAddressBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.ZnmBookInfoBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.AdjustEditTextPositionUtils;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.VerificationUtil;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.widget.ProgressDialog;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加指南书
 */
public class AddZnmBookActivity extends BaseProgressActivity implements View.OnClickListener{

    private NetworkImageView znmBookIcon;
    private TextView bookNameText;
    private TextView bookPriceText;
    private TextView valueText;
    private ImageView decreaseIcon;
    private ImageView increaseIcon;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private TextView priceText;
    private TextView payText;

    /**
     * Quantity of books to order, kept in the range 1 to 99 by the decrease and increase handlers.
     */
    private int bookNumber = 1;
    /**
     * Parsed from bookInfo.price in initActivity and multiplied by bookNumber in getTotalPrice.
     */
    private float bookPrice;//单个指南书的价格

    /**
     * The trip order id passed here is read back in realCreateOrder and sent as trip_order_id.
     */
    public static void enter(Context context, String orderId) {
        Intent intent = new Intent(context, AddZnmBookActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_znm_book_layout;
    }

    @Override
    protected void getViews() {
        znmBookIcon = (NetworkImageView) findViewById(R.id.znm_book_icon);
        bookNameText = (TextView) findViewById(R.id.book_name_text);
        bookPriceText = (TextView) findViewById(R.id.book_price_text);
        valueText = (TextView) findViewById(R.id.value_text);
        decreaseIcon = (ImageView) findViewById(R.id.decrease_icon);
        increaseIcon = (ImageView) findViewById(R.id.increase_icon);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        addressEdit = (EditText) findViewById(R.id.address_edit);
        priceText = (TextView) findViewById(R.id.price_text);
        payText = (TextView) findViewById(R.id.pay_text);

        AdjustEditTextPositionUtils.adjustPosition(findViewById(R.id.content_layout), AndroidPlatformUtil.dpToPx(160));
    }

    @Override
    protected void initActivity() {
        // This method needs bookInfo already set by the success callback in initData; reading it
        // earlier would throw on a null bookInfo.
        requestContactInfo();
        bookPrice = ConvertUtils.stringToFloat(bookInfo.price);
        bookNameText.setText(bookInfo.title);
        znmBookIcon.displayImage(bookInfo.icon);
        bookPriceText.setText(FormatterUtils.formatPrice(bookInfo.price));
        valueText.setText("" + bookNumber);
        priceText.setText(getTotalPrice());
        // The quantity starts at 1, the lower bound, so decreasing is blocked until the first
        // increase.
        decreaseIcon.setEnabled(false);
        ViewBgUtils.setShapeBg(valueText, 0, 0, ContextCompat.getColor(this, R.color.f6), AndroidPlatformUtil.dpToPx(2), AndroidPlatformUtil.dpToPx(4));
        ViewBgUtils.setShapeBg(payText, 0, ContextCompat.getColor(this, R.color.z1), AndroidPlatformUtil.dpToPx(22));

        decreaseIcon.setOnClickListener(this);
        increaseIcon.setOnClickListener(this);
        payText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.decrease_icon:
                decreaseBookNumber();
                break;
            case R.id.increase_icon:
                increaseBookNumber();
                break;
            case R.id.pay_text:
                createOrder();
                break;
        }
    }

    /**
     * 请求联系人信息
     */
    private void requestContactInfo() {
        // The error callback is empty, so on failure the contact fields stay blank and the user
        // types them in.
        ZnmHttpQuery<ConsigneeAddressBean> query = new ZnmHttpQuery<>(this, ConsigneeAddressBean.class, new BaseHttpQuery.OnQueryFinishListener<ConsigneeAddressBean>() {

            @Override
            public void onError(int errorCode, String errorMsg) {

            }

            @Override
            public void onFinish(ConsigneeAddressBean bean) {
                // Prefills only when the response code is 1 and data is present, so a user with no
                // saved receiver gets empty fields.
                if(bean.code == 1 && bean.data != null) {
                    nameEdit.setText(bean.data.receiver_name);
                    phoneEdit.setText(bean.data.receiver_phone);
                    addressEdit.setText(bean.data.receiver_address);
                }
            }
        });
        query.doGetQuery(ServerConfig.urlWithSuffix("userapi/getReceiver"));
    }

    /**
     * 点击支付按钮，创建指南书订单
     */
    private void createOrder() {
        // The checks run in order (name, then phone, then address), and the first failure shows a
        // toast and returns without sending anything.
        String name = nameEdit.getText().toString();
        if(TextUtils.isEmpty(name)) {
            ToastUtil.show(this, "请输入联系人姓名~");
            return;
        }
        String phone = phoneEdit.getText().toString();
        if(!VerificationUtil.isValidTelNumber(phone)) {
            ToastUtil.show(this, "请收入正确的手机号码~");
            return;
        }
        String address = addressEdit.getText().toString();
        if(TextUtils.isEmpty(address)) {
            ToastUtil.show(this, "请输入收货信息~");
            return;
        }

        realCreateOrder(name, phone, address);
    }

    private void realCreateOrder(String name, String phone, String address) {
        // The dialog is hidden in both callbacks, so it is dismissed whether the request succeeds,
        // fails at the network, or is rejected by the server.
        ProgressDialog.show(this);
        BaseHttpQuery.OnQueryFinishListener<ZnmBookInfoBean> listener = new BaseHttpQuery.OnQueryFinishListener<ZnmBookInfoBean>() {

            @Override
            public void onError(int errorCode, String errorMsg) {
                ProgressDialog.hideMe();
                ToastUtil.show(AddZnmBookActivity.this, errorMsg);
            }

            @Override
            public void onFinish(ZnmBookInfoBean bean) {
                ProgressDialog.hideMe();
                if(bean.code == 1 && bean.data != null) {
                    // The refresh event is posted before this screen finishes, so subscribers can
                    // reload the guide book list to include the new order.
                    EventBus.getDefault().post(new EventBusModel.RefreshZnmBookListEvent());
                    SelectPayActivity.enter(AddZnmBookActivity.this, bean.data.order_no, bean.data.price_total);
                    finish();
                }else {
                    ToastUtil.show(AddZnmBookActivity.this, bean.msg);
                }
            }
        };
        ZnmHttpQuery<ZnmBookInfoBean> query = new ZnmHttpQuery<>(this, ZnmBookInfoBean.class, listener);
        Map<String, String> param = new HashMap<>();
        param.put("trip_order_id", getIntent().getStringExtra("orderId"));
        param.put("contact_name", name);
        param.put("contact_phone", phone);
        param.put("contact_address", address);
        // The quantity is sent as a decimal string, for example "3".
        param.put("number", bookNumber + "");

        query.doPostQuery(ServerConfig.urlWithSuffix("book/create"), param);
    }

    /**
     * 减少指南书数量
     */
    private void decreaseBookNumber() {
        // Decrements first and then clamps, so the value never goes below 1 even if a click
        // arrives while the button is already at 1.
        bookNumber--;
        if(bookNumber <= 1) {
            bookNumber = 1;
            decreaseIcon.setEnabled(false);
        }
        valueText.setText(bookNumber + "");
        priceText.setText(getTotalPrice());
    }

    /**
     * 增加指南书数量
     */
    private void increaseBookNumber() {
        // The upper limit is 99; a click at 99 only shows a toast and leaves the quantity and the
        // total unchanged.
        if(bookNumber >= 99) {
            ToastUtil.show(this, "不能再加了");
            return;
        }else {
            bookNumber++;
        }
        // After any successful increase the count is at least 2, so the decrease button is turned
        // back on.
        if(bookNumber > 1) {
            decreaseIcon.setEnabled(true);
        }
        valueText.setText(bookNumber + "");
        priceText.setText(getTotalPrice());
    }

    private String getTotalPrice() {
        // Scales by 100, multiplies by the quantity, then divides back; for example, a price of
        // 12.5 and a quantity of 3 give 1250 × 3 = 3750, then 37.5, shown as "37.50".
        return String.format("%.2f", (bookPrice * 100 * bookNumber) / 100);
    }

    private BookInfoBean.DataBean bookInfo;

    @Override
    protected void initData() {
        super.initData();
        navigationBar.setTitle("添加指南书");
        BaseHttpQuery.OnQueryFinishListener<BookInfoBean> listener = new BaseHttpQuery.OnQueryFinishListener<BookInfoBean>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                notifyLoadFinish(STATE_NETWORK_ERROR);
            }

            @Override
            public void onFinish(BookInfoBean bean) {
                // Only code 1 with data counts as content; any other response shows the no-data
                // state, and a network failure shows the error state.
                if(bean.code == 1 && bean.data != null) {
                    bookInfo = bean.data;
                    notifyLoadFinish(STATE_CONTENT);
                }else {
                    notifyLoadFinish(STATE_NO_DATA);
                }
            }
        };
        ZnmHttpQuery<BookInfoBean> query = new ZnmHttpQuery<>(this, BookInfoBean.class, listener);
        query.doGetQuery(ServerConfig.urlWithSuffix("book/goodsInfo"));
    }
}
