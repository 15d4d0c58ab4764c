/*
 * Runs a three-step questionnaire (time, budget, preferences) inside the host PlanActivity's
 * fragment_container. enter checks the step, stores it in the arguments and adds a new instance.
 * initData reads the step back, sets the titles and grid cell size, and binds the options from
 * planInfo.pages at index step-1. A tap highlights the chosen icon, writes the item's value into
 * that page and posts a delayed message. The handler then opens the next step or, after step 3,
 * RecommendActivity. canClick blocks taps between a selection and the handler firing.
 */
package com.talnono.znm.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.activity.PlanActivity;
import com.talnono.znm.activity.RecommendActivity;
import com.talnono.znm.base.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.PlanBean;
import com.talnono.znm.util.MobclickAgentWrap;
import com.talnono.znm.view.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class PlanStepFragment extends BaseFragment {
    /**
     * Steps run from 1 to 3. The step picks the page at index step-1 and is shown as "step/3".
     */
    public static final int PLAN_STEP_TIME = 0x01;
    public static final int PLAN_STEP_BUDGET = 0x02;
    public static final int PLAN_STEP_PREFERENCES = 0x03;

    private TextView stepTitleText;
    private TextView stepDescText;
    private TextView indicatorText;
    private GridView gridView;
    private TextView nextStepText;

    private int enableColor;
    private int disabledColor;
    private Drawable enableRightArrowIcon;
    private Drawable disableRightArrowIcon;
    /**
     * The previously tapped cell, so its normal icon can be restored when another cell is tapped.
     */
    int lastSelectedIndex;
    NetworkImageView lastSelectedIcon;
    int step;
    int itemSize;
    /**
     * Cleared on a tap and set again only in handleMessage, so at most one advance is pending at a
     * time.
     */
    boolean canClick = true;
    private static void addFragment(FragmentActivity activity, Fragment fragment, boolean popToMain) {
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment);
        if (!popToMain) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commitAllowingStateLoss();

    }

    public static void enter(FragmentActivity activity, int step, boolean popToMain) {
        // For example, step 0 or 4 throws before any fragment is created.
        if (step < PLAN_STEP_TIME || step > PLAN_STEP_PREFERENCES) {
            throw new IllegalArgumentException("step can't small than 1 and more than 3");
        }
        Bundle args = new Bundle();
        args.putInt("step", step);
        PlanStepFragment fragment = new PlanStepFragment();
        fragment.setArguments(args);
        addFragment(activity, fragment, popToMain, step == PLAN_STEP_TIME);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * handleMessage runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Re-enables taps here; with the back-stack transition this matters when the user
            // returns to this step.
            canClick = true;
            // Step 1 enters step 2 and step 2 enters step 3. Each is added to the back stack, so
            // Back returns to the previous question.
            if (step != 3) {
                enter(activity, step + 1, false);
                return;
            }

            // The host's startRecommend extra is read with a false default, and its negation is
            // passed to RecommendActivity.
            Intent intent = activity.getIntent();
            boolean b = intent.getBooleanExtra("startRecommend", false);

            RecommendActivity.enter(activity, !b, ((PlanActivity) activity).planInfo);
        }
    };


    /**
     * Adds the fragment on top of fragment_container without removing earlier steps. When
     * popToMain is false, the transaction goes on the back stack so Back pops this step.
     * commitAllowingStateLoss does not throw if the activity state has already been saved.
     */
    private static void addFragment(FragmentActivity activity, Fragment fragment, boolean popToMain, boolean isStepOne) {
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment);
        if (!popToMain) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commitAllowingStateLoss();

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_plan_step_layout;
    }

    private List<String> preferencesList = new ArrayList<>();

    @Override
    protected void initViews() {
        stepTitleText = (TextView) rootView.findViewById(R.id.step_title_text);
        stepDescText = (TextView) rootView.findViewById(R.id.step_desc_text);
        gridView = (GridView) rootView.findViewById(R.id.grid_view);
        nextStepText = (TextView) rootView.findViewById(R.id.next_step_text);
        indicatorText = (TextView) rootView.findViewById(R.id.indicator_text);

    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        // Without arguments, step stays 0, titles and grid stay unset, and no adapter is bound.
        if (args == null) {
            return;
        }
        step = args.getInt("step");
        setStepTitle(step);
        // For example, step 2 shows "2/3".
        indicatorText.setText(step + "/3");
        // Only the preferences step uses three columns and loads the colours and arrow drawables.
        // setBounds gives each drawable its intrinsic size.
        if (step == PlanStepFragment.PLAN_STEP_PREFERENCES) {
            gridView.setNumColumns(3);
            enableColor = ContextCompat.getColor(activity, R.color.z1);
            disabledColor = ContextCompat.getColor(activity, R.color.x1);
            enableRightArrowIcon = ContextCompat.getDrawable(activity, R.drawable.common_right_blue_arrow);
            disableRightArrowIcon = ContextCompat.getDrawable(activity, R.drawable.common_right_gray_arrow_48_48);
            enableRightArrowIcon.setBounds(0, 0, enableRightArrowIcon.getIntrinsicWidth(), enableRightArrowIcon.getIntrinsicHeight());
            disableRightArrowIcon.setBounds(0, 0, disableRightArrowIcon.getIntrinsicWidth(), disableRightArrowIcon.getIntrinsicHeight());

            // Cell size is screen width minus margins divided by the columns. For example, at 1080
            // px width and density 3, (1080 - 216) / 3 = 288; two columns give (1080 - 180) / 2 =
            // 450. It becomes the icon's minimum height.
            itemSize = (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(72)) / 3;
        } else {
            itemSize = (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(60)) / 2;
        }
        setGridViewAdapter();
    }


    private void setGridViewAdapter() {
        // A missing plan or no pages leaves the grid with no adapter.
        if (((PlanActivity) activity).planInfo == null || ListUtils.isEmpty(((PlanActivity) activity).planInfo.pages)) {
            return;
        }
        final List<PlanBean.OptionsBean> pages = ((PlanActivity) activity).planInfo.pages;
        final List<PlanBean.ItemBean> list;
        // A step beyond the page count yields no list. For example, two pages and step 3 leave the
        // grid empty.
        if (step <= pages.size()) {
            list = pages.get(step - 1).list;
        } else {
            list = null;
        }
        if (ListUtils.isEmpty(list)) {
            return;
        }

        CommonAdapter<PlanBean.ItemBean> adapter = new CommonAdapter<PlanBean.ItemBean>(activity, R.layout.item_plan_layout, list) {
            @Override
            protected void convert(ViewHolder holder, final PlanBean.ItemBean bean, final int i) {
                final NetworkImageView icon = (NetworkImageView) holder.getView(R.id.item_icon);
                NetworkImageView.downloadImage(mContext, bean.icon_pressed, false, null);
                icon.displayImage(bean.icon_normat);
                icon.setMinimumHeight(itemSize);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!canClick) {
                            return;
                        }
                        canClick = false;
                        String event = "";
                        // Null on the first tap. Later it resets the earlier cell to its normal
                        // icon, looked up by the stored index.
                        if (lastSelectedIcon != null) {
                            lastSelectedIcon.displayImage(list.get(lastSelectedIndex).icon_normat);
                        }
                        icon.displayImage(bean.icon_pressed);
                        lastSelectedIcon = icon;
                        lastSelectedIndex = i;
                        // Step 3 gets no event prefix, so its message text is just the 1-based
                        // position. Step 2, third item gives "scheduleBudgetClickEvent_3".
                        if (step == 1) {
                            pages.get(step - 1).value = bean.value;
                            MobclickAgentWrap.onEvent(mContext, "znma_launch_date");
                            event = "scheduleTimeClickEvent_";
                        } else if (step == 2) {
                            MobclickAgentWrap.onEvent(mContext, "znma_launch_budget");
                            event = "scheduleBudgetClickEvent_";
                        } else {
                            MobclickAgentWrap.onEvent(mContext, "znma_launch_preference");
                        }
                        // The selected value is written into the current page here for every step.
                        pages.get(step - 1).value = bean.value;
                        Message message = Message.obtain();
                        message.obj = event + (i + 1);
                        // The pressed icon stays visible for 300 ms before handleMessage advances.
                        handler.sendMessageDelayed(message, 300);
                    }
                });
            }
        };
        gridView.setAdapter(adapter);


    }


    /**
     * A step outside 1 to 3 leaves both texts null.
     */
    private void setStepTitle(int step) {
        String s1 = null, s2 = null;
        switch (step) {
            case PLAN_STEP_TIME:
                s1 = "您预计什么时候出行？";
                s2 = "途途将为您推荐当季合适出行的目的地";
                break;
            case PLAN_STEP_BUDGET:
                s1 = "您的人均预算是多少？";
                s2 = "预算明确，推荐会更精准哟";
                break;
            case PLAN_STEP_PREFERENCES:
                s1 = "您的出行偏好？";
                s2 = "马上您就能看到量身推荐啦";
                break;
        }
        stepTitleText.setText(s1);
        stepDescText.setText(s2);
    }


    @Override
    public void onDestroy() {
        // Drops any pending delayed message, so a destroyed step neither opens the next step nor
        // starts RecommendActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Only the preferences step clears isSelected, and it does so for every item of the last
        // page in pages.
        if (step == PLAN_STEP_PREFERENCES && ((PlanActivity) activity).planInfo != null) {
            List<PlanBean.OptionsBean> optionsBeens = ((PlanActivity) activity).planInfo.pages;
            if (ListUtils.isEmpty(optionsBeens)) {
                return;
            }
            List<PlanBean.ItemBean> list = optionsBeens.get(optionsBeens.size() - 1).list;
            if (ListUtils.isEmpty(list)) {
                return;
            }
            for (PlanBean.ItemBean item : list) {
                item.isSelected = false;
            }
        }
    }
}
