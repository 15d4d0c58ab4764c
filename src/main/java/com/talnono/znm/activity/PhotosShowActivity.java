/*
 * Full-screen, swipeable viewer for an array of remote URLs or local paths, opened at a given
 * index. getLayoutResId reads needAnimation and may start an overlay animation, and getViews reads
 * the sharing and title extras. initActivity then reads the URLs, start index and fileName and
 * builds the pager, either at once or when that animation ends. It depends on needAnimation and
 * canShare already being set by the two earlier methods. SamplePagerAdapter shares imgUrls,
 * imgOptions and fileName with the activity; a non-empty fileName turns on current-page sharing
 * and long-press saving to the gallery.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.FileUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talnono.app.R;
import com.talnono.znm.manager.ThreadPoolManager;
import com.talnono.znm.service.InitService;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.ShareItemAnimation;
import com.talnono.znm.view.CommonChooseDialog;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.NoConflictViewPager;

import io.rong.photoview.PhotoView;
import io.rong.photoview.PhotoViewAttacher;

import java.util.Date;

/**
 * 轮播活动页面
 */
public class PhotosShowActivity extends BaseActivity {
    /**
     * Set only in initActivity from the imgUrls extra. The adapter and the page listener index
     * into it, and the adapter is created only when it is non-null and non-empty.
     */
    private String[] imgUrls;
    private int index;
    /**
     * A non-empty value turns on the current-page share button and the long-press save, and names
     * the saved image.
     */
    private String fileName;
    private boolean needAnimation;
    CommonNavigationBar navigationBar;
    private NoConflictViewPager view_pager;
    private boolean canShare;
    private String title, icon;
    private Rect rectInfo;
    private DisplayImageOptions imgOptions;
    private boolean showIcon;//展示标题
    private Boolean isFirst = true;

    /**
     * Sets only the index and URLs, so share, needAnimation and fileName keep their defaults and
     * no share or save button appears.
     */
    public static void enter(Context context, int index, String[] urls) {
        Intent intent = new Intent(context, PhotosShowActivity.class);
        intent.putExtra("currentIndex", index);
        intent.putExtra("imgUrls", urls);
        context.startActivity(intent);
    }

    /**
     * Same as the plain entry, but also passes a rect that getViews reads into rectInfo.
     */
    public static void enter(Context context, int currentIndex, String[] urls, Rect rect) {
        Intent intent = new Intent(context, PhotosShowActivity.class);
        intent.putExtra("currentIndex", currentIndex);
        intent.putExtra("imgUrls", urls);
        intent.putExtra("rectInfo", rect);
        context.startActivity(intent);
    }

    /**
     * Builds the options every page load uses: a placeholder for empty URIs and failures, views
     * cleared before reuse, disk caching, exact scaling, and RGB_565 bitmaps at two bytes per
     * pixel instead of four. initImageLoader is called here, ahead of any displayImage call from
     * the adapter.
     */
    private void initOptions() {
        InitService.initImageLoader();
        imgOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_placeholder_image)
                .showImageOnFail(R.drawable.default_placeholder_image)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
    }

    @Override
    public void finish() {
        // Zero enter and exit animations drop the default window transition when the viewer
        // closes.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutResId() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.b1));

        // needAnimation is read here; initActivity later uses it to decide whether the pager waits
        // for the animation.
        needAnimation = getIntent().getBooleanExtra("needAnimation", false);
        int drawableWidth = getIntent().getIntExtra("drawableWidth", 0);
        int drawableHeight = getIntent().getIntExtra("drawableHeight", 0);
        Rect rect = getIntent().getParcelableExtra("iconRect");

        if (needAnimation) {
            overridePendingTransition(0, 0);
            int screenWidth = AndroidPlatformUtil.getDeviceScreenWidth(this);

            int left = (screenWidth - drawableWidth) / 2;
            // The animation target is a full-width band centred on the screen height plus the
            // status bar. With a 1920 px screen, a 72 px status bar and an 800 px drawable, top is
            // (1992 - 800) / 2 = 596 and bottom is 1396.
            int screenHeight = AndroidPlatformUtil.getDeviceScreenHeight(this) + AndroidPlatformUtil.getStatusBarHeight(this);

            int top = (screenHeight - drawableHeight) / 2;
            int botton = top + drawableHeight;
            rect = new Rect(0, top, AndroidPlatformUtil.getDeviceScreenWidth(this), botton);
            // Adds the overlay that animates into that rect; initActivity hooks its end.
            ShareItemAnimation.getInstance().addAnimationLayout(this, rect, true);
        }

        return R.layout.activity_photos_show;
    }

    @Override
    protected void getViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // Each of these falls back to false or null when its extra is missing.
            canShare = intent.getBooleanExtra("share", false);
            title = intent.getStringExtra("title");
            icon = intent.getStringExtra("icon");
            rectInfo = intent.getParcelableExtra("rectInfo");
            showIcon = intent.getBooleanExtra("showIcon", false);
        }
        view_pager = (NoConflictViewPager) findViewById(R.id.view_pager);
        navigationBar = (CommonNavigationBar) findViewById(R.id.navigation);
        navigationBar.setNavigationStyle(CommonNavigationBar.NAVIGATION_STYLE_TRANSPARENT);
    }

    @Override
    protected void initActivity() {
        initOptions();
        imgUrls = getIntent().getStringArrayExtra("imgUrls");
        index = getIntent().getIntExtra("currentIndex", 0);
        fileName = getIntent().getStringExtra("fileName");
        navigationBar.setTitleColor(Color.WHITE);

        // While the animation runs, the pager, counter title and share button are set up only in
        // onAnimationEnd, so no page is drawn under the overlay. The overlay image is hidden
        // afterwards even when there are no URLs.
        if (needAnimation) {
            ShareItemAnimation.getInstance().setAnimationListener(new ShareItemAnimation.AnimationListener() {
                @Override
                public void onAnimationEnd() {
                    if (imgUrls != null && imgUrls.length > 0) {
                        // The counter is 1-based: index 0 of 3 URLs shows "1/3".
                        navigationBar.setTitle((index + 1) + "/" + imgUrls.length);
                        view_pager.setAdapter(new SamplePagerAdapter());
                        if (canShare) {
                            navigationBar.setRightIconAndClickListener(R.drawable.nav_share_f3_icon, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // This share always sends the first URL, whatever page is on
                                    // screen.
                                    ShareActivity.enter(PhotosShowActivity.this, title + "预订单", title + "预订单", imgUrls[0], icon);

                                }
                            });
                        }
                        view_pager.setCurrentItem(index);
                    }
                    ShareItemAnimation.getInstance().hideImageView(PhotosShowActivity.this);
                }
            });
        } else {
            // Same setup as the animated branch, run immediately.
            if (imgUrls != null && imgUrls.length > 0) {
                navigationBar.setTitle((index + 1) + "/" + imgUrls.length);
                view_pager.setAdapter(new SamplePagerAdapter());
                if (canShare) {
                    navigationBar.setRightIconAndClickListener(R.drawable.nav_share_f3_icon, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareActivity.enter(PhotosShowActivity.this, title + "预订单", title + "预订单", imgUrls[0], icon);
                        }
                    });
                }
                view_pager.setCurrentItem(index);
            }
        }

        // Replaces the counter with the title extra; onPageSelected writes the counter again on
        // the next page change.
        if (showIcon) {
            navigationBar.setTitle(title);
        }

        // A fileName means save mode: this share listener replaces the canShare one and shares the
        // image on the page on screen.
        if (!TextUtils.isEmpty(fileName)) {
            navigationBar.setRightIconAndClickListener(R.drawable.nav_share_f3_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String url = null;
                    // The pager's current item is the page on screen.
                    int current = view_pager.getCurrentItem();
                    // When the current item is past the end of the array, nothing is shared.
                    if (imgUrls != null && imgUrls.length > 0 && current < imgUrls.length) {
                        url = imgUrls[current];
                    }

                    if (!TextUtils.isEmpty(url)) {
                        ShareActivity.enter(context, "", url);
                    }
                }
            });
        }
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the counter in step with swipes, in the same 1-based format.
                navigationBar.setTitle((position + 1) + "/" + imgUrls.length);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Creates one PhotoView per page on demand and removes it when the pager discards it; the view
     * itself serves as the page key.
     */
    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Only constructed after imgUrls was checked to be non-null and non-empty.
            return imgUrls.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            final PhotoView photoView = new PhotoView(container.getContext());
            // setTransitionName exists only from Lollipop onward, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                photoView.setTransitionName("shareItem");
            }
            if (imgUrls[position].startsWith("http")) {
                ImageLoader.getInstance().displayImage(imgUrls[position], photoView, imgOptions);
            } else if (imgUrls[position].startsWith("file://")) {
                ImageLoader.getInstance().displayImage(imgUrls[position], photoView, imgOptions);
            } else {
                ImageLoader.getInstance().displayImage("file://" + imgUrls[position], photoView, imgOptions);
            }
            // Long press opens a one-item dialog whose only entry saves the shown bitmap under
            // fileName.
            if (!TextUtils.isEmpty(fileName)) {
                photoView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        CommonChooseDialog dialog = new CommonChooseDialog(PhotosShowActivity.this, new String[]{"保存到相册"});
                        dialog.show();
                        dialog.setOnItemListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                // This position parameter shadows the page position and refers to
                                // the dialog entry; 0 is the save item.
                                if (position == 0) {
                                    ThreadPoolManager.executeTask(new Runnable() {
                                        @Override
                                        public void run() {
                                            Drawable drawable = photoView.getDrawable();
                                            // Nothing is saved unless the view shows a bitmap
                                            // drawable; runs on a pool thread so the write stays
                                            // off the UI thread.
                                            if (!(drawable instanceof BitmapDrawable)) {
                                                return;
                                            }
                                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                            // A null or recycled bitmap is skipped rather than
                                            // written.
                                            if (bitmap != null && !bitmap.isRecycled()) {
                                                FileUtil.saveImageToGallery(PhotosShowActivity.this, bitmap, fileName);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        // Returning false reports the long click as not handled.
                        return false;
                    }
                });
            }
            // A single tap anywhere on the image closes the viewer.
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view here means only pages the pager still holds keep their PhotoViews.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so identity is the match.
            return view == object;
        }
    }


    /**
     * 保存到相册用
     */
    public static void enter(Context context, int index, String[] imgUrls, String fileName) {
        // Without a fileName, one is built from the current time in yyyyMMddHHmmss form. The
        // extension is ".png" when the URL at index ends with "png", otherwise ".jpg"; a ".webp"
        // URL, a null array or an index past the end all get ".jpg".
        if (TextUtils.isEmpty(fileName)) {
            String currentDate = DateTimeUtils.formatDate(new Date(), "yyyyMMddHHmmss");
            if (imgUrls != null && index < imgUrls.length && imgUrls[index].endsWith("png")) {
                fileName = currentDate + ".png";
            } else {
                fileName = currentDate + ".jpg";
            }
        }
        Intent intent = new Intent(context, PhotosShowActivity.class);
        intent.putExtra("currentIndex", index);
        intent.putExtra("imgUrls", imgUrls);
        intent.putExtra("fileName", fileName);
        context.startActivity(intent);
    }
}
