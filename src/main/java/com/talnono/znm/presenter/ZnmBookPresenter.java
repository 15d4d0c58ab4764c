/*
 * Binds a book order to the views under a root view. It fills the image, order number, quantity
 * and title, and sends a tap on the preview to a web page. It then lets setBookInfo turn the order
 * status into a status label, colour and action buttons. The confirm button either opens contact
 * editing or goes through the makeZnmBook dialog. That dialog leads to realMakeZnmBook's GET
 * request, which posts a list-refresh event when the server returns code 1. Every resource lookup,
 * toast, activity launch and dialog uses the context given at construction.
 */
package com.talnono.znm.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.EditZnmBookContactInfoActivity;
import com.talnono.znm.activity.SelectPayActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.ZnmBookBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.widget.CommonMaterialDialog;
import com.talnono.znm.widget.ExpressInfoDialog;

import io.rong.eventbus.EventBus;

/**
 * 用于处理指南书相关逻辑
 */

public class ZnmBookPresenter {

    /**
     * Used for colours, toasts, activity launches and dialogs, including those started later from
     * click listeners, so it must stay usable while the bound views are clickable.
     */
    private Context context;

    public ZnmBookPresenter(Context context) {
        this.context = context;
    }

    /**
     * 设置指南书基础信息（标题，图片等)
     *
     * @param root
     * @param dataBean
     * @param setInfo  是否处理订单信息（如指南书状态，步骤）
     */
    public void setZnmBookInfo(View root, final ZnmBookBean.DataBean dataBean, boolean setInfo) {
        NetworkImageView znmBookIcon = root.findViewById(R.id.znm_book_icon);
        TextView orderNumberText = root.findViewById(R.id.order_number_text);
        TextView goodsTitleText = root.findViewById(R.id.goods_title_text);
        TextView bookNumberText = root.findViewById(R.id.book_number_text);
        TextView previewText = root.findViewById(R.id.preview_text);

        // With no order, the image and both texts are set to empty values rather than left as they
        // were.
        if (dataBean.order != null) {
            znmBookIcon.displayImage(dataBean.order.img_url);
            orderNumberText.setText("订单号：" + dataBean.order.order_no);
            bookNumberText.setText("x " + dataBean.order.number);
        } else {
            znmBookIcon.displayImage("");
            orderNumberText.setText("");
            bookNumberText.setText("");
        }

        String title = dataBean.order != null ? dataBean.order.title : null;
        // A null or empty title falls back to the default book label.
        goodsTitleText.setText(TextUtils.isEmpty(title) ? "精美纸质指南书" : title);
        // The same root is passed on, so it must also contain every view id that setBookInfo looks
        // up.
        setBookInfo(root, dataBean, setInfo);

        previewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener reads dataBean.book when tapped, not when bound; a null book opens
                // the page with an empty URL.
                WebViewActivity.enter(context, dataBean.book != null ? dataBean.book.preview_url : "");
            }
        });
    }

    private void setBookInfo(View root, final ZnmBookBean.DataBean dataBean, boolean setInfo) {
        TextView hintText = root.findViewById(R.id.setting_route_hint_text);
        TextView bookStatusText = root.findViewById(R.id.book_status_text);
        TextView confirmText = root.findViewById(R.id.confirm_text);
        TextView payText = root.findViewById(R.id.pay_text);
        TextView expressInfoText = root.findViewById(R.id.view_express_text);

        String bookStatus = "";
        // Stays 0 when there is no order; 0 matches no case below, so the label is empty and keeps
        // colour b1.
        int statusOrder = 0;

        if (dataBean.order != null) {
            statusOrder = ConvertUtils.stringToInt(dataBean.order.status);
        }
        int statusColor = ContextCompat.getColor(context, R.color.b1);
        // Every action view is hidden first, and only the matching status case below shows any of
        // them again.
        hintText.setVisibility(View.GONE);
        confirmText.setVisibility(View.GONE);
        payText.setVisibility(View.GONE);
        expressInfoText.setVisibility(View.GONE);

        switch (statusOrder) {
            case 1:
                bookStatus = "待付款...";
                // Buttons are shown only when setInfo is true; the status label and colour are set
                // either way.
                if (setInfo) {
                    payText.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                bookStatus = "待确认...";
                if (setInfo) {
                    // Example with status 2: incomplete contact info shows "complete info"
                    // whatever the route is; complete info with a route shows "confirm and make";
                    // complete info with no route shows no button. The hint shows whenever the
                    // route is null, even next to the "complete info" button.
                    if (!contactInfoIsComplete(dataBean.order)) {
                        confirmText.setVisibility(View.VISIBLE);
                        confirmText.setText("完善个人信息");
                    } else if (dataBean.route != null) {
                        confirmText.setVisibility(View.VISIBLE);
                        confirmText.setText("确认并制作");
                    }
                    if (dataBean.route == null) {
                        hintText.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 3:
                if (dataBean.bookSend != null) {
                    int statusSend = ConvertUtils.stringToInt(dataBean.bookSend.status);
                    // Send statuses below 4 all count as in production; 5 and 6 match no branch,
                    // so the label stays empty.
                    if (statusSend < 4) {
                        bookStatus = "制作中...";
                    } else if (statusSend == 4) {
                        bookStatus = "已发货...";
                        if (setInfo) {
                            expressInfoText.setVisibility(View.VISIBLE);
                        }
                    } else if (statusSend == 7) {
                        bookStatus = "已签收...";
                        // Only the signed state switches the label colour from b1 to z1.
                        statusColor = ContextCompat.getColor(context, R.color.z1);
                        if (setInfo) {
                            expressInfoText.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
        }

        bookStatusText.setText(bookStatus);
        bookStatusText.setTextColor(statusColor);

        if (setInfo) {
            //处理按钮颜色、drawable
            int radius = AndroidPlatformUtil.dpToPx(6);
            int[] colors = new int[]{ContextCompat.getColor(context, R.color.z1),
                    ContextCompat.getColor(context, R.color.z2)};
            // Confirm and pay get a left-to-right z1-to-z2 gradient with 6dp corners. The express
            // button uses b2 with a 1dp value and the same radius.
            ViewBgUtils.setShapeBg(confirmText, 0, GradientDrawable.Orientation.LEFT_RIGHT, colors, radius);
            ViewBgUtils.setShapeBg(payText, 0, GradientDrawable.Orientation.LEFT_RIGHT, colors, radius);
            ViewBgUtils.setShapeBg(expressInfoText, 0, 0, ContextCompat.getColor(context, R.color.b2),
                    AndroidPlatformUtil.dpToPx(1), radius);

            confirmText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Completeness is checked again at tap time, so the else branch is reached
                    // only with a non-null order. A null order goes to the contact editor.
                    if (!contactInfoIsComplete(dataBean.order)) {
                        EditZnmBookContactInfoActivity.enter(context, dataBean.order);
                    } else {
                        makeZnmBook(dataBean.order != null ? dataBean.order.book_order_id : "");
                    }
                }
            });

            payText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guards against a null order, because the pay screen needs the order number
                    // and total.
                    if (dataBean.order == null) {
                        ToastUtil.show(context, "订单信息为空，请稍后重试");
                        return;
                    }
                    SelectPayActivity.enter(context, dataBean.order.order_no, dataBean.order.price_total);
                }
            });

            expressInfoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dataBean.bookSend == null) {
                        ToastUtil.show(context, "物流信息为空，请稍后查看~");
                        return;
                    }
                    new ExpressInfoDialog(context, dataBean.bookSend.express_supplier, dataBean.bookSend.express_no)
                            .show();
                }
            });
        }
    }

    /**
     * 联系人信息是否完善
     *
     * @param order
     * @return
     */
    private boolean contactInfoIsComplete(ZnmBookBean.OrderBean order) {
        // True only when the order exists and its name, phone and address are all non-empty.
        return order != null && !TextUtils.isEmpty(order.contact_name)
                && !TextUtils.isEmpty(order.contact_phone)
                && !TextUtils.isEmpty(order.contact_address);
    }

    /**
     * 确认无误，开始制作
     */
    public void makeZnmBook(final String orderId) {
        String title = "确认开始制作指南书吗？";
        String msg = "请确认已经对行程满意，指南书一旦开始制作，后续的行程更新将不会被包含在内。";
        // Cancel has no listener, so only the OK button leads to the server request.
        new CommonMaterialDialog(context, title, msg).setCancelTextAndListener("暂不", null)
                .setOkTextAndListener("开始制作", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        realMakeZnmBook(orderId);
                    }
                }).show();
    }

    /**
     * 请求服务器，不会直接报异常
     *
     * @param orderId
     */
    private void realMakeZnmBook(String orderId) {
        // Errors and non-1 codes are only shown as toasts. Code 1 posts RefreshZnmBookListEvent so
        // that subscribers can reload. The order id goes into the query string as it is.
        new ZnmHttpQuery<>(context, BaseProtocolBean.class,
                new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        ToastUtil.show(context, errorMsg);
                    }

                    @Override
                    public void onFinish(BaseProtocolBean data) {
                        if (data.code == 1) {
                            EventBus.getDefault().post(new EventBusModel.RefreshZnmBookListEvent());
                        } else {
                            ToastUtil.show(context, data.msg);
                        }
                    }
                }).doGetQuery(ServerConfig.urlWithSuffix("book/confirm?book_order_id=" + orderId));
    }
}
