/*
 * Shows a row of CheckBox page markers for a ViewPager. The selected page becomes a wide labelled
 * pill, and every other page becomes a small square dot. setViewPager builds one child per adapter
 * page, starting from the pager's current item. It then registers a page-change listener that
 * moves the selection from lastPosition to the new page. setCheckedItem makes the same swap, but
 * takes the previous index from its caller and leaves lastPosition unchanged. The three
 * LayoutParams fields are created in addItemView, so selection changes only restyle children after
 * setViewPager has found an adapter.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;

/**
 *
 * 类描述：Pager页码指示器
 *
 */
public class RouteFeatureIndicatorLayout extends LinearLayout {
    private ViewPager mViewPager;
    /**
     * Size used when page 0 is selected; the other two fields cover a selected non-zero page and
     * every unselected page.
     */
    private LinearLayout.LayoutParams homePagerParams;
    private LinearLayout.LayoutParams checkedItemParams;
    private LinearLayout.LayoutParams uncheckedItemParams;
    /**
     * Index of the child currently styled as selected; addItemView sets it and the page listener
     * updates it after each swap.
     */
    private int lastPosition;

    public RouteFeatureIndicatorLayout(Context context) {
        super(context);
    }

    public RouteFeatureIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouteFeatureIndicatorLayout(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Appends itemCount new children without removing old ones, so callers clear the layout first.
     * If position is not below itemCount, no child is selected and lastPosition keeps its old
     * value.
     */
    private void addItemView(int position, int itemCount) {

        // The transparent drawable replaces the CheckBox's check mark, so only the background
        // resource shows the checked state.
        Drawable stateDrawable = getResources().getDrawable(R.color.transparent);


        initLayoutParams();
        for (int i = 0; i < itemCount; i++) {
            CheckBox checkBox = new CheckBox(getContext());

            checkBox.setGravity(Gravity.CENTER);
            checkBox.setTextSize(12F);
            checkBox.setTextColor(Color.parseColor("#00c8d8"));
            checkBox.setButtonDrawable(stateDrawable);
            checkBox.setBackgroundResource(R.drawable.route_feature_indicator_background);

            // For example, with position 2 and itemCount 4, child 2 gets the 64x18dp "行程特色" pill
            // and children 0, 1 and 3 get 7x7dp dots.
            if (position == i) {
                this.lastPosition = position;
                if (position == 0){
                    checkBox.setText("封面");
                    checkBox.setLayoutParams(homePagerParams);
                }else {
                    checkBox.setText("行程特色");
                    checkBox.setLayoutParams(checkedItemParams);
                }
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
                checkBox.setLayoutParams(uncheckedItemParams);
            }

            addView(checkBox);
        }
    }

    /**
     * Converts the sizes with AndroidPlatformUtil.dpToPx: 40x18dp for the cover pill, 64x18dp for
     * other selected pages and 7x7dp for dots. All three share the 5dp left margin.
     */
    private void initLayoutParams(){
        homePagerParams = new LinearLayout.LayoutParams(AndroidPlatformUtil.dpToPx(40, getContext()),AndroidPlatformUtil.dpToPx(18, getContext()));
        homePagerParams.leftMargin = AndroidPlatformUtil.dpToPx(5, getContext());

        checkedItemParams = new LinearLayout.LayoutParams(AndroidPlatformUtil.dpToPx(64, getContext()),AndroidPlatformUtil.dpToPx(18, getContext()));
        checkedItemParams.leftMargin = homePagerParams.leftMargin;


        uncheckedItemParams = new LinearLayout.LayoutParams(AndroidPlatformUtil.dpToPx(7, getContext()),AndroidPlatformUtil.dpToPx(7, getContext()));
        uncheckedItemParams.leftMargin = homePagerParams.leftMargin;
    }

    public void setCheckedItem(int lastPosition, int curPosition){
        // Acts only when the child count exceeds both indexes; for example, 3 children with (0, 2)
        // pass because 3 > 2.
        if(getChildCount()>Math.max(lastPosition, curPosition)){
            CheckBox lastCheckItem = (CheckBox)getChildAt(lastPosition);
            CheckBox curCheckItem = (CheckBox)getChildAt(curPosition);

            // Clearing the label keeps text from being drawn inside the 7dp dot.
            lastCheckItem.setText("");
            lastCheckItem.setChecked(false);
            lastCheckItem.setLayoutParams(uncheckedItemParams);

            if (curPosition == 0){
                curCheckItem.setText("封面");
                curCheckItem.setLayoutParams(homePagerParams);
            }else {
                curCheckItem.setText("行程特色");
                curCheckItem.setLayoutParams(checkedItemParams);
            }
            curCheckItem.setChecked(true);
        }
    }

    public void setViewPager(final ViewPager viewPager) {
        if (viewPager == null) {
            throw new NullPointerException("viewPager can't be null");
        }

        // With no adapter, the existing children stay and no new ones are built, but the listener
        // below is still attached.
        PagerAdapter pagerAdapter = viewPager.getAdapter();

        if (pagerAdapter != null) {
            // addItemView only appends, so this stops a second call from doubling the markers.
            removeAllViews();

            int currentPos = viewPager.getCurrentItem();
            int itemCount = pagerAdapter.getCount();
            addItemView(currentPos, itemCount);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(final int curPosition) {
                // The same bounds guard as setCheckedItem; if it fails, lastPosition is not moved.
                if(getChildCount()>Math.max(lastPosition, curPosition)){
                    CheckBox lastCheckItem = (CheckBox)getChildAt(lastPosition);
                    CheckBox curCheckItem = (CheckBox)getChildAt(curPosition);

                    lastCheckItem.setText("");
                    lastCheckItem.setChecked(false);
                    lastCheckItem.setLayoutParams(uncheckedItemParams);

                    if (curPosition == 0){
                        curCheckItem.setText("封面");
                        curCheckItem.setLayoutParams(homePagerParams);
                    }else {
                        curCheckItem.setText("行程特色");
                        curCheckItem.setLayoutParams(checkedItemParams);
                    }
                    curCheckItem.setChecked(true);
                    // Updated last so the next selection knows which child to turn back into a
                    // dot.
                    lastPosition = curPosition;

                }
            }
        });
    }

}
