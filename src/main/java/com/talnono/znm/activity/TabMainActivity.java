/*
 * Hosts the four main user-side tabs in one container. Each tab's fragment is created on first use
 * and afterwards only hidden or shown. The tab to open is read from intent extras in initActivity
 * on first start and in onNewIntent when the existing instance is reused. Later it comes from tab
 * clicks and EventBus events, and every route goes through switchTab, which keeps currentIndex and
 * the selected label in step. The activity registers with EventBus in initData and unregisters in
 * onDestroy. It also holds the isNewUser and receivedReward flags and the order-guide state that
 * its fragments read.
 */
package com.talnono.znm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.fragment.CustomOrderContainerFragment;
import com.talnono.znm.fragment.HomeFragment;
import com.talnono.znm.fragment.MyFragment;
import com.talnono.znm.helper.OrderGuideHelper;
import com.talnono.znm.rongyun.fragment.ConversationListFragment;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.SharePreferencesTag;

import io.rong.eventbus.EventBus;

/**
 * 用户端主界面：首页、行程(订单)、消息、我的 四个Tab。
 * 通过 enter(context, tab) 打开并切换到指定Tab，intent 的 "pager"、"goToPage"、"tab" 也指定Tab。
 */
public class TabMainActivity extends BaseActivity implements View.OnClickListener {

    public static final int TAB_HOME = 0;
    public static final int TAB_ORDER = 1;
    public static final int TAB_MESSAGE = 2;
    public static final int TAB_MY = 3;

    /**
     * Indexed by the TAB_ constants. Each fragment is added under its tag so initActivity can find
     * it again after the activity is recreated.
     */
    private static final String[] FRAGMENT_TAGS = {"tab_home", "tab_order", "tab_message", "tab_my"};

    /** 当前显示的Tab索引 */
    public int currentIndex = -1;
    /** 是否新用户(显示免费定制等入口) */
    public boolean isNewUser;
    /** 是否已领取新人红包 */
    public boolean receivedReward;
    /** 当前订单新手引导 */
    public OrderGuideHelper guideHelper;
    /** 开始订单新手引导时所在的Tab，引导结束后回到该Tab */
    public int helpGuideFromPager;

    private TextView[] tabTexts;
    /**
     * One slot per tab; a slot stays null until switchTab creates that tab's fragment.
     */
    private final Fragment[] fragments = new Fragment[4];

    public static void enter(Context context, int tab) {
        context.startActivity(buildIntent(context, tab));
    }

    public static void enter(Context context, int tab, boolean isNewUser) {
        Intent intent = buildIntent(context, tab);
        intent.putExtra("isNewUser", isNewUser);
        context.startActivity(intent);
    }

    public static void enter(Context context, int tab, boolean isNewUser, boolean receivedReward) {
        Intent intent = buildIntent(context, tab);
        intent.putExtra("isNewUser", isNewUser);
        intent.putExtra("receivedReward", receivedReward);
        context.startActivity(intent);
    }

    private static Intent buildIntent(Context context, int tab) {
        Intent intent = new Intent(context, TabMainActivity.class);
        intent.putExtra("pager", tab);
        // CLEAR_TOP together with SINGLE_TOP closes the activities above an existing
        // TabMainActivity and delivers this intent to it through onNewIntent, instead of creating
        // a second instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Starting an activity from a context that is not an activity requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tab_main_layout;
    }

    @Override
    protected void getViews() {
        tabTexts = new TextView[]{
                (TextView) findViewById(R.id.tab_home_text),
                (TextView) findViewById(R.id.tab_order_text),
                (TextView) findViewById(R.id.tab_message_text),
                (TextView) findViewById(R.id.tab_my_text)};
    }

    @Override
    protected void initData() {
        // The isRegistered check prevents a repeated initData call from registering a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        readIntent(getIntent());
    }

    @Override
    protected void initActivity() {
        for (TextView tabText : tabTexts) {
            tabText.setOnClickListener(this);
        }
        // 恢复时取回已添加的Fragment，避免重复添加
        for (int i = 0; i < FRAGMENT_TAGS.length; i++) {
            fragments[i] = _fragmentManager.findFragmentByTag(FRAGMENT_TAGS[i]);
        }
        // Defaults to the home tab when the intent names no tab or an out-of-range one.
        switchTab(getTabIndex(getIntent(), TAB_HOME));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that created
        // the activity.
        setIntent(intent);
        readIntent(intent);
        // With no tab extra the current tab is kept, so an intent that only carries flags does not
        // jump back to home. currentIndex is -1 only until the first switchTab that gets past its
        // guard.
        switchTab(getTabIndex(intent, currentIndex < 0 ? TAB_HOME : currentIndex));
    }

    private void readIntent(Intent intent) {
        if (intent == null) return;
        // Each flag is overwritten only when the intent carries it, so values set earlier by
        // another intent or by an event survive.
        if (intent.hasExtra("isNewUser")) {
            isNewUser = intent.getBooleanExtra("isNewUser", false);
        }
        if (intent.hasExtra("receivedReward")) {
            receivedReward = intent.getBooleanExtra("receivedReward", false);
        }
    }

    private int getTabIndex(Intent intent, int defaultIndex) {
        if (intent == null) return defaultIndex;
        int index = defaultIndex;
        // Only the first key present among pager, goToPage and tab is read, in that order. A value
        // outside 0 to 3, such as 5, is replaced by the default.
        if (intent.hasExtra("pager")) {
            index = intent.getIntExtra("pager", defaultIndex);
        } else if (intent.hasExtra("goToPage")) {
            index = intent.getIntExtra("goToPage", defaultIndex);
        } else if (intent.hasExtra("tab")) {
            index = intent.getIntExtra("tab", defaultIndex);
        }
        if (index < TAB_HOME || index > TAB_MY) {
            index = defaultIndex;
        }
        return index;
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case TAB_ORDER:
                return new CustomOrderContainerFragment();
            case TAB_MESSAGE:
                return new ConversationListFragment();
            case TAB_MY:
                return new MyFragment();
            case TAB_HOME:
            default:
                // The home style is read from preferences each time the home fragment is created.
                // Any index not matched by the other cases also produces a home fragment.
                String homeStyle = PreferencesUtils.getString(SharePreferencesTag.KEY_HOME_STYLE);
                return HomeFragment.newInstance(ConvertUtils.stringToInt(homeStyle, 0));
        }
    }

    /**
     * 切换到指定Tab
     */
    public void switchTab(int index) {
        // Out-of-range indices and calls made while the activity is finishing are ignored, and
        // nothing changes.
        if (index < TAB_HOME || index > TAB_MY || isFinishing()) return;
        FragmentTransaction transaction = _fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Every other fragment that is currently visible is hidden in the same transaction, so
            // only the target tab remains on screen.
            if (i != index && fragments[i] != null && !fragments[i].isHidden()) {
                transaction.hide(fragments[i]);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            transaction.add(R.id.tab_content_layout, fragments[index], FRAGMENT_TAGS[index]);
        } else {
            transaction.show(fragments[index]);
        }
        // commitAllowingStateLoss lets the switch proceed even after the activity state has been
        // saved, for example when an event arrives in the background.
        transaction.commitAllowingStateLoss();
        currentIndex = index;
        for (int i = 0; i < tabTexts.length; i++) {
            tabTexts[i].setSelected(i == index);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tab_home_text) {
            switchTab(TAB_HOME);
        } else if (id == R.id.tab_order_text) {
            switchTab(TAB_ORDER);
        } else if (id == R.id.tab_message_text) {
            switchTab(TAB_MESSAGE);
        } else if (id == R.id.tab_my_text) {
            switchTab(TAB_MY);
        }
    }

    /**
     * 使用帮助：询问是否开始订单新手引导，开始时切换到行程Tab
     */
    public void showHelpDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.tab_main_help_title)
                .setMessage(R.string.tab_main_help_message)
                .setNegativeButton(R.string.tab_main_help_cancel, null)
                .setPositiveButton(R.string.tab_main_help_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startOrderGuide();
                    }
                })
                .show();
    }

    private void startOrderGuide() {
        // Records the tab the user started from; -1 before any tab has been shown counts as home.
        helpGuideFromPager = currentIndex < 0 ? TAB_HOME : currentIndex;
        switchTab(TAB_ORDER);
        // The switch to the order tab is queued before the start event is posted.
        EventBus.getDefault().post(new EventBusModel.RealStartOrderGuideEvent());
    }

    public void onEvent(EventBusModel.TabMainSwitch event) {
        switchTab(event.index);
    }

    public void onEvent(EventBusModel.FinishTabMain event) {
        finish();
    }

    /**
     * 切换到旅行师端时关闭用户端主界面
     */
    public void onEvent(EventBusModel.CloseMainActivityEvent event) {
        finish();
    }

    public void onEvent(EventBusModel.StartGuideOrderEvent event) {
        startOrderGuide();
    }

    public void onEventMainThread(EventBusModel.NewUserEvent event) {
        isNewUser = event.isNewUser;
    }

    public void onEventMainThread(EventBusModel.ReceivedRewardEvent event) {
        // The event carries no value, and receiving it always sets the flag to true.
        receivedReward = true;
    }

    @Override
    public void onBackPressed() {
        // 订单引导进行中时先关闭引导
        if (guideHelper != null && !guideHelper.isEmpty()) {
            // The field is cleared before closeGuide is called, so the activity no longer refers
            // to the closed guide and the next back press reaches super.onBackPressed.
            OrderGuideHelper helper = guideHelper;
            guideHelper = null;
            helper.closeGuide();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so the destroyed activity receives no further
        // events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
