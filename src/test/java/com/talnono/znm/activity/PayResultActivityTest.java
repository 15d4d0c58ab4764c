/*
 * Follows the screens after a payment. enter builds the result intent with a package id, and the
 * result screen shows its success and ok texts. Its ok button starts the follow-account screen
 * with that id while the result screen finishes. The follow screen's later button then closes it.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.talnono.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** After a payment: the result screen leads on to following the official account, or closes. */
@RunWith(RobolectricTestRunner.class)
public class PayResultActivityTest {

    @Test
    public void okLeadsToFollowingTheAccountWithThePackageAndLaterCloses() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PayResultActivity.enter(from, "p9");
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity result = Robolectric.buildActivity(PayResultActivity.class, intent).setup().get();
        assertEquals("支付成功", ((TextView) result.findViewById(R.id.result_desc_text)).getText().toString());
        assertEquals("完成", ((TextView) result.findViewById(R.id.ok_text)).getText().toString());
        result.findViewById(R.id.ok_text).performClick();
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(AttentionWxActivity.class.getName(), next.getComponent().getClassName());
        // The package id "p9" given to enter must pass through both intents unchanged.
        assertEquals("p9", next.getStringExtra("packageId"));
        // isFinishing being true shows that the result screen called finish as well as starting
        // the next screen.
        assertTrue(result.isFinishing());

        Activity attention = Robolectric.buildActivity(AttentionWxActivity.class, next).setup().get();
        attention.findViewById(R.id.later_text).performClick();
        assertTrue(attention.isFinishing());
    }
}
