/*
 * Tests that WrapContentViewPager takes its height from the page it currently shows. The adapter
 * makes four pages with minimum heights of 100 times (position + 1). The pager is added with
 * wrap_content height. After it jumps to page 3 without animation and lays out again, it must be
 * 400 px tall.
 */
package com.talnono.znm.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A pager as tall as the page it shows. */
@RunWith(RobolectricTestRunner.class)
public class WrapContentViewPagerTest {

    @Test
    public void fourthPageGivesItsHeight() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WrapContentViewPager pager = new WrapContentViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page view is its own key object, returned as such from instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                // Pages 0 to 3 get minimum heights of 100, 200, 300 and 400.
                page.setMinimumHeight(100 * (position + 1));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();

        // Jumps without animation, then requestLayout and idle force a fresh measure pass with
        // page 3 as the current item.
        pager.setCurrentItem(3, false);
        pager.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(400, pager.getHeight());
    }
}
