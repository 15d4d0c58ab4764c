/*
 * Shows a goods detail screen whose navigation bar fades in once the page is scrolled past a
 * threshold. initViews reads the GoodsDetailInfoBean passed in the activity intent under
 * "trans_data" and binds the views. initData then fills in title, price and note, makes the bar
 * fully transparent, and installs a scroll listener. The listener and the showTitle flag form a
 * two-state toggle, so each crossing of the threshold starts one 200 ms fade and swaps the back
 * icon when that fade ends. initData relies on the model and views that initViews sets.
 */
package com.talnono.znm.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.znm.bean.GoodsDetailInfoBean;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.CustomScrollView;

import io.rong.imkit.R;

public class CommodityDetailCustomFragment extends BaseFragment {

    private CustomScrollView scrollview;
    private TextView tv_title, tv_price, tv_desc;
    private GoodsDetailInfoBean model;
    private CommonNavigationBar navigationBar;
    private RelativeLayout relate_price;
    /**
     * Scroll threshold in pixels. It is compared with the vertical scrollY, not with a horizontal
     * offset.
     */
    private int offsetX;
    /**
     * Becomes true when the fade-in starts, so repeated scroll events on the same side of the
     * threshold do not restart the animation.
     */
    private boolean showTitle = false;

    @Override
    protected void initViews() {
        // initData reads this bean's fields without a null check, so the hosting activity must put
        // it in the intent.
        model = (GoodsDetailInfoBean) activity.getIntent().getSerializableExtra("trans_data");
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_price = (TextView) rootView.findViewById(com.talnono.app.R.id.tv_price);
        tv_desc = (TextView) rootView.findViewById(com.talnono.app.R.id.tv_desc);
        relate_price = (RelativeLayout) rootView.findViewById(com.talnono.app.R.id.relate_price);
        scrollview = (CustomScrollView) rootView.findViewById(com.talnono.app.R.id.scrollview);
        navigationBar = (CommonNavigationBar) rootView.findViewById(com.talnono.app.R.id.navigation_bar);
    }

    @Override
    protected void initData() {

        tv_title.setText(model.goods_name);
        // The whole price row is hidden when total_price is null or empty, rather than showing a
        // blank price.
        if (!TextUtils.isEmpty(model.total_price)) {
            relate_price.setVisibility(View.VISIBLE);
            tv_price.setText(model.total_price);
        } else {
            relate_price.setVisibility(View.GONE);
        }
        // The note is set only when goods_ext exists, and a null or empty note becomes an empty
        // string.
        if (model.goods_ext != null)
            tv_desc.setText(TextUtils.isEmpty(model.goods_ext.note) ? "" : model.goods_ext.note);

        navigationBar.setBackIconResource(com.talnono.app.R.drawable.nav_arrow_back_f3_icon);
        navigationBar.setTitle(model.goods_name);
        // All three alphas start at 0, so the bar is invisible over the top of the page. The title
        // is already set and only needs to fade in.
        navigationBar.setBottomLineAlpha(0);
        navigationBar.setTitleAlpha(0);
        navigationBar.setBackgroundAlpha(0);

        // Two thirds of the screen width minus 25 dp in pixels. Example: on a 1080 px wide screen
        // at 3 px per dp this is 720 - 75 = 645, so the bar appears once scrollY exceeds 645.
        offsetX = AndroidPlatformUtil.getDeviceScreenWidth() * 2 / 3 - AndroidPlatformUtil.dpToPx(25);
        scrollview.setOnScrollListener(new CustomScrollView.OnScrollListener() {

            @Override
            public void onScroll(int scrollY) {

                // The comparison is strict, so a scrollY exactly equal to offsetX counts as the
                // hidden side.
                if (scrollY > offsetX) {
                    // The bar is already shown or fading in, so the method returns instead of
                    // stacking another animation.
                    if (showTitle)
                        return;
                    // Animates from 0 to 255 over 200 ms and applies each intermediate value to
                    // the line, title and background alpha.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 255);
                    valueAnimator.setDuration(200);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (int) animation.getAnimatedValue();
                            navigationBar.setBottomLineAlpha(value);
                            navigationBar.setTitleAlpha(value);
                            navigationBar.setBackgroundAlpha(value);
                        }
                    });
                    valueAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The back icon changes only after the fade completes, so the initial
                            // icon stays visible during the 200 ms.
                            navigationBar.setBackIconResource(com.talnono.app.R.drawable.nav_arrow_back_b1_icon);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    valueAnimator.start();
                    // The flag flips as soon as the animation starts, not when it ends. Scrolling
                    // back within the 200 ms therefore starts the opposite fade immediately.
                    showTitle = true;
                } else {
                    if (!showTitle)
                        return;
                    // Alpha here comes from the animated fraction rather than the animated value.
                    // Example: at fraction 0.25, value is 63 and alpha is 255 - 63 = 192, which
                    // falls from 255 to 0 over the run.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(255, 0);
                    valueAnimator.setDuration(200);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (int) (animation.getAnimatedFraction() * 255);
                            navigationBar.setBottomLineAlpha(255 - value);
                            navigationBar.setTitleAlpha(255 - value);
                            navigationBar.setBackgroundAlpha(255 - value);
                        }
                    });
                    valueAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Restores the back icon that initData set, once the bar is fully
                            // transparent.
                            navigationBar.setBackIconResource(com.talnono.app.R.drawable.nav_arrow_back_f3_icon);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    valueAnimator.start();
                    showTitle = false;
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return com.talnono.app.R.layout.fragment_custom_commodifty_detail;
    }
}
