/*
 * Opens a studio's designer list the way enter starts it, then checks that tapping the second
 * designer opens that designer's page.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talnono.app.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A studio's designers: tapping a designer's row opens that designer. */
@RunWith(RobolectricTestRunner.class)
public class ExcellentDesignerListActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void tappingADesignersRowOpensThatDesigner() throws Exception {
        // The second designer has no good_appraise_rate, yet its row is still expected to show and
        // open.
        backend.answer("designerStudio/getDesigners", "{\"code\":1,\"data\":["
                + "{\"designer_id\":\"51\",\"name\":\"林小舟\",\"service_num\":\"12\",\"good_appraise_rate\":\"98\"},"
                + "{\"designer_id\":\"52\",\"name\":\"周山\",\"service_num\":\"3\"}]}");
        // A plain activity acts as the caller. The intent that enter starts from it is captured
        // and used to build the list screen, so the list gets the extras enter sets.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ExcellentDesignerListActivity.enter(from, "7", 1);
        Activity list = Robolectric.buildActivity(ExcellentDesignerListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        backend.request("designerStudio/getDesigners");
        Backend.settle();

        NewDesignerCustomSearchActivityTest.find(list.getWindow().getDecorView(), "周山").performClick();
        Intent designer = shadowOf(list).getNextStartedActivity();
        assertEquals(DesignerDetailActivity.class.getName(), designer.getComponent().getClassName());
        // designerId carries designer_id 52 from the tapped row.
        assertEquals("52", designer.getStringExtra("designerId"));
    }
}
