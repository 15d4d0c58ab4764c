/*
 * Mirrors whether the system allows this app's notifications in a selectable image and lets the
 * user change that setting. Tapping the image opens the app's notification settings through JPush.
 * When the user comes back, onRestart reads the state again, updates the image and passes the
 * state to ZnmMainPush.
 */
package com.talnono.znm.activity;

import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.talnono.app.R;
import com.talnono.znm.receiver.ZnmMainPush;
import com.talnono.znm.view.CommonNavigationBar;

/**
 * <p>隐私设置 目前只有push功能</p>
 */
public class PrivacySettingActivity extends BaseActivity {
    private CommonNavigationBar navigationBar;
    private ImageView pushCheck;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_privacy_setting_layout;
    }

    public boolean areNotificationsEnabled() {
        return NotificationManagerCompat.from(this).areNotificationsEnabled();
    }

    @Override
    protected void getViews() {
        navigationBar = (CommonNavigationBar) findViewById(R.id.base_navigation_bar);
        pushCheck = (ImageView) findViewById(R.id.push_check);
    }

    @Override
    protected void initActivity() {
        navigationBar.setTitle("隐私设置");
        // Selected means notifications are currently enabled at the system level.
        pushCheck.setSelected(areNotificationsEnabled());
        pushCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JPushInterface.goToAppNotificationSettings(PrivacySettingActivity.this);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        boolean status = areNotificationsEnabled();
        pushCheck.setSelected(status);
        ZnmMainPush.setPushStatus(status);
    }
}
