/*
 * Shows a price-detail string as formatted HTML text. enter URL-decodes the string before putting
 * it in the intent, and initActivity renders the stored value with Html.fromHtml.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.view.CommonNavigationBar;

import java.net.URLDecoder;

/**
 * 显示费用详情
 */
public class ShowPriceDetailActivity extends BaseActivity {

    private TextView contentTv;

    public static void enter(Context context, String priceDetail) {
        Intent intent = new Intent();
        // Decoding happens here, before launch, so the extra holds plain text in which "+" has
        // become a space; priceDetail must be non-null or decode throws NullPointerException.
        intent.putExtra("priceDetail", URLDecoder.decode(priceDetail));
        intent.setClass(context, ShowPriceDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_show_price_detail;
    }


    @Override
    protected void getViews() {
        CommonNavigationBar navigationBar = (CommonNavigationBar) findViewById(R.id.common_navigationbar);
        navigationBar.setTitle("费用详情");
        contentTv = (TextView) findViewById(R.id.contentTv);
    }

    @Override
    protected void initActivity() {
        Intent intent = getIntent();
        if (intent != null) {
            String value = intent.getStringExtra("priceDetail");
            // Tags in the decoded text are shown as styled text rather than as literal markup.
            contentTv.setText(Html.fromHtml(value));
        }
    }
}
