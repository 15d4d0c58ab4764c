/*
 * Shows the new-user task list that earns travel fund. requestTaskInfo fetches the tasks into
 * taskList, and setTravelFundValue, initTaskProcessLayout and initTaskLayout turn that list into a
 * total, a progress strip and one row per task. Each row's button either claims a finished task's
 * reward through adoptTravelFund or opens the screen, dialog or setting linked to its activity
 * key. Claims, share completions reported through onEvent, and returns to this screen via
 * onRestart can each call requestTaskInfo again. EventBus registration in initData is paired with
 * unregistration in onDestroy, which also posts a refresh event first.
 */
package com.talnono.znm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.advisory.activity.EditAdvisoryActivity;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.InitAppBean;
import com.talnono.znm.bean.NewUserTaskBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.receiver.ZnmMainPush;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.GuideLayerLayout;
import com.talnono.znm.widget.AttentionWxDialog;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewUserTaskActivity extends BaseProgressActivity {

    private ScrollView scrollView;
    private LinearLayout taskProcessLayout;
    private LinearLayout taskLayout;
    private ImageView tipIcon;
    private TextView viewTravelFundText;
    private TextView valueText;
    private View tipLayout;
    private TextView unAdoptCountText;

    /**
     * Created on the first requestTaskInfo call and reused for every later reload of the task
     * list.
     */
    private ZnmHttpQuery query;
    /**
     * One guide overlay is kept and reused, so each tip-icon tap removes the previous tip before
     * showing a new one.
     */
    private GuideLayerLayout guideLayout;

    /**
     * Number of tasks whose status is "99" or "2". setTravelFundValue recomputes it and
     * initTaskProcessLayout reads it, so the former must run first.
     */
    private int completedCount = 0;

    /**
     * Replaced only by a non-empty server response. The layout methods iterate it without a null
     * check, so it must be set before they run.
     */
    private List<NewUserTaskBean.DataBean> taskList;
    /**
     * Set only when the push-notification task sends the user to the system setting. onRestart
     * uses it to tell that return apart from others, then clears it.
     */
    private String taskKey;

    private boolean needRefresh = false;

    /**
     * 构造活动事件与点击事件的映射
     */
    private Map<String, View.OnClickListener> listenerMap = new HashMap<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_new_user_task_layout;
    }

    @Override
    protected void getViews() {
        valueText = findViewById(R.id.value_text);
        taskProcessLayout = findViewById(R.id.task_process_layout);
        viewTravelFundText = findViewById(R.id.view_travel_fund_text);
        tipIcon = findViewById(R.id.tip_icon);
        taskLayout = findViewById(R.id.task_layout);
        scrollView = findViewById(R.id.scroll_view);
        tipLayout = findViewById(R.id.tip_layout);
        unAdoptCountText = findViewById(R.id.un_adopt_count_text);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initActivity() {
        // Order matters: setTravelFundValue fills completedCount, which initTaskProcessLayout
        // reads to decide how many icons show as completed.
        setTravelFundValue();
        initTaskProcessLayout();
        initTaskLayout();

        // Underlines characters 0 to 8, which covers the whole eight-character label.
        SpannableStringUtils.setUnderlineSpan(viewTravelFundText, "查看我的旅行基金", 0,8);
        viewTravelFundText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, TravelFundActivity.class));
            }
        });

        tipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideLayout == null) {
                    guideLayout = new GuideLayerLayout(mContext);
                }
                // Clears any tip already shown so that repeated taps do not stack overlays.
                guideLayout.removeGuideLayout();
                View tipLayout = View.inflate(mContext, R.layout.guide_travel_fund_tip_layout, null);
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.RIGHT;
                // Positions the tip from the icon's on-screen top edge plus 18dp, anchored 30dp
                // from the right edge of the overlay.
                layoutParams.topMargin = location[1] + AndroidPlatformUtil.dpToPx(18);
                layoutParams.rightMargin = AndroidPlatformUtil.dpToPx(30);
                guideLayout.addGuideView(tipLayout, layoutParams);
                guideLayout.show();
            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch-down on the scroll area dismisses an open tip. Returning false lets
                // the ScrollView still handle the gesture and scroll.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (guideLayout != null) {
                        guideLayout.removeGuideLayout();
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        // Guarded so that a repeated initData call does not register this activity twice with the
        // bus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setNavigationTitle("做任务赚旅行基金");
        requestTaskInfo();
    }

    /**
     * Builds the progress strip: one icon per task, with completed icons first, and a white 12x1dp
     * line between neighbours. For 3 tasks with completedCount 2, the children are complete, line,
     * complete, line, coin, five views in all.
     */
    private void initTaskProcessLayout() {
        int padding = AndroidPlatformUtil.dpToPx(2);
        int imageSize = AndroidPlatformUtil.dpToPx(21);
        LinearLayout.LayoutParams sepViewLayoutParams = new LinearLayout.LayoutParams(
                AndroidPlatformUtil.dpToPx(12), AndroidPlatformUtil.dpToPx(1));
        sepViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        imageParams.rightMargin = padding;
        imageParams.leftMargin = padding;
        // Emptied first because the strip is rebuilt after every reload.
        taskProcessLayout.removeAllViews();
        int imageCount = taskList.size();
        ImageView imageView;
        View sepView;
        for (int i = 0; i < imageCount; i++) {
            imageView = new ImageView(this);
            if (i < completedCount) {
                imageView.setImageResource(R.drawable.complete_icon);
            } else {
                imageView.setImageResource(R.drawable.gold_coin_icon);
            }
            taskProcessLayout.addView(imageView, imageParams);
            if (i != imageCount - 1) {
                sepView = new View(this);
                sepView.setBackgroundColor(Color.WHITE);
                taskProcessLayout.addView(sepView, sepViewLayoutParams);
            }
        }
    }

    /**
     * Inflates one row per task, numbered from 1, showing the name and formatted reward, with the
     * button styled by setButtonStyle.
     */
    private void initTaskLayout() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(77));
        int normalColor = ContextCompat.getColor(this, R.color.new_task_color);
        int darkColor = ContextCompat.getColor(this, R.color.new_task_dark_color);
        Drawable normalDrawable = ViewBgUtils.getDrawable(GradientDrawable.OVAL, normalColor, 0);
        Drawable darkDrawable = ViewBgUtils.getDrawable(GradientDrawable.OVAL, darkColor, 0);
        taskLayout.removeAllViews();
        int i = 1;
        for (final NewUserTaskBean.DataBean info: taskList) {
            View itemLayout = View.inflate(this, R.layout.item_new_user_task_layout, null);
            View indexBg = itemLayout.findViewById(R.id.index_bg);
            TextView indexText = itemLayout.findViewById(R.id.index_text);
            TextView nameText = itemLayout.findViewById(R.id.title_text);
            TextView countText = itemLayout.findViewById(R.id.count_text);
            TextView button = itemLayout.findViewById(R.id.button);
            indexText.setText(i + "");
            nameText.setText(info.activity_name);
            countText.setText(FormatterUtils.formatPrice(info.trip_fund) + " 旅行基金");
            setButtonStyle(button, info);
            // Odd-numbered rows use the normal color for the name and index circle, even-numbered
            // rows the dark color. So rows 1, 3, 5 look alike and alternate with rows 2, 4.
            if (i % 2 != 0) {
                nameText.setTextColor(normalColor);
                ViewCompat.setBackground(indexBg, normalDrawable);
            } else {
                nameText.setTextColor(darkColor);
                ViewCompat.setBackground(indexBg, darkDrawable);
            }
            taskLayout.addView(itemLayout, layoutParams);
            i++;
        }
    }

    /**
     * 设置按钮样式
     */
    private void setButtonStyle(TextView button, final NewUserTaskBean.DataBean info) {
        // Handles three status codes: 1 shows a filled button, 2 shows the reward with a coin
        // icon, and 99 shows a done label with an icon above it. Any other value keeps the
        // button's layout defaults, but the click handler is still attached.
        final int status = ConvertUtils.stringToInt(info.status);
        switch (status) {
            case 1:
                button.setText("去完成");
                button.setTextColor(Color.WHITE);
                ViewBgUtils.setShapeBg(button, 0, ContextCompat.getColor(this, R.color.new_task_color), AndroidPlatformUtil.dpToPx(14));
                break;
            case 2:
                button.setText("+" + info.trip_fund);
                button.setTextColor(ContextCompat.getColor(this, R.color.t1));
                Drawable icon = ContextCompat.getDrawable(this, R.drawable.gold_coin_icon);
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                button.setCompoundDrawables(icon, null, null, null);
                ViewBgUtils.setShapeBg(button, 0, 0, ContextCompat.getColor(this, R.color.t1),
                        AndroidPlatformUtil.dpToPx(2), AndroidPlatformUtil.dpToPx(14));
                int value = ConvertUtils.stringToInt(info.trip_fund);
                // Single-digit rewards get 15dp side padding. For example, "+5" is padded, while
                // "+20" keeps whatever padding the button already had.
                if (value < 10) {
                    int padding = AndroidPlatformUtil.dpToPx(15);
                    button.setPadding(padding, 0, padding, 0);
                }
                break;
            case 99:
                button.setText("已完成");
                button.setTextColor(ContextCompat.getColor(this, R.color.b2));
                Drawable icon1 = ContextCompat.getDrawable(this, R.drawable.complete_task_icon);
                icon1.setBounds(0, 0, icon1.getIntrinsicWidth(), icon1.getIntrinsicHeight());
                button.setCompoundDrawables(null, icon1, null, null);
                break;
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on completed tasks and on tasks without a key are ignored.
                if (status == 99 || TextUtils.isEmpty(info.activity_key)) {
                    return;
                }
                if (status == 2) {
                    //点击包含 状态2 "可领取" 的任务的处理
                    adoptTravelFund(info.activity_key);
                } else {
                    //点击其他状态的任务的处理
                    if ("65b874a60d39f3e198022528566fbbd7".equals(info.activity_key)) {
                        // The event is posted 500 ms later through mHandler while this screen
                        // finishes immediately. It is therefore delivered after finish() has been
                        // called.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new EventBusModel.StartGuideOrderEvent());
                            }
                        }, 500);
                        finish();

                    } else if ("fd0c35e00ffc04c0224be47acdd6ad34".equals(info.activity_key)) {
                        startActivity(new Intent(mContext, CustomerCenterActivity.class));
                    } else if ("d7105ac5d6c13ffe20ea29dabe54005f".equals(info.activity_key)) {
                        ProfileActivity.enter(mContext, null);
                    } else if ("09a02b078db12ccb4555e5f27f8630fe".equals(info.activity_key)) {
                        startActivity(new Intent(mContext, AddWantingDestinationActivity.class));
                    } else if ("7205117457bd5dfa675cfd33acd3de39".equals(info.activity_key)) {
                        shareZnm(0);
                    } else if ("ccaa275d4c1d4788f779466f9010685c".equals(info.activity_key)) {
                        shareZnm(2);
                    } else if ("45d31e743dec14d6d8d5c1ccc7091d52".equals(info.activity_key)) {
                        startActivity(new Intent(mContext, CustomerCenterActivity.class));
                    } else if ("f0058c033e18ec501714491a75b56fc2".equals(info.activity_key)) {
                        new AttentionWxDialog(mContext, false).show();
                    } else if ("bc5e0bcd0544f853131c70dc755e705e".equals(info.activity_key)) {
                        //打开PUSH通知
                        if (!AndroidPlatformUtil.notificationIsEnabled(mContext)) {
                            taskKey = info.activity_key;
                            AndroidPlatformUtil.setNotification(mContext);
                        }
                    } else if ("f1118ea77b1318dd3d273fef084e3e50".equals(info.activity_key)) {
                        WebViewActivity.enter(mContext, "0", "", PreferencesUtils.getString("key_cat_url"));
                    } else if ("0c44044a61643291a6ea01d85107dd19".equals(info.activity_key)) {
                        EditAdvisoryActivity.enter(mContext, 3);
                    } else if ("24257e02cc1f99c871d23615648c23d0".equals(info.activity_key)) {
                        //添加/更改出游人
                        startActivity(new Intent(mContext, CommonPassengerActivity.class));
                    } else if ("e8ad91914720300a26c775b2adbd7028".equals(info.activity_key)) {
                        SubmitRequirementActivity.enter(mContext, 10);
                    }
                }
            }
        });
    }

    /**
     * Claims the reward of a status-2 task. On code 1 it toasts and reloads the list to show the
     * new statuses. Otherwise it toasts the server message or the error text.
     */
    private void adoptTravelFund(String activityKey) {
        new ZnmHttpQuery<BaseProtocolBean>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onFinish(BaseProtocolBean data) {
                if (data.code == 1) {
                    ToastUtil.show(mContext, "领取成功");
                    requestTaskInfo();
                } else {
                    ToastUtil.show(mContext, data.msg);
                }
            }
            @Override
            public void onError(int errorCode, String error) {
                ToastUtil.show(mContext, error);
            }
        }).doGetQuery(ServerConfig.urlWithSuffix(String.format("activityTripFund/pickUp?activity_key=%s&task_version=2", activityKey)));
    }

    /**
     * Loads the task list. Error code 0 maps to the no-data state and any other code to the
     * network-error state. A successful but empty list is also reported as no data.
     */
    private void requestTaskInfo() {
        if (query == null) {
            query = new ZnmHttpQuery<>(this, NewUserTaskBean.class, new BaseHttpQuery.OnQueryFinishListener<NewUserTaskBean>() {
                @Override
                public void onError(int errorCode, String error) {
                    if (errorCode == 0) {
                        notifyLoadFinish(STATE_NO_DATA);
                    } else {
                        notifyLoadFinish(STATE_NETWORK_ERROR);
                    }
                }

                @Override
                public void onFinish(NewUserTaskBean data) {
                    // taskList keeps its previous value when the reply is empty.
                    if (!ListUtils.isEmpty(data.data)) {
                        taskList = data.data;
                        notifyLoadFinish(STATE_CONTENT);
                    } else {
                        notifyLoadFinish(STATE_NO_DATA);
                    }
                }
            });
        }
        query.doGetQuery(ServerConfig.urlWithSuffix("activityTripFund/tasks?task_version=2"));
    }

    @Override
    protected void onDestroy() {
        // Posted before unregistering, so other subscribers are told to refresh task progress as
        // this screen closes.
        EventBus.getDefault().post(new EventBusModel.RefreshTaskProcessEvent());
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Sums rewards by status: "99" adds to the shown total, "2" adds to the unclaimed tip, and
     * both count as completed. E.g. rewards 5 ("99"), 10 ("2") and 8 ("1") show a total of 5, a
     * "+10" tip and completedCount 2.
     */
    private void setTravelFundValue() {
        completedCount = 0;
        int travelFund = 0;
        int unAdoptTravelFund = 0;
        for (NewUserTaskBean.DataBean info: taskList) {
            if ("99".equals(info.status)) {
                completedCount++;
                travelFund += ConvertUtils.stringToInt(info.trip_fund);
            } else if ("2".equals(info.status)) {
                completedCount++;
                unAdoptTravelFund += ConvertUtils.stringToInt(info.trip_fund);
            }
        }
        valueText.setText(FormatterUtils.getFormatPrice(travelFund + ""));
        // The tip is hidden when no reward is waiting to be claimed.
        if (unAdoptTravelFund > 0) {
            tipLayout.setVisibility(View.VISIBLE);
            unAdoptCountText.setText("+" + unAdoptTravelFund);
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the share screen using share info stored as JSON under "shareZnm". If the preference
     * is empty or parses to null, nothing happens.
     */
    private void shareZnm(int shareType) {
        String shareDesc = PreferencesUtils.getString("shareZnm");
        if (!TextUtils.isEmpty(shareDesc)) {
            InitAppBean.ShareInfoBean shareInfo = (InitAppBean.ShareInfoBean) BaseBean.fromJson(shareDesc, InitAppBean.ShareInfoBean.class);
            if (shareInfo != null) {
                ShareActivity.enter(mContext, shareType, true, shareInfo.title,
                        shareInfo.desc, shareInfo.url, shareInfo.icon);
            }
        }
    }

    /**
     * Reports a finished share to the server and reloads the tasks on code 1. Errors are ignored.
     */
    private void submitShareStatus(final String shareType) {
        new ZnmHttpQuery<BaseProtocolBean>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onFinish(BaseProtocolBean data) {
                if (data.code == 1) {
                    requestTaskInfo();
                }
            }
            @Override
            public void onError(int errorCode, String error) {

            }
        }).doGetQuery(ServerConfig.urlWithSuffix(String.format("activityTripFund/shareComplete?share_type=%s", shareType)));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // An ordinary return to this screen just reloads the list.
        if (TextUtils.isEmpty(taskKey)) {
            requestTaskInfo();
        } else {
            // Cleared first so the push path runs only once per trip to the setting.
            taskKey = null;
            // If notifications are still off, nothing is bound and the list is not reloaded.
            // Otherwise push is bound, and the list reloads only on code 1.
            if (!AndroidPlatformUtil.notificationIsEnabled(this)) {
                return;
            }
            ZnmMainPush.bindPushPlatform(this, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                @Override
                public void onError(int errorCode, String error) {

                }

                @Override
                public void onFinish(BaseProtocolBean data) {
                    if (data.code == 1) {
                        requestTaskInfo();
                    }
                }
            });
        }
    }

    /**
     * Called by the event bus for share events. Type 3 is reported as "weibo" and any other type
     * as "weixin".
     */
    public void onEvent(EventBusModel.ShareEvent event) {
        String shareType;
        if (event.shareType == 3) {
            shareType = "weibo";
        } else {
            shareType = "weixin";
        }
        submitShareStatus(shareType);
    }
}
