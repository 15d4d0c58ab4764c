/*
 * Shows a shipment's carrier and tracking number in a dialog with a close icon and, when a number
 * exists, an underlined link. The constructor swaps empty inputs for a "- -" placeholder and
 * records whether the number was missing. onCreate uses that flag to drop the link and add bottom
 * padding. Tapping the link copies the number to the clipboard, shows a toast and opens an in-app
 * web page titled for tracking.
 */
package com.talnono.znm.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.ViewBgUtils;

/**
 * 物流信息弹窗（公司名称,单号）
 */

public class ExpressInfoDialog extends AlertDialog {

    /**
     * Kept for the link's click handler, which needs it for the clipboard, the toast and the
     * activity launch.
     */
    private Context context;
    //物流公司
    private String expressCompany;
    //物流单号
    private String expressNumber;

    //物流单号为空/物流信息为空
    private boolean expressNumberEmpty = false;

    public ExpressInfoDialog(Context context, String expressCompany, String expressNumber) {
        super(context, R.style.CommonDialog);
        this.context = context;
        this.expressCompany = expressCompany;
        this.expressNumber = expressNumber;

        if (TextUtils.isEmpty(expressCompany)) {
            this.expressCompany = "- -";
        }

        if (TextUtils.isEmpty(expressNumber)) {
            this.expressNumber = "- -";
            // Set only here, so a blank number both shows the placeholder and hides the link; the
            // link therefore never copies "- -".
            expressNumberEmpty = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_express_info_layout);
        View expressLayout = findViewById(R.id.express_layout);
        TextView expressCompanyText = findViewById(R.id.express_company_text);
        TextView expressNumberText = findViewById(R.id.express_number_text);
        TextView viewExpressInadequateText = findViewById(R.id.view_express_text);
        View closeLayout = findViewById(R.id.close_image);

        ViewBgUtils.setShapeBg(expressLayout, Color.TRANSPARENT, Color.WHITE, AndroidPlatformUtil.dpToPx(16));
        expressCompanyText.setText(expressCompany);
        expressNumberText.setText(expressNumber);
        if (expressNumberEmpty) {
            // With the link gone, the bottom padding is raised to 36 dp to leave space under the
            // text.
            viewExpressInadequateText.setVisibility(View.GONE);
            //物流信息为空，没有查看物流按钮，距离底部要增高
            expressLayout.setPadding(expressLayout.getPaddingLeft(), expressLayout.getPaddingTop(), expressLayout.getPaddingRight(), AndroidPlatformUtil.dpToPx(36));
        } else {
            String viewExpressText = viewExpressInadequateText.getText().toString();
            // The underline covers the whole label text, from 0 to its length, whatever text the
            // layout supplies.
            SpannableStringUtils.setUnderlineSpan(viewExpressInadequateText, viewExpressText, 0, viewExpressText.length());
            viewExpressInadequateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AndroidPlatformUtil.copyContentToClipBoard(context, expressNumber);
                    ToastUtil.show(context, "物流单号已复制到剪切板~");
                    // The web page opens after the copy, so the number is already on the clipboard
                    // when it appears.
                    WebViewActivity.enter(context, "查询物流", "https://www.kuaidi100.com");
                }
            });
        }
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExpressInfoDialog.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Width is the screen width less 48 dp; for example, a 1080 px screen at density 3 gives
        // 1080 - 144 = 936 px. It is applied after super.show(), once the window has been set up.
        attributes.width = AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(48);
        getWindow().setAttributes(attributes);
    }
}
