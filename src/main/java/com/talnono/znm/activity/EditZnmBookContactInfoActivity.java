/*
 * Collects the contact name, phone and address for a book order passed in the intent and submits
 * them to the server. On open it shows the order's image, title and price and asks the server for
 * saved receiver details to prefill the fields. The navigation bar's submit button validates the
 * fields and asks for confirmation before realModifyContactInfo posts them. On success it
 * broadcasts two refresh events and closes; any failure leaves the form open with a toast.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.ConsigneeAddressBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.ZnmBookBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.AdjustEditTextPositionUtils;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.VerificationUtil;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.widget.CommonMaterialDialog;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class EditZnmBookContactInfoActivity extends BaseProgressActivity {

    private NetworkImageView znmBookIcon;
    private TextView bookNameText;

    private TextView bookPriceText;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    /**
     * Set from the order bean's book_order_id in initActivity and sent as book_order_id on submit.
     */
    private String orderId;

    public static void enter(Context context, ZnmBookBean.OrderBean orderBean) {
        Intent intent = new Intent(context, EditZnmBookContactInfoActivity.class);
        intent.putExtra("orderInfo", orderBean);
        context.startActivity(intent);
    }

    @Override
    protected void getViews() {
        znmBookIcon = (NetworkImageView) findViewById(R.id.znm_book_icon);
        bookNameText = (TextView) findViewById(R.id.book_name_text);
        bookPriceText = (TextView) findViewById(R.id.book_price_text);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        addressEdit = (EditText) findViewById(R.id.address_edit);
        AdjustEditTextPositionUtils.adjustPosition(findViewById(R.id.content_layout), AndroidPlatformUtil.dpToPx(140));
    }

    @Override
    protected void initActivity() {
        // Sent before the order bean is read; the reply arrives asynchronously and overwrites
        // whatever the fields hold at that moment.
        requestContactInfo();
        // The bean is the Serializable extra stored by enter under "orderInfo".
        ZnmBookBean.OrderBean orderBean = (ZnmBookBean.OrderBean) getIntent().getSerializableExtra("orderInfo");
        if (orderBean != null) {
            orderId = orderBean.book_order_id;
            znmBookIcon.displayImage(orderBean.img_url);
            bookNameText.setText(orderBean.title);
            bookPriceText.setText(FormatterUtils.formatPrice(orderBean.price));
        }

        navigationBar.setRightTextAndClickListener("提交", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifyContactInfo();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        navigationBar.setTitle("完善个人信息");
        // Nothing is loaded before showing the form, so the content state is set immediately.
        notifyLoadFinish(STATE_CONTENT);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_znm_book_contact_info_layout;
    }


    /**
     * 修改联系人信息
     */
    private void modifyContactInfo() {
        // Checks run in order: name, phone present, phone format, address. The first failure shows
        // a toast and returns without sending; e.g. a name with phone "123" stops at the format
        // check.
        final String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this, "请填写联系人姓名~");
            return;
        }

        final String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(this, "请填写联系人电话~");
            return;
        }

        if (!VerificationUtil.isValidTelNumber(phone)) {
            ToastUtil.show(this, "请填写正确的手机号码~");
            return;
        }

        final String address = addressEdit.getText().toString();
        if (TextUtils.isEmpty(address)) {
            ToastUtil.show(this, "请填写联系人地址~");
            return;
        }

        // The cancel button has no listener and only closes the dialog; OK submits the values
        // captured here, so edits made while the dialog is open are not sent.
        new CommonMaterialDialog(this, "确认提交个人信息吗？", "请确认个人信息准确无误，一经提交无法再次修改")
                .setCancelTextAndListener("检查一下", null)
                .setOkTextAndListener("提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        realModifyContactInfo(name, phone, address);
                    }
                }).show();
    }

    /**
     * Posts the order id and three fields to book/setContact. Code 1 toasts success, posts refresh
     * events for the book list and route order detail, then finishes; any other code shows the
     * server message, and a network error shows its message.
     */
    private void realModifyContactInfo(String name, String phone, String address) {
        ZnmHttpQuery<BaseProtocolBean> setContactQuery = new ZnmHttpQuery<>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onFinish(BaseProtocolBean baseProtocolBean) {

                if (baseProtocolBean.code == 1) {
                    ToastUtil.show(mContext,"提交成功");
                    EventBus.getDefault().post(new EventBusModel.RefreshZnmBookListEvent());
                    EventBus.getDefault().post(new EventBusModel.RefreshRouteOrderDetailData());
                    finish();
                } else {
                    ToastUtil.show(mContext, baseProtocolBean.msg);
                }
            }

            @Override
            public void onError(int error, String msg) {
                ToastUtil.show(mContext,msg);
            }
        });

        Map<String, String> params = new HashMap<>();
        params.put("book_order_id", orderId);
        params.put("contact_name", name);
        params.put("contact_phone", phone);
        params.put("contact_address", address);

        setContactQuery.doPostQuery(ServerConfig.urlWithSuffix("book/setContact"), params);
    }

    /**
     * 请求收件人信息
     */
    private void requestContactInfo() {
        // Fills the fields only when the reply has code 1 and data; errors are ignored, so the
        // fields stay as they were.
        ZnmHttpQuery<ConsigneeAddressBean> consigneeAddressQuery = new ZnmHttpQuery<>(this, ConsigneeAddressBean.class, new BaseHttpQuery.OnQueryFinishListener<ConsigneeAddressBean>() {
            @Override
            public void onFinish(ConsigneeAddressBean consigneeAddressBean) {

                if (consigneeAddressBean.code == 1 && consigneeAddressBean.data != null) {
                    nameEdit.setText(consigneeAddressBean.data.receiver_name);
                    phoneEdit.setText(consigneeAddressBean.data.receiver_phone);
                    addressEdit.setText(consigneeAddressBean.data.receiver_address);
                }
            }

            @Override
            public void onError(int error, String msg) {

            }
        });

        consigneeAddressQuery.doGetQuery(ServerConfig.urlWithSuffix("userapi/getReceiver"));
    }
}
