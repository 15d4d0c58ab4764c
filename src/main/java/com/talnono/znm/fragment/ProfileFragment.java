/*
 * Base for profile screens built as a vertical list of label/value rows. A subclass supplies the
 * rows through fillProfileItems. bindData then inflates one row per item into content_layout and
 * wires each item's click listener onto the value text.
 */
package com.talnono.znm.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.bean.ProfileBean;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileFragment extends BaseProgressFragment {
    private List<ProfileBean> profileList = new ArrayList<>();
    private LinearLayout contentLayout;

    /**
     * Exposed so subclasses can reach the outer container found in initViews.
     */
    protected LinearLayout containerLayout;

    @Override
    protected void initViews() {
        containerLayout = rootView.findViewById(R.id.content_container_layout);
        contentLayout = rootView.findViewById(R.id.content_layout);
    }

    /**
     * Subclasses append rows in display order. Each ProfileBean carries a label, a value and the
     * click listener for its value text.
     */
    protected abstract void fillProfileItems(List<ProfileBean> items);

    @Override
    protected void bindData() {
        fillProfileItems(profileList);

        // Every row is given a minimum height of 48dp.
        int minHeight = AndroidPlatformUtil.dpToPx(48);
        for (ProfileBean item : profileList) {
            View view = View.inflate(activity, R.layout.item_profile_layout, null);
            TextView mAttributeText = view.findViewById(R.id.attribute_text);
            TextView mValueText = view.findViewById(R.id.value_text);
            view.setMinimumHeight(minHeight);
            contentLayout.addView(view);

            mAttributeText.setText(item.attributeName);
            mValueText.setText(item.value);
            // Only the value text is clickable, so the listener receives that TextView. The
            // subclass listeners rely on this when they cast the view.
            mValueText.setOnClickListener(item.listener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile_layout;
    }
}
