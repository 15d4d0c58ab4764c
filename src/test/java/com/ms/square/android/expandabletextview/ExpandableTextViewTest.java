/*
 * Builds an ExpandableTextView by hand from a three-line TextView with id expandable_text and an
 * ImageButton with id expand_collapse. Because nothing is inflated from XML, the test calls
 * onFinishInflate itself. It records the laid-out height, then clicks the button three times,
 * settling after each click. It expects height zero after the second click and the recorded height
 * back after the third.
 */
package com.ms.square.android.expandabletextview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.commonui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A text with a button that folds the whole block away and brings it back. */
@RunWith(RobolectricTestRunner.class)
public class ExpandableTextViewTest {

    @Test
    public void aBlockFoldedAwayComesBackAtFullHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExpandableTextView block = new ExpandableTextView(activity);
        block.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setId(R.id.expandable_text);
        text.setText("one\ntwo\nthree");
        ImageButton button = new ImageButton(activity);
        button.setId(R.id.expand_collapse);
        block.addView(text);
        block.addView(button);
        block.onFinishInflate();
        // Wrap-content height lets the block's height follow its content, so the folded and full
        // states show up in getHeight.
        activity.setContentView(block, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        settle();
        int full = block.getHeight();

        // The block starts marked collapsed, so the first click expands and the second folds it.
        button.performClick();
        settle();
        button.performClick();
        settle();
        assertEquals(0, block.getHeight());
        button.performClick();
        settle();
        assertEquals(full, block.getHeight());
    }

    /**
     * Runs everything posted to the main looper that falls due within the next 100 ms of looper
     * time.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
