/*
 * Shows the pop-up that follows a submitted order. The constructor only stores the values it is
 * given, and the views are built later, in onCreate, on the first show. onCreate loads the default
 * layout and attaches click handlers to it. show then applies the window animation. Tapping the
 * close icon dismisses the dialog, while tapping the invite-friend image opens a web page for this
 * order and then dismisses it.
 */
package com.talnono.znm.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.MiniProgramShareActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.RoundImageView;
import com.talnono.znm.view.ShadowDrawable;

public class SubmitOrderResultDialog extends AlertDialog {

    /**
     * Order identifier that is put into the discount page URL when the invite-friend image is
     * tapped.
     */
    private String orderId;
    private String orderPrice;
    private String discountPrice;
    private boolean isNewUser;

    public SubmitOrderResultDialog(Context context, String orderId, String price, String discountPrice, boolean isNewUser) {
        // R.style.OrderResultDialog is passed as the dialog theme, so the window's look comes from
        // that style resource.
        super(context, R.style.OrderResultDialog);
        this.orderId = orderId;
        this.orderPrice = price;
        this.discountPrice = discountPrice;
        this.isNewUser = isNewUser;
    }

    private void initDialog() {
        // The content view has to be set before the findViewById calls below, because they search
        // this layout. Without it they return null and the setOnClickListener calls throw a
        // NullPointerException.
        setContentView(R.layout.dialog_commit_order_layout);

        View closeView = findViewById(R.id.cancel_icon);
        View discountView = findViewById(R.id.invite_friend_image);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        discountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string from ServerConfig.getDiscountUrl() is used as a format pattern, and
                // orderId fills its placeholder. The web page is started with the dialog's context
                // before dismiss is called.
                WebViewActivity.enter(getContext(), String.format(ServerConfig.getDiscountUrl(), orderId));
                dismiss();
            }
        });
    }

    private void initDialogForNewUser() {
        setContentView(R.layout.dialog_commit_order_new_user_layout);
        TextView displayPriceView = (TextView) findViewById(R.id.sum_price);
        TextView displayTypeView = (TextView) findViewById(R.id.display_type);
        View enterView = findViewById(R.id.join_layout);
        View closeView = findViewById(R.id.close);
        View dialogContentView = findViewById(R.id.content_layout);
        RoundImageView bottomView = (RoundImageView) findViewById(R.id.bottom_image);
        View bottomBgOrtherView = findViewById(R.id.bottom_img_bg);
        TextView discountView = (TextView) findViewById(R.id.price_discount);
        TextView otherTipView = (TextView) findViewById(R.id.other_tip);
        if(isNewUser) {
            int tempPrice = ConvertUtils.stringToInt(orderPrice) - ConvertUtils.stringToInt(discountPrice);
            displayPriceView.setText(tempPrice < 0? 0 + "" : tempPrice + "");
            if(!TextUtils.isEmpty(discountPrice)) discountView.setText("“首单免费定制”已抵扣 " + discountPrice + "元");
            otherTipView.setText(PreferencesUtils.getBoolean("key_received_card")? "前四天设计费全免，后三天赠送好友⎡七天卡⎦即可减免设计费" : "前三天设计费全免，后四天赠送好友⎡七天卡⎦即可减免设计费");
        } else {
            displayPriceView.setText(orderPrice);
        }
        ZnmApplication.applyDinotFont(displayPriceView);
        ZnmApplication.applyDinotFont(displayTypeView);

        int radius = AndroidPlatformUtil.dpToPx(16);
        bottomView.setRadius(radius);
        ViewBgUtils.setShapeBg(dialogContentView, 0, Color.WHITE , radius);
        if(isNewUser) {
            ViewBgUtils.setShapeBg(bottomBgOrtherView, 0, GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{Color.parseColor("#3cf0b4"), ContextCompat.getColor(getContext(), R.color.z1)}, new float[]{0, 0, 0, 0, radius, radius, radius, radius});
            ShadowDrawable.setShadowDrawable(enterView, Color.WHITE, AndroidPlatformUtil.dpToPx(36),
                    ContextCompat.getColor(getContext(), R.color.x1), AndroidPlatformUtil.dpToPx(2),
                    0, AndroidPlatformUtil.dpToPx(1));
        } else {
            ViewBgUtils.setShapeBg(bottomBgOrtherView, 0, ContextCompat.getColor(getContext(), R.color.b8),
                    new float[]{0, 0, 0, 0, radius, radius, radius, radius});
            ShadowDrawable.setShadowDrawable(enterView, ContextCompat.getColor(getContext(), R.color.z1), AndroidPlatformUtil.dpToPx(36),
                    ContextCompat.getColor(getContext(), R.color.z4_30), AndroidPlatformUtil.dpToPx(2),
                    0, AndroidPlatformUtil.dpToPx(1));
        }

        enterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isNewUser) {
                    MiniProgramShareActivity.Companion.enterFreeCustomize(getContext());
                    statisticsEnterMiniProgram();
                } else {
                    WebViewActivity.enter(getContext(), String.format(ServerConfig.getDiscountUrl(), orderId));
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void statisticsEnterMiniProgram() {
        ZnmHttpQuery<BaseProtocolBean > getBackgroundQuery = new ZnmHttpQuery<>(getContext(), BaseProtocolBean.class, null);
        String baseUrl = ServerConfig.urlWithSuffix("tripapi/appIntoMiniRecord");
        getBackgroundQuery.doGetQuery(baseUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog do not close it, so it closes through the close icon, the
        // invite-friend image or, since the dialog stays cancelable, the back key.
        setCanceledOnTouchOutside(false);
        // Dialog.onCreate runs once per instance, on the first show, so these views and listeners
        // are set up only once even if the dialog is shown again.
        initDialog();
    }

    @Override
    public void show() {
        super.show();
        // Once the dialog is showing, its window takes the CommitOrderResultDialogAnimation style
        // for its enter and exit animations.
        getWindow().setWindowAnimations(R.style.CommitOrderResultDialogAnimation);
    }
}
