/*
 * Runs the designer search in both modes over one answer of four designers. search() opens the
 * screen with the isChoose extra, types a query into the first edit box in the navigation bar,
 * fires the search action, and settles until the first designer appears. The test instance itself
 * listens on the default EventBus for ChooseDesignerEvent and collects each event in chosen. Each
 * test therefore registers before searching, and stopListening unregisters afterwards.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.talnono.app.Backend;
import com.talnono.znm.bean.EventBusModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.rong.eventbus.EventBus;

/** Choosing a designer: the designer search in choose mode lists every designer found and hands the tapped one back. */
@RunWith(RobolectricTestRunner.class)
public class DesignerChooseListTest {

    /**
     * The count matches the four rows, so the more link on the non-choose screen reads (4).
     */
    private static final String FOUND = "{\"code\":1,\"data\":{\"designer\":{\"count\":\"4\",\"list\":["
            + "{\"user_id\":\"51\",\"uname\":\"林小舟\"},{\"user_id\":\"52\",\"uname\":\"周远\"},"
            + "{\"user_id\":\"53\",\"uname\":\"陈一帆\"},{\"user_id\":\"54\",\"uname\":\"许青\"}]}}}";

    @Rule
    public Backend backend = new Backend();

    private final List<EventBusModel.ChooseDesignerEvent> chosen = new ArrayList<>();

    /**
     * The bus calls this for each ChooseDesignerEvent posted while this instance is registered.
     */
    public void onEvent(EventBusModel.ChooseDesignerEvent event) {
        chosen.add(event);
    }

    @After
    public void stopListening() {
        // The default bus outlives the test, so leaving this instance registered would let later
        // tests' events reach it. The check skips unregistering when nothing was registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private NewDesignerCustomSearchActivity search(boolean choose) throws Exception {
        backend.answer("search/list", FOUND);
        NewDesignerCustomSearchActivity search = Robolectric.buildActivity(NewDesignerCustomSearchActivity.class,
                new Intent().putExtra("isChoose", choose)).setup().get();
        backend.request("search/HotOptions");
        Backend.settle();
        // The query box is the first EditText found in the navigation bar, searched depth first.
        EditText box = (EditText) first(search.navigationBar, EditText.class);
        box.setText("冰岛");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        backend.request("search/list");
        // Settles up to 30 times and stops as soon as the first designer shows.
        for (int i = 0; i < 30 && !SubmitRequirementActivityTest.shows(search.getWindow().getDecorView(), "林小舟"); i++) {
            Backend.settle();
        }
        return search;
    }

    @Test
    public void chooseModeListsAllDesignersAndHandsTheTappedOneBack() throws Exception {
        EventBus.getDefault().register(this);
        NewDesignerCustomSearchActivity search = search(true);
        View root = search.getWindow().getDecorView();
        assertNotNull(SubmitRequirementActivityTest.find(root, "许青"));   // all four, not the first few
        // In choose mode the list is expected to carry no 设计师 text at all.
        assertFalse(SubmitRequirementActivityTest.shows(root, "设计师"));
        SubmitRequirementActivityTest.find(root, "周远").performClick();
        // Exactly one event, carrying the tapped row's user_id 52, and the screen closes.
        assertEquals(1, chosen.size());
        assertEquals("52", chosen.get(0).designerInfo.user_id);
        assertTrue(search.isFinishing());
    }

    @Test
    public void outsideChooseModeATapOpensTheDesignersPage() throws Exception {
        EventBus.getDefault().register(this);
        NewDesignerCustomSearchActivity search = search(false);
        View root = search.getWindow().getDecorView();
        assertTrue(SubmitRequirementActivityTest.shows(root, "查看更多设计师... (4)"));
        assertFalse("the first few only", SubmitRequirementActivityTest.shows(root, "许青"));
        SubmitRequirementActivityTest.find(root, "林小舟").performClick();
        // Outside choose mode a tap starts DesignerDetailActivity with the designer's id; it posts
        // no event and does not close the screen.
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals(DesignerDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("51", page.getStringExtra("designerId"));
        assertTrue(chosen.isEmpty());
        assertFalse(search.isFinishing());
    }

    /**
     * Searches depth first in pre-order: returns the view itself if it has the type, else the
     * first match among its children in order, or null when nothing matches.
     */
    private static View first(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
