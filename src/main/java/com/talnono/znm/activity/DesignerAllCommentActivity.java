/*
 * Shows every comment left for one designer, picked by the designerId intent extra, as a
 * pull-to-refresh list that loads one page at a time. initData fetches the first page, and each
 * pull raises the inherited currentPage before it fetches again. The callback appends results to
 * commentList and reports a load state through notifyLoadFinish. It steps currentPage back when a
 * later page fails or comes back empty. setCommonAdapter binds commentList rows to the
 * designer_comment_item layout.
 */
package com.talnono.znm.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.DesignerAppraiseBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.view.NavigationBar;

import java.util.ArrayList;

public class DesignerAllCommentActivity extends BaseProgressActivity {
    PullToRefreshListView refreshListView;
    private NavigationBar navigationBar;
    /**
     * Grows across pages: each successful response is appended and never replaces earlier items,
     * and this is the backing list handed to the adapter.
     */
    ArrayList <DesignerAppraiseBean.DesignerAppraiseItemBean> commentList = new ArrayList<>();
    private ProtocolRequest<DesignerAppraiseBean> commentQuery;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_common_layout;
    }

    @Override
    protected void getViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_list);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
    }

    @Override
    protected void initActivity() {
        refreshListView.setShowIndicator(false);
        // A transparent selector stops rows from showing the list's tap highlight.
        refreshListView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));

        navigationBar.setTitle("全部评论").showLeftBtn().setLeftOnClkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setCommonAdapter();

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised before the request so the URL carries the next page number.
                // The callbacks step it back when that page yields nothing, so pulling again
                // retries the same number: for example, page 3 fails, the page drops to 2, and the
                // next pull asks for 3 again.
                currentPage++;
                requestData();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        requestData();
    }

    final void requestData() {
        // With an empty or missing designerId nothing is requested, and no load state is reported
        // from here.
        String designerId = getIntent().getStringExtra("designerId");
        if (!TextUtils.isEmpty(designerId)) {
            commentQuery = new ProtocolRequest<>(this, DesignerAppraiseBean.class, new BaseHttpQuery.OnQueryFinishListener<DesignerAppraiseBean>() {
                @Override
                public void onError(int errorCode, String throwable) {
                    // On the first page the error code picks the screen state: 0 is treated as an
                    // empty comment list and retitles the page, and any other code counts as a
                    // network error.
                    if (currentPage == 1) {
                        if (errorCode == 0) {
                            navigationTitle = "暂无评论";
                            notifyLoadFinish(STATE_NO_DATA);

                        } else {
                            notifyLoadFinish(STATE_NETWORK_ERROR);
                        }
                    } else {
                        // roll back the page that failed to load
                        currentPage--;
                        refreshListView.onRefreshComplete();
                        notifyLoadFinish(STATE_SERVER_ERROR);
                    }
                }

                @Override
                public void onFinish(DesignerAppraiseBean resultList) {
                    LogUtil.log("onFinish");
                    if (resultList != null) {
                        // Code -1 is a timeout; only a later page is rolled back and its refresh
                        // ended, since page 1 has no earlier page to return to.
                        if (resultList.code == -1) {
                            if (currentPage > 1) {
                                currentPage--;
                                refreshListView.onRefreshComplete();
                            }
                            notifyLoadFinish(STATE_TIMEOUT);
                        } else if (resultList.code == 0) {
                            // Code 0 means no items: on page 1 that is the empty state, and on a
                            // later page the page is rolled back and the pull just ends with no
                            // new rows.
                            if (currentPage == 1) {
                                notifyLoadFinish(STATE_NO_DATA);
                            } else {
                                currentPage--;
                                refreshListView.onRefreshComplete();
                            }
                        } else if (resultList.code == 1) {
                            // Code 1 appends the page; the first page switches to content, and
                            // later pages end the pull and report STATE_DATA_LOADED. Codes other
                            // than -1, 0 and 1 take none of these branches.
                            commentList.addAll(resultList.data);
                            if (currentPage == 1) {
                                notifyLoadFinish(STATE_CONTENT);
                            } else {
                                refreshListView.onRefreshComplete();
                                notifyLoadFinish(STATE_DATA_LOADED);
                            }
                        }
                    }
                }
            });
            // getUrl is applied to the template first and the id and page are filled in
            // afterwards, e.g. designerId 42 on page 2 ends in user_id=42&page=2.
            commentQuery.request(String.format(ApiUrls.getUrl("tripapi/appraiselist?user_id=%s&page=%s"), designerId, currentPage));
        }
    }

    @Override
    protected void setCommonAdapter() {
        LogUtil.log("coment adapter...");
        // The adapter is built and attached only when commentList already holds items at the time
        // this runs; with an empty list no adapter is set here.
        if (commentList != null && commentList.size() != 0) {
            commonAdapter = new CommonAdapter<DesignerAppraiseBean.DesignerAppraiseItemBean>(this, commentList, R.layout.designer_comment_item) {
                @Override
                public void convert(ViewHolder helper, DesignerAppraiseBean.DesignerAppraiseItemBean item) {
                    // The avatar comes from item.user_icon with default_bg_300_300 passed
                    // alongside it, followed by the name, time and text fields.
                    helper.setImage(R.id.commenter_icon , R.drawable.default_bg_300_300, null, item.user_icon);
                    helper.setText(R.id.commenter_name, item.user_name);

                    helper.setText(R.id.comment_time, item.create_time);
                    helper.setText(R.id.comment_content, item.content);
                }
            };
            refreshListView.setAdapter(commonAdapter);
        }
    }
}
