/*
 * Checks the travel-preference screen against a canned userInterest/info answer. Tapping a value
 * opens a dialog with one checkbox row per option, and the stored values start checked. Confirming
 * sends the chosen values in userInterest/set. A second case checks that choosing again for an
 * already filled preference leaves the completion text unchanged.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;

/** The travel preferences: each is chosen from its options in a dialog and sent. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void aPreferenceIsChosenFromItsOptionsAndSent() throws Exception {
        backend.answer("userInterest/info", "{\"code\":1,\"data\":{\"list\":[{\"preference_type\":\"出行方式\","
                + "\"options\":[\"自驾\",\"跟团\",\"自由行\"],\"preference_values\":[\"自驾\"]},"
                + "{\"preference_type\":\"住宿\",\"options\":[\"民宿\",\"酒店\"]}]}}");
        Activity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        backend.request("userInterest/info");
        Backend.settle();

        // findViewById gives the first value_text in the layout, which is checked here as the
        // first preference, 出行方式, with its three options.
        screen.findViewById(R.id.value_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup options = dialog.findViewById(R.id.content_layout);
        // One row per option, so three options give three rows, and 自驾, already in
        // preference_values, starts checked.
        assertEquals(3, options.getChildCount());
        assertTrue(((CheckBox) options.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        // Checking 自由行 adds it to the stored choice rather than replacing it, so the body holds
        // both values joined by a comma.
        options.getChildAt(2).performClick();
        dialog.findViewById(R.id.ok_text).performClick();
        String sent = URLDecoder.decode(backend.request("userInterest/set").body, "UTF-8");
        assertTrue(sent, sent.contains("preference_values=自驾,自由行"));
    }

    @Test
    public void choosingAgainForAFilledPreferenceKeepsTheProgress() throws Exception {
        backend.answer("userInterest/info", "{\"code\":1,\"data\":{\"list\":[{\"preference_type\":\"出行方式\","
                + "\"options\":[\"自驾\",\"跟团\"],\"preference_values\":[\"自驾\"]},"
                + "{\"preference_type\":\"住宿\",\"options\":[\"民宿\",\"酒店\"]},"
                + "{\"preference_type\":\"饮食\",\"options\":[\"小吃\",\"正餐\"]}]}}");
        Activity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        backend.request("userInterest/info");
        Backend.settle();

        TextView progress = screen.findViewById(R.id.process_text);
        // One of the three preferences has values, 1 of 3, which is shown as 33%.
        assertEquals("已完成33%", progress.getText().toString());
        screen.findViewById(R.id.value_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup options = dialog.findViewById(R.id.content_layout);
        // Choosing 跟团 for the preference that was already filled must not count it a second time,
        // so the text stays at 33%.
        options.getChildAt(1).performClick();
        dialog.findViewById(R.id.ok_text).performClick();
        assertEquals("已完成33%", progress.getText().toString());
    }
}
