/*
 * Process-wide singleton for the designer info. getDesignerInfo parses the JSON stored in
 * PushPrefs only when no copy is held in memory. saveDesignerInfo replaces both the memory copy
 * and the stored JSON. Both methods are synchronized on the one instance, so a read cannot overlap
 * a save.
 */
package com.talnono.designer_app.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnono.designer_app.designer_bean.DesignerInfoBean;
import com.zenderix.fdtlib.prefs.PushPrefs;

/**
 * 当前设计师信息（designerapi/myInfo 的 data）的缓存：内存中一份，并以 JSON 存在本地，
 * 重新打开应用后仍可读取。
 */
public class DesignerInfoManager {

    private static final String KEY_DESIGNER_INFO = "key_designer_info";

    private static DesignerInfoManager instance;

    private final Context context;
    private DesignerInfoBean.DesignerInfoData designerInfo;

    private DesignerInfoManager(Context context) {
        // Keeps the application context, so the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized DesignerInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new DesignerInfoManager(context);
        }
        return instance;
    }

    /**
     * 缓存的设计师信息；从未保存过时为 null
     */
    public synchronized DesignerInfoBean.DesignerInfoData getDesignerInfo() {
        if (designerInfo == null) {
            String json = PushPrefs.getString(context, KEY_DESIGNER_INFO, "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    designerInfo = new Gson().fromJson(json, DesignerInfoBean.DesignerInfoData.class);
                } catch (Exception e) {
                    // JSON that cannot be parsed leaves the field null, so every later call reads
                    // and parses the stored string again.
                    designerInfo = null;
                }
            }
        }
        return designerInfo;
    }

    /**
     * 保存设计师信息；传 null 清除缓存
     */
    public synchronized void saveDesignerInfo(DesignerInfoBean.DesignerInfoData info) {
        designerInfo = info;
        // Clearing writes an empty string, which getDesignerInfo treats as "never saved".
        PushPrefs.putString(context, KEY_DESIGNER_INFO, info == null ? "" : new Gson().toJson(info));
    }
}
