/*
 * Checks the PDF screen for a voucher that is already on the phone. An empty file named after the
 * URL's last segment is created in the app's files directory. With that file in place, the screen
 * is expected to show the PDF view rather than the empty layout, and its right icon opens the
 * share screen.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.app.AppInstances;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

/** A booking's PDF voucher, opened from the schedule card once it is on the phone. */
@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void downloadedVoucherShowsAndShares() throws Exception {
        File dir = new File(AppInstances.getPathManager().getFilesDir());
        // The directory is created first, because createNewFile throws an IOException when the
        // parent directory is missing.
        dir.mkdirs();
        new File(dir, "voucher.pdf").createNewFile();
        // url and path carry the same address, and its last segment matches the voucher.pdf file
        // created above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfActivity.class)
                .putExtra("url", "http://example.com/files/voucher.pdf").putExtra("isReserveList", true)
                .putExtra("title", "京都酒店").putExtra("path", "http://example.com/files/voucher.pdf");
        Activity pdf = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
        // Settling lets any pending work finish before the visibility checks.
        Backend.settle();
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.pdfview).getVisibility());
        assertEquals(View.GONE, pdf.findViewById(R.id.linear_empty).getVisibility());
        pdf.findViewById(R.id.right_icon).performClick();
        assertEquals(ShareActivity.class.getName(),
                Shadows.shadowOf(pdf).getNextStartedActivity().getComponent().getClassName());
    }
}
