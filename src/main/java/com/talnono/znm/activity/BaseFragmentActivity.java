/*
 * Base for fragment-hosting screens. onCreate fixes the setup order: no-title window, enter
 * animation, content from getLayoutResId, then initData, getViews and initActivity. Any exception
 * from those three hooks is printed and reported to Bugly instead of crashing. onResume and
 * onPause pair Umeng page tracking under getAnalyticsName, and onPause also hides the soft
 * keyboard. InnerHandler holds the activity weakly and forwards messages to handleMsg; onDestroy
 * clears its queue.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.log.Logger;
import com.zenderix.fdtlib.log.LoggerFactory;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.util.SmartUtils;

import java.lang.ref.WeakReference;

public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * Created per instance from the concrete subclass, so log lines carry the subclass name.
     */
    protected Logger log = LoggerFactory.getLogger(this.getClass());

    /** 响应超时时长 15秒 */
    protected static final int ASYNC_TIMEOUT = 15 * 1000;

    //用于处理自己的消息
    protected final InnerHandler mHandler = new InnerHandler(this);
    //FragmentManager
    protected FragmentManager _fragmentManager;

    /** 参数 bundle */
    public Bundle mParamBundle;

    /**
     * Returns early if the list already has an empty view, so repeated calls add only one. The
     * view is added to the parent only for RelativeLayout, FrameLayout or LinearLayout parents,
     * filling it and centred. For any other parent it is registered on the list but not placed in
     * a layout.
     */
    public static void setEmptyView(Context context, AbsListView listView, String msg) {
        if (listView.getEmptyView() != null) return;
        ViewGroup parent = (ViewGroup) listView.getParent();
        View emptyView = View.inflate(context, R.layout.activity_default_comment_without_navigation, null);
        TextView emptyMsgText = (TextView) emptyView.findViewById(R.id.empty_msg_text);
        ZnmApplication.setupTextView(emptyMsgText);
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            parent.addView(emptyView, params);
        } else if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            parent.addView(emptyView, params);
        } else if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            parent.addView(emptyView, params);
        }
        listView.setEmptyView(emptyView);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending message and runnable, so none reach handleMsg after
        // destruction.
        super.onDestroy();
        //取消所有消息
        mHandler.removeCallbacksAndMessages(null);
        //清理垃圾
        System.gc();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish() so the exit animation replaces the default transition,
        // mirroring the enter animation set in onCreate.
        overridePendingTransition(R.anim.splash_push_right_in, R.anim.splash_push_right_out);
    }

    @Override
    protected void onPause() {
        super.onPause();

        //umeng统计 - 页面统计 - 暂停
        MobclickAgent.onPause(this);
        //umeng统计 - 页面统计 - 页面结束
        MobclickAgent.onPageEnd(getAnalyticsName());
        // Runs on every pause, so a keyboard left open does not stay over the next screen.
        AndroidPlatformUtil.hideSoftInput(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //umeng统计 - 页面统计 - 重新开始
        MobclickAgent.onResume(this);
        //umeng - 页面开始时调用
        MobclickAgent.onPageStart(getAnalyticsName());
        // The hide-navigation flag is cleared by the system on user interaction, so it is
        // re-applied on each resume for devices SmartUtils reports as having a smart bar.
        if (SmartUtils.hasSmartBar()) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    //handle消息
    protected void handleMsg(Message msg) {}

    /**
     * 方法描述：初始化数据的方法
     */
    protected void initData() { }

    /**
     * 方法描述：得到所有View对象，使用findViewById。
     * */
    protected abstract void getViews();

    //获取activity展现名称
    public String getAnalyticsName() {
        // Defaults to the fully qualified class name; subclasses can override it to report a
        // different page name.
        return getClass().getName();
    }

    protected abstract void initActivity();

    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds savedInstanceState, so it is null on a first launch and set only when the activity
        // is recreated.
        mParamBundle = savedInstanceState;

        // Must come before setContentView below; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.splash_push_left_in, R.anim.splash_push_left_out);

        //获取FragmentManager
        _fragmentManager = getSupportFragmentManager();

        //设置布局文件
        int layout_id = getLayoutResId();
        // A subclass returning 0 skips inflation and must set its own content.
        if (layout_id != 0) {
            View root_view = View.inflate(this, layout_id, null);
            setContentView(root_view);
            root_view.requestFocus();
        }

        // initData runs before getViews, so it cannot use views; initActivity runs last with both
        // done. An exception in one hook skips the hooks after it.
        try {
            //获取数据
            initData();
            //获取控件实例
            getViews();
            //每个子类需要实现的业务逻辑写在此方法
            initActivity();
        } catch(Exception e) {
            e.printStackTrace(System.out);
            CrashReport.postCatchedException(e);
        }
    }

    public void resetTime(long passedTime) {}

    public static class InnerHandler extends Handler {

        /**
         * A weak reference keeps queued messages from holding a destroyed activity in memory.
         */
        private final WeakReference<BaseFragmentActivity> mActivity;

        public InnerHandler(BaseFragmentActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragmentActivity activity = mActivity.get();
            // Messages that arrive after the activity has been collected are dropped.
            if(activity!=null) activity.handleMsg(msg);
        }

    }

}
