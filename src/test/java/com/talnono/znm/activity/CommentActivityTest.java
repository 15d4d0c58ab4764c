/*
 * Tests CommentActivity, where an order is rated, using replies for designerapi/appraiseTags and
 * tripapi/appraise. Some tests store a draft in ACache under commentInfo_ plus the order id before
 * the activity starts, so the screen opens with those stars, tags and photos. openWithPhotos does
 * this with a 4.0 first score and the given photo paths. The tests cover the submit button and its
 * star prompt, the designer id in the tag request, and dropping a deleted custom tag. They also
 * cover the grid's add cell during preview, deleting after a drag, and sending a comment whose
 * photo cannot be compressed.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.bean.CommentSubmitDataBean;
import com.talnono.znm.bean.DesignerCommonBean;
import com.talnono.znm.util.ACache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;

/** Rating an order: the bar's 提交 shows and asks for the stars first. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void submitShowsInTheBarAndAsksForStarsFirst() throws Exception {
        backend.answer("designerapi/appraiseTags", "{\"code\":1,\"data\":[]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("orderId", "31");
        Activity comment = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        backend.request("designerapi/appraiseTags");
        Backend.settle();

        // The submit button is looked up by its 提交 text in the window.
        View submit = NewDesignerCustomSearchActivityTest.find(comment.getWindow().getDecorView(), "提交");
        assertNotNull(submit);
        submit.performClick();
        // With no stars given, tapping submit shows this prompt.
        assertEquals("请对服务评星", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void tagsAreAskedForTheDesignerBeingRated() throws Exception {
        backend.answer("designerapi/appraiseTags", "{\"code\":1,\"data\":[]}");
        // The designer's id, 77, is the first constructor argument; the test sets only that and a
        // name.
        DesignerCommonBean designer = new DesignerCommonBean("77", "", "林一", "", "", "", "", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("orderId", "33").putExtra("designerInfo", designer);
        Robolectric.buildActivity(CommentActivity.class, intent).setup();
        String query = backend.request("designerapi/appraiseTags").query;
        // The tag request must lead with designer_id=77.
        assertTrue(query, query.startsWith("designer_id=77&"));
    }

    @Test
    public void aDeletedCustomTagFromADraftIsNotSent() throws Exception {
        backend.answer("designerapi/appraiseTags", "{\"code\":1,\"data\":[\"专业\",\"细心\"]}");
        backend.answer("tripapi/appraise", "{\"code\":0,\"msg\":\"\"}");
        // Draft for order 32 with the tags 专业 and 爱笑. Only 专业 is among the server's tags, so 爱笑 is
        // the custom tag.
        ACache.get(RuntimeEnvironment.getApplication()).put("commentInfo_32",
                new CommentSubmitDataBean("4.0", "0.0", "0.0", "0.0", "专业,爱笑", "", "32", null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("orderId", "32");
        Activity comment = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        backend.request("designerapi/appraiseTags");
        Backend.settle();

        View customTag = NewDesignerCustomSearchActivityTest.find(comment.getWindow().getDecorView(), "爱笑");
        ((ViewGroup) customTag).getChildAt(1).performClick();
        ViewGroup content = comment.findViewById(android.R.id.content);
        ViewGroup deleteBubble = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        deleteBubble.getChildAt(0).performClick();
        NewDesignerCustomSearchActivityTest.find(comment.getWindow().getDecorView(), "提交").performClick();

        // The body is form-encoded, so it is URL-decoded as UTF-8 before the Chinese tags are
        // matched.
        String sent = URLDecoder.decode(backend.request("tripapi/appraise").body, "UTF-8");
        assertTrue(sent, sent.contains("tags=专业"));
        assertFalse(sent, sent.contains("爱笑"));
    }

    /**
     * Stores a draft for the order with a 4.0 first score, no tags and the given photo paths. It
     * then opens the activity on that order and lets the tag request settle.
     */
    private Activity openWithPhotos(String orderId, String... photos) throws Exception {
        backend.answer("designerapi/appraiseTags", "{\"code\":1,\"data\":[]}");
        ACache.get(RuntimeEnvironment.getApplication()).put("commentInfo_" + orderId, new CommentSubmitDataBean(
                "4.0", "0.0", "0.0", "0.0", "", "", orderId, new ArrayList<>(Arrays.asList(photos))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("orderId", orderId);
        Activity comment = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        backend.request("designerapi/appraiseTags");
        Backend.settle();
        return comment;
    }

    @Test
    public void previewingAPhotoKeepsTheAddCellInTheGrid() throws Exception {
        Activity comment = openWithPhotos("34", "/sdcard/a.jpg", "/sdcard/b.jpg");
        RecyclerView grid = comment.findViewById(R.id.image_grid);
        // Tapping the second photo must open the preview with the full photo list and index 1.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = shadowOf(comment).getNextStartedActivity();
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"), preview.getStringArrayListExtra("images"));
        assertEquals(1, preview.getIntExtra("currentIndex", -1));
        // 3 is the two photos plus the add cell, which previewing must not remove.
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void aPhotoDeletedAfterADragIsTheOneTheUserTapped() throws Exception {
        Activity comment = openWithPhotos("35", "/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg");
        RecyclerView grid = comment.findViewById(R.id.image_grid);
        // The grid's second item decoration is cast to ItemTouchHelper. Its private callback is
        // read by reflection, and onMove is called directly, as a drag from position 0 to 1 would.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(grid.getItemDecorationAt(1)))
                .onMove(grid, grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(1));
        Backend.settle();
        // b now sits first: delete it
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.close_icon).performClick();
        // The confirm bubble is the content frame's last child, and its first child confirms the
        // delete.
        ViewGroup content = comment.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0).performClick();
        Backend.settle();

        // After the delete, position 2 holds the add cell behind a and c. Tapping its image opens
        // the chooser with the photos still chosen, and these must be a and c, not b.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.comment_image).performClick();
        Intent chooser = shadowOf(comment).getNextStartedActivity();
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/c.jpg"), chooser.getStringArrayListExtra("selectedPhotos"));
    }

    @Test
    public void aPhotoThatCannotBeCompressedStillLetsTheCommentGoOut() throws Exception {
        // The draft's photo cannot be compressed, yet submitting must still send tripapi/appraise.
        backend.answer("tripapi/appraise", "{\"code\":0,\"msg\":\"\"}");
        Activity comment = openWithPhotos("36", "/sdcard/a.jpg");
        NewDesignerCustomSearchActivityTest.find(comment.getWindow().getDecorView(), "提交").performClick();
        assertNotNull(backend.request("tripapi/appraise"));
    }
}
