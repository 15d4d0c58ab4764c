/*
 * Base screen for the app's activities, built on a swipe-back activity. onCreate fixes the startup
 * order: window styling, then inflating getLayoutResId(), then initData(), then getViews() and
 * initActivity(). BaseProgressActivity subclasses skip the last two here and run them once loading
 * finishes. Analytics page start and end are paired in onResume and onPause under
 * getAnalyticsName(). mHandler passes messages to handleMsg() through a weak reference, and its
 * queue is cleared in onDestroy.
 */
package com.talnono.znm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.util.SmartUtils;

import java.lang.ref.WeakReference;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**base Activity
 *
 */
public abstract class BaseActivity extends SwipeBackActivity {

    /**
     * Timeout value in milliseconds (15 s) for subclasses' async work.
     */
    protected static final int ASYNC_TIMEOUT = 15000;

    protected FragmentManager _fragmentManager;

    /**
     * Inflated content view. It stays null when getLayoutResId() returns 0, so
     * setFitsSystemWindows() needs a non-zero layout below the M check.
     */
    private View rootLayout;

    public Activity context;

    protected Activity mContext;

    /**
     *
     * @param context	context
     * @param gridView	listView
     * @param msg	错误信息
     */
    public static void setEmptyView(Context context, AbsListView gridView,
                                    String msg) {
        // 为gridview设置emptyview
        if (gridView.getEmptyView() == null) {
            // Acts only while the list has no empty view yet, so repeated calls do not stack
            // placeholder views in the parent.
            ViewGroup parent = (ViewGroup) gridView.getParent();
            View view = View.inflate(context, R.layout.activity_default_comment_without_navigation, null);
            TextView emptyMsgTv = (TextView) view.findViewById(R.id.empty_msg_text);
            ZnmApplication.setTypeface(emptyMsgTv);
            // Only RelativeLayout, FrameLayout and LinearLayout parents receive the placeholder,
            // each with match-parent, centred params of its own type. Any other parent leaves it
            // unattached, but it is still registered as the empty view.
            if (parent instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                parent.addView(view, params);
            } else if (parent instanceof FrameLayout) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                parent.addView(view, params);
            } else if (parent instanceof LinearLayout) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                parent.addView(view, params);
            }
            gridView.setEmptyView(view);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Name reported as the analytics page in onResume and onPause; defaults to the fully qualified
     * class name, so subclasses override it to report a different name.
     */
    protected String getAnalyticsName(){
        return getClass().getName();
    }

    public void resetTime(long bestRefreshTime){}

    @Override
    public Resources getResources(){
        // Every resource lookup made through this activity is routed through
        // AndroidPlatformUtil.updateResource.
        return AndroidPlatformUtil.updateResource(super.getResources());
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        mParamBundle = paramBundle;
        context = this;
        mContext = this;
        // On M and later the content is laid out behind a transparent status bar with dark status
        // icons; the inflated root then uses fitsSystemWindows so it is padded back below the bar.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        _fragmentManager = getSupportFragmentManager();
        // A layout id of 0 means no content view is set here.
        int layoutResId = getLayoutResId();
        if (layoutResId != 0) {
            rootLayout = View.inflate(this, layoutResId, null);
            rootLayout.setFitsSystemWindows(true);
            setContentView(rootLayout);
            rootLayout.requestFocus();
        }
        // Failures in the init hooks are printed and reported to Bugly instead of crashing the
        // activity, so a screen can open half-initialised.
        try{
            initData();
            // 进度页面在这里只执行 initData；查找控件和显示内容由 BaseProgressActivity 在加载完成
            // (notifyLoadFinish(STATE_CONTENT))时进行
            if (!(this instanceof BaseProgressActivity)) {
                getViews();
                initActivity();
            }
        }catch (Exception e){
            e.printStackTrace(System.out);
            CrashReport.postCatchedException(e);
        }
    }

    protected void setFitsSystemWindows(boolean isFits){
        // No-op below M, where onCreate did not switch the window to draw under the status bar.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) return;
        rootLayout.setFitsSystemWindows(isFits);
    }

    protected void setStatusBarColor(int color){
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) return;
        getWindow().setStatusBarColor(color);
    }

    /**
     * 获取当前页面布局
     * @return	layoutId
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化当前页面所使用数据资源，不所有页面都需要
     */
    protected void initData() {

    }

    /**
     * 子类在此方法中添加BaseActivity中需要使用的变量，减少子类中代码量
     */
    protected abstract void getViews();

    /**
     * 初始化页面显示内容
     */
    protected abstract void initActivity();

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive; messages
     * arriving after it is collected are dropped.
     */
    public static class InnerHandler extends Handler{
        private final WeakReference<BaseActivity> mActivity;

        public InnerHandler(BaseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = mActivity.get();
            if(activity != null){
                activity.handleMsg(msg);
            }
        }
    }
    /**
     * Created when the activity object is constructed, before onCreate.
     */
    protected final InnerHandler mHandler = new InnerHandler(this);

    protected void handleMsg(Message msg){

    }


    public Bundle mParamBundle;

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getAnalyticsName());
        MobclickAgent.onPause(this);
        AndroidPlatformUtil.hideSoftInput(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getAnalyticsName());
        MobclickAgent.onResume(this);
        // Devices with a SmartBar get the navigation bar hidden each time the screen resumes.
        if(SmartUtils.hasSmartBar()){
            //开启沉浸式模式
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null token removes every pending callback and message, so handleMsg() is not reached
        // after destruction.
        mHandler.removeCallbacksAndMessages(null);
        AndroidPlatformUtil.hideSoftInput(this);
        System.gc();
    }
}
