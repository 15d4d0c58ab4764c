/*
 * Shows the user's favorited experiences in a two-column staggered grid, built on the common list
 * screen. init registers with EventBus, pads and lays out the list, and sets the card layout.
 * requestData fetches the type 4 favorite list in a single request and hands the outcome to
 * requestComplete, and each card is filled by the shared experience view helper. A
 * RefreshExperienceListEvent triggers a reload, and onDestroy drops the registration.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.base.RecyclerViewHolder;
import com.talnono.znm.base.UniversalItemDecoration;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.ExperienceFavoriteBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.ExperienceVeiw;

import io.rong.eventbus.EventBus;

public class ExperienceListActivity  extends BaseCommonListActivity<ExperienceFavoriteBean.ListBean> {

    /**
     * Built once and reused by every reload.
     */
    private ZnmHttpQuery<ExperienceFavoriteBean> designerQuery;

    /**
     * Passes the flag as an extra under the key "myAttention".
     */
    public static void enter(Context context,boolean myAttention){
        Intent intent = new Intent(context,ExperienceListActivity.class);

        intent.putExtra("myAttention",myAttention);

        context.startActivity(intent);
    }

    @Override
    protected void init() {

        // The check stops a repeated init from registering the same subscriber twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        int horizontalPadding = AndroidPlatformUtil.dpToPx(21);
        mRecyclerView.setPadding(horizontalPadding, mRecyclerView.getPaddingTop(), horizontalPadding, mRecyclerView.getPaddingBottom());

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);

        int mHeightSpan = AndroidPlatformUtil.dpToPx(6);

        UniversalItemDecoration ud = new UniversalItemDecoration(mHeightSpan,mHeightSpan,false);
        mRecyclerView.addItemDecoration(ud);

        setToolbarTitle("我的收藏");

        setItemLayout(R.layout.item_home_experience_layout);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Reloads from scratch: it sends the request first and then clears the items currently shown.
     */
    public void onEvent(EventBusModel.RefreshExperienceListEvent event){

        requestData();
        mRecyclerViewData.clear();
    }

    @Override
    protected void requestData() {

        // Cleared before every request. The URL has no page number, so the whole list comes back
        // in one reply.
        canLoadMore = false;

        if(designerQuery==null){

            designerQuery = new ZnmHttpQuery<>(this, ExperienceFavoriteBean.class, new BaseHttpQuery.OnQueryFinishListener<ExperienceFavoriteBean>() {
                @Override
                public void onError(int code, String msg) {

                    // The three requestComplete calls use their two flags to tell apart a failure,
                    // a non-empty list and an empty result.
                    requestComplete(null, false, false);
                }

                @Override
                public void onFinish(ExperienceFavoriteBean bean) {

                    if (bean.data!=null&&!ListUtils.isEmpty(bean.data.list)) {

                        requestComplete(bean.data.list, true, false);

                    } else {

                        requestComplete(null, false, true);

                    }
                }
            });

        }

        String url = "userFavorite/list?type=4";

        designerQuery.doGetQuery(ServerConfig.urlWithSuffix(url));
    }

    @Override
    protected void setContentAdapter(RecyclerViewHolder holder, ExperienceFavoriteBean.ListBean experience, int position) {

        ExperienceVeiw.setContentInfo(this,holder,experience);
    }

}
