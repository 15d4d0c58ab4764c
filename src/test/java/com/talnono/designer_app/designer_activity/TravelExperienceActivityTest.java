/*
 * Builds the travel experience screen for designer 501 from a two-entry list reply and checks how
 * each entry's place is shown. A point entry gives its Chinese name with the city in full-width
 * brackets. A place entry gives its English name with the country, and its address line is hidden.
 * The test then clicks the first row's edit and delete icons, confirms the delete dialog, and
 * expects that entry gone. A second test registers no list reply and expects the reload prompt
 * instead of entries.
 */
package com.talnono.designer_app.designer_activity;

import static com.talnono.designer_app.DesignerScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.talnono.app.Backend;
import com.talnono.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The designer's travel experience list: places shown, editing and deleting an entry. */
@RunWith(RobolectricTestRunner.class)
public class TravelExperienceActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void experiencesShowTheirPlacesAndCanBeEditedOrDeleted() throws Exception {
        // The second entry has an empty title and a place object instead of a point, exercising
        // the other branch of the row's place display.
        backend.answer("travelJournal/list", "{\"code\":1,\"data\":{\"country_count\":\"2\",\"city_count\":\"3\",\"list\":["
                + "{\"id\":\"61\",\"title\":\"清水寺的清晨\",\"description\":\"人少景美\","
                + "\"point\":{\"name_cn\":\"清水寺\",\"city_name\":\"京都\"}},"
                + "{\"id\":\"62\",\"title\":\"\",\"place\":{\"place_name_en\":\"Vienna\",\"country_name\":\"奥地利\"}}]}}");
        backend.answer("travelJournal/delete", "{\"code\":1}");
        Activity travel = Robolectric.buildActivity(TravelExperienceActivity.class,
                new Intent().putExtra("designerId", "501")).setup().get();
        // The list must be requested for the intent's designerId, as the first query parameter.
        assertTrue(backend.request("travelJournal/list").query.startsWith("user_id=501&"));
        Backend.settle();
        View screen = travel.getWindow().getDecorView();
        assertTrue(shows(screen, "清水寺的清晨"));
        assertTrue(shows(screen, "（京都）"));
        ListView list = travel.findViewById(R.id.experience_list);
        // The position is offset by the header count. The row is built straight from the adapter
        // rather than read from the laid-out children.
        View second = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertTrue(shows(second, "Vienna"));
        assertTrue(shows(second, "（奥地利）"));
        // Entry 62 has no address fields, and its address line is hidden rather than left blank.
        assertEquals(View.GONE, second.findViewById(R.id.place_address_text).getVisibility());

        // The first row is taken from the laid-out children, so the clicks below reach the view
        // the screen actually shows.
        View first = list.getChildAt(list.getHeaderViewsCount());
        first.findViewById(R.id.edit_icon).performClick();
        assertEquals(EditTravelExperienceActivity.class.getName(),
                shadowOf(travel).getNextStartedActivity().getComponent().getClassName());

        first.findViewById(R.id.delete_icon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog sends the delete with the first entry's id, 61, as the first query
        // parameter.
        assertTrue(backend.request("travelJournal/delete").query.startsWith("id=61&"));
        Backend.settle();
        // After the delete reply is settled, the deleted title is gone and the other entry
        // remains.
        assertFalse(shows(screen, "清水寺的清晨"));
        assertTrue(shows(screen, "Vienna"));
    }

    @Test
    public void failedLoadShowsTheErrorState() throws Exception {
        // No list reply is registered here, which this test treats as a failed load.
        Activity travel = Robolectric.buildActivity(TravelExperienceActivity.class,
                new Intent().putExtra("designerId", "501")).setup().get();
        assertNotNull(backend.request("travelJournal/list"));
        Backend.settle();
        assertFalse(shows(travel.getWindow().getDecorView(), "清水寺"));
        // The reload prompt is shown in place of any entries.
        assertTrue(shows(travel.getWindow().getDecorView(), "重新加载"));
    }
}
