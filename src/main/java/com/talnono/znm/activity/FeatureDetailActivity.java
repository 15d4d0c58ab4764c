/*
 * Shows route features as a swipeable pager of detail cards, with an opening and closing animation
 * drawn by ShareItemAnimation around the pager's on-screen bounds. initActivity reads the feature
 * list, start index and icon height from the intent. It sizes the pager once layout has run and
 * builds one Featurefragment per feature. The activity and its fragments talk through EventBus. A
 * tap on the root posts TextHide so the current card fades its text, and after a delay it posts
 * FeatureShow(false) while the closing animation runs. The static index is shared with the
 * fragments, so the start card enters differently from the rest.
 */
package com.talnono.znm.activity;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.RouteDetailBean;
import com.talnono.znm.listener.NoDoubleClickListener;
import com.talnono.znm.util.CommonAnimationUtils;
import com.talnono.znm.util.ShareItemAnimation;
import com.talnono.znm.view.NetworkImageView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FeatureDetailActivity extends BaseActivity {
    /**
     * Milliseconds used as the root fade-in delay and as the wait before hiding the opening image,
     * fading cards in, starting the close and fading text out.
     */
    public static int animationDelayTime = 200;
    public static int animationShowDuring = 200;
    /**
     * Static because Featurefragment compares its own position against it; each new activity
     * overwrites it from the intent.
     */
    public static int index;
    FragAdapter pagerAdapter;
    private RelativeLayout root;
    private ViewPager viewPager;
    private LinearLayout linear_close;
    private int screenWidth;
    private int screenHeight;

    private int viewpagerWidth;
    private int viewpagerHeight;
    private Rect rect;
    private List<Featurefragment> featurefragments = new ArrayList<>();
    private ArrayList<RouteDetailBean.RouteFeatureBean> featureList;
    private int featureIconHeight;

    /**
     * Back presses are ignored, so the root tap handler below is the only close path this class
     * sets up.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero animations after finish stops the system exit transition from playing over
        // the custom closing animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void getViews() {
        viewPager = findViewById(R.id.view_pager);
        linear_close = findViewById(R.id.linear_close);
        root = (RelativeLayout) findViewById(R.id.root);
    }

    @Override
    protected void initActivity() {
        Animation fadeInAnimation = CommonAnimationUtils.getFadeInAnimation(animationDelayTime);
        root.setAnimation(fadeInAnimation);
        fadeInAnimation.start();
        featureList = (ArrayList<RouteDetailBean.RouteFeatureBean>) getIntent().getSerializableExtra("featureList");
        index = getIntent().getIntExtra("index", 0);
        featureIconHeight = getIntent().getIntExtra("featureIconHeight", 0);
        screenWidth = AndroidPlatformUtil.getDeviceScreenWidth(FeatureDetailActivity.this);
        // Status bar height is left out here and added back when the pager rect is turned into
        // window coordinates.
        screenHeight = AndroidPlatformUtil.getDeviceScreenHeight(FeatureDetailActivity.this) - AndroidPlatformUtil.getStatusBarHeight(this);
        viewpagerWidth = screenWidth - AndroidPlatformUtil.dpToPx(48.0F);
        // A 4:3 area of the pager width plus a fixed 183dp; for example, on a 1080px screen at
        // density 3 the width is 1080-144=936 and the height is 702+549=1251.
        viewpagerHeight = (int) (3 * viewpagerWidth / 4.0) + AndroidPlatformUtil.dpToPx(183.0F);
        // Posted so it runs after the first layout, when the layout params hold the real margins.
        viewPager.post(new Runnable() {
            @Override
            public void run() {

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                layoutParams.height = viewpagerHeight;
                layoutParams.width = viewpagerWidth;
                viewPager.setLayoutParams(layoutParams);
                int screenTop = (screenHeight-viewpagerHeight)/2 + AndroidPlatformUtil.getStatusBarHeight(FeatureDetailActivity.this);
                // The pager's screen bounds, centred vertically; the opening animation ends here
                // and the closing animation starts from here.
                rect = new Rect(layoutParams.leftMargin, screenTop, layoutParams.leftMargin + viewpagerWidth, viewpagerHeight + screenTop);
                ShareItemAnimation.getInstance().addAnimationLayout(FeatureDetailActivity.this, null, rect, true, null, 0, AndroidPlatformUtil.dpToPx(4.0F), AndroidPlatformUtil.dpToPx(8.0F), true, featureIconHeight);
            }
        });
        final Handler handler = new Handler();
        // Hides the opening animation's image after animationDelayTime, the same moment the cards
        // below finish their delayed show.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShareItemAnimation.getInstance().hideImageView(FeatureDetailActivity.this);
            }
        },animationDelayTime);


        // With a null or empty list, no pages and no root click handler are set up.
        if (featureList != null && featureList.size() > 0) {
            // Built here but not started; it is passed to the closing animation, which fades the
            // whole screen.
            final ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(root, "alpha", 1, 0);
             root.setOnClickListener(new NoDoubleClickListener() {
                 @Override
                 public int getMinClickDelayTimelay() {
                     // A 3000ms debounce stops a second tap from starting another close while one
                     // is running.
                     return 3000;
                 }

                 @Override
                 protected void onDebouncedClick(View v) {
                     // Posted before the delay so the current card's text fades during the 200ms
                     // wait.
                     EventBus.getDefault().post(new EventBusModel.TextHide( viewPager.getCurrentItem()));
                     new Handler().postDelayed(new Runnable() {
                         @Override
                         public void run() {
                             ShareItemAnimation.getInstance().cancelAnimation();
                             // The page offset from the start item, times the spacing between
                             // items in the source list, gives the horizontal shift for the
                             // closing target; e.g. 1080px at density 3 gives (1080-180)/2+36=486,
                             // so moving from page 1 to page 3 shifts it by 972.
                             int imageLayoutLeftCenter = viewPager.getCurrentItem() - index;
                             int imageItemLeft = (screenWidth - AndroidPlatformUtil.dpToPx(60.0F)) / 2 + AndroidPlatformUtil.dpToPx(12.0F);
                             int leftMerge = imageLayoutLeftCenter * imageItemLeft;
                             ShareItemAnimation.getInstance().addAnimationLayout(FeatureDetailActivity.this, null, rect, false, featureList.get(viewPager.getCurrentItem()).image, leftMerge, AndroidPlatformUtil.dpToPx(4.0F), AndroidPlatformUtil.dpToPx(8.0F), true, featureIconHeight,alphaAnimation);
                             // Hides the current card, after 5ms, so only the animated image is
                             // visible while it closes.
                             EventBus.getDefault().post(new EventBusModel.FeatureShow(false, viewPager.getCurrentItem()));
                         }
                     },animationDelayTime);
                 }
             });
             for (int i = 0; i < featureList.size(); i++) {
                featurefragments.add(Featurefragment.getInstance(featureList.get(i), i));
            }
            // A limit above the page count keeps every fragment alive, so each one builds its view
            // at once, runs its entry fade together with the others and keeps receiving EventBus
            // events.
            viewPager.setOffscreenPageLimit(featureList.size() * 2 + 1);
            viewPager.setPageMargin(AndroidPlatformUtil.dpToPx(12.0F));
            // Created only once, so a second call to initActivity reuses the existing adapter.
            if (pagerAdapter == null) {
                pagerAdapter = new FragAdapter(getSupportFragmentManager(), featurefragments);
            }
            viewPager.setAdapter(pagerAdapter);
            // Opens on the feature that was passed in, which is also the page that gets the
            // start-card entry.
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    protected int getLayoutResId() {
        // Runs whenever the layout id is requested; it clears ShareItemAnimation's screenshot and
        // listener before this screen sets up new animations.
        overridePendingTransition(0, 0);
        ShareItemAnimation.getInstance().screenShot =null;
        ShareItemAnimation.getInstance().setAnimationListener(null);
        return R.layout.activity_feature_detail;
    }

    /**
     * Serves the prebuilt fragment list by position; it holds the same list object as
     * featurefragments.
     */
    public class FragAdapter extends FragmentPagerAdapter {
        private List<Featurefragment> mFragments;

        public FragAdapter(FragmentManager fm, List<Featurefragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    /**
     * One feature card; the bean and position travel in the arguments so they are available when
     * the view is built.
     */
    public static class Featurefragment extends Fragment {

        int index;
        View itemView;
        NetworkImageView imageview;
        private LinearLayout linear_description;
        public static Featurefragment getInstance(RouteDetailBean.RouteFeatureBean bean, int index) {
            Featurefragment featurefragment = new Featurefragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", bean);
            bundle.putInt("index", index);
            featurefragment.setArguments(bundle);
            return featurefragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The view is cached, so rebuilding the view returns the same one and the fragment
            // registers with EventBus only once.
            if (itemView == null) {
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                RouteDetailBean.RouteFeatureBean bean = (RouteDetailBean.RouteFeatureBean) getArguments().getSerializable("bean");
                index = getArguments().getInt("index");
                itemView = inflater.inflate(R.layout.item_feature_detail, null);
                imageview = itemView.findViewById(R.id.imageview);
                imageview.displayImage(Uri.parse(bean.image), R.drawable.default_placeholder_image, R.drawable.default_placeholder_image);
                TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                TextView tv_content = (TextView) itemView.findViewById(R.id.tv_content);
                 linear_description = itemView.findViewById(R.id.linear_description);
                tv_title.setText(bean.title);
                tv_content.setText(bean.content);
                // Other cards fade in fully after the delay.
                if (index != FeatureDetailActivity.index) {
                    itemView.setAlpha(0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(itemView, "alpha", 0, 1);
                            objectAnimator.setDuration(animationShowDuring);
                            objectAnimator.start();
                        }
                    }, animationDelayTime);
                } else   {
                    // The start card stays hidden until 195ms, then turns visible in 5ms just as
                    // the opening image is hidden at 200ms, while only its text fades in.
                    itemView.setAlpha(0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(linear_description,"alpha",0,1);
                            objectAnimator3.setDuration(animationShowDuring);
                            objectAnimator3.start();

                            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(itemView, "alpha", 0, 1);
                            objectAnimator2.setDuration(5);
                            objectAnimator2.start();

                        }
                    }, animationDelayTime - 5);
                }
            }

            return itemView;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Pairs with the registration in onCreateView so the bus drops this fragment when it
            // is destroyed.
            EventBus.getDefault().unregister(this);

        }

        /**
         * Only the card whose position matches reacts; the 5ms delay lets its alpha change land
         * after the posting code's own work.
         */
        public void onEventMainThread(final   EventBusModel.FeatureShow event) {
            if (event.index == index) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        itemView.setAlpha( event.show ? 1 : 0);
                    }
                }, 5);
            }

        }
        /**
         * Fades the text over animationDelayTime, the same wait the root handler uses before
         * starting the close, so the text is gone when the close starts.
         */
        public void onEventMainThread(EventBusModel.TextHide event) {
            if (event.index == index) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(linear_description, "alpha", 1, 0);
                objectAnimator.setDuration(animationDelayTime);
                objectAnimator.start();
            }
        }
    }

}
