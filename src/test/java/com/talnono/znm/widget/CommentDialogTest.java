/*
 * Tests CommentDialog.showResult for an order and a designer model. A rating and a text are filled
 * in and the submit button is pressed, which posts to tripapi/appraise. No answer for appraise is
 * stubbed in this test. The dialog must close, the failure toast must appear, and the recorded
 * request must carry the user and order ids.
 */
package com.talnono.znm.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The dialog in which the user rates the designer of a finished order. */
@RunWith(RobolectricTestRunner.class)
public class CommentDialogTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void aCommentTheServerDidNotTakeIsShownAsFailed() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Order id "9" and the model's first value "7" must reach the request body as order_id=9
        // and user_id=7.
        CommentDialog.showResult(screen, "9", new CommentDialog.CommentDesignerModel("7", null, "林晓",
                null, null, null, null, null, null, null, "旅行设计师"), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.user_comment_rate)).setRating(4);
        ((EditText) dialog.findViewById(R.id.comment_edit)).setText("行程安排得很好");

        dialog.findViewById(R.id.my_order_comment_bt).performClick();
        // The toast is read after each step of the main thread: screens that earlier tests left
        // open hear the same refresh events and may show their own toasts right after.
        long end = System.currentTimeMillis() + 5000;
        while (!"评论失败，请稍后重试。".equals(toast()) && System.currentTimeMillis() < end) {
            // Runs one main-looper task at a time and sleeps briefly when the looper is idle; each
            // pass then rechecks the latest toast, so a later toast from another screen cannot
            // hide the one expected.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertEquals("评论失败，请稍后重试。", toast());
        // backend.request returns what was sent to tripapi/appraise, and its body is searched for
        // the two ids.
        String sent = backend.request("tripapi/appraise").body;
        assertTrue(sent, sent.contains("user_id=7") && sent.contains("order_id=9"));
        assertFalse(dialog.isShowing());
    }

    /**
     * Gives the latest toast's text, or null when no toast has been shown; the toast's view is
     * read as a TextView.
     */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }
}
