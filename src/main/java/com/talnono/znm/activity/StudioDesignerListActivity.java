/*
 * Shows a list of designers from the server: either the designers of one studio, fetched in a
 * single request with no paging, or the general designer list, loaded page by page by pulling up
 * at the end. enter stores the entry form in a static field and also puts a boolean "studio" extra
 * in the intent. initActivity recovers the form from that extra if needed, sets the pull mode and
 * builds the adapter. initData then sets the title and calls requestData, which creates the shared
 * ProtocolRequest and sends the first request. Responses fill designerist, the list the adapter
 * reads, and paging moves currentPage forward before each request and back when a page brings
 * nothing.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.EnterForm;
import com.talnono.znm.bean.StudioDesignerListBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.ServerConfig;

import java.util.ArrayList;

/**
 * 定制师列表
 */
public class StudioDesignerListActivity extends BaseProgressActivityTemp {

    private PullToRefreshListView refreshListView;
    private ListView routeListView;
    StringBuilder builder= new StringBuilder();
    private ProtocolRequest<StudioDesignerListBean> routeQuery;
    private ArrayList<StudioDesignerListBean.StudioDesignerItemBean> designerist=new ArrayList<StudioDesignerListBean.StudioDesignerItemBean>();
    /**
     * Static, so it is shared by every instance and holds whatever the latest enter call set;
     * initActivity and requestData branch on it.
     */
    static EnterForm form;
    /**
     * The form is kept twice: as the static field, and as a boolean in the intent that records
     * only whether it was STUDIO.
     */
    public static void enter(Context context,String id,EnterForm form) {
        Intent intent = new Intent(context,StudioDesignerListActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("studio",form==EnterForm.STUDIO);
        StudioDesignerListActivity.form= form;
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_common_layout;
    }
    @Override
    protected void getViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_list);
    }


    @Override
    protected void initActivity() {
        // When the static is null, the intent extra can restore only the STUDIO case; any other
        // entry stays null and takes the non-studio branches, which show the paged list.
        if(form==null && getIntent().getBooleanExtra("studio",false)) {
            form=EnterForm.STUDIO;
        }
        refreshListView.setShowIndicator(false);
        // The studio list comes in one response, so pulling is disabled; the general list loads
        // its next page when pulled from the end.
        if(form==EnterForm.STUDIO) {
            refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }else {
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The page is advanced before the request; onFinish (code 0) and onError step
                    // it back when that page brings nothing, so the next pull asks for the same
                    // page again, e.g. page 2 pulled becomes 3, an empty reply returns it to 2.
                    currentPage++;
                    routeQuery.request(String.format(ServerConfig.urlWithSuffix("designerapi/list?page=%s"), currentPage));

                }

            });
        }
        routeListView = refreshListView.getRefreshableView();
        routeListView.setDividerHeight(0);
        setCommonAdapter();
    }

    @Override
    protected void initData() {
        super.initData();
        setNavigationTitle(form==EnterForm.STUDIO?"定制师":"明星定制师");
        requestData();
    }
    private void requestData() {
        String id = getIntent().getStringExtra("id");
        // This request object is created once and reused by the pull-up listener, so this one
        // callback handles the first page and every later page.
        routeQuery = new ProtocolRequest<>(this, StudioDesignerListBean.class, new BaseHttpQuery.OnQueryFinishListener<StudioDesignerListBean>() {
            @Override
            public void onFinish(StudioDesignerListBean data) {
                if (data == null)
                    return;
                if (refreshListView != null) {
                    refreshListView.onRefreshComplete();
                }
                // Code -1 shows the not-logged-in state, 1 carries designers, and 0 means no data.
                if(data.code== -1){
                    notifyLoadFinish(STATE_NOT_LOGGED_IN);
                }else if(data.code== 1){
                    // Page 1 replaces the whole list and switches the screen to content; later
                    // pages are appended and only the adapter is refreshed.
                    if(currentPage==1){
                        designerist.clear();
                        designerist.addAll(data.data);
                        notifyLoadFinish(STATE_CONTENT);
                    }else{
                        designerist.addAll(data.data);
                        commonAdapter.notifyDataSetChanged();
                    }
                }else  if(data.code== 0){
                    if(currentPage==1) {
                        notifyLoadFinish(STATE_NO_DATA);
                    }else { //没有更多数据
                        currentPage--;
                        notifyLoadFinish(STATE_NO_MORE_DATA);
                    }
                }
            }

            @Override
            public void onError(int err_code, String err_msg) {
                // A failed first page shows the network-error state; a failed later page is
                // treated like the end of the data and undoes the page advance.
                if(currentPage==1) {
                    notifyLoadFinish(STATE_NETWORK_ERROR);
                }else {
                    currentPage--;
                    notifyLoadFinish(STATE_NO_MORE_DATA);
                    refreshListView.onRefreshComplete();
                }
            }
        });
        // The studio request is keyed by the "id" extra and ignores currentPage; the general list
        // is requested by page number.
        if(form==EnterForm.STUDIO) {
            routeQuery.request(String.format(ServerConfig.urlWithSuffix("DesignerStudio/designers?id=%s"), id));
        }else{
            routeQuery.request(String.format(ServerConfig.urlWithSuffix("designerapi/list?page=%s"), currentPage));
        }
    }

    @Override
    protected void setCommonAdapter() {
        // The adapter is built only when designerist already holds items; with an empty list no
        // adapter or click listener is set.
        if (designerist == null || designerist.size() == 0)
            return;
        commonAdapter = new CommonAdapter<StudioDesignerListBean.StudioDesignerItemBean>(this, designerist, R.layout.item_studio_designer_list) {
            @Override
            public void convert(ViewHolder holder, StudioDesignerListBean.StudioDesignerItemBean model) {
                holder.loadImage(R.id.user_heade_icon, R.drawable.default_placeholder_image, null, model.user_icon);
                holder.loadImage(R.id.designer_level_icon, R.drawable.default_placeholder_image, null, model.level_icon);
                holder.setText(R.id.designer_name,model.uname, true);
                holder.setText(R.id.designer_title,model.level_name, true);
                // A non-empty brief is shown inside curly quotation marks; an empty or null brief
                // shows an empty string.
                holder.setText(R.id.tpp_slogan,TextUtils.isEmpty(model.brief) ? "" : "\u201c"+model.brief+"\u201d", true);

                holder.setText(R.id.tv_comment,model.appraise_num+"条评价", true);
                RatingBar rb= (RatingBar)holder.getView(R.id.search_comment_ratingbar);
                // star_num is a string and is turned into the rating through
                // ConvertUtils.stringToFloat.
                rb.setRating(ConvertUtils.stringToFloat(model.star_num));
            }
        };
        routeListView.setAdapter(commonAdapter);
        routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is cast to int and used as the index into designerist; the designer
                // found there is opened by its user_id.
                DesignerDetailActivity.enter(StudioDesignerListActivity.this, designerist.get((int) id).user_id);
            }

        });
    }
}
