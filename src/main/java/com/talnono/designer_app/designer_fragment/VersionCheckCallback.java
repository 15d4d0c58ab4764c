/*
 * Takes the version-check reply and stores, in PushPrefs, the latest title, icon and time of three
 * message categories plus a rights URL. If the fragment still has its view, it then fills the
 * three fixed rows. The rows are read back from storage, not from the reply, so a field the server
 * left empty shows the value saved earlier. On error nothing changes.
 */
package com.talnono.designer_app.designer_fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.CheckVersionRespBean;
import com.zenderix.fdtlib.prefs.PushPrefs;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;

import io.rong.imkit.util.TimeUtils;

/**
 * 版本信息里带回的三类消息（系统消息、系统喵、通知）的最新标题、图标和时间：
 * 存入本地，并刷新消息页的三个固定行。
 */
class VersionCheckCallback implements BaseHttpQuery.OnQueryFinishListener<CheckVersionRespBean> {

    private final ConversationListFragment fragment;

    VersionCheckCallback(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish(CheckVersionRespBean bean) {
        if (bean == null || bean.data == null) {
            return;
        }
        CheckVersionRespBean.CheckVersionDataBean data = bean.data;
        Context context = ZnmApplication.getAppContext();
        save(context, "key_news_title", data.news_title);
        save(context, "key_news_icon", data.news_icon);
        save(context, "key_news_time", data.news_time);
        save(context, "key_miao_title", data.miao_title);
        save(context, "key_miao_icon", data.miao_icon);
        save(context, "key_miao_time", data.miao_time);
        save(context, "key_notice_title", data.notice_title);
        save(context, "key_notice_icon", data.notice_icon);
        save(context, "key_notice_time", data.notice_time);
        save(context, "key_rights_url", data.rights_url);

        // Saving comes before this check, so the values stay stored even when the fragment has no
        // view yet.
        View root = fragment.getView();
        if (root == null || fragment.content1View == null) {
            return;
        }
        fragment.content1View.setText(PushPrefs.get(context, "key_news_title"));
        fragment.content2View.setText(PushPrefs.get(context, "key_miao_title"));
        fragment.content3View.setText(PushPrefs.get(context, "key_notice_title"));
        setTime(fragment.time1View, PushPrefs.get(context, "key_news_time"));
        setTime(fragment.time2View, PushPrefs.get(context, "key_miao_time"));
        setTime(fragment.time3View, PushPrefs.get(context, "key_notice_time"));
        // The icon views are looked up in the root on each reply instead of being held in fields.
        showIcon((ImageView) root.findViewById(R.id.rc_left1), PushPrefs.get(context, "key_news_icon"));
        showIcon((ImageView) root.findViewById(R.id.rc_left2), PushPrefs.get(context, "key_miao_icon"));
        showIcon((ImageView) root.findViewById(R.id.rc_left3), PushPrefs.get(context, "key_notice_icon"));
    }

    /** 服务器没有给出的值不覆盖已存的 */
    private static void save(Context context, String key, String value) {
        // An empty or null value keeps the stored one, so a partial reply updates only the fields
        // it carries.
        if (!TextUtils.isEmpty(value)) {
            PushPrefs.putString(context, key, value);
        }
    }

    /** 存的时间是秒 */
    private static void setTime(android.widget.TextView view, String seconds) {
        // An empty value leaves the old text. For example, "1500000000" becomes 1500000000000 ms
        // before formatting, and non-numeric text clears the view instead of throwing.
        if (view == null || TextUtils.isEmpty(seconds)) {
            return;
        }
        try {
            view.setText(TimeUtils.formatData(Long.parseLong(seconds) * 1000));
        } catch (NumberFormatException e) {
            view.setText("");
        }
    }

    private static void showIcon(ImageView view, String url) {
        // An empty URL leaves whatever image the view already shows.
        if (view != null && !TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, view);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // 版本信息取不到时，消息行保持已存的内容
    }
}
