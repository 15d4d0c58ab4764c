/*
 * Shows a full-screen card with a place's English name, local name, display name, address and
 * picture, all passed in through the intent. Empty text values hide their views, and the local
 * name is shown only for places marked as foreign. The picture, the scroll area and the content's
 * minimum height all share one height derived from the screen height. Tapping the close icon
 * finishes the activity.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talnono.app.R;
import com.talnono.znm.view.NetworkImageView;

public class AskWayActivity extends BaseActivity {

    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private TextView englishNameText;
    private TextView localNameText;
    private TextView poiNameText;
    private TextView addressText;
    private NetworkImageView poiIcon;
    private ImageView closeIcon;

    private String englishName;
    private String localName;
    private String poiName;
    private String address;
    private String iconUrl;
    private DisplayImageOptions imgOptions;
    /**
     * The cast applies before the division, so the value is about 0.667; integer division would
     * give 0.
     */
    private float H_W = (float) 2/3;//图片宽高比



    /**
     * Read from the intent with a default of true, so a caller that omits it still gets the
     * local-name line.
     */
    private boolean isForeign;//判断是不是境外，用来决定是否要显示本地语言

    public static void enter(Context context, String englishName, String localName, String poiName, String address, boolean isForeign , String iconUrl) {
        Intent intent = new Intent(context, AskWayActivity.class);
        intent.putExtra("englishName", englishName);
        intent.putExtra("localName", localName);
        intent.putExtra("poiName", poiName);
        intent.putExtra("address", address);
        intent.putExtra("isForeign", isForeign);
        intent.putExtra("iconUrl", iconUrl);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        // Passing 0 for both animations suppresses the window transition, so the card appears
        // without a slide or fade.
        overridePendingTransition(0,0);//去掉启动动画
        return R.layout.view_ask_way_layout;
    }

    @Override
    protected void getViews() {
        // Turns off fitting system windows before the views are looked up.
        setFitsSystemWindows(false);
        englishNameText = (TextView) findViewById(R.id.english_name_text);
        localNameText = (TextView) findViewById(R.id.local_name_text);
        poiNameText = (TextView) findViewById(R.id.poi_name_text);
        addressText = (TextView) findViewById(R.id.address_text);
        poiIcon = (NetworkImageView) findViewById(R.id.poi_icon);
        closeIcon = (ImageView) findViewById(R.id.close_text);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
    }

    @Override
    protected void initActivity() {
        englishName = getIntent().getStringExtra("englishName");
        localName = getIntent().getStringExtra("localName");
        poiName = getIntent().getStringExtra("poiName");
        address = getIntent().getStringExtra("address");
        iconUrl = getIntent().getStringExtra("iconUrl");
        isForeign = getIntent().getBooleanExtra("isForeign", true);
        setValue(englishNameText, englishName);
        setValue(poiNameText, poiName);
        if(isForeign) {
            // For a foreign place the local name still goes through setValue, so an empty local
            // name also hides its line.
            setValue(localNameText, localName);
        }else {
            localNameText.setVisibility(View.GONE);
        }
        setValue(addressText, address);
        poiIcon.displayImage(iconUrl);
        int screenHeight = AndroidPlatformUtil.getDeviceScreenHeight(this);
        // Subtracts a fixed 250 px from the screen height, takes 48 percent of the rest, and
        // scales by H_W; for a 1920 px screen this gives (1920 − 250) × 0.48 × 0.667 ≈ 534 px.
        int maxHeight = (int) ((screenHeight - 250) * 0.48 * H_W);
        LinearLayout.LayoutParams poiIconParams = (LinearLayout.LayoutParams) poiIcon.getLayoutParams();
        poiIconParams.height = maxHeight;
        poiIcon.setLayoutParams(poiIconParams);
        LinearLayout.LayoutParams scrollViewParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        scrollViewParams.height = maxHeight;
        scrollView.setLayoutParams(scrollViewParams);

        // Using the same height as the minimum keeps the content at least as tall as the scroll
        // view that holds it.
        contentLayout.setMinimumHeight(maxHeight);

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 当文本内容为空时，不用设置值
     */
    private void setValue(TextView textView, String value) {
        // Null or empty text hides the view with GONE, so it takes no space, instead of showing an
        // empty line.
        if(!TextUtils.isEmpty(value)) {
            textView.setText(value);
        }else {
            textView.setVisibility(View.GONE);
        }
    }
}
