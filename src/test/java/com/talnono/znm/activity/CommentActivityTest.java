package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talnono.app.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Rating an order: the bar's 提交 shows and asks for the stars first. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void submitShowsInTheBarAndAsksForStarsFirst() throws Exception {
        // An empty tag list is enough for the page to draw, since only the submit rule is tested.
        backend.answer("designerapi/appraiseTags", "{\"code\":1,\"data\":[]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("orderId", "31");
        Activity comment = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        backend.request("designerapi/appraiseTags");
        Backend.settle();

        // 提交 is found by its text anywhere in the window, bar included, so it must show as text.
        View submit = NewDesignerCustomSearchActivityTest.find(comment.getWindow().getDecorView(), "提交");
        assertNotNull(submit);
        submit.performClick();
        // Submitting without any stars is met with this toast.
        assertEquals("请对服务评星", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
