/*
 * Shows a full-screen, swipeable pager of zoomable images, each from an http(s) URL or a local
 * file path passed in as an intent extra. Either enter method packs the start index and a copy of
 * the list into the intent. The Activity overload also stores a shared-element name in the static
 * transitionName, which initActivity then gives to the pager. initActivity builds the pager, keeps
 * the title as "position/total" and plays the in-animations. Each page can fade the bar and
 * background, and a tap or exit gesture on a page routes through finish, which waits for the
 * pager's out-animation before really closing.
 */
package com.talnono.znm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.NoConflictViewPager;
import com.talnono.znm.view.ZoomImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>预览浏览网络和本地大图</p>
 */
public class PreviewImageActivity extends BaseActivity {
    /**
     * Height-to-width ratio: a 1080 px wide screen gives imageHeight 810.
     */
    private final float H_W = 0.75f;
    private int imageWidth, imageHeight;

    private FrameLayout rootLayout;
    private CommonNavigationBar navigationBar;
    private NoConflictViewPager viewPager;
    private int currentIndex;
    private float oldX;
    private float oldY;
    private ArrayList<String> images;
    /**
     * Static so enter can set it before the new instance exists and initActivity can read it;
     * enter(Context, ...) does not assign it, so it keeps whatever value was last stored.
     */
    private static String transitionName;

    public PreviewImageActivity() {
    }

    /**
     * Plain launch without a shared-element transition; the list is copied into an ArrayList so it
     * can travel as an extra and be read back with getStringArrayListExtra.
     */
    public static void enter(Context context, int currentIndex, List<String> images) {
        Intent intent = new Intent(context, PreviewImageActivity.class);
        intent.putExtra("currentIndex", currentIndex);
        intent.putExtra("images", new ArrayList<String>(images));
        context.startActivity(intent);
    }

    private float startX, startY;

    @Override
    public void finish() {
        // Both out-animations start together, but only the pager's listener ends the activity, so
        // back, tap and exit all wait for the pager animation to finish.
        Animation viewOutAnim = AnimationUtils.loadAnimation(this, R.anim.preview_out_anim);
        Animation rootOutAnim = AnimationUtils.loadAnimation(this, R.anim.preview_activity_out_anim);
        rootLayout.startAnimation(rootOutAnim);
        viewOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                PreviewImageActivity.super.finish();
                // Zero resources suppress the window close animation, leaving only the view
                // animations just played.
                PreviewImageActivity.this.overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewPager.startAnimation(viewOutAnim);
    }

    @Override
    protected int getLayoutResId() {
        // Disables the system open animation so it does not overlap the in-animations started in
        // initActivity.
        overridePendingTransition(0, 0);
        return R.layout.preview_image_layout;
    }

    @Override
    protected void getViews() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.b1));
        rootLayout = (FrameLayout) findViewById(R.id.root_layout);
        viewPager = (NoConflictViewPager) findViewById(R.id.view_pager);
        navigationBar = (CommonNavigationBar) findViewById(R.id.base_navigation_bar);
        navigationBar.setTitleColor(Color.WHITE);
        navigationBar.setNavigationStyle(CommonNavigationBar.NAVIGATION_STYLE_TRANSPARENT);
    }

    @Override
    protected void initActivity() {
        // Null when the activity was opened through the Context overload of enter.
        ViewCompat.setTransitionName(viewPager, transitionName);
        currentIndex = getIntent().getIntExtra("currentIndex", 0);
        images = getIntent().getStringArrayListExtra("images");
        // With a null or empty list no adapter or title is set, but the in-animations below still
        // run.
        if (null != images && images.size() > 0) {
            imageWidth = AndroidPlatformUtil.getDeviceScreenWidth();
            imageHeight = (int) (imageWidth * H_W);
            // A limit equal to the list size keeps every page attached; with 5 images, swiping
            // never destroys and recreates a ZoomImageView.
            viewPager.setOffscreenPageLimit(images.size());
            viewPager.setPageMargin(AndroidPlatformUtil.dpToPx(16));

            PreviewAdapter adapter = new PreviewAdapter();
            viewPager.setAdapter(adapter);
            // ViewPager clamps an out-of-range index, but the title below uses the raw value:
            // index 7 with 3 images shows page 3 titled "8/3".
            viewPager.setCurrentItem(currentIndex);

            // One-based for display: index 0 of 4 images gives "1/4".
            navigationBar.setTitle((currentIndex + 1) + "/" + images.size());

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    navigationBar.setTitle((position + 1) + "/" + images.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        Animation viewInAnim = AnimationUtils.loadAnimation(this, R.anim.preview_in_anim);
        Animation rootInAnim = AnimationUtils.loadAnimation(this, R.anim.preview_activity_in_anim);
        viewPager.startAnimation(viewInAnim);
        rootLayout.startAnimation(rootInAnim);
    }

    /**
     * Uses each page's own view as its key object, so isViewFromObject only needs equality between
     * the view and that key.
     */
    public class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0.equals(arg1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ZoomImageView imageView = new ZoomImageView(PreviewImageActivity.this);
            // Any string starting with "http" (including https) is parsed as a URI; everything
            // else is treated as a file path, and a null entry reaches new File(null), which
            // throws NullPointerException.
            if (null != images.get(position) && images.get(position).startsWith("http")) {
                imageView.setPhotoUri(Uri.parse((images.get(position))));
            } else {
                imageView.setPhotoUri(Uri.fromFile(new File(images.get(position))));
            }
            container.addView(imageView);
            imageView.setOnAlphaListener(new ZoomImageView.OnAlphaListener() {
                @Override
                public void onAlpha(float alpha) {
                    navigationBar.setAlpha(alpha);
                    // Maps alpha 0..1 onto the background's alpha channel over a fixed RGB: alpha
                    // 0.5 gives (int) 127.5 = 127.
                    rootLayout.setBackgroundColor(Color.argb((int) (alpha * 255), 53, 55, 66));
                }
            });
            imageView.setOnTapListener(new ZoomImageView.OnTapListener() {
                @Override
                public void onTap(ZoomImageView view) {
                    finish();
                }
            });
            imageView.setOnExitListener(new ZoomImageView.OnExitListener() {
                @Override
                public void onExit(ZoomImageView photoView, float startX, float startY, float endX, float endY) {
                    finish();
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Matches addView in instantiateItem, using the page view returned as the key.
            container.removeView((View) object);
        }
    }

    @Override
    public void onBackPressed() {
        // Sends back presses through the animated finish instead of closing at once.
        finish();
    }

    /**
     * Launch with a shared-element transition from transitionView to the pager; a view without a
     * transition name gets "PREVIEW_" plus the index, e.g. "PREVIEW_2" for index 2, and the same
     * name is stored for initActivity.
     */
    public static void enter(Activity activity, View transitionView, int currentIndex, List<String> images) {
        Intent intent = new Intent(activity, PreviewImageActivity.class);
        intent.putExtra("currentIndex", currentIndex);
        intent.putExtra("images", new ArrayList<String>(images));
        transitionName = ViewCompat.getTransitionName(transitionView);
        if (TextUtils.isEmpty(transitionName)) {
            transitionName = TRANSITION_NAME_PREFIX + currentIndex;
        }
        ContextCompat.startActivity(activity, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                transitionView, transitionName).toBundle());
    }

    public static final String TRANSITION_NAME_PREFIX = "PREVIEW_";
}
