package com.talnono.znm.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.talnono.app.R;
import com.talnono.znm.bean.DateBean;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.EnterForm;
import com.talnono.znm.bean.ServiceLevelBean;
import com.talnono.znm.util.ACache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/** A custom trip's last step after the dates: the designer levels to pick from, with their prices. */
@RunWith(RobolectricTestRunner.class)
public class RequirementSubmitActivityTest {

    @Test
    public void levelsCachedAtStartAreOffered() {
        ArrayList<ServiceLevelBean.ServiceLevelItemBean> levels = new ArrayList<>();
        // The drawable resource ids are passed as strings. The price here is "199", which shows as
        // ¥199 below.
        levels.add(new ServiceLevelBean.ServiceLevelItemBean("1", "", "" + R.drawable.require_submit_selected, "" + R.drawable.require_submit_unselected, "旅行师", "0", "免费体验"));
        levels.add(new ServiceLevelBean.ServiceLevelItemBean("2", "", "" + R.drawable.require_submit_selected, "" + R.drawable.require_submit_unselected, "资深旅行师", "199", "资深服务"));
        // The levels are cached under "designerTypeInfo" before the screen starts, because the
        // screen offers them from that cache.
        ACache.get(RuntimeEnvironment.getApplication()).put("designerTypeInfo", levels);
        DestinationBean destination = new DestinationBean();
        // The two dates are one day apart (86,400,000 ms). This screen comes after the dates are
        // chosen.
        destination.dateBean = new DateBean(Arrays.asList(new Date(1714492800000L), new Date(1714579200000L)));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RequirementSubmitActivity.enter(from, destination, EnterForm.NOMAL);
        Activity submit = Robolectric.buildActivity(RequirementSubmitActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        View levelList = submit.findViewById(R.id.lv_designer_service);
        assertTrue(StartTest.shows(levelList, "资深旅行师"));
        // Prices show with a ¥ before them.
        assertTrue(StartTest.shows(levelList, "¥199"));
    }
}
