/*
 * Shows a list of recommended routes fetched from the server, in one of three modes that the
 * caller picks through enter. requestData reads the mode from the launch Intent, builds one query
 * object on first use and sends a GET to an endpoint chosen by the mode. Its listener passes the
 * outcome to requestComplete of the base list activity. Each row is bound from a
 * RecommendedRoutesBean by ScheduleView.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DividerItemDecoration;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.base.RecyclerViewHolder;
import com.talnono.znm.bean.HomeDataBean;
import com.talnono.znm.bean.HomeScheduleBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.ScheduleView;

public class BestScheduleListActivity extends BaseCommonListActivity<HomeDataBean.RecommendedRoutesBean> {

    /**
     * Mode values stored under the "scheduleType" extra; they pick both the toolbar title and the
     * endpoint that is queried.
     */
    public static final int SCHEDULE_TYPE_HOME = 0;
    public static final int SCHEDULE_TYPE_STUDIO = 1;
    public static final int SCHEDULE_TYPE_DESIGNER = 2;

    private int iconSize = AndroidPlatformUtil.dpToPx(72);
    private int marginLeft;
    private int scheduleType;

    private ZnmHttpQuery<HomeScheduleBean> scheduleQuery = null;

    private StringBuilder builder;
    private Drawable dotDrawable;

    /**
     * Starts this screen with an id and a mode; the id is read only in studio and designer modes,
     * so home-mode callers may pass any value.
     */
    public static void enter(Context context, String id, int scheduleType) {
        Intent intent = new Intent(context, BestScheduleListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("scheduleType", scheduleType);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        marginLeft = AndroidPlatformUtil.dpToPx(8);
        builder = new StringBuilder();

        int dot_size = AndroidPlatformUtil.dpToPx(6);
        dotDrawable = ViewBgUtils.getDrawable(1, getResources().getColor(R.color.b2), 0);
        // setBounds gives the dot a fixed 6 dp square size for when it is drawn.
        dotDrawable.setBounds(0, 0, dot_size, dot_size);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_line_x1_24_0));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // Home and designer modes each get their own title; any other value, studio included,
        // falls through to the last title.
        if (scheduleType == SCHEDULE_TYPE_HOME) {
            setToolbarTitle("甄选行程推荐");
        } else if (scheduleType == SCHEDULE_TYPE_DESIGNER) {
            setToolbarTitle("精选行程");
        } else {
            setToolbarTitle("精选案例");
        }
        setItemLayout(R.layout.item_recommend_best_schedule_layout);
    }

    @Override
    protected void requestData() {
        // A missing extra defaults to home mode.
        scheduleType = getIntent().getIntExtra("scheduleType", SCHEDULE_TYPE_HOME);
        // The query and its listener are built only once and reused on every later call.
        if (scheduleQuery == null) {
            scheduleQuery = new ZnmHttpQuery<>(this, HomeScheduleBean.class,
                    new BaseHttpQuery.OnQueryFinishListener<HomeScheduleBean>() {
                        @Override
                        public void onError(int errCode, String errMsg) {
                            requestComplete(null, false, false);
                        }

                        @Override
                        public void onFinish(HomeScheduleBean obj) {
                            // Success needs both code 1 and a non-empty data list; a code-1 reply
                            // with an empty list takes the else branch like any other code, with
                            // the third flag set, unlike onError.
                            if (obj.code == 1 && !ListUtils.isEmpty(obj.data)) {
                                requestComplete(obj.data, true, false);
                            } else {
                                requestComplete(null, false, true);
                            }
                        }
                    }
            );
        }
        // Only home mode pages: the current page number is formatted into the URL, so page 3
        // yields page=3.
        if (scheduleType == SCHEDULE_TYPE_HOME) {
            //tripIndex/getRecommendedRouteList
            scheduleQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("tripIndex/getRecommendedRouteList?fix_data=1&page=%s", currentPage)));
        } else if (scheduleType == SCHEDULE_TYPE_STUDIO) {
            // Studio routes come from a single request keyed by the intent id, so loading more is
            // switched off before querying.
            canLoadMore = false;
            //designerStudio/getRecommendRoutes
            scheduleQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("designerStudio/getRecommendRoutes?id=%s", getIntent().getStringExtra("id"))));
        } else if (scheduleType == SCHEDULE_TYPE_DESIGNER) {
            canLoadMore = false;
            //designerapi/getRecommendRoutes
            scheduleQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("designerapi/getRecommendRoutes?id=%s", getIntent().getStringExtra("id"))));
        }
    }

    @Override
    protected void setContentAdapter(RecyclerViewHolder holder, HomeDataBean.RecommendedRoutesBean data, int position) {
        // Binding of each row is delegated entirely to ScheduleView.
        ScheduleView.setScheduleInfo(holder, data);
    }

}
