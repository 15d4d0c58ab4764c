/*
 * Uploads the article statistics string saved in preferences, sent as the data field of a POST.
 * When the request finishes, it clears the saved string, but only if the string did not change
 * during the upload. Each start command reads the current saved copy, so after a failed request
 * the data waits for the next start.
 */
package com.talnono.znm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SharePreferencesTag;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传文章统计（浏览时长、点击、下单），上传成功后清除本地保存的数据
 */
public class StatisticsService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String events = PreferencesUtils.getString(SharePreferencesTag.KEY_ARTICLE_STATISTICS);
        // Nothing is saved, so the service stops at once without a network call.
        if (TextUtils.isEmpty(events)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Map<String, String> params = new HashMap<>();
        params.put("data", events);
        new ZnmHttpQuery<>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onFinish(BaseProtocolBean bean) {
                // 上传期间又有新数据时保留新数据
                if (events.equals(PreferencesUtils.getString(SharePreferencesTag.KEY_ARTICLE_STATISTICS))) {
                    PreferencesUtils.putString(SharePreferencesTag.KEY_ARTICLE_STATISTICS, "");
                }
                // stopSelf with this startId stops the service only if no newer start command has
                // arrived, so an upload started later keeps the service alive.
                stopSelf(startId);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // On error the saved data stays in place and is sent again on the next start.
                stopSelf(startId);
            }
        }).doPostQuery(ServerConfig.urlWithSuffix(ServerConfig.STATISTICS), params);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
