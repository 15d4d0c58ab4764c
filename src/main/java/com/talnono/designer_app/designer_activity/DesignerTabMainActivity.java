/*
 * Runs the planner-side main screen, where four tab labels each switch one fragment into a shared
 * content container. Tab fragments are built only when a tab is first shown, then hidden and shown
 * after that. Entry comes through enter(), whose intent flags bring an existing instance forward
 * through onNewIntent. Both entry paths call switchTab, then open received reviews when a target
 * id is present. The activity stays registered on the event bus between initData and onDestroy, so
 * it can receive tab-switch requests and the switch back to user mode.
 */
package com.talnono.designer_app.designer_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.designer_app.advisory.fragment.DesignerContainerFragment;
import com.talnono.designer_app.designer_fragment.DesignerStudioFragment;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.activity.DesignerDetailActivity;
import com.talnono.znm.activity.ReserveOrderDetailActivity;
import com.talnono.znm.activity.RouteOrderDetailActivity;
import com.talnono.znm.activity.TabMainActivity;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.rongyun.fragment.ConversationListFragment;
import com.talnono.znm.util.PreferencesUtils;

import io.rong.eventbus.EventBus;

/**
 * 旅行师端主界面：订单、咨询、消息、工作室 四个Tab。
 * enter(context, tab) 打开并切换到指定Tab，intent 的 "pager" 也指定Tab。
 * "targetId"（用户端切换到设计师模式查看评价时带上）不为空时，打开收到的评价。
 * 消息Tab 与用户端共用会话列表（设计师模式下列表另有咨询、运营导师、关注记录等行）。
 * 切换回用户模式（DelayToUserMode）时打开用户端主界面，有订单或设计师时接着打开其详情，并关闭本页。
 */
public class DesignerTabMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab indices are also positions in FRAGMENT_TAGS, fragments and tabTexts, so the three arrays
     * must stay in this order.
     */
    public static final int TAB_ORDER = 0;
    public static final int TAB_ADVISORY = 1;
    public static final int TAB_MESSAGE = 2;
    public static final int TAB_STUDIO = 3;

    /**
     * Each fragment is added under these tags, which lets initActivity find fragments the
     * FragmentManager restored after the activity was recreated.
     */
    private static final String[] FRAGMENT_TAGS = {"designer_tab_order", "designer_tab_advisory",
            "designer_tab_message", "designer_tab_studio"};

    /** 当前显示的Tab索引 */
    public int currentIndex = -1;

    private TextView[] tabTexts;
    /**
     * Holds one slot per tab; a slot is null until that tab is first shown or a fragment is found
     * by its tag.
     */
    private final Fragment[] fragments = new Fragment[4];

    public static void enter(Context context, int tab) {
        enter(context, tab, null);
    }

    /**
     * The target id is stored even when it is null, and openTarget only acts on a non-empty value.
     */
    public static void enter(Context context, int tab, String targetId) {
        Intent intent = new Intent(context, DesignerTabMainActivity.class);
        intent.putExtra("pager", tab);
        intent.putExtra("targetId", targetId);
        // CLEAR_TOP together with SINGLE_TOP reuses a running instance and sends the new extras to
        // onNewIntent, so no second main screen is created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Android requires NEW_TASK when an activity is started from a non-Activity context such
        // as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_designer_tab_main_layout;
    }

    @Override
    protected void getViews() {
        tabTexts = new TextView[]{
                (TextView) findViewById(R.id.designer_tab_order_text),
                (TextView) findViewById(R.id.designer_tab_advisory_text),
                (TextView) findViewById(R.id.designer_tab_message_text),
                (TextView) findViewById(R.id.designer_tab_studio_text)};
    }

    @Override
    protected void initData() {
        // Records that the app is in planner mode; onEventMainThread(DelayToUserMode) sets the
        // flag back to false.
        PreferencesUtils.putBoolean("app_type_is_desiner", true);
        // The isRegistered check keeps this from registering twice if initData runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initActivity() {
        for (TextView tabText : tabTexts) {
            tabText.setOnClickListener(this);
        }
        // After recreation these lookups return the restored fragments, so switchTab shows them
        // and does not add duplicates on top.
        for (int i = 0; i < FRAGMENT_TAGS.length; i++) {
            fragments[i] = _fragmentManager.findFragmentByTag(FRAGMENT_TAGS[i]);
        }
        // With no "pager" extra the order tab opens first.
        switchTab(getIntent().getIntExtra("pager", TAB_ORDER));
        openTarget(getIntent());
    }

    /**
     * 带 targetId 进入时打开收到的评价
     */
    private void openTarget(Intent intent) {
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("targetId"))) {
            DesignerReceiveCommentActivity.Companion.enter(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent() calls see the newest extras.
        setIntent(intent);
        // With no "pager" extra the current tab stays, or the order tab if nothing is shown yet.
        switchTab(intent.getIntExtra("pager", currentIndex < 0 ? TAB_ORDER : currentIndex));
        openTarget(intent);
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case TAB_ADVISORY:
                return DesignerContainerFragment.newInstance(getResources().getStringArray(R.array.designer_advisory_tab_title), false);
            case TAB_MESSAGE:
                return new ConversationListFragment();
            case TAB_STUDIO:
                return new DesignerStudioFragment();
            case TAB_ORDER:
            default:
                return DesignerContainerFragment.newInstance(getResources().getStringArray(R.array.designer_order_tab_title), true);
        }
    }

    /**
     * 切换到指定Tab
     */
    public void switchTab(int index) {
        // Indices outside 0..3 are ignored; for example an event carrying index 4 does nothing.
        if (index < TAB_ORDER || index > TAB_STUDIO || isFinishing()) return;
        FragmentTransaction transaction = _fragmentManager.beginTransaction();
        // Only visible fragments other than the target are hidden, so the transaction has no
        // redundant operations.
        for (int i = 0; i < fragments.length; i++) {
            if (i != index && fragments[i] != null && !fragments[i].isHidden()) {
                transaction.hide(fragments[i]);
            }
        }
        // The first visit creates and adds the fragment under its tag, and later visits only show
        // it.
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            transaction.add(R.id.designer_tab_content_layout, fragments[index], FRAGMENT_TAGS[index]);
        } else {
            transaction.show(fragments[index]);
        }
        // Allowing state loss lets a switch that arrives after onSaveInstanceState commit without
        // throwing.
        transaction.commitAllowingStateLoss();
        // The selected state of the labels is set after the commit, so exactly one label, the one
        // at index, is selected.
        currentIndex = index;
        for (int i = 0; i < tabTexts.length; i++) {
            tabTexts[i].setSelected(i == index);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabTexts.length; i++) {
            if (v == tabTexts[i]) {
                switchTab(i);
                return;
            }
        }
    }

    public void onEvent(EventBusModel.DesignerTabMainSwitch event) {
        switchTab(event.index);
    }

    /**
     * 切换到用户模式：delay 大于 0 时为用户端要打开的Tab；带订单时打开订单详情（预订订单或定制订单），
     * 带 uid 时打开该设计师的主页
     */
    public void onEventMainThread(EventBusModel.DelayToUserMode event) {
        PreferencesUtils.putBoolean("app_type_is_desiner", false);
        // Picks the user-side tab: a positive delay value is used as the tab itself; otherwise an
        // order id selects the order tab; otherwise the home tab.
        int tab = TabMainActivity.TAB_HOME;
        if (event.delay > 0) {
            tab = event.delay;
        } else if (!TextUtils.isEmpty(event.orderid)) {
            tab = TabMainActivity.TAB_ORDER;
        }
        // The user main screen is started first, so the detail page started next sits above it.
        TabMainActivity.enter(this, tab);
        // An order id takes precedence over uid, so when both are present only the order detail
        // opens.
        if (!TextUtils.isEmpty(event.orderid)) {
            if (event.isReserveOrder) {
                ReserveOrderDetailActivity.enter(this, event.orderid);
            } else {
                RouteOrderDetailActivity.enter(this, event.orderid);
            }
        } else if (!TextUtils.isEmpty(event.uid)) {
            DesignerDetailActivity.Companion.enter(this, event.uid);
        }
        // The planner screen closes, leaving the user-side screens in its place.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
