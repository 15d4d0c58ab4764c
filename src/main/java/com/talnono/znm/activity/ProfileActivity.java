/*
 * Hosts one of two profile fragments in a single container, chosen in initActivity by whether a
 * "profileConfig" extra is present. With a config it sets the professional-info title and builds
 * ProfessionalInfoFragment from the config's industry, education and occupation. Without one it
 * sets the travel-preference title and uses TravelPreferenceFragment. initData then sets the title
 * from a "title" extra and reports the content state.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talnono.app.R;
import com.talnono.znm.bean.UserConfigBean;
import com.talnono.znm.fragment.ProfessionalInfoFragment;
import com.talnono.znm.fragment.TravelPreferenceFragment;

public class ProfileActivity extends BaseProgressActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_custom_container_layout;
    }

    @Override
    protected void getViews() {

    }

    public static void enter(Context context, UserConfigBean.DataBean bean) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("profileConfig", bean);
        context.startActivity(intent);
    }

    @Override
    protected void initActivity() {
        Fragment fragment;
        UserConfigBean.DataBean config = (UserConfigBean.DataBean) getIntent().getSerializableExtra("profileConfig");
        if (config != null) {
            navigationBar.setTitle(TITLE_NAME_PROFESSIONAL);
            fragment = ProfessionalInfoFragment.newInstance(config.industry, config.education, config.occupation);
        } else {
            navigationBar.setTitle(TITLE_NAME_PREFERENCE);
            fragment = new TravelPreferenceFragment();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.custom_container_layout, fragment);
        // Allows the commit to proceed even if the activity's state has already been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void initData() {
        super.initData();
        // enter never puts a "title" extra, so on that path this returns null.
        String title = getIntent().getStringExtra("title");
        navigationBar.setTitle(title);
        // Reports loading finished with STATE_CONTENT.
        notifyLoadFinish(STATE_CONTENT);
    }

    public static final String TITLE_NAME_PREFERENCE = "旅行偏好";
    public static final String TITLE_NAME_PROFESSIONAL = "职业信息";
}
