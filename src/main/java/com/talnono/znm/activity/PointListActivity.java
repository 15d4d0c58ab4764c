/*
 * Lists the user's saved points page by page on top of BaseCommonListActivity. init sets the
 * divider, title and row layout. requestData fetches the page given by currentPage from the
 * favourites endpoint and passes the result back to the base list through requestComplete.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.base.RecyclerViewHolder;
import com.talnono.znm.bean.HomeSearchBean;
import com.talnono.znm.bean.PointListBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ServerConfig;

public class PointListActivity extends BaseCommonListActivity<HomeSearchBean.PointItemBean>{

    /**
     * Created on the first request and reused for later pages, so one listener handles every
     * response.
     */
    private ZnmHttpQuery<PointListBean> pointQuery;
    @Override
    protected void init() {
        DividerItemDecoration decoration  = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this,R.drawable.divider_line));
        mRecyclerView.addItemDecoration(decoration);

        setToolbarTitle("地点");

        setItemLayout(R.layout.item_point_layout);

    }


    @Override
    protected void requestData() {
        if(pointQuery==null){
            pointQuery = new ZnmHttpQuery<>(this, PointListBean.class, new BaseHttpQuery.OnQueryFinishListener<PointListBean>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    // On failure it passes no list and both flags false, unlike the empty case
                    // below, which sets the last flag.
                    requestComplete(null,false,false);
                }

                @Override
                public void onFinish(PointListBean data) {
                    // A page counts as loaded only with code 1, a data object and a non-empty
                    // list; anything else reports no items with the last flag set.
                    if(data.code==1&&data.data!=null&&!ListUtils.isEmpty(data.data.list)){
                        requestComplete(data.data.list,true,false);
                    }else{
                        requestComplete(null,false,true);
                    }

                }
            });
        }

        // The type is fixed at 1 and the page follows currentPage, so page 2 gives
        // "userFavorite/list?type=1&page=2" before urlWithSuffix completes it.
        String url = String.format("userFavorite/list?type=%s&page=%s", 1, currentPage);
        url = ServerConfig.urlWithSuffix(url);
        pointQuery.doGetQuery(url);
    }

    @Override
    protected void setContentAdapter(RecyclerViewHolder holder, HomeSearchBean.PointItemBean item, final int position) {
    }

    public static void enter(Context context, String searchKey){
        Intent intent = new Intent(context, PointListActivity.class);
        intent.putExtra("searchKey",searchKey);
        context.startActivity(intent);
    }

}
