/*
 * Reports the outcome of a manual update check with a toast saying either up to date or check
 * failed; any other outcome type shows nothing here.
 */
package com.talnono.znm.fragment;

import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.znm.manager.AppUpdateManager;

/**
 * Tells the outcome of "检查更新" when no update dialog was shown.
 */
class UpdateCheckListener implements AppUpdateManager.UpdateListener {
    private final MyZnmFragment fragment;

    UpdateCheckListener(MyZnmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinished(AppUpdateManager.TYPE_UPDATE type, boolean hasDaily, String mustUpdate) {
        // Returns early once the fragment is detached, because the toast needs its activity.
        if (fragment.getActivity() == null) {
            return;
        }
        switch (type) {
            case NO_NEED_UPDATE:
                ToastUtil.show(fragment.getActivity(), "已是最新版本");
                break;
            case CHECK_UPDATE_ERROR:
                ToastUtil.show(fragment.getActivity(), "检查更新失败");
                break;
            default:
                break;
        }
    }
}
