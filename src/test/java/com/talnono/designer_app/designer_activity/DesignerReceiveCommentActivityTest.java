/*
 * Tests the screen of comments a designer received, against canned answers for the summary, the
 * comment page and the reply call. The first test checks the summary, the comments and an earlier
 * reply, follows the reply button into the reply screen, sees that an empty submit keeps that
 * screen open, then submits text and checks both the request and the new reply back on the list.
 * The second test gives no answer for the page and checks that the summary still shows and no
 * reply button appears. The controller field keeps the open screen so close can destroy it after
 * each test.
 */
package com.talnono.designer_app.designer_activity;

import static com.talnono.designer_app.DesignerScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.activity.DesignerCommonReplyActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The comments a designer received, and replying to one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class DesignerReceiveCommentActivityTest {

    /**
     * Gives each test its own server and a signed-out user, and shuts the server down afterwards.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Set by open and used by close to destroy the screen after each test.
     */
    private ActivityController<DesignerReceiveCommentActivity> controller;

    /** The screen listens on the app-wide event bus; a screen left open would take the next test's events. */
    @After
    public void close() {
        controller.destroy();
    }

    private Activity open() {
        controller = Robolectric.buildActivity(DesignerReceiveCommentActivity.class).setup();
        return controller.get();
    }

    @Test
    public void receivedCommentsShowAndAReplyReachesTheServerAndTheList() throws Exception {
        // The rate "0.98" is expected later on screen as "98%", and the tag "细心" with times "3" as
        // "细心 / 3".
        backend.answer("designerapi/dAppraiseSummary", "{\"code\":1,\"data\":{\"good_appraise_rate\":\"0.98\","
                + "\"average_route_score\":\"4.8\",\"tags\":[{\"tag\":\"细心\",\"times\":\"3\"}]}}");
        // Comment 71 has no replies and 72 has one, so the first reply_text found in the tree is
        // expected to lead to comment 71.
        backend.answer("designerapi/dAppraisePage", "{\"code\":1,\"data\":["
                + "{\"appraise_id\":\"71\",\"uname\":\"小林\",\"content\":\"行程安排得很好\",\"star_num\":\"5\"},"
                + "{\"appraise_id\":\"72\",\"uname\":\"小王\",\"content\":\"很满意\",\"star_num\":\"5\","
                + "\"replies\":[{\"content\":\"谢谢支持\"}]}]}");
        // A code of 1 lets the reply screen finish after submitting, which is checked below.
        backend.answer("designerapi/ReplyAppraise", "{\"code\":1}");
        Activity comments = open();
        assertNotNull(backend.request("designerapi/dAppraisePage"));
        Backend.settle();
        View screen = comments.getWindow().getDecorView();
        assertTrue(shows(screen, "细心 / 3"));
        assertTrue(shows(screen, "98%"));
        assertTrue(shows(screen, "行程安排得很好"));
        assertTrue(shows(screen, "设计师回复：谢谢支持"));

        View reply = comments.findViewById(R.id.reply_text);
        assertEquals(View.VISIBLE, reply.getVisibility());
        reply.performClick();
        // Robolectric records the started intent instead of opening the screen, so the test builds
        // the reply screen itself from that intent.
        Intent replyIntent = shadowOf(comments).getNextStartedActivity();
        assertEquals("71", replyIntent.getStringExtra("appraise_id"));
        // The default of -1 makes a missing extra fail the check.
        assertEquals(1, replyIntent.getIntExtra("postion", -1));
        Activity replyScreen = Robolectric.buildActivity(DesignerCommonReplyActivity.class, replyIntent).setup().get();
        Backend.settle();
        // The submit control is the navigation bar's right text, read straight from the reply
        // screen's field.
        View submit = ((DesignerCommonReplyActivity) replyScreen).navigationBar.getRightText();
        assertEquals("提交", ((android.widget.TextView) submit).getText().toString());
        submit.performClick();
        // Submitting with no text must keep the reply screen open and send nothing.
        assertFalse(replyScreen.isFinishing());
        // The edit box sits inside the custom reply view, so findEdit searches that view's tree.
        EditText edit = findEdit(replyScreen.findViewById(R.id.designer_common_reply_edit_view));
        edit.setText("感谢认可，期待再会");
        submit.performClick();
        // Waits for the reply post; its form body holds the comment id and the percent-encoded
        // text.
        String body = backend.request("designerapi/ReplyAppraise").body;
        assertTrue(body.contains("appraise_id=71"));
        assertTrue(body.contains("msg=%E6%84%9F%E8%B0%A2"));
        Backend.settle();
        assertTrue(replyScreen.isFinishing());
        // screen is the list's view captured before the reply, so the new reply must appear on the
        // same list screen.
        assertTrue(shows(screen, "设计师回复：感谢认可，期待再会"));
    }

    @Test
    public void failedListStillShowsTheSummary() throws Exception {
        backend.answer("designerapi/dAppraiseSummary", "{\"code\":1,\"data\":{\"good_appraise_rate\":\"98\","
                + "\"tags\":[{\"tag\":\"准时\",\"times\":\"2\"}]}}");
        Activity comments = open();
        // The page request is still sent even though no answer was written for it.
        assertNotNull(backend.request("designerapi/dAppraisePage"));
        Backend.settle();
        assertTrue(shows(comments.getWindow().getDecorView(), "准时 / 2"));
        // With no comment rows on screen, no reply button exists and findViewById gives null.
        assertEquals(null, comments.findViewById(R.id.reply_text));
    }

    /**
     * Depth first, returning the first EditText found under view, or null when there is none.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
