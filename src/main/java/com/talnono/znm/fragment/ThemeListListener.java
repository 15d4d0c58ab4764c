package com.talnono.znm.fragment;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.talnono.znm.bean.DesignerThemeBean;

/**
 * Answer to the request for the designer's themes: they are shown (with none, the list's title
 * and line stay hidden).
 */
class ThemeListListener implements BaseHttpQuery.OnQueryFinishListener<DesignerThemeBean> {
    private final DesignerNoWhereFragment fragment;

    ThemeListListener(DesignerNoWhereFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish(DesignerThemeBean bean) {
        if (bean != null && bean.code == 1) {
            fragment.themeItems = bean.data != null ? bean.data.list : null;
            fragment.setLoadState(BaseProgressFragment.STATE_CONTENT);
        } else {
            fragment.setLoadState(BaseProgressFragment.STATE_NO_DATA);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        fragment.setLoadState(BaseProgressFragment.STATE_NETWORK_ERROR);
    }
}
