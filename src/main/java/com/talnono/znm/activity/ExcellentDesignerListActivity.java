/*
 * Lists designers in one of three modes taken from the "designerListType" extra: recommended,
 * those of one studio, or the user's favorites. BaseCommonListActivity drives it through three
 * hooks: init sets the divider, title and item layout, requestData fetches currentPage, and
 * setContentAdapter binds each row. The single query's listener reports every response to
 * requestComplete, which takes it from there.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.base.RecyclerViewHolder;
import com.talnono.znm.bean.HomeDataBean;
import com.talnono.znm.bean.HomeDesignerBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.DesignerView;

/**
 * 功能：优秀设计师推荐
 */

public class ExcellentDesignerListActivity extends BaseCommonListActivity<HomeDataBean.RecommendedDesignersBean> {

    /**
     * Values of the "designerListType" extra; a missing extra reads as 0, the recommended list.
     */
    public static final int DESIGNER_LIST_TYPE_EXCELLENT = 0;
    public static final int DESIGNER_LIST_TYPE_BRAND = 1;
    public static final int DESIGNER_LIST_TYPE_FAVORITE = 2;
    private ZnmHttpQuery<HomeDesignerBean> designerQuery;
    private int designerListType;
    private String studioId;

    /**
     * studioId is only used by the brand mode.
     */
    public static void enter(Context context, String studioId, int designerListType) {
        Intent intent = new Intent(context, ExcellentDesignerListActivity.class);
        intent.putExtra("studioId", studioId);
        intent.putExtra("designerListType", designerListType);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_line_x1_24_0));
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        // Picks the title from designerListType; a value outside the three constants leaves the
        // title unset.
        if (designerListType == DESIGNER_LIST_TYPE_EXCELLENT) {
            setToolbarTitle("优秀设计师推荐");
        } else if (designerListType == DESIGNER_LIST_TYPE_BRAND) {
            setToolbarTitle("品牌设计师");
        } else if (designerListType == DESIGNER_LIST_TYPE_FAVORITE) {
            setToolbarTitle("我的收藏");
        }
        setItemLayout(R.layout.item_excellent_designer_recommend_layout);
    }

    @Override
    protected void requestData() {
        // Only the first call reads the extras and builds the query; later pages reuse both.
        if (designerQuery == null) {

            designerListType = getIntent().getIntExtra("designerListType", 0);
            studioId = getIntent().getStringExtra("studioId");

            designerQuery = new ZnmHttpQuery<>(this, HomeDesignerBean.class, new BaseHttpQuery.OnQueryFinishListener<HomeDesignerBean>() {
                @Override
                public void onFinish(HomeDesignerBean bean) {
                    // Three outcomes reach requestComplete: a non-empty list with code 1, an empty
                    // list or other code, and a network error, each with its own flag pair.
                    if (bean.code == 1 && !ListUtils.isEmpty(bean.data)) {
                        requestComplete(bean.data, true, false);
                    } else {
                        requestComplete(null, false, true);
                    }
                }

                @Override
                public void onError(int error, String msg) {
                    requestComplete(null, false, false);
                }
            });
        }

        // Each mode hits its own endpoint with currentPage; favorites always pass type 1, and a
        // type outside the constants sends no request.
        if (designerListType == DESIGNER_LIST_TYPE_EXCELLENT) {
            designerQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("tripIndex/getRecommendedDesignerList?fix_data=1&page=%s", currentPage)));
        } else if (designerListType == DESIGNER_LIST_TYPE_BRAND) {
            designerQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("designerStudio/getDesigners?id=%s&page=%s", studioId, currentPage)));
        } else if (designerListType == DESIGNER_LIST_TYPE_FAVORITE) {
            designerQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("userFavorite/list?type=%s&page=%s", 1, currentPage)));
        }
    }

    @Override
    protected void setContentAdapter(RecyclerViewHolder viewHolder, HomeDataBean.RecommendedDesignersBean data, int position) {
        // Row binding is handed wholly to DesignerView.
        DesignerView.setDesignerInfo(viewHolder, data);
    }
}
