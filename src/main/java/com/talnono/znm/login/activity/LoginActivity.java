/*
 * Hosts the login screen: a looping background video from a raw resource, with LoginFragment added
 * into the container on top of it. enter stores an outside listener in a static field. The
 * EventBus LoginFinishEvent handler invokes that listener, and onDestroy clears it. Activity
 * results are forwarded to the fragment so its third-party authorization callbacks receive them.
 * onPause records the video position and onResume seeks back to it.
 */
package com.talnono.znm.login.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.VideoView;

import com.talnono.app.R;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.login.fragment.LoginFragment;
import com.talnono.znm.login.presenter.LoginPresenter;
import com.talnono.znm.manager.UserManager;

import io.rong.eventbus.EventBus;

/**
 * Description:登录页
 */
public class LoginActivity extends BaseActivity {

    /**
     * The position recorded in onPause, kept in progress, is reused in onResume.
     */
    private VideoView videoView;
    private int progress = -1;
    private boolean videoIsPaused = false;
    private Fragment loginFragment;
    //保存外部的监听器，这里主要为了保证快速登录和普通登录都能接受到监听事件
    private static UserManager.OnLoginExListener loginExListener;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login_layout;
    }

    /**
     * Does not start the activity itself. It records the listener, then hands the same listener to
     * the presenter's quick-login flow.
     */
    public static void enter(Context activity, UserManager.OnLoginExListener onLoginListener) {
        loginExListener = onLoginListener;
        LoginPresenter presenter = new LoginPresenter(activity);
        presenter.quickLogin(onLoginListener);
    }

    @Override
    protected void getViews() {
        setFitsSystemWindows(false);
        videoView = (VideoView) findViewById(R.id.video_view);
    }

    @Override
    protected void initActivity() {
        // The guard avoids registering twice if initActivity runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        playBgVideo();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        loginFragment = new LoginFragment();
        transaction.add(R.id.container, loginFragment);
        // The commit is allowed after state has been saved, at the price of the transaction
        // possibly not being restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (loginFragment != null) {
            // Passes results on to LoginFragment, whose Weibo and QQ SDK callbacks depend on
            // seeing them.
            loginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 播放登录页视频
     */
    private void playBgVideo() {
        // Builds an android.resource URI that points at the raw login_video resource of this
        // package.
        String uri = "android.resource://" + getPackageName() + "/raw/" + "login_video";
        videoView.setVideoPath(uri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set once the player is prepared, so the background video restarts by
                // itself when it ends.
                mp.setLooping(true);
            }
        });
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // Clearing the static reference means a later LoginFinishEvent cannot invoke the listener
        // after this activity is gone.
        loginExListener = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 登录或注册成功监听的事件
     */
    public void onEvent(EventBusModel.LoginFinishEvent event) {
        //登录成功后，执行传进来的监听逻辑方法
        if (loginExListener != null) {
            // Hands this activity to the listener, so the listener can act on the login screen.
            loginExListener.onLogin(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**
         * 记录当前播放进度
         */
        int current = videoView.getCurrentPosition();
        // A zero reading is ignored, so an earlier nonzero position is kept rather than
        // overwritten.
        if (current != 0) {
            progress = current;
        }
        videoView.pause();
        videoIsPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 重新开始播放
         */
        if (videoIsPaused) {
            // Playback resumes only after a recorded pause, seeking to the saved position before
            // starting.
            videoView.seekTo(progress);
            videoView.start();
            videoIsPaused = false;
        }
    }
}
