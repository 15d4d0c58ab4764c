package com.talnono.znm.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnono.app.R;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Fragment with a loading view, a result view (empty, failed, not logged in) and the content.
 *
 * <p>The content layout ({@link #getLayoutId()} or {@link #getLayoutResId()}) is inflated at once
 * into the frame, under the loading view. The steps run in this order:
 * <ol>
 * <li>When the view is made: {@link #initArgs()}, then the view lookups {@link #findViews()},
 * {@link #initViews()}, {@link #initView()}.</li>
 * <li>Loading: {@link #onLoadStart()}, {@link #loadData()}, {@link #loadOnce()},
 * {@link #startLoading()} run at once, unless {@link #isLazyLoad()} or {@link #useLazyLoad()}
 * says the fragment loads when it is shown; {@link #lazyLoad()}, {@link #onLazyLoad()},
 * {@link #loadContent()} and {@link #onFragmentVisible()} run each time the fragment becomes
 * visible until its content has loaded. A subclass that overrides none of these has nothing to
 * wait for, and its content shows at once.</li>
 * <li>The loaders report the outcome with one of the state codes below ({@link #setLoadState(int)}
 * and its other names); the code is handled on the main thread after the caller returns.</li>
 * <li>The first time the content shows: {@link #initListeners()}, {@link #initListener()},
 * {@link #initData()}, {@link #getViews()}, {@link #bindViews()}, {@link #initActivity()},
 * {@link #initFragment()}, {@link #loadStatusTitles()}, {@link #setupRefreshAndAdapter()}; then,
 * and every time the content is shown or reloaded again, the data steps {@link #setupViews()},
 * {@link #bindData()}, {@link #setupList()}, {@link #setupRecyclerView()},
 * {@link #updateViews()}, {@link #updateViewsByStatus()}, {@link #refreshView()},
 * {@link #responseForData()}, {@link #onDataReady()}. When the content was already showing,
 * {@link #refreshList()} and {@link #refreshAdapter()} follow.</li>
 * </ol>
 */
public abstract class BaseProgressFragment extends BaseFragment {

    /** 无数据 / 加载失败 */
    protected static final int STATE_NO_DATA = -1;
    /** 显示内容 */
    protected static final int STATE_CONTENT = -2;
    /** 数据已重新加载 */
    protected static final int STATE_DATA_LOADED = -3;
    /** 刷新 (更多数据已加入) */
    protected static final int STATE_REFRESH = -4;
    /** 服务器错误 */
    protected static final int STATE_SERVER_ERROR = -5;
    /** 超时 */
    protected static final int STATE_TIMEOUT = -6;
    /** 无网络 */
    protected static final int STATE_NETWORK_ERROR = -7;
    /** 未登录 */
    protected static final int STATE_NOT_LOGGED_IN = -8;
    /** 已加载到底部 */
    protected static final int STATE_NO_MORE_DATA = -9;
    /** 重新加载 */
    protected static final int STATE_RETRY = -10;

    /** Names of the steps that load; see the class comment. */
    private static final Set<String> LOADING_STEPS = new HashSet<>(Arrays.asList(
            "initArgs", "onLoadStart", "loadData", "loadOnce", "startLoading",
            "lazyLoad", "onLazyLoad", "loadContent", "onFragmentVisible", "reloadData"));

    protected enum LOAD_STATE {
        LS_NONE,
        LS_LOADING,
        /** Loaded by the subclass itself (see {@link #addLoadSuccessStat()}). */
        LS_LOADED,
        LS_FINISHED,
    }

    protected LOAD_STATE loadState = LOAD_STATE.LS_NONE;

    /** The same as rootView: the frame that holds the content, loading and result views. */
    protected View mRootView;
    /** The last state code handled. */
    protected int currentState = 0;
    /** A handler of the main thread free for the subclasses' own use. */
    protected Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Every state code goes through this main-thread handler. A state sent from any thread is
     * therefore handled after the caller returns, in the order the codes were sent.
     */
    private final Handler stateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleState(msg.what);
        }
    };

    private FrameLayout contentLayout;
    private View loadingLayout;
    private View resultLayout;
    private FrameLayout resultCustomLayout;
    private TextView tipsText;
    private Button reloadButton;

    private boolean contentReady;
    private boolean progressEnabled = true;
    private boolean retryEnabled;
    private String emptyText;
    private View emptyView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The frame is built before the content, so the content layout and the loading and result
        // views all live in one FrameLayout.
        View frame = inflater.inflate(R.layout.fragment_base_progress_layout, container, false);
        contentLayout = frame.findViewById(R.id.progress_content_layout);
        loadingLayout = frame.findViewById(R.id.progress_loading_layout);
        resultLayout = frame.findViewById(R.id.progress_result_layout);
        resultCustomLayout = frame.findViewById(R.id.progress_result_custom_layout);
        tipsText = frame.findViewById(R.id.progress_tips_text);
        reloadButton = frame.findViewById(R.id.progress_reload_button);
        rootView = frame;
        mRootView = frame;
        contentReady = false;

        // A layout id of 0 means there is no content layout, and contentView stays null.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            inflater.inflate(layoutId, contentLayout, true);
            contentView = contentLayout.getChildAt(0);
        } else {
            contentView = null;
        }

        View.OnClickListener retry = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        };
        reloadButton.setOnClickListener(retry);
        // The reload button always retries, but a tap on the tips text retries only when retry is
        // on.
        tipsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRetryEnabled()) {
                    onRetry();
                }
            }
        });
        // Every new view starts on the loading view until a state code arrives.
        showLoading();
        return frame;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // BaseFragment's own onViewCreated is not called: the steps run in the order below.
        readArguments();
        loadArguments();
        initArgs();
        findViews();
        initViews();
        initView();
        initEvents();
        registerEventBus();

        if (isLoaded()) {
            // The view was made again (pager, back stack): the data is still held, show it.
            sendState(STATE_CONTENT);
        } else if (!hasLoadingStep()) {
            sendState(STATE_CONTENT);
        } else {
            // A fragment that is not lazy loads now. If it is also shown, the lazy steps run as
            // well, because neither step has finished loading yet.
            if (!isLazyLoad() && !useLazyLoad()) {
                runLoad();
            }
            if (isShown()) {
                runLazyLoad();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can come before the view exists. In that case onViewCreated checks isShown
        // itself.
        if (isVisibleToUser && rootView != null && isAdded()) {
            runLazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && rootView != null && isAdded()) {
            runLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        // Pending state codes are dropped so none reaches the views being destroyed. Resetting
        // contentReady makes the first-content steps run again on the next view.
        stateHandler.removeCallbacksAndMessages(null);
        contentReady = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        stateHandler.removeCallbacksAndMessages(null);
        // Messages the subclass posted on the shared handler are dropped with the fragment.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The fragment counts as shown only when the pager hint is visible and it is not hidden by a
     * transaction.
     */
    private boolean isShown() {
        return getUserVisibleHint() && !isHidden();
    }

    private void runLoad() {
        onLoadStart();
        loadData();
        loadOnce();
        startLoading();
    }

    private boolean isLoaded() {
        return loadState == LOAD_STATE.LS_FINISHED || loadState == LOAD_STATE.LS_LOADED;
    }

    /**
     * Once loaded (LS_FINISHED or LS_LOADED) this does nothing. After a failure, which resets to
     * LS_NONE, the next show loads again.
     */
    private void runLazyLoad() {
        if (isLoaded()) {
            return;
        }
        lazyLoad();
        onLazyLoad();
        loadContent();
        onFragmentVisible();
    }

    /** Whether the subclass overrides any of the loading steps. */
    private boolean hasLoadingStep() {
        // This walks from the subclass up to, but not including, this class, so these empty
        // defaults never count. Private no-argument methods with these names count too. Overriding
        // only initArgs also counts, and then the content waits for a state code.
        for (Class<?> c = getClass(); c != null && c != BaseProgressFragment.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getParameterTypes().length == 0 && LOADING_STEPS.contains(method.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- state handling

    /**
     * Reports the outcome of a load: {@link #STATE_CONTENT} shows the content, {@link
     * #STATE_DATA_LOADED} shows reloaded data, {@link #STATE_REFRESH} refreshes the shown list,
     * {@link #STATE_NO_DATA} shows the empty text, {@link #STATE_NETWORK_ERROR} (and the other
     * error codes) shows a failure with a reload button, {@link #STATE_NO_MORE_DATA} tells that the
     * list is at its end, {@link #STATE_RETRY} loads again.
     */
    protected void setLoadState(int state) {
        // The state code travels as the message's what, and negative values are allowed.
        stateHandler.sendEmptyMessage(state);
    }

    /**
     * This and the following methods are other names for setLoadState, with the same behaviour.
     */
    protected void sendState(int state) {
        setLoadState(state);
    }

    protected void setLoadResult(int state) {
        setLoadState(state);
    }

    protected void setLoadStatus(int state) {
        setLoadState(state);
    }

    protected void updateLoadStatus(int state) {
        setLoadState(state);
    }

    protected void updateState(int state) {
        setLoadState(state);
    }

    protected void showState(int state) {
        setLoadState(state);
    }

    protected void showStatus(int state) {
        setLoadState(state);
    }

    protected void showResult(int state) {
        setLoadState(state);
    }

    protected void showLoadResult(int state) {
        setLoadState(state);
    }

    protected void showLoadState(int state) {
        setLoadState(state);
    }

    protected void setPageState(int state) {
        setLoadState(state);
    }

    protected void setProgressState(int state) {
        setLoadState(state);
    }

    protected void onLoadResult(int state) {
        setLoadState(state);
    }

    protected void handleLoadResult(int state) {
        setLoadState(state);
    }

    protected void notifyLoadFinish(int state) {
        setLoadState(state);
    }

    protected void sendHandlerMessage(int state) {
        setLoadState(state);
    }

    /** true: the content shows; false: the empty text shows. */
    protected void setLoadSuccess(boolean success) {
        setLoadState(success ? STATE_CONTENT : STATE_NO_DATA);
    }

    private void handleState(int state) {
        // A code that arrives after the fragment is detached or before its view exists is ignored.
        if (!isAdded() || rootView == null) {
            return;
        }
        currentState = state;
        switch (state) {
            case STATE_CONTENT:
            case STATE_DATA_LOADED:
                showContentLayout();
                // LS_FINISHED stops later shows from running the lazy steps again.
                loadState = LOAD_STATE.LS_FINISHED;
                // The first content runs the one-time steps before the data steps. Later content
                // codes run the data steps and then refresh the list.
                if (!contentReady) {
                    contentReady = true;
                    runFirstContentSteps();
                    runDataSteps();
                } else {
                    runDataSteps();
                    refreshList();
                    refreshAdapter();
                }
                break;
            case STATE_REFRESH:
                // A refresh before any content was shown is handled as STATE_CONTENT. Since that
                // branch sets contentReady, this recurses only once.
                if (!contentReady) {
                    handleState(STATE_CONTENT);
                    return;
                }
                showContentLayout();
                refreshList();
                refreshAdapter();
                break;
            case STATE_NO_MORE_DATA:
                // The toast shows in any case, but the content layout is brought back only if it
                // was already set up.
                if (contentReady) {
                    showContentLayout();
                }
                Toast.makeText(activity, R.string.progress_no_more_text, Toast.LENGTH_SHORT).show();
                break;
            case STATE_RETRY:
                onRetry();
                break;
            case STATE_NO_DATA:
                // Returning to LS_NONE lets the next show or retry load again.
                loadState = LOAD_STATE.LS_NONE;
                showResultLayout(!TextUtils.isEmpty(emptyText) ? emptyText : getString(R.string.progress_empty_text),
                        false, true);
                break;
            case STATE_NOT_LOGGED_IN:
                loadState = LOAD_STATE.LS_NONE;
                showResultLayout(getString(R.string.progress_not_logged_in), true, false);
                break;
            default:
                // -5, -6, -7 and any other code: the load failed.
                loadState = LOAD_STATE.LS_NONE;
                showResultLayout(getString(R.string.progress_network_error), true, false);
                break;
        }
    }

    private void runFirstContentSteps() {
        initListeners();
        initListener();
        initData();
        getViews();
        bindViews();
        initActivity();
        initFragment();
        loadStatusTitles();
        setupRefreshAndAdapter();
    }

    private void runDataSteps() {
        setupViews();
        setupGrid();
        setupData();
        bindData();
        setupList();
        setupRecyclerView();
        updateViews();
        updateViewsByStatus();
        refreshView();
        responseForData();
        onDataReady();
    }

    private void showLoading() {
        // When progress is off, the loading view stays gone. The content is INVISIBLE rather than
        // GONE, so it stays laid out while hidden.
        loadingLayout.setVisibility(progressEnabled ? View.VISIBLE : View.GONE);
        resultLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.INVISIBLE);
    }

    private void showContentLayout() {
        loadingLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    private void showResultLayout(String tips, boolean showReload, boolean empty) {
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.INVISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
        // The custom area is rebuilt on each show, so a view left over from an earlier result does
        // not remain.
        resultCustomLayout.removeAllViews();
        if (empty && emptyView != null) {
            // A view can have only one parent, and adding it while it still has one throws. It is
            // detached first.
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            resultCustomLayout.addView(emptyView);
            resultCustomLayout.setVisibility(View.VISIBLE);
        } else {
            resultCustomLayout.setVisibility(View.GONE);
        }
        tipsText.setText(tips);
        reloadButton.setVisibility(showReload ? View.VISIBLE : View.GONE);
    }

    private boolean isRetryEnabled() {
        // Either setRetryEnabled or an overriding isRefreshEnabled turns tap-to-retry on.
        return retryEnabled || isRefreshEnabled();
    }

    // ---------------------------------------------------------------- views shown

    /** true: the content shows (and the loading view hides); false: the loading view shows. */
    protected void setContentShown(boolean shown) {
        // Before onCreateView the views are not found, so the call does nothing.
        if (rootView == null) {
            return;
        }
        if (shown) {
            showContentLayout();
        } else {
            // This shows the loading view even when progress is off, and it leaves the result view
            // as it is.
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
        }
    }

    /** true: the content shows; false: it hides. */
    protected void showContent(boolean shown) {
        if (rootView == null) {
            return;
        }
        contentLayout.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        if (shown) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /** Shows or hides the result (empty, failed) view. */
    protected void setStatusShown(boolean shown) {
        if (rootView == null) {
            return;
        }
        resultLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** Shows the empty text, or hides the result view. */
    protected void showEmptyView(boolean shown) {
        if (rootView == null) {
            return;
        }
        if (shown) {
            showResultLayout(!TextUtils.isEmpty(emptyText) ? emptyText : getString(R.string.progress_empty_text),
                    false, true);
        } else {
            resultLayout.setVisibility(View.GONE);
        }
    }

    /** Shows the failure view with its reload button. */
    protected void showLoadFailedView() {
        if (rootView == null) {
            return;
        }
        // Resetting the load state lets the next show load again, just as a failure code does.
        loadState = LOAD_STATE.LS_NONE;
        showResultLayout(getString(R.string.progress_network_error), true, false);
    }

    /**
     * For a subclass that shows its loaded data itself: the load succeeded, the content shows now
     * and the content steps are not run for it.
     */
    protected void addLoadSuccessStat() {
        if (rootView == null) {
            return;
        }
        // contentReady is set without the first-content steps. A later STATE_CONTENT then runs
        // only the data steps and the refresh steps.
        contentReady = true;
        loadState = LOAD_STATE.LS_LOADED;
        showContentLayout();
    }

    /** The load failed; loading may start again (the subclass shows the failure). */
    protected void addLoadFailedStat() {
        // Only the state changes. The views stay as they are.
        loadState = LOAD_STATE.LS_NONE;
    }

    /** Tells a failure message (nothing is told for an empty one). */
    protected void showError(String message) {
        if (activity != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    protected void hideProgressBar() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /** Whether the loading view shows while loading (it does unless turned off). */
    protected void setProgressEnabled(boolean enabled) {
        progressEnabled = enabled;
        // Turning progress back on takes effect at the next showLoading. It does not show the
        // loading view now.
        if (loadingLayout != null && !enabled) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /** Whether a tap on the empty text loads again. */
    public void setRetryEnabled(boolean retry) {
        retryEnabled = retry;
    }

    protected void setRefreshable(boolean refreshable) {
        setRetryEnabled(refreshable);
    }

    /** The text shown when there is no data. */
    protected void setEmptyText(String text) {
        emptyText = text;
    }

    protected void setEmptyTip(String text) {
        setEmptyText(text);
    }

    protected void setEmptyMessage(String text) {
        setEmptyText(text);
    }

    /** The text and a view of its own shown when there is no data. */
    protected void setEmptyMessage(String text, View view) {
        setEmptyText(text);
        emptyView = view;
    }

    // ---------------------------------------------------------------- retry

    /**
     * Loads again after a failure (the reload button, a tap on the empty text when retry is on, or
     * {@link #STATE_RETRY}).
     */
    protected void onRetry() {
        // The order matters. The subclass resets first, then the loading view shows, then loading
        // starts.
        resetState();
        if (rootView != null) {
            showLoading();
        }
        reloadData();
    }

    /** Called first by {@link #onRetry()}. */
    protected void resetState() {
    }

    /** Loads again: by default, runs the loading steps once more from {@link LOAD_STATE#LS_NONE}. */
    protected void reloadData() {
        // Resetting the state first keeps runLazyLoad from skipping. The non-lazy steps run here
        // even for a lazy fragment.
        loadState = LOAD_STATE.LS_NONE;
        runLoad();
        if (isShown()) {
            runLazyLoad();
        }
        // With no loading step nothing would ever report a state, so the content shows at once.
        if (!hasLoadingStep()) {
            sendState(STATE_CONTENT);
        }
    }

    // ---------------------------------------------------------------- steps for the subclasses

    @Override
    protected int getLayoutId() {
        // A subclass may override either name. A result of 0 inflates no content.
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    /** Whether the loading steps wait until the fragment is shown. */
    protected boolean isLazyLoad() {
        // If either this or useLazyLoad returns true, the loading waits until the fragment is
        // shown.
        return false;
    }

    protected boolean useLazyLoad() {
        return false;
    }

    /** Whether a tap on the empty text loads again. */
    protected boolean isRefreshEnabled() {
        return false;
    }

    /** Called by the host screen when one of the shown items was removed there. */
    public void updateData(String id) {
    }

    protected void initArgs() {
    }

    protected void onLoadStart() {
    }

    @Override
    protected void loadData() {
    }

    protected void loadOnce() {
    }

    protected void startLoading() {
    }

    protected void lazyLoad() {
    }

    protected void onLazyLoad() {
    }

    protected void loadContent() {
    }

    protected void onFragmentVisible() {
    }

    protected void initListeners() {
    }

    protected void initListener() {
    }

    protected void getViews() {
    }

    protected void bindViews() {
    }

    protected void initActivity() {
    }

    protected void initFragment() {
    }

    protected void loadStatusTitles() {
    }

    protected void setupRefreshAndAdapter() {
    }

    protected void bindData() {
    }

    protected void setupList() {
    }

    protected void setupRecyclerView() {
    }

    protected void updateViews() {
    }

    protected void updateViewsByStatus() {
    }

    protected void refreshView() {
    }

    protected void responseForData() {
    }

    protected void onDataReady() {
    }

    protected void refreshList() {
    }

    protected void refreshAdapter() {
    }
}
