/*
 * Shows one user's comments in a pull-to-refresh list that pages on pull-down and pull-up, and
 * lets the viewer reply to any comment. initData builds the list query from the "id" extra and the
 * inherited currentPage. Its listener appends each page to commentListData, the list the adapter
 * was built from, and reports the load state or ends the refresh. Tapping a reply button records
 * the row in index and opens a dialog; typed text is saved on that item, sent by
 * replyAppraiseQuery, and its result goes to RefreshCommentData. replyAppraiseQuery is only
 * created inside initData, so initData must run before any reply is sent.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.CommentBean;
import com.talnono.znm.dialog.DesignerCommentDialog;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommentCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能：设计师点评列表页<br/>
 */

public class DesignerCommentListActivity extends BaseProgressActivity {

    private PullToRefreshListView commentList;
    private BaseCommonAdapter<CommentBean.CommentItemBean> commentAdapter;
    private ZnmHttpQuery<CommentBean> commentQuery;
    /**
     * Only cleared and appended to, never reassigned, so the object handed to the adapter stays
     * the one being filled.
     */
    private ArrayList<CommentBean.CommentItemBean> commentListData = new ArrayList<>();
    /**
     * True from a pull-down until its response arrives, so the page-1 callbacks know to call
     * onRefreshComplete and reset it.
     */
    private boolean isRefresh = false;
    private boolean isScrollLoaded = true;
    /**
     * Row of the comment whose reply button was tapped last; the dialog callbacks and
     * RefreshCommentData all read it, so a second tap before a reply returns moves where the
     * result lands.
     */
    private int index;
    private ZnmHttpQuery<BaseProtocolBean> replyAppraiseQuery;

    /**
     * Puts the user id under "id", which initData reads to build the list URL, plus a boolean
     * under "isDesigner".
     */
    public static void enter(Context context, String id, boolean isDesigner) {
        Intent intent = new Intent(context, DesignerCommentListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("isDesigner", isDesigner);
        context.startActivity(intent);
    }

    /**
     * Builds the adapter and binds it to the list on the first call; every later call only
     * notifies it that commentListData changed.
     */
    private void setCommentAdapter() {
        if (commentAdapter == null) {
            LogUtil.i(LogUtil.out, "评论----commentAdapter == null");
            commentAdapter = new BaseCommonAdapter<CommentBean.CommentItemBean>(this, commentListData, R.layout.item_comment_layout) {

                @Override
                public void convert(BaseViewHolder viewHolder, final CommentBean.CommentItemBean comment) {
                    CommentCard.setValue(DesignerCommentListActivity.this, viewHolder.getConvertView(), comment, 2);
                    viewHolder.setOnClickListener(R.id.comment_reply_buuton_layout, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time rather than bind time, so it
                            // matches the row actually tapped.
                            index = viewHolder.getPosition();

                            // With more than two comments, the last two rows use ADJUST_RESIZE so
                            // the window shrinks and the row stays above the keyboard; every other
                            // case uses ADJUST_NOTHING. Example: five comments, tapping row 3 or 4
                            // resizes, rows 0 to 2 do not; with two comments nothing resizes.
                            if (commentListData.size() > 2) {
                                if (index != commentListData.size() - 1 && index != commentListData.size() - 2) {
                                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                                } else {
                                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                }
                            }else {
                                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                            }

                            // The dialog is prefilled with the item's saved draft, so reopening it
                            // on the same comment restores unsent text.
                            DesignerCommentDialog.initCommentDialog(DesignerCommentListActivity.this, commentList.getRefreshableView(), v, "回复" + comment.uname + " :", comment.comment_save_content, new DesignerCommentDialog.InputCommentListener() {
                                @Override
                                public void onCommitComment(String textDetail) {
                                    LogUtil.i(LogUtil.out, "点击了发送:" + textDetail);

                                    // The request carries the item's appraise_id and the draft
                                    // kept in comment_save_content by onTextChanged; the response
                                    // is handled by replyAppraiseQuery's listener.
                                    Map<String,String> params = new HashMap<String, String>();
                                    params.put("appraise_id",commentListData.get(index).appraise_id);
                                    params.put("msg",commentListData.get(index).comment_save_content);
                                    replyAppraiseQuery.doPostQuery(ServerConfig.urlWithSuffix(String.format("designerapi/ReplyAppraise")),
                                            params);
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    // Only non-empty text is stored, so clearing the field leaves
                                    // the previous draft on the item.
                                    if (s.length() > 0) {
                                        commentListData.get(index).comment_save_content = s.toString();
                                    }
                                }
                            });
                        }
                    });
                }
            };
            commentList.setAdapter(commentAdapter);
        } else {
            commentAdapter.notifyDataSetChanged();
            LogUtil.i(LogUtil.out, "评论----commentAdapter ！= null"+ commentListData.size()+ "___"+commentListData.toString());
        }
    }

    /**
     * A code above zero counts as success: the draft text becomes a new RepliesBean appended to
     * the item at index, and the list is redrawn; otherwise a failure toast is shown. Both
     * onFinish and onError of replyAppraiseQuery route here.
     */
    public void RefreshCommentData(int code, String msg) {
        if (code > 0) {
            CommentBean.CommentItemBean itemBean = commentListData.get(index);
            ArrayList<CommentBean.RepliesBean> itemRepliesBeens = new ArrayList<>();
            CommentBean.RepliesBean itemReplieBean = new CommentBean.RepliesBean(itemBean.comment_save_content);
            itemRepliesBeens.add(itemReplieBean);

            // A comment with no replies yet gets a fresh list; otherwise the new reply is added to
            // the end of the existing one.
            if(itemBean.replies == null){
                commentListData.get(index).replies = itemRepliesBeens;
            }else {
                commentListData.get(index).replies.addAll(itemRepliesBeens);
            }

            if (commentAdapter != null) commentAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.show(this, "回复失败");
        }
    }

    @Override
    protected void getViews() {
        commentList = (PullToRefreshListView) findViewById(R.id.content_list);
    }

    @Override
    protected void initActivity() {
        commentList.setShowIndicator(false);
        // BOTH enables pull-down (restart from page 1) and pull-up (next page).
        commentList.setMode(PullToRefreshBase.Mode.BOTH);
        setCommentAdapter();
        commentList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                currentPage = 1;
                // Clearing and redrawing before the request removes the old rows at once, and
                // keeps page 1 from being appended onto them.
                commentListData.clear();
                setCommentAdapter();

                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // If the next page comes back empty or fails, the callbacks decrement currentPage,
                // so the following pull-up asks for the same page again; e.g. page 3 fails, the
                // counter returns to 2, the next pull requests 3.
                currentPage++;
                initData();
            }
        });

        commentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                synchronized (this) {
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                                LogUtil.i(LogUtil.out, "自动加载下一页---" + view.getLastVisiblePosition() + "  count:" + (view.getCount() - 1));
                            }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void initData() {
        // Also runs on every pull, so the title is set and both queries are rebuilt each time.
        super.initData();
        setNavigationTitle(getString(R.string.receive_comment));

        commentQuery = new ZnmHttpQuery<>(this, CommentBean.class, new BaseHttpQuery.OnQueryFinishListener<CommentBean>() {
            @Override
            public void onFinish(CommentBean t) {
                // Only a code of 1 with a non-empty list counts as data. On page 1 the first load
                // switches the screen to content, while a pull-down instead ends the refresh and
                // redraws; later pages end the pull and redraw.
                if (t.code == 1 && t.data != null && t.data.size() > 0) {
                    commentListData.addAll(t.data);
                    if (currentPage == 1) {
                        if (isRefresh) {
                            isRefresh = false;
                            commentList.onRefreshComplete();
                            setCommentAdapter();
                        } else {
                            notifyLoadFinish(STATE_CONTENT);
                        }
                    } else {
                        commentList.onRefreshComplete();
                        setCommentAdapter();
                    }
                } else {
                    // Page 1 with nothing shows the no-data state, ending any refresh first; a
                    // later empty page steps the counter back and shows no-more-data.
                    if (currentPage == 1) {
                        if (isRefresh) {
                            isRefresh = false;
                            commentList.onRefreshComplete();
                        }
                        notifyLoadFinish(STATE_NO_DATA);
                    } else {
                        currentPage--;
                        commentList.onRefreshComplete();
                        notifyLoadFinish(STATE_NO_MORE_DATA);
                    }
                }
            }

            @Override
            public void onError(int error, String msg) {
                // A failed first page shows the network-error state; a failed later page is
                // treated like an empty one.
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
        });

        // The page number in the URL is currentPage as set by the pull handlers before initData
        // was called.
        commentQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("designerapi/appraiselist?user_id=%s&page=%s", getIntent().getStringExtra("id"),currentPage)));


        // Created after the list request is sent; until this runs, replyAppraiseQuery is null.
        replyAppraiseQuery = new ZnmHttpQuery<>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onFinish(BaseProtocolBean t) {
                RefreshCommentData(t.code, t.msg);
            }

            @Override
            public void onError(int error, String msg) {
                RefreshCommentData(error, msg);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_comment_list_layout;
    }


    /**
     * Puts the id under "id" and the int under "isUserComment", a different key from the boolean
     * overload.
     */
    public static void enter(Context context, String cur_business_user_id, int isCurDesigner) {
        Intent intent = new Intent(context, DesignerCommentListActivity.class);
        intent.putExtra("id", cur_business_user_id);
        intent.putExtra("isUserComment", isCurDesigner);
        context.startActivity(intent);
    }
}
