/*
 * Paged list of user reviews that serves three screens: home recommendations, one studio's reviews
 * and one designer's reviews, chosen by a type code in the intent. The base list activity drives
 * paging. requestData fetches page currentPage from the endpoint for that type and reports the
 * result through requestComplete, and setContentAdapter binds each review row through CommentView.
 * A second entry point passes a commentId instead. intelligentLocation uses it to collapse the app
 * bar and scroll to that review when it is found in the loaded data.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.base.RecyclerViewHolder;
import com.talnono.znm.bean.HomeCommentBean;
import com.talnono.znm.bean.HomeDataBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommentView;

public class HomeCommentListActivity extends BaseCommonListActivity<HomeDataBean.RecommendedAppraisesBean>{

    /**
     * Type codes stored in the "commentType" extra; they pick both the toolbar title and the
     * request URL.
     */
    public static final int COMMENT_LIST_TYPE_HOME = 0;
    public static final int COMMENT_LIST_TYPE_STUDIO = 1;
    public static final int COMMENT_LIST_TYPE_DESIGNER_DETAIL = 2;

    private ZnmHttpQuery<HomeCommentBean> commentQuery;
    private int commentType;
    private String id;
    private AppBarLayout appBarLayout;

    public static void enter(Context context, String id, int commentListType){
        Intent intent = new Intent(context, HomeCommentListActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("commentType", commentListType);
        context.startActivity(intent);
    }

    /**
     * Sets no "commentType" extra, so requestData falls back to 0 (COMMENT_LIST_TYPE_HOME), and
     * "id" stays null.
     */
    public static void enter(Context context, String commentId){
        Intent intent = new Intent(context,HomeCommentListActivity.class);
        intent.putExtra("commentId",commentId);
        context.startActivity(intent);
    }

    /**
     * Matches the "commentId" extra against appraise_id in mRecyclerViewData, so it can only find
     * reviews that are already in that list.
     */
    private void intelligentLocation(){
        String locationId = getIntent().getStringExtra("commentId");
        if(!TextUtils.isEmpty(locationId)){
            int position = 0;
            for(HomeDataBean.RecommendedAppraisesBean recommendedAppraisesBean : mRecyclerViewData){
                if(locationId.equals(recommendedAppraisesBean.appraise_id)){
                    position = mRecyclerViewData.indexOf(recommendedAppraisesBean);
                    break;
                }
            }
            // Position 0 stands for both "not found" and "first item", and either way the list
            // stays at the top. A match at index 5, for example, collapses the app bar and scrolls
            // to row 5.
            if(position != 0){
                appBarLayout.setExpanded(false);
                final int finalPosition = position;
                // Posting defers the scroll to a later turn of the UI thread's message loop, after
                // pending layout work on the RecyclerView.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.scrollToPosition(finalPosition);
                    }
                });
            }
        }
    }

    @Override
    protected void init() {
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        // Adds 24dp of horizontal padding to the list and a 12dp divider drawable between rows.
        int padding = AndroidPlatformUtil.dpToPx(24);
        mRecyclerView.setPadding(padding,0,padding,0);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_line_12dp));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        intelligentLocation();
        // A type code outside the three constants leaves the toolbar title unchanged.
        if(commentType == COMMENT_LIST_TYPE_HOME){
            setToolbarTitle("真实用户评价");
        }else if(commentType == COMMENT_LIST_TYPE_STUDIO){
            setToolbarTitle("客户评价");
        }else if(commentType == COMMENT_LIST_TYPE_DESIGNER_DETAIL){
            setToolbarTitle("客户评价");
        }
        setItemLayout(R.layout.item_home_comment_of_list_layout);
    }


    @Override
    protected void requestData() {
        // The intent extras and the single query object are set up on the first request only;
        // later pages reuse them and differ only in currentPage.
        if (commentQuery == null) {
            commentType = getIntent().getIntExtra("commentType", 0);
            id = getIntent().getStringExtra("id");
            commentQuery = new ZnmHttpQuery<HomeCommentBean>(this,
                    HomeCommentBean.class, new BaseHttpQuery.OnQueryFinishListener<HomeCommentBean>() {
                @Override
                public void onError(int eCode, String msg) {
                    // A network error and a response that has no usable data pass different third
                    // arguments to requestComplete, so the base class receives distinct signals
                    // for the two cases.
                    requestComplete(null,false,false);
                }

                @Override
                public void onFinish(HomeCommentBean protocolBean) {
                    // Only code 1 together with a non-empty data list counts as a loaded page.
                    if (protocolBean.code == 1 && !ListUtils.isEmpty(protocolBean.data)) {
                        requestComplete(protocolBean.data,true,false);
                    } else {
                        requestComplete(null,false,true);
                    }
                }
            });
        }
        // Each type has its own endpoint. Home ignores id and adds fix_data=1, the studio list
        // sends id as "id", and the designer list sends it as "designer_id". For example, studio
        // id "42" on page 2 requests designerStudio/getAppraises?id=42&page=2.
        if (commentType == COMMENT_LIST_TYPE_HOME) {
            commentQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("tripIndex/getRecommendedAppraiseList?fix_data=1&page=%s",
                    currentPage)));
        } else if (commentType == COMMENT_LIST_TYPE_STUDIO) {
            commentQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("designerStudio/getAppraises?id=%s&page=%s",
                    id, currentPage)));
        }else if(commentType == COMMENT_LIST_TYPE_DESIGNER_DETAIL){
            commentQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("designerapi/DAppraisePage?designer_id=%s&page=%s",
                    id, currentPage)));
        }
    }

    @Override
    protected void setContentAdapter(RecyclerViewHolder holder, final HomeDataBean.RecommendedAppraisesBean mCommentBean, int position) {
        // Every row is rendered by CommentView.initCommentData with false as its second argument.
        CommentView.initCommentData(this,false, holder, mCommentBean);
    }
}
