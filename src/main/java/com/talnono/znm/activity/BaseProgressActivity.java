/*
 * Wraps a subclass's layout in a root that also holds a navigation bar, a loading view and a
 * result view inflated on first use. notifyLoadFinish switches among them. The first
 * setContentView call builds the root and starts the content INVISIBLE. The top margin under the
 * bar is recomputed whenever the bar's visibility or floating mode changes. Failure states share
 * one result view, whose reload button shows the loading view again and reruns initData.
 */
package com.talnono.znm.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnono.app.R;
import com.talnono.znm.view.CommonNavigationBar;

/**
 * 带导航栏和加载状态的基础Activity：
 * 1. 进入时显示加载界面 2. 加载成功显示内容界面 3. 加载失败显示失败界面（可重新加载）。
 * 子类的布局(getLayoutResId)放在导航栏下方的内容容器中，通过 notifyLoadFinish(state) 切换状态。
 * initData 先执行；notifyLoadFinish(STATE_CONTENT) 首次调用时查找控件(getViews)，每次调用后，
 * 等调用方的代码(如存下加载到的数据)执行完，再执行 initActivity 显示内容，它抛出的异常照常抛出。
 */
public abstract class BaseProgressActivity extends BaseActivity {

    /** 无数据 */
    protected static final int STATE_NO_DATA = -1;
    /** 内容 */
    protected static final int STATE_CONTENT = -2;
    /** 加载完成(分页数据) */
    protected static final int STATE_DATA_LOADED = -3;
    /** 刷新界面 */
    protected static final int STATE_REFRESH = -4;
    /** 失败界面 - 服务器错误 */
    protected static final int STATE_SERVER_ERROR = -5;
    /** 失败界面 - 超时 */
    protected static final int STATE_TIMEOUT = -6;
    /** 失败界面 - 无网络 */
    protected static final int STATE_NETWORK_ERROR = -7;
    /** 失败界面 - 未登录 */
    protected static final int STATE_NOT_LOGGED_IN = -8;
    /** 已加载到底部 */
    protected static final int STATE_NO_MORE_DATA = -9;
    /** 重新加载 */
    protected static final int STATE_RETRY = -10;

    /** setNavigationTitle 传入此值时隐藏导航栏 */
    protected static final String TAG_HIDDEN = "hidden";

    /** 导航栏 */
    public CommonNavigationBar navigationBar;
    /** 屏幕宽度(px) */
    protected int mScrWidth;
    /** 当前页码(分页列表使用) */
    protected int currentPage = 1;
    /** 当前状态 */
    private int currentState = 0;
    /** 控件是否已查找(getViews 在首次加载完成时执行一次) */
    private boolean viewsFound = false;
    /** 每次加载完成后初始化页面显示内容：投递到调用方代码之后执行，此时调用方已存好数据 */
    private final Runnable initActivityTask = new Runnable() {
        @Override
        public void run() {
            initActivity();
        }
    };
    /** 根布局是否为状态栏留出空间，子类在 preProcessActivity 中修改 */
    protected boolean fitsSystemWindows = true;
    /** 列表适配器(ListView 类页面使用) */
    protected BaseAdapter commonAdapter;

    /**
     * A non-null root marks that the wrapper is built; setContentView uses it to tell the first
     * call from later ones.
     */
    private FrameLayout progressRootLayout;
    private FrameLayout contentContainer;
    private View contentView;
    private View loadingLayout;
    /**
     * Inflated at most once; after that resultView holds the view and the stub is not used again.
     */
    private ViewStub resultStub;
    private View resultView;
    private TextView tipsText;
    private Button reloadButton;
    /**
     * A null or empty value falls back to the default no-data tip in showState.
     */
    private String emptyText;
    /**
     * Read by updateContentMargin; when true the content starts at the top with the bar drawn over
     * it.
     */
    private boolean navigationBarFloating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Measured before preProcessActivity, so subclasses can already use mScrWidth there.
        mScrWidth = getResources().getDisplayMetrics().widthPixels;
        // Runs before super.onCreate, so settings a subclass changes here are in place before
        // anything the base class does in onCreate.
        preProcessActivity();
        super.onCreate(savedInstanceState);
    }

    /**
     * 在页面布局创建之前调用，子类可在此修改 fitsSystemWindows 等设置
     */
    protected void preProcessActivity() {
    }

    /**
     * 子类的布局放进带导航栏和加载界面的根布局中
     */
    @Override
    public void setContentView(View view) {
        // Once the root exists, any further call replaces the whole window content with the given
        // view and bypasses the wrapper.
        if (progressRootLayout != null) {
            super.setContentView(view);
            return;
        }
        progressRootLayout = (FrameLayout) View.inflate(this, R.layout.activity_base_progress_layout, null);
        contentContainer = (FrameLayout) progressRootLayout.findViewById(R.id.progress_content_container);
        loadingLayout = progressRootLayout.findViewById(R.id.loading_layout);
        resultStub = (ViewStub) progressRootLayout.findViewById(R.id.result_stub);
        navigationBar = (CommonNavigationBar) progressRootLayout.findViewById(R.id.navigation_bar);

        contentView = view;
        // The subclass view's own system-window fitting is switched off; the root applies
        // fitsSystemWindows below instead.
        view.setFitsSystemWindows(false);
        contentContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // 加载完成前内容不可见，但控件已存在，getViews 可以找到它们
        contentView.setVisibility(View.INVISIBLE);
        // Computed with the bar in its current state: a visible, non-floating bar gives a margin
        // of navigation_bar_height, and a floating or GONE bar gives 0.
        updateContentMargin();
        progressRootLayout.setFitsSystemWindows(fitsSystemWindows);
        super.setContentView(progressRootLayout);
    }

    /**
     * 设置导航栏标题，TAG_HIDDEN 隐藏导航栏
     */
    protected void setNavigationTitle(String title) {
        // Before setContentView has run the bar does not exist yet, so a title set that early is
        // ignored.
        if (navigationBar == null) return;
        if (TAG_HIDDEN.equals(title)) {
            navigationBar.setVisibility(View.GONE);
            updateContentMargin();
        } else {
            navigationBar.setVisibility(View.VISIBLE);
            navigationBar.setTitle(title);
            updateContentMargin();
        }
    }

    /**
     * 导航栏是否悬浮在内容之上(内容从屏幕顶部开始)
     */
    protected void setNavigationBarFloating(boolean floating) {
        setNavigationBarFloating(floating, true);
    }

    /**
     * @param floating    导航栏是否悬浮在内容之上
     * @param transparent 悬浮时导航栏是否透明
     */
    protected void setNavigationBarFloating(boolean floating, boolean transparent) {
        setNavigationBarFloating(floating, transparent, false);
    }

    /**
     * @param floating       导航栏是否悬浮在内容之上
     * @param transparent    悬浮时导航栏是否透明
     * @param hideBottomLine 是否隐藏导航栏底部分割线
     */
    protected void setNavigationBarFloating(boolean floating, boolean transparent, boolean hideBottomLine) {
        // The flag is stored even while the bar is null, so the margin computed in setContentView
        // still follows it.
        navigationBarFloating = floating;
        if (navigationBar != null) {
            // Floating without transparency keeps the bar's current style.
            if (floating && transparent) {
                navigationBar.setNavigationStyle(CommonNavigationBar.NAVIGATION_STYLE_TRANSPARENT);
            }
            if (hideBottomLine) {
                navigationBar.setBottomLineVisible(View.GONE);
            }
        }
        updateContentMargin();
    }

    /**
     * 设置导航栏背景色
     */
    protected void setNavigationBarBackground(int color, boolean showBottomLine) {
        if (navigationBar == null) return;
        navigationBar.setBackgroundColor(color);
        navigationBar.setBottomLineVisible(showBottomLine ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示或隐藏(GONE)控件
     */
    protected void setVisibility(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 无数据时显示的提示语
     */
    protected void setEmptyText(String text) {
        emptyText = text;
    }

    private void updateContentMargin() {
        if (contentContainer == null) return;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
        boolean navVisible = navigationBar != null && navigationBar.getVisibility() != View.GONE;
        // Only GONE removes the margin; an INVISIBLE bar keeps its space.
        params.topMargin = (navigationBarFloating || !navVisible) ? 0
                : getResources().getDimensionPixelSize(R.dimen.navigation_bar_height);
        contentContainer.setLayoutParams(params);
    }

    /**
     * 加载结束，根据状态切换界面
     *
     * @param state STATE_CONTENT 显示内容，STATE_NO_DATA 无数据，STATE_NETWORK_ERROR 等显示失败界面
     */
    public void notifyLoadFinish(int state) {
        // Calls made after finishing, or before the root exists, are ignored, so a late reply
        // touches no views.
        if (isFinishing() || progressRootLayout == null) return;
        currentState = state;
        switch (state) {
            case STATE_CONTENT:
                // getViews runs only on the first STATE_CONTENT; later content states only
                // schedule initActivity again.
                if (!viewsFound) {
                    viewsFound = true;
                    getViews();
                }
                // A pending post is removed first, so several STATE_CONTENT calls in one
                // message-loop turn run initActivity once, after the calling code has returned.
                mHandler.removeCallbacks(initActivityTask);
                mHandler.post(initActivityTask);
                loadingLayout.setVisibility(View.GONE);
                if (resultView != null) resultView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                break;
            // Paging states only hide the loading view and leave the content and result views
            // unchanged.
            case STATE_DATA_LOADED:
            case STATE_REFRESH:
                loadingLayout.setVisibility(View.GONE);
                break;
            case STATE_NO_MORE_DATA:
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(this, "没有更多数据啦", Toast.LENGTH_SHORT).show();
                break;
            // Acts like the reload button; currentState is still set to the retry value above.
            case STATE_RETRY:
                reload();
                break;
            // STATE_NO_DATA, every failure state and any unlisted value go to showState.
            default:
                loadingLayout.setVisibility(View.GONE);
                showState(state);
                break;
        }
    }

    private void showState(int state) {
        if (resultView == null) {
            // tipsText and reloadButton are looked up once here and reused on every later failure.
            resultView = resultStub.inflate();
            tipsText = (TextView) resultView.findViewById(R.id.tips_text);
            reloadButton = (Button) resultView.findViewById(R.id.reload_button);
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reload();
                }
            });
        }
        resultView.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the content's layout in place behind the result view.
        contentView.setVisibility(View.INVISIBLE);
        // Reset on every call because STATE_NO_DATA hides it: NO_DATA followed by TIMEOUT shows
        // the button again.
        reloadButton.setVisibility(View.VISIBLE);
        switch (state) {
            case STATE_NO_DATA:
                reloadButton.setVisibility(View.GONE);
                tipsText.setText(TextUtils.isEmpty(emptyText) ? "暂无数据" : emptyText);
                break;
            case STATE_SERVER_ERROR:
                tipsText.setText("服务器异常，请稍后重试");
                break;
            case STATE_TIMEOUT:
                tipsText.setText("网络请求超时，请重新加载");
                break;
            case STATE_NOT_LOGGED_IN:
                tipsText.setText("你还未登录，请先登录");
                break;
            default:
                // Covers STATE_NETWORK_ERROR and any value not listed above.
                tipsText.setText("网络异常，轻击屏幕重新加载");
                break;
        }
    }

    /**
     * 重新加载：显示加载界面并再次执行 initData
     */
    private void reload() {
        // The null checks let STATE_RETRY reload before any result view exists.
        if (resultView != null) resultView.setVisibility(View.GONE);
        if (loadingLayout != null) loadingLayout.setVisibility(View.VISIBLE);
        // The loading view stays up until the subclass calls notifyLoadFinish again.
        initData();
    }

    /**
     * ListView 类页面在此创建或刷新 commonAdapter
     */
    protected void setCommonAdapter() {
    }
}
