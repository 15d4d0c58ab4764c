package com.talnono.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnono.backend.BackendStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/**
 * The start command: launches the manifest's launcher activity under Robolectric against the
 * backend stand-in, lets it go on as it does on a phone (a user who agrees to what is asked),
 * and prints what each screen shows: the text of each visible view, indented by depth.
 *
 * <pre>mvn -B -q test -Dtest=Start -Dresponses=FOLDER</pre>
 * FOLDER holds the backend's answers: the file "a/b.json" for the API path "a/b".
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Without -Dresponses, the answers come from src/test/resources/backend.
        backend = new BackendStandIn(new File(System.getProperty("responses", "src/test/resources/backend")));
        backend.start();
        // This is set before any activity exists, so the first screen already uses this server.
        System.setProperty("znm.server", backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty("znm.server");
        backend.shutdown();
    }

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.talnono.app");
        // The launcher is taken from the manifest, so the class name is not written into the test.
        String launcher = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo.name;
        Activity activity = open(Class.forName(launcher), launch);
        // The 10 steps bound a screen that keeps showing dialogs or pages. Each step handles one
        // thing: a dialog first, then a started activity, then a page turn or an agree click.
        for (int step = 0; step < 10; step++) {
            settle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog is remembered after it closes, so only a showing one counts.
            if (dialog != null && dialog.isShowing()) {
                print("dialog on " + activity.getClass().getSimpleName(), dialog.getWindow().getDecorView());
                if (!agree(dialog.getWindow().getDecorView())) {
                    // A dialog with no agree button is dismissed, so the next step does not find
                    // it again.
                    dialog.dismiss();
                }
                continue;
            }
            // This takes the intent off the started-activity queue, so each start is opened only
            // once.
            Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (next == null) {
                if (turnPage(activity.getWindow().getDecorView())
                        || agree(activity.getWindow().getDecorView())) {
                    continue;
                }
                break;
            }
            // The earlier activity is left as it is. From here on, only the new one is looked at.
            activity = open(Class.forName(next.getComponent().getClassName()), next);
        }
        print(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        System.out.println("== backend requests");
        for (BackendStandIn.Request request : backend.requests()) {
            System.out.println("  " + request.method + " " + request.path);
        }
    }

    private static Activity open(Class<?> type, Intent intent) {
        Activity activity = (Activity) Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
        print(type.getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    /** Lets the main looper and the network run for a few seconds, as on a phone. */
    private static void settle() throws InterruptedException {
        // This gives 30 × 200 ms = 6 s on the looper clock and 30 × 20 ms = 0.6 s of real sleep.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    /** Turns a guide's pager to its next page, as a user swipes; false on the last page. */
    private static boolean turnPage(View view) {
        // Only a pager on screen is turned, and only the first one found depth-first, one page per
        // call.
        if (view instanceof ViewPager && view.isShown()) {
            ViewPager pager = (ViewPager) view;
            // The last page is count - 1, where this returns false so the caller tries an agree
            // button instead.
            if (pager.getAdapter() != null && pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                return true;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (turnPage(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Clicks the button a user presses to agree or go on, if the screen has one. */
    private static boolean agree(View view) {
        // matches() needs the whole text to be one of these labels, so a label with more words
        // around it is not clicked. Only the first match found depth-first is clicked.
        if (view instanceof TextView && view.isClickable() && view.isShown()
                && String.valueOf(((TextView) view).getText()).matches("(同意|确定|Agree|OK|知道了|立即体验)")) {
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (agree(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        print(root, 0);
    }

    private static void print(View view, int depth) {
        // Both INVISIBLE and GONE hide the whole subtree from the printout.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty field prints its hint instead. The hint may be null, which the next check
            // covers.
            if (text.length() == 0 && view instanceof EditText) {
                text = ((EditText) view).getHint();
            }
            if (text != null && text.length() > 0) {
                // Two spaces per level: depth 3 gives 6 spaces.
                System.out.println(new String(new char[depth * 2]).replace('\0', ' ') + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}
