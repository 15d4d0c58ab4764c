package com.talnono.app;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 上拉加载下一页评价；正在加载时不重复请求
 */
class MoreCommentsRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final MoreCommentsActivity activity;

    MoreCommentsRefreshListener(MoreCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (activity.loading) {
            refreshView.onRefreshComplete();
            return;
        }
        activity.loading = true;
        activity.page++;
        activity.loadPage(activity.page);
    }
}
