/*
 * Base fragment that stores the host activity under several field names in onAttach, sets a
 * shared-element move transition on API 21+ and measures the screen width in onCreate, then
 * inflates getLayoutId in onCreateView. onViewCreated runs the subclass hooks in a fixed order and
 * starts loadData once the views are found. setUserVisibleHint reports page start and end to
 * MobclickAgent, but only after onCreate has set isCreated.
 */
package com.talnono.znm.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.umeng.analytics.MobclickAgent;
import com.talnono.app.R;
import com.talnono.znm.util.SmartUtils;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    protected FragmentActivity activity;
    /** The host activity and the screen width under the other names the subclasses use. */
    protected FragmentActivity mActivity;
    protected FragmentActivity mContext;
    protected FragmentActivity hostActivity;
    protected Context context;
    protected int screenWidth;
    protected int mScreenWidth;
    /**
     * Set at the end of onCreate; visibility hints that arrive earlier are not reported.
     */
    protected boolean isCreated = false;

    /**
     * Fully qualified class name, used as the analytics page key.
     */
    protected String getPageName() {
        return this.getClass().getName();
    }

    /**
     * Passing false uses GONE, so the view also gives up its layout space.
     */
    protected void setViewVisible(View v, boolean bool) {
        if (bool) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    protected View rootView;
    /** The inflated layout (the same view as rootView here). */
    protected View contentView;

    /**
     * The cast is unchecked, so a mismatched type fails with ClassCastException where the result
     * is assigned. A null view gives null.
     */
    @SuppressWarnings("unchecked")
    public <E extends View> E findView(View v, @IdRes int id) {
        if (v != null) {
            return (E) v.findViewById(id);
        } else {
            return null;
        }
    }

    /**
     * Searches rootView, which is null before onCreateView or when getLayoutId returns 0.
     */
    @SuppressWarnings("unchecked")
    public <E extends View> E findView(@IdRes int id) {
        if (rootView != null) {
            return (E) rootView.findViewById(id);
        } else {
            return null;
        }
    }

    /**
     * Layout for onCreateView; returning 0 skips inflation and leaves the fragment without a view.
     */
    protected abstract int getLayoutId();

    /**
     * No-op hook that receives the elapsed time passed to updateTime.
     */
    public void resetTime(long t) {

    }

    protected void initViews() {
    }

    protected void initData() {
    }

    /** Steps the subclasses override, run by onViewCreated in this order: */
    protected void readArguments() {
    }

    protected void loadArguments() {
    }

    protected void findViews() {
    }

    protected void initView() {
    }

    protected void initEvents() {
    }

    protected void registerEventBus() {
    }

    protected void setupViews() {
    }

    protected void setupGrid() {
    }

    protected void setupData() {
    }

    /** The title shown for this page by a host that has tabs. */
    public String getTitle() {
        return "";
    }

    /** Gets the seconds counted by the host's timer, like {@link #resetTime(long)}. */
    public void updateTime(long elapsedTime) {
        resetTime(elapsedTime);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host is not a FragmentActivity; all the
        // aliases set below point to this same object.
        activity = (FragmentActivity) context;
        mActivity = activity;
        mContext = activity;
        hostActivity = activity;
        this.context = activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transitions exist only from API 21 (LOLLIPOP).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSharedElementEnterTransition(TransitionInflater.from(activity)
                    .inflateTransition(android.R.transition.move)
                    .setDuration(activity.getResources().getInteger(R.integer.anim_duration_long)));
        }
        // Measured once per onCreate.
        screenWidth = AndroidPlatformUtil.getDeviceScreenWidth(activity);
        mScreenWidth = screenWidth;
        setHasOptionsMenu(false);
        isCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutId() != 0) {
            // Inflated with no parent, so the layout root's layout_ attributes are not resolved
            // against container; the fragment manager attaches the returned view.
            rootView = inflater.inflate(getLayoutId(), null);
        }
        contentView = rootView;
        return rootView;
    }

    protected void loadData() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On devices where SmartUtils.hasSmartBar() is true, the navigation bar is hidden on every
        // resume. Any exception is printed and the resume carries on.
        if (SmartUtils.hasSmartBar()) {
            try {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before views are found, and views are found before events and data
        // are set up, so each hook can use what the earlier ones prepared.
        readArguments();
        loadArguments();
        findViews();
        initView();
        initViews();
        // Data loading starts once the views are found (the subclasses' loadData fills them),
        // before initData.
        if (activity != null && !activity.isFinishing()) {
            loadData();
        }
        initEvents();
        registerEventBus();
        setupViews();
        setupGrid();
        initData();
        setupData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before onCreate are dropped, so analytics calls start only once the
        // fragment has been created.
        if (!isCreated) {
            return;
        }
        // Becoming visible starts the page in MobclickAgent and becoming hidden ends it, both
        // keyed by getPageName.
        if (isVisibleToUser) {
            MobclickAgent.onPageStart(getPageName());
        } else {
            MobclickAgent.onPageEnd(getPageName());
        }
    }

}
