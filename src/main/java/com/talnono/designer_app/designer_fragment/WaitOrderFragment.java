/*
 * A placeholder screen with one styled button that opens the designer application page in a web
 * view. All setup happens in initViews; initData is empty.
 */
package com.talnono.designer_app.designer_fragment;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.fragment.BaseFragment;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.view.ShadowDrawable;

public class WaitOrderFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wait_order_layout;
    }

    @Override
    protected void initViews() {
        TextView startTestText = rootView.findViewById(R.id.start_test_text);
        // The same 3dp value is used for the shadow spread and its vertical offset, with no
        // horizontal offset; the corners are 27dp.
        int shadowOffset = AndroidPlatformUtil.dpToPx(3);
        ShadowDrawable.setShadowDrawable(startTestText, ContextCompat.getColor(activity, R.color.z1), AndroidPlatformUtil.dpToPx(27), ContextCompat.getColor(activity, R.color.z1_40), shadowOffset, 0, shadowOffset);

        startTestText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The apply URL is read from preferences on each tap. The title, share text and
                // image URL are passed along with it.
                WebViewActivity.enterFromApplyDesigner(activity, "申请设计师",
                        "把旅行经验变成钱，成为旅行设计师上行知APP开家店", PreferencesUtils.getString("key_apply_url"),
                        "http://img1.travelguide.example/trip/2019-06-05/banner_1f2930136be02e665b1df6dc493884ad.jpg");
            }
        });
    }

    @Override
    protected void initData() {

    }


}
