/*
 * Shows the comments a designer has received as a list that reloads on pull-down and loads the
 * next page on pull-up. initData builds one ProtocolRequest and sends the first request. The
 * response listener appends each page to commentList and then either reports the load state or
 * redraws the adapter. The two pull handlers set in initActivity reset or advance pageIndex and
 * send that same request again through loadComments. When a later page comes back empty or fails,
 * pageIndex is stepped back, so the next pull-up asks for that page again.
 */
package com.talnono.designer_app.designer_activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.designer_app.designer_bean.DesignerCommentBean;
import com.talnono.designer_app.temp.DesingnerOrderDetailedActivity;
import com.talnono.znm.activity.BaseProgressActivityTemp;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.DateUtilsl;
import com.talnono.znm.util.ServerConfig;

import java.util.ArrayList;

/**
 * 设计师收到的评价
 */

public class DesignerCommentActivity extends BaseProgressActivityTemp{

    private Context context;

    private PullToRefreshListView listView;
    private CommonAdapter<DesignerCommentBean.DesignerCommentInfoBean> commentAdapter;

    private ProtocolRequest<DesignerCommentBean> commentRequest;

    private final String outTag = "out";
    /**
     * 1-based page number put into the DESIGNER_RECEIVE_COMMENT_LIST url template. Pull-down
     * resets it to 1, pull-up increments it, and the response listener decrements it when a page
     * after the first brings nothing.
     */
    private int pageIndex = 1;//第几页
    private int pageSize = 5;//每页大小
    /**
     * Tells a pull-down reload apart from the first load. Both use page 1, but only the first load
     * ends in notifyLoadFinish(STATE_CONTENT) instead of refreshAdapter().
     */
    private boolean isRefreshing = false;//是否是下拉刷新

    /**
     * Rows shown by the adapter. Responses append to this list and pull-down clears it, so a
     * redraw only needs notifyDataSetChanged.
     */
    private ArrayList<DesignerCommentBean.DesignerCommentInfoBean> commentList;

    public DesignerCommentActivity() {
        // Created in the constructor so the list already exists when refreshAdapter hands it to
        // the adapter in initActivity.
        commentList = new ArrayList<>();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_designer_comment;
    }

    @Override
    protected void getViews() {
        listView = (PullToRefreshListView) findViewById(R.id.desigenr_comment_listview);
    }

    @Override
    protected void initActivity() {
        listView.setShowIndicator(false);
        // BOTH turns on the pull-down (reload) and pull-up (next page) gestures that the listener
        // below handles.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Attaches the adapter while the list is still empty, so rows can be shown as soon as the
        // first page arrives.
        refreshAdapter();

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down goes back to page 1 and empties the visible list before asking again.
                // Setting isRefreshing makes the listener redraw through refreshAdapter instead of
                // reporting STATE_CONTENT.
                isRefreshing = true;
                pageIndex = 1;
                commentList.clear();
                refreshAdapter();
                loadComments();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = false;
                // Asks for the following page. If that page is empty or fails, the listener undoes
                // this step: from page 3, a failed pull-up to page 4 leaves pageIndex at 3.
                pageIndex++;
                loadComments();
            }
        });
    }

    /**
     * 更新数据
     */
    private void refreshAdapter() {
        // Builds the adapter on the first call only. Later calls just notify it, because the rows
        // come from commentList, which is changed in place.
        if (commentAdapter == null) {
            commentAdapter = new CommonAdapter<DesignerCommentBean.DesignerCommentInfoBean>
                    (this, commentList, R.layout.activity_designer_comment_item) {
                @Override
                public void convert(ViewHolder helper, final
                                         DesignerCommentBean.DesignerCommentInfoBean info) {
                    try {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                                        .LayoutParams.MATCH_PARENT);
                        // The first row gets a 10dp top and bottom margin and every other row only
                        // a 10dp bottom margin, so each row has the same 10dp gap above it.
                        if (helper.getPosition() == 0) {
                            params.setMargins(0,AndroidPlatformUtil.dpToPx(10, DesignerCommentActivity.this), 0,
                                    AndroidPlatformUtil.dpToPx(10, DesignerCommentActivity.this));//第一个item设置上下边距
                        }else {
                            params.setMargins(0,0, 0,
                                    AndroidPlatformUtil.dpToPx(10, DesignerCommentActivity.this));
                        }
                        helper.getView(R.id.designer_comment_item_root).setLayoutParams(params);

                        helper.setImageUrl(R.id.designer_comment_item_route_icon, info.route_icon);

                        if (!TextUtils.isEmpty(info.order_no)){
                            helper.setText(R.id.designer_comment_item_order_id, "订单号" +
                                    info.order_no, true);
                        }
                        helper.setText(R.id.designer_comment_item_route_name, info.route_title, true);
                        helper.setText(R.id.designer_comment_item_route_date,
                                DateUtilsl.getBetweenDateDotString(info.start_date,
                                        info.end_date), true);
                        helper.setImageUrl(R.id.designer_comment_item_designer_icon, info.user_icon);
                        helper.setText(R.id.designer_comment_item_designer_name, info.user_nickname,
                                true);
                        helper.setText(R.id.designer_comment_item_comment_date,
                                DateUtilsl.getDateToString5(info.create_time), true);
                        helper.setText(R.id.designer_comment_item_comment_content,
                                info.content, true);
                        // star_num arrives as a string. A value Float.parseFloat cannot read
                        // throws, and the catch below then skips the rest of this row, including
                        // the appended-comment block and the click listener.
                        if (!TextUtils.isEmpty(info.star_num)) {
                            helper.setRating(R.id.designer_comment_item_comment_rate,
                                    Float.parseFloat(info.star_num));
                        }
                        // The appended-comment block is hidden explicitly when there is none,
                        // because row views are reused.
                        if (info.additional != null) {
                            helper.setText(R.id.designer_comment_item_append_comment_content,
                                    info.additional.content, true);
                            helper.setVisible(R.id.designer_comment_item_append_layout, true);
                        }else {
                            helper.setVisible(R.id.designer_comment_item_append_layout, false);
                        }
                        // Only rows that carry an order_id open the order detail. Otherwise the
                        // listener is cleared so a reused row does not keep the previous item's
                        // click.
                        if (!TextUtils.isEmpty(info.order_id)) {
                            helper.setOnClickListener(R.id.designer_comment_item_route_layout, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DesingnerOrderDetailedActivity.Companion.start(DesignerCommentActivity.this, info.order_id);
                                }
                            });
                        }else {
                            helper.getView(R.id.designer_comment_item_route_layout).setOnClickListener(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace(System.out);
                    }
                }
            };
            listView.setAdapter(commentAdapter);
        }else {
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        context = this;

        setNavigationTitle(getString(R.string.receive_comment));
        setEmptyText(getString(R.string.not_receive_comment));

        commentRequest = new ProtocolRequest<>(this, DesignerCommentBean.class,
                new BaseHttpQuery.OnQueryFinishListener<DesignerCommentBean>() {
                    @Override
                    public void onFinish(DesignerCommentBean commentBean) {
                        if (listView != null) {
                            // Ends the pull indicator on every response, whatever its content.
                            listView.onRefreshComplete();
                        }

                        if (commentBean.code == 1) {
                            if (commentBean.data != null && commentBean.data.size() > 0) {
                                commentList.addAll(commentBean.data);
                                // Only the first load (page 1, not from pull-down) reports
                                // STATE_CONTENT. Pull-down reloads and later pages only redraw the
                                // list.
                                if (pageIndex == 1 && !isRefreshing) {
                                    notifyLoadFinish(STATE_CONTENT);
                                }else {
                                    refreshAdapter();
                                }
                            }else {
                                // No rows on page 1 means the list is empty. On a later page,
                                // pageIndex rolls back to the last page that had rows before
                                // STATE_NO_MORE_DATA is reported.
                                if (pageIndex == 1) {
                                    notifyLoadFinish(STATE_NO_DATA);
                                }else {
                                    pageIndex--;
                                    notifyLoadFinish(STATE_NO_MORE_DATA);
                                }
                            }
                        }else {
                            // A response code other than 1 is handled the same way as an empty
                            // page.
                            if (pageIndex == 1) {
                                notifyLoadFinish(STATE_NO_DATA);
                            }else {
                                pageIndex--;
                                notifyLoadFinish(STATE_NO_MORE_DATA);
                            }
                        }
                    }
                    @Override
                    public void onError(int status, String message) {
                        if (listView != null) {
                            listView.onRefreshComplete();
                        }

                        // A network error is handled like an empty page: NO_DATA on page 1,
                        // otherwise roll back and NO_MORE_DATA.
                        if (pageIndex == 1) {
                            notifyLoadFinish(STATE_NO_DATA);
                        }else {
                            pageIndex--;
                            notifyLoadFinish(STATE_NO_MORE_DATA);
                        }
                    }
                });
        // First request, made with the current pageIndex (1 when the screen opens).
        commentRequest.request(ServerConfig.urlWithSuffix(
                String.format(ServerConfig.DESIGNER_RECEIVE_COMMENT_LIST, pageIndex)));
    }

    /**
     * 请求评价列表
     */
    public void loadComments() {
        // The request object exists only after initData; before that, this call does nothing.
        if (commentRequest != null) {
            commentRequest.request(ServerConfig.urlWithSuffix(
                    String.format(ServerConfig.DESIGNER_RECEIVE_COMMENT_LIST, pageIndex)));
        }
    }
}
