/*
 * Shows the plan entry screen: two rounded images and a "go home" text, all handled by one click
 * listener. Each click first posts a ChoosedEvent on the default EventBus, then branches on the
 * view id. The branches open the requirement form, start plan step 1 or open the main tabs, and
 * record new-user flags in PreferencesUtils. The host activity must be a PlanActivity for the
 * second image's branch, which casts it.
 */
package com.talnono.znm.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.PlanActivity;
import com.talnono.znm.activity.SubmitRequirementActivity;
import com.talnono.znm.activity.TabMainActivity;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.util.MobclickAgentWrap;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.view.RoundImageView;

import io.rong.eventbus.EventBus;

public class PlanHomeFragment extends BaseFragment implements View.OnClickListener{
    private RoundImageView planReadyImage;
    private RoundImageView planHalfReadyImage;
    private View goHomeText;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_plan_home_layout;
    }

    @Override
    protected void initViews() {
        planReadyImage = (RoundImageView) rootView.findViewById(R.id.have_plan_image);
        planHalfReadyImage = (RoundImageView) rootView.findViewById(R.id.have_plan_no_dest_image);
        goHomeText = rootView.findViewById(R.id.go_home_text);
    }

    @Override
    protected void initData() {
        // One 16 dp radius, converted to pixels, is shared by both images so their corners match.
        int radius = AndroidPlatformUtil.dpToPx(16);
        planReadyImage.setRadius(radius);
        planHalfReadyImage.setRadius(radius);

        // All three views use this fragment as their listener; onClick tells them apart by view
        // id.
        planReadyImage.setOnClickListener(this);
        planHalfReadyImage.setOnClickListener(this);
        goHomeText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Posted before the switch, so listeners get the event whichever of the three views was
        // tapped.
        EventBus.getDefault().post(new EventBusModel.ChoosedEvent());
        switch (v.getId()) {
            case R.id.have_plan_image:
                SubmitRequirementActivity.enter(activity, 4);
                PreferencesUtils.putBoolean("key_has_destination", true);
                PreferencesUtils.putBoolean("key_new_user_has_destination_enter_main", false);
                break;
            case R.id.have_plan_no_dest_image:
                MobclickAgentWrap.onEvent(activity, "znma_launch");
                // A null planInfo means there are no step pages to show, so the user goes to the
                // first main tab and this activity closes. Otherwise step 1 is pushed onto the
                // back stack (popToMain false), so the back icon is shown and the right text
                // hidden.
                if (((PlanActivity) activity).planInfo == null) {
                    TabMainActivity.enter(activity, 0);
                    activity.finish();
                }else{
                    PlanStepFragment.enter((FragmentActivity) activity, 1, false);
                    ((PlanActivity)activity).navigationBar.setBackIconVisible(View.VISIBLE).setRightTextVisible(View.GONE);
                }
                // These two flags are written on both paths above.
                PreferencesUtils.putBoolean("key_no_destination", true);
                PreferencesUtils.putBoolean("key_new_user_has_plan_enter_main", false);
                break;
            case R.id.go_home_text:
                // Here the main tab is opened through the three-argument overload, unlike the
                // no-destination path.
                TabMainActivity.enter(activity, 0, true);
                PreferencesUtils.putBoolean("key_new_user_no_plan", true);
                activity.finish();
                break;
        }
    }

}
