/*
 * Shows paged comments for a designer or a studio in a pull-to-refresh list. initData requests the
 * page held in currentPage. Its callback appends the results to commentListData, which is wrapped
 * by the single adapter built in setCommentAdapter, then ends the refresh animation and reports a
 * load state. Pulling down resets to page 1 and clears the list before reloading. Pulling up moves
 * to the next page, and a failed or empty later page rolls currentPage back so the next pull
 * retries the same page.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.bean.CommentBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommentCard;

import java.util.ArrayList;

public class CommentListActivity extends BaseProgressActivity {

    private PullToRefreshListView commentList;
    private BaseCommonAdapter<CommentBean.CommentItemBean> commentAdapter;

    /**
     * Set only by pull-down and cleared by the callback when that page-1 reload ends, so the
     * callback knows it must stop the refresh animation.
     */
    private boolean isRefresh = false;
    /**
     * Backing list held by the adapter; it is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private ArrayList<CommentBean.CommentItemBean> commentListData = new ArrayList<>();


    /**
     * The isDesigner flag picks the endpoint in initData: designers send id as user_id to the
     * designer API, and others send it as id to the studio API.
     */
    public static void enter(Context context, String id, boolean isDesigner)
    {
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("isDesigner", isDesigner);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_comment_list_layout;
    }

    @Override
    protected void getViews() {
        commentList = findViewById(R.id.content_list);
    }

    @Override
    protected void initActivity() {
        commentList.setShowIndicator(false);
        commentList.setMode(PullToRefreshBase.Mode.BOTH);//设置上拉下拉刷新
        setCommentAdapter();

        commentList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;//设置状态为刷新
                currentPage = 1;//刷新默认返回第一页面
                // Clearing and notifying first empties the view, so old comments are not shown
                // beside the reloaded first page.
                commentListData.clear();
                setCommentAdapter();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pages start at 1; the error and empty branches decrement this again if the new
                // page fails.
                currentPage++;
                initData();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        setNavigationTitle(getString(R.string.comment));
        BaseHttpQuery query = new ZnmHttpQuery<>(this, CommentBean.class, new BaseHttpQuery.OnQueryFinishListener<CommentBean>() {
            @Override
            public void onError(int errorCode, String message) {
                // A page-1 failure shows the full network-error state. A later failure undoes the
                // increment; for example, a failed page 3 leaves currentPage at 2, so the next
                // pull-up asks for page 3 again.
                if (currentPage == 1) {
                    if (isRefresh) {
                        isRefresh = false;
                        commentList.onRefreshComplete();
                    }
                    notifyLoadFinish(STATE_NETWORK_ERROR);
                } else {
                    currentPage--;
                    commentList.onRefreshComplete();

                    notifyLoadFinish(STATE_NO_MORE_DATA);
                }
            }

            @Override
            public void onFinish(CommentBean response) {
                // Success needs code 1 and at least one item; anything else goes to the empty
                // branch.
                if (response.code == 1 && response.data != null && response.data.size() > 0) {
                    commentListData.addAll(response.data);
                    if (currentPage == 1) {
                        if (isRefresh) {
                            isRefresh = false;
                            commentList.onRefreshComplete();
                            setCommentAdapter();
                        } else {
                            // On the first load with no refresh in progress, the progress screen
                            // switches to the content state.
                            notifyLoadFinish(STATE_CONTENT);
                        }
                    } else {
                        commentList.onRefreshComplete();
                        setCommentAdapter();
                    }
                } else {
                    if (currentPage == 1) {
                        if (isRefresh) {
                            isRefresh = false;
                            commentList.onRefreshComplete();
                        }
                        // An empty first page shows the no-data state instead of an empty list.
                        notifyLoadFinish(STATE_NO_DATA);
                    } else {
                        currentPage--;
                        commentList.onRefreshComplete();
                        notifyLoadFinish(STATE_NO_MORE_DATA);
                    }
                }
            }
        });
        if(getIntent().getBooleanExtra("isDesigner", false))
        {
            // currentPage is formatted into the query, so it must be updated before initData runs.
            query.doGetQuery(ServerConfig.urlWithSuffix(String.format("designerapi/appraiselist?user_id=%s&page=%s",getIntent().getStringExtra("id"),currentPage)));
        }
        else
        {
            query.doGetQuery(ServerConfig.urlWithSuffix(String.format("DesignerStudio/appraiselist?id=%s&page=%s",getIntent().getStringExtra("id"),currentPage)));
        }
    }

    private void setCommentAdapter() {
        // Builds the adapter once over commentListData; later calls only notify it, which is why
        // that list instance must never be replaced.
        if (commentAdapter == null) {
            commentAdapter = new BaseCommonAdapter<CommentBean.CommentItemBean>(this, commentListData, R.layout.item_comment_layout)
            {
                @Override
                public void convert(BaseViewHolder holder, CommentBean.CommentItemBean itemData) {
                    CommentCard.setValue(CommentListActivity.this, holder.getConvertView(), itemData,0);
                }
            };
            commentList.setAdapter(commentAdapter);
        }
        else
        {
            commentAdapter.notifyDataSetChanged();
        }
    }
}
