/*
 * Shows a swipeable onboarding pager built from three parallel resource arrays, with a row of dots
 * that follows the current page. The last page carries an entry button. It posts device details to
 * an activation endpoint and then opens the main tab screen, going through login first when the
 * mustLogin extra is true. The arrays must be loaded before the dots and the adapter are built,
 * because both take their count from guideImages.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.PhoneInfo;
import com.talnono.znm.login.activity.LoginActivity;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SourceConfig;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.ShadowDrawable;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class NewUserGuideActivity extends BaseActivity {

    private ViewPager viewPager;

    private LinearLayout indicatorLayout;

    private View selectedIndicatorView;

    /**
     * Titles, descriptions and image ids are indexed by page; guideImages sets the page count, so
     * the two string arrays need at least as many entries.
     */
    private String[] guideTitles;

    private String[] guideDesc;

    private int[] guideImages;

    @Override
    protected void getViews() {
        setFitsSystemWindows(false);
        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
    }

    @Override
    protected void initActivity() {
        setSwipeBackEnable(false);
        // Must precede setGuideAdapter, which sizes the dots and the pages from guideImages.
        initGuideData();
        setGuideAdapter();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setGuideAdapter() {
        initIndicator();

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return guideImages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page view is inflated without a parent and added to the container by hand.
                // It is returned as the page key, which matches the identity test in
                // isViewFromObject.
                View itemView = View.inflate(context, R.layout.item_guide_layout, null);
                ImageView guideImage = (ImageView) itemView.findViewById(R.id.guide_image);
                TextView guideTitle = (TextView) itemView.findViewById(R.id.guide_title_text);
                TextView guideDesc = (TextView) itemView.findViewById(R.id.guide_desc_text);
                TextView entryText = (TextView) itemView.findViewById(R.id.entry_text);
                guideImage.setImageResource(guideImages[position]);
                guideTitle.setText(NewUserGuideActivity.this.guideTitles[position]);
                guideDesc.setText(NewUserGuideActivity.this.guideDesc[position]);

                // Only the last page shows the entry button, drawn with a z1 shadowed background;
                // tapping it starts activation.
                if (position == guideImages.length - 1) {
                    entryText.setVisibility(View.VISIBLE);
                    ShadowDrawable.setShadowDrawable(entryText, ContextCompat.getColor(context, R.color.z1), AndroidPlatformUtil.dpToPx(25),
                            Color.parseColor("#9928bcbc"), AndroidPlatformUtil.dpToPx(2), 0, AndroidPlatformUtil.dpToPx(2));
                    entryText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendCommit();
                        }
                    });
                } else {
                    entryText.setVisibility(View.GONE);
                }

                container.addView(itemView);
                return itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }
        });
    }

    private void sendCommit() {

        final PhoneInfo phoneInfo = new PhoneInfo(Build.BRAND, Build.VERSION.RELEASE, "", 2);

        // Both the error and the success callback call enterApp, so the activation result never
        // blocks entry.
        BaseHttpQuery<PhoneInfo> query = new ZnmHttpQuery<PhoneInfo>(this, PhoneInfo.class, new BaseHttpQuery.OnQueryFinishListener<PhoneInfo>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                enterApp();
            }

            @Override
            public void onFinish(PhoneInfo result) {
                enterApp();
            }
        });

        Map<String, String> params = new HashMap<>();
        params.put("phoneType", phoneInfo.phonedevice);
        params.put("version", phoneInfo.version);
        params.put("imei", AndroidPlatformUtil.getDeviceToken(this));
        params.put("android_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("v", AndroidPlatformUtil.getAppVersionName(this));
        params.put("refer", SourceConfig.getSourceId(this));
        params.put("mac_addr", AndroidPlatformUtil.getMacAddress(this));
        // The manufacturer name is URL-encoded before it is sent.
        params.put("factory", URLEncoder.encode(Build.MANUFACTURER));
        params.put("plant", phoneInfo.plant + "");

        query.doPostQuery(ServerConfig.urlWithSuffix(String.format("tripapi/activate", ZnmApplication.getXGToken())), params);
    }

    private void enterApp() {
        // With mustLogin set, entry waits for the login callback and uses the context that
        // callback supplies.
        if (getIntent().getBooleanExtra("mustLogin", false)) {
            LoginActivity.enter(this, new UserManager.OnLoginExListener() {
                @Override
                public void onLogin(Context context) {
                    realEnterApp(context, true);
                }
            });
        } else {
            realEnterApp(NewUserGuideActivity.this, true);
        }
    }

    /**
     * Forwards this screen's orderId and toSchedule extras to TabMainActivity. With executePush
     * true the guide finishes, so Back does not return to it.
     */
    public void realEnterApp(Context context, boolean executePush) {
        Intent intent = new Intent(context, TabMainActivity.class);
        intent.putExtra("orderId", getIntent().getStringArrayExtra("orderId"));
        intent.putExtra("toSchedule", getIntent().getBooleanExtra("toSchedule", false));
        startActivity(intent);
        if (executePush) {
            finish();
        }
    }

    /**
     * Each dot is 7dp square with 4dp on both sides, giving 15dp between centres. The selector
     * shows z1_20 when unselected and z1 when selected. The first dot starts selected and is
     * remembered for updateIndicator.
     */
    private void initIndicator() {
        int marginSize = AndroidPlatformUtil.dpToPx(4);
        int size = AndroidPlatformUtil.dpToPx(7);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.leftMargin = marginSize;
        params.rightMargin = marginSize;
        View view;

        for (int i = 0; i < guideImages.length; i++) {
            view = new View(this);
            ViewBgUtils.setSelectorBg(view, android.R.attr.state_selected, 1,
                    new int[]{ContextCompat.getColor(this, R.color.z1_20), ContextCompat.getColor(this, R.color.z1)}, null);
            if (i == 0) {
                view.setSelected(true);
                selectedIndicatorView = view;
            }
            indicatorLayout.addView(view, params);
        }
    }

    private void initGuideData() {
        guideTitles = getResources().getStringArray(R.array.guide_title);
        guideDesc = getResources().getStringArray(R.array.guide_desc);
        // Reads image resource ids, using 0 where an entry is not a resource, then recycles the
        // TypedArray.
        TypedArray imageArray = getResources().obtainTypedArray(R.array.guide_image);
        guideImages = new int[imageArray.length()];
        for (int i = 0; i < guideImages.length; i++) {
            guideImages[i] = imageArray.getResourceId(i, 0);
        }
        imageArray.recycle();
    }

    /**
     * Deselects the last dot, then selects the child at position. A position outside the range
     * leaves no dot selected.
     */
    private void updateIndicator(int position) {
        if (selectedIndicatorView != null) {
            selectedIndicatorView.setSelected(false);
        }

        for (int i = 0; i < guideImages.length; i++) {
            if (i == position) {
                indicatorLayout.getChildAt(i).setSelected(true);
                selectedIndicatorView = indicatorLayout.getChildAt(i);
                return;
            }
        }
    }

    /**
     * Only mustLogin is passed, so the orderId and toSchedule extras read later come back null and
     * false.
     */
    public static void enter(Context context, boolean mustLogin) {
        Intent intent = new Intent(context, NewUserGuideActivity.class);
        intent.putExtra("mustLogin", mustLogin);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.guide_layout;
    }

}
