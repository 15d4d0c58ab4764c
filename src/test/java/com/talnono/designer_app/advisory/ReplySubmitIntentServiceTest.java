/*
 * Runs the reply service's work method directly, with one photo on disk and one already deleted.
 * It then checks that the upload endpoint and the answer endpoint were both called, and that the
 * answer body carries the question id and the URL returned by the upload.
 */
package com.talnono.designer_app.advisory;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talnono.app.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** A designer's reply with photos, sent in the background: the photos are uploaded, then the reply. */
@RunWith(RobolectricTestRunner.class)
public class ReplySubmitIntentServiceTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void theReplyIsSentWhenOnePhotoIsGone() throws Exception {
        // The canned upload reply supplies the URL that must come back in the answer body.
        backend.answer("common/UploadAppraiseImg", "{\"code\":1,\"data\":{\"img_url\":\"https://img.example/kyoto.jpg\"}}");
        backend.answer("consultAnswer/addAnswer", "{\"code\":1}");
        File photos = RuntimeEnvironment.getApplication().getCacheDir();
        File kept = new File(photos, "kyoto.jpg");
        // Three bytes are enough for the kept photo to exist as a real file.
        Files.write(kept.toPath(), new byte[]{1, 2, 3});
        // picked for the reply, then deleted from the phone before it was sent
        File gone = new File(photos, "deleted.jpg");
        ReplySubmitDataBean reply = new ReplySubmitDataBean("91", "祇园附近的町家很方便",
                new ArrayList<>(Arrays.asList(kept.getPath(), gone.getPath())));

        ReplySubmitIntentService service = Robolectric.buildService(ReplySubmitIntentService.class).create().get();
        // Calling onHandleWork directly runs the whole upload-then-answer sequence on the test
        // thread, with no service queue involved.
        service.onHandleWork(new Intent().putExtra("replyInfo", reply));

        assertNotNull(backend.request("common/UploadAppraiseImg"));
        assertNotNull(backend.request("consultAnswer/addAnswer"));
        String body = backend.request("consultAnswer/addAnswer").body;
        assertTrue(body.contains("question_id=91"));
        // The URL appears percent-encoded (: becomes %3A, / becomes %2F) because the body is
        // form-encoded. Only the kept photo's upload result is expected.
        assertTrue(body.contains("answer_pics=https%3A%2F%2Fimg.example%2Fkyoto.jpg"));
    }
}
