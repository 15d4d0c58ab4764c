/*
 * Fills in the companion form once the card types have loaded, then checks that saving posts the
 * ID card along with the passenger.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.advisory.activity.EditAdvisoryActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

/** Adding a travel companion with an ID card. */
@RunWith(RobolectricTestRunner.class)
public class EditPassengerActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void theIdCardIsSentWithThePassenger() throws Exception {
        // The first card type, id 1, is expected to be the default one attached to the card
        // number.
        backend.answer("userapi/cardList", "{\"code\":1,\"data\":[{\"cate_id\":\"1\",\"value\":\"身份证\"},{\"cate_id\":\"2\",\"value\":\"护照\"}]}");
        backend.answer("userapi/addPassenger", "{\"code\":1,\"data\":{\"passenger_id\":\"5\"}}");
        Activity screen = Robolectric.buildActivity(EditPassengerActivity.class).setup().get();
        assertNotNull(backend.request("userapi/cardList"));
        Backend.settle();
        ((EditText) screen.findViewById(R.id.name_edit)).setText("王小明");
        ((EditText) screen.findViewById(R.id.last_name_edit)).setText("WANG");
        ((EditText) screen.findViewById(R.id.first_name_edit)).setText("XIAOMING");
        ((EditText) screen.findViewById(R.id.card_number_edit)).setText("11010519491231002X");
        EditAdvisoryActivityTest.find(screen.getWindow().getDecorView(), "保存").performClick();
        // The body is URL-encoded form data, so it is decoded before the JSON is looked for.
        String sent = URLDecoder.decode(backend.request("userapi/addPassenger").body, "UTF-8");
        // cate_id and value go out as card_id and card_name beside the typed number. The match
        // stops before the closing brace, so further card fields may follow.
        assertTrue(sent, sent.contains("card_list=[{\"card_id\":\"1\",\"card_name\":\"身份证\",\"card_no\":\"11010519491231002X\""));
    }
}
