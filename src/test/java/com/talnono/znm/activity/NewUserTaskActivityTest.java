/*
 * Drives the new-user task screen against scripted backend answers: three tasks with different
 * statuses are loaded, and the test clicks each task's button to check what it does. The button
 * reading "已完成" starts nothing and sends no pickUp request. The "+20" button sends pickUp with
 * that task's key, shows a toast and leads to a second task-list request. The button reading "去完成"
 * opens the customer center. Two helpers count the recorded requests to a path and search the view
 * tree by text.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnono.app.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The new-user tasks: what each task's button does in each state. */
@RunWith(RobolectricTestRunner.class)
public class NewUserTaskActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void collectsAFinishedTasksFundAndSendsTheUserToAnOpenTask() throws Exception {
        // The three tasks carry status 1, 2 and 99. The list is answered before the screen is
        // built, because the screen is expected to have asked for it by the time setup returns.
        backend.answer("activityTripFund/tasks", "{\"code\":1,\"data\":["
                + "{\"activity_name\":\"完善个人资料\",\"trip_fund\":\"10\",\"status\":\"1\",\"activity_key\":\"fd0c35e00ffc04c0224be47acdd6ad34\"},"
                + "{\"activity_name\":\"首次分享\",\"trip_fund\":\"20\",\"status\":\"2\",\"activity_key\":\"share-first\"},"
                + "{\"activity_name\":\"注册\",\"trip_fund\":\"5\",\"status\":\"99\",\"activity_key\":\"register\"}]}");
        Activity screen = Robolectric.buildActivity(NewUserTaskActivity.class).setup().get();
        assertNotNull(backend.request("activityTripFund/tasks"));
        // Settling after each request lets its answer reach the screen before the screen is
        // checked.
        Backend.settle();
        View root = screen.getWindow().getDecorView();
        assertTrue(StartTest.shows(root, "完善个人资料"));

        // Clicking the finished label must start no screen and must record no pickUp request.
        find(root, "已完成").performClick();
        Backend.settle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(0, count("activityTripFund/pickUp"));

        // pickUp is answered only now. The success code 1 is what the toast check below relies on.
        backend.answer("activityTripFund/pickUp", "{\"code\":1}");
        find(root, "+20").performClick();
        assertTrue(backend.request("activityTripFund/pickUp").query.startsWith("activity_key=share-first&"));
        Backend.settle();
        assertEquals("领取成功", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // A second tasks request shows that the list is fetched again after a successful pickUp.
        assertEquals(2, count("activityTripFund/tasks"));

        find(root, "去完成").performClick();
        assertEquals(CustomerCenterActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Counts every recorded request whose path equals the given one, across the whole test so far.
     */
    private long count(String path) {
        return backend.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    /**
     * Searches depth-first and returns the first TextView whose text equals text, or null. A null
     * result makes the following performClick throw, which fails the test.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
