package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.bean.DestinationBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The last step of a custom trip request with a chosen designer. */
@RunWith(RobolectricTestRunner.class)
public class CustomizeRequirementSubmitActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void designerWithoutAServicePriceIsShown() throws Exception {
        backend.answer("designerapi/baseInfo", "{\"code\":1,\"data\":{\"realname\":\"林一舟\"}}");
        DestinationBean destination = new DestinationBean();
        destination.setItemCustomizeType(1);
        destination.setCustomizeType(1);
        destination.designer_id = "7";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomizeRequirementSubmitActivity.class)
                .putExtra("destinationBean", destination);
        Activity screen = Robolectric.buildActivity(CustomizeRequirementSubmitActivity.class, intent).setup().get();
        assertNotNull(backend.request("designerapi/baseInfo"));
        Backend.settle();
        assertEquals("林一舟", ((TextView) screen.findViewById(R.id.customize_requirement_submit_designer_name))
                .getText().toString());
    }
}
