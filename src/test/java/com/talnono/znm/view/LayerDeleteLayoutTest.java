/*
 * Tests LayerDeleteLayout as inflated from the destination item layout. openItem scrolls the
 * content view, child 1, so its scrollX becomes positive, and closeItem brings it back to 0. After
 * setDeleteView with a 200-pixel view, the open scroll is that width minus 10dp. Opening and
 * closing animate, so each call is followed by settle before the scroll is read.
 */
package com.talnono.znm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talnono.app.R;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A swipe-to-delete row, opened and closed from code. */
@RunWith(RobolectricTestRunner.class)
public class LayerDeleteLayoutTest {

    @Test
    public void rowOpenedFromCodeClosesAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.item_want_to_go_destination_layout);
        LayerDeleteLayout row = (LayerDeleteLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Lets the first layout pass run, so widths are known before the row is opened.
        shadowOf(Looper.getMainLooper()).idle();
        View content = row.getChildAt(1);

        row.openItem();
        settle(row);
        assertTrue(content.getScrollX() > 0);

        row.closeItem();
        settle(row);
        assertEquals(0, content.getScrollX());
    }

    @Test
    public void aDeleteViewSetFromCodeSitsBehindTheContentAndSetsTheOpenWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.item_want_to_go_destination_layout);
        LayerDeleteLayout row = (LayerDeleteLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(Looper.getMainLooper()).idle();
        View content = row.getChildAt(1);
        View delete = new View(activity);
        delete.setLayoutParams(new FrameLayout.LayoutParams(200, ViewGroup.LayoutParams.MATCH_PARENT));

        row.setDeleteView(delete);
        shadowOf(Looper.getMainLooper()).idle();
        row.openItem();
        settle(row);
        // Worked example: with the 200 px delete view, at a density where 10dp is 10 px, the open
        // scrollX is 190.
        assertEquals(200 - AndroidPlatformUtil.dpToPx(10), content.getScrollX());
    }

    /**
     * idleFor advances the paused main-looper clock by a second, so the scroll animation can run
     * out; computeScroll is then called directly to pull the scroller's final position into the
     * content.
     */
    private static void settle(LayerDeleteLayout row) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.computeScroll();
    }
}
