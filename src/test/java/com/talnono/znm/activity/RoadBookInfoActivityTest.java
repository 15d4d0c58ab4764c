/*
 * Opens the route-info screen through enter with a title, a reason and two picture addresses, then
 * checks the reason text and the picture list. The list reports three items for the two pictures,
 * and the item at position 1 must be laid out with a picture of positive height.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.talnono.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;

/** Why a designer's route was turned down: the reason and the pictures that go with it. */
@RunWith(RobolectricTestRunner.class)
public class RoadBookInfoActivityTest {

    @Test
    public void reasonShowsWithItsPictures() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RoadBookInfoActivity.enter(from, "行程未通过的原因", "第二天安排过满",
                new ArrayList<>(Arrays.asList("http://example.com/a.jpg", "http://example.com/b.jpg")));
        Activity info = Robolectric.buildActivity(RoadBookInfoActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        assertTrue(StartTest.shows(info.getWindow().getDecorView(), "第二天安排过满"));
        ListView pictures = info.findViewById(R.id.road_book_route_list);
        // Two addresses give a count of three.
        assertEquals(3, pictures.getCount());
        // A positive height means the picture view was actually laid out, not just created.
        assertTrue(pictures.getChildAt(1).findViewById(R.id.item_book_route_icon).getHeight() > 0);
    }
}
