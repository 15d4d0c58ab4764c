/*
 * Builds NewRouteDownload objects over rows put into the app's download tables and checks the
 * state and listener calls each construction yields. The listener records every callback in heard;
 * tests clear it between cases, so sizes and order reflect only the latest object. The second test
 * checks the no-Wi-Fi prompt shown on start and the start flag before and after its cancel button.
 */
package com.talnono.znm.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Offline download of a trip: the state read back from the download tables and the start prompt. */
@RunWith(RobolectricTestRunner.class)
public class NewRouteDownloadTest {

    /**
     * Callback log shared by every listener made in one test.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Only the route hash and server time vary; the other constructor arguments are fixed.
     */
    private NewRouteDownload download(Activity host, String hash, String serverTime) {
        return new NewRouteDownload(host, hash, "o1", "2000.01.01", serverTime, new NewRouteDownload.DownloadListener() {
            public void Downloading(int progress, String routeHash) { heard.add("downloading " + progress); }
            public void DownloadFinish() { heard.add("finished"); }
            public void DownLoadCanCel(RouteDownloadStateBean bean) { heard.add("cancelled"); }
            public void DownloadRefresh() { heard.add("refresh"); }
        });
    }

    @Test
    public void stateFollowsTheDownloadTables() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A hash with no rows yields state 1.
        assertEquals(1, download(host, "new", null).getDownloadBean().DownLoadState);

        // Thirty of 120, queued, saved at time t1: state 2 at 25 percent, since 30 / 120 = 0.25.
        // The constructor already reports it through Downloading.
        ZnmApplication.dbManager.InsertRouteData("half", 30, 120, "t1", false, true, null);
        ZnmApplication.dbManager.InsertRouteDownloadQueue("half", true);
        RouteDownloadStateBean half = download(host, "half", "t1").getDownloadBean();
        assertEquals(2, half.DownLoadState);
        assertEquals(25, half.Percent);
        assertTrue(heard.contains("downloading 25"));

        // A finished row yields state 3. Starting it adds exactly three callbacks, none of them
        // refresh.
        ZnmApplication.dbManager.InsertRouteData("done", 120, 120, "t1", true, true, null);
        heard.clear();
        NewRouteDownload done = download(host, "done", "t1");
        assertEquals(3, done.getDownloadBean().DownLoadState);
        done.StartDownloadRoute();
        assertEquals(3, heard.size());
        assertFalse(heard.contains("refresh"));

        // A row saved at t1 but opened with server time t2 makes refresh the first callback.
        ZnmApplication.dbManager.InsertRouteData("old", 0, 120, "t1", false, false, null);
        heard.clear();
        download(host, "old", "t2");
        assertEquals("refresh", heard.get(0));
    }

    @Test
    public void startOnMobileDataAsksFirstAndCancelKeepsItStartable() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NewRouteDownload route = download(host, "r9", "t1");
        route.StartDownloadRoute();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("检测到您未连接Wi-Fi，如继续将使用流量下载",
                ((TextView) prompt.findViewById(R.id.dialog_content)).getText().toString());
        // The flag stays false while the prompt waits and becomes true after cancel.
        assertFalse(route.isStartDownLoad);
        prompt.findViewById(R.id.dialog_cancel).performClick();
        assertTrue(route.isStartDownLoad);
    }
}
