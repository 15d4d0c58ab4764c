/*
 * Shows a paged list of recommended articles, titled "相关文章推荐" when a positive type is passed in
 * and "编辑精选" otherwise. requestData fetches one page per call through a single lazily built query,
 * so the page number is read only when the URL is built. Each response is kept whole in
 * originData, while rows of type 6 are removed from the list that gets displayed.
 * setContentAdapter binds each row with the sizes, shared shadow drawable and row layout params
 * that init computes once. Tapping a row opens the article in WebViewActivity.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.base.RecyclerViewHolder;
import com.talnono.znm.bean.HomeDataBean;
import com.talnono.znm.bean.HomeRecommendBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.ViewBgUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 编辑精选/相关文章推荐，分页接口
 */
public class RecommendListActivity extends BaseCommonListActivity<HomeDataBean.RecommendedArticlesBean> {
    /**
     * Holds the unfiltered rows of the latest response, including type 6 rows; it is cleared and
     * refilled on each successful page.
     */
    private List<HomeDataBean.RecommendedArticlesBean> originData = new ArrayList<>();
    //相关设计师页的相关文章
    public final static int DESIGNER_TYPE = 1;
    /**
     * Read from the "type" extra in init, with 0 as the default; only its sign is used, to pick
     * the toolbar title.
     */
    private int mType;
    //图片宽高
    private int itemHeight;
    private int itemWidth;
    private Drawable shadowBg;
    private AbsListView.LayoutParams params;

    /**
     * The type goes in the "type" extra that init reads; passing DESIGNER_TYPE gives the
     * related-articles title.
     */
    public static void enter(Context context, int type) {
        Intent it = new Intent(context, RecommendListActivity.class);
        it.putExtra("type", type);
        context.startActivity(it);
    }

    /**
     * 过滤掉type为6的数据
     *
     * @param datas
     */
    private void filterData(CopyOnWriteArrayList<HomeDataBean.RecommendedArticlesBean> datas) {
        // The CopyOnWriteArrayList iterator walks a snapshot, so removing from the list inside
        // this loop does not throw or skip items. Null entries are left in place.
        for (HomeDataBean.RecommendedArticlesBean ra : datas) {
            if (ra == null)
                continue;
            // With screen width 1080px and 3px per dp, this gives 1080 - 144 = 936px for the image
            // width.
            int actionType = ConvertUtils.stringToInt(ra.type);
            if (actionType == 6) {
                datas.remove(ra);
            }
        }
    }

    @Override
    protected void init() {
        mType = getIntent().getIntExtra("type", 0);
        itemWidth = mScrWidth - AndroidPlatformUtil.dpToPx(48);
        // Height follows the full screen width, not itemWidth; for 1080px it gives 810px.
        itemHeight = (int) (mScrWidth * 0.75f);
        shadowBg = ViewBgUtils.getDrawable(Color.TRANSPARENT, GradientDrawable.Orientation.TOP_BOTTOM, new int[]{getResources().getColor(R.color.x3), Color.TRANSPARENT}, AndroidPlatformUtil.dpToPx(16));
        // Row height is itemWidth * 0.75 plus 36dp; for 936px and 3px per dp that is 702 + 108 =
        // 810px.
        params = new AbsListView.LayoutParams(mScrWidth, (int) (itemWidth * 0.75f + AndroidPlatformUtil.dpToPx(36)));
        if (mType > 0) {
            setToolbarTitle("相关文章推荐");
        } else {
            setToolbarTitle("编辑精选");
        }
        setItemLayout(R.layout.item_recommend_layout);
    }

    private ZnmHttpQuery<HomeRecommendBean> recommendQuery;

    @Override
    protected void requestData() {
        // Built once and reused for every page, so the listener is not recreated on each load.
        if (recommendQuery == null) {
            recommendQuery = new ZnmHttpQuery<>(this, HomeRecommendBean.class, new BaseHttpQuery.OnQueryFinishListener<HomeRecommendBean>() {
                @Override
                public void onError(int errorCode, String message) {
                    requestComplete(null, false, false);
                }

                @Override
                public void onFinish(HomeRecommendBean result) {
                    // originData is filled before filterData runs, so it keeps the type 6 rows
                    // that the displayed list loses.
                    if (result.code == 1 && !ListUtils.isEmpty(result.data)) {
                        originData.clear();
                        originData.addAll(result.data);
                        filterData(result.data);
                        requestComplete(result.data, originData, true, false);
                    } else {
                        // An error code or an empty list both end the request with the third flag
                        // set, unlike a network error.
                        requestComplete(null, false, true);
                    }
                }
            });
        }
        // currentPage is read here on each call.
        String url = ServerConfig.urlWithSuffix(String.format("tripIndex/getRecommendedArticleList?fix_data=1&page=%s", currentPage));
        recommendQuery.doGetQuery(url);
    }

    @Override
    protected void setContentAdapter(RecyclerViewHolder holder, final HomeDataBean.RecommendedArticlesBean contentInfo, int position) {
        TextView periodicalNo = (TextView) holder.getView(R.id.periodical_text);
        periodicalNo.setText(contentInfo.journal_no);
        ZnmApplication.setFontApe(periodicalNo);

        holder.setImageResource(R.id.recommend_icon, contentInfo.cover_image, itemWidth, itemHeight, true);

        holder.setText(R.id.item_designer_type, contentInfo.type_title);
        holder.setText(R.id.recommend_content, contentInfo.title);
        // The one shadow drawable from init is set on every row's mask.
        holder.getView(R.id.layout_img_mask).setBackgroundDrawable(shadowBg);
        holder.getContentView().setLayoutParams(params);
        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type string is parsed again on each click, and type 6 picks a different
                // WebViewActivity entry point.
                int actionType = ConvertUtils.stringToInt(contentInfo.type);
                if (actionType == 6) {
                    WebViewActivity.enter(RecommendListActivity.this, contentInfo.title, contentInfo.target_uri, contentInfo.cover_image, true);
                } else {
                    WebViewActivity.enterFromHome(RecommendListActivity.this, contentInfo.title, contentInfo.title, contentInfo.target_uri, contentInfo.cover_image);
                }
            }
        });
    }

}
