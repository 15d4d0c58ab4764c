/*
 * Shows the step-by-step detail of one planned route in a list. enter() puts the RouteInfoBean
 * into the Intent under the key routeInfo, and initActivity reads it back. When the bean is
 * present, setPathAdapter drops a trailing arrival step, then adds a header with the summary and
 * start point and a footer with the end point, then binds the remaining steps. initData marks
 * loading finished at once, since all data comes with the Intent.
 */
package com.talnono.znm.map.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.activity.BaseProgressActivity;
import com.talnono.znm.base.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.map.bean.RouteInfoBean;
import com.talnono.znm.route.overlay.map_utils.AMapUtil;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.LogUtil;

import java.util.ArrayList;

/**
 * 高德地图规划详情页
 */
public class PathDetailActivity extends BaseProgressActivity {

    private ListView pathList;

    /**
     * Route read from the launching Intent; it stays null when the extra is missing, and then no
     * adapter is set and the list stays empty.
     */
    private RouteInfoBean routeInfo;

    /**
     * The key routeInfo must match the one read in initActivity; the bean travels as a
     * Serializable extra.
     */
    public static void enter(Context context, RouteInfoBean routeInfo) {
        Intent intent = new Intent(context, PathDetailActivity.class);
        intent.putExtra("routeInfo", routeInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_path_detail_layout;
    }

    @Override
    protected void getViews() {
        pathList = (ListView) findViewById(R.id.path_list);
    }

    @Override
    protected void initActivity() {
        routeInfo = (RouteInfoBean) getIntent().getSerializableExtra("routeInfo");
        if (routeInfo == null) {
            return;
        }

        setPathAdapter();
    }

    @Override
    protected void initData() {
        super.initData();
        // Switches straight to the content state with no load step, and does so even when
        // routeInfo was null.
        notifyLoadFinish(STATE_CONTENT);
    }


    /**
     * Needs pathList already found and routeInfo non-null. A null step list becomes empty, so the
     * size check and the adapter can work on it.
     */
    private void setPathAdapter() {
        if (routeInfo.pathDetailList == null) {
            routeInfo.pathDetailList = new ArrayList<>();
        }
        //如果列表最后一部分是到达终点，则从列表删除，使用footer显示
        if (routeInfo.pathDetailList.size() > 0) {
            int lastIndex = routeInfo.pathDetailList.size() - 1;
            String lastTitle = routeInfo.pathDetailList.get(lastIndex).title;
            // The match uses contains, not equality. Example: four steps whose last title contains
            // 到达终点 leave three rows, and the footer shows 到达 plus endPointName in their place.
            if (lastTitle != null && lastTitle.contains("到达终点")) {
                routeInfo.pathDetailList.remove(lastIndex);
            }
        }
        // Header and footer are added before setAdapter, which older ListView versions require.
        addHeaderLayout();
        addFooterLayout();
        pathList.setAdapter(new CommonAdapter<RouteInfoBean.PathDetailBean>(this, R.layout.item_map_path_layout, routeInfo.pathDetailList) {
            @Override
            protected void convert(ViewHolder holder, RouteInfoBean.PathDetailBean bean, int position) {
                holder.setText(R.id.desc_text, bean.title);
                // The icon comes from the first of three sources that applies. A non-empty action
                // maps to a walking icon when trafficType is 5 and to a driving icon otherwise.
                // Failing that, a non-zero trafficIcon is used. Otherwise an icon is derived from
                // the step title.
                if (!TextUtils.isEmpty(bean.action)) {
                    int actionId = routeInfo.trafficType == 5 ? AMapUtil.getWalkActionID(bean.action) : AMapUtil.getDriveActionID(bean.action);
                    holder.setImageResource(R.id.type_icon, actionId);
                } else {
                    if (bean.trafficIcon != 0) {
                        holder.setImageResource(R.id.type_icon, bean.trafficIcon);
                    } else {
                        LogUtil.i("direction=" + bean.direction + " title==" + bean.title);
                        int iconId = AMapUtil.getBaiduMapDirectionIcon(bean.title);
                        holder.setImageResource(R.id.type_icon, iconId);
                    }
                }
            }
        });
    }

    private void addFooterLayout() {
        View footer = View.inflate(this, R.layout.footer_map_path_detail_layout, null);
        TextView endPointNameText = (TextView) footer.findViewById(R.id.end_point_name_text);
        endPointNameText.setText("到达" + routeInfo.endPointName);
        pathList.addFooterView(footer);
    }

    private void addHeaderLayout() {
        View header = View.inflate(this, R.layout.header_map_path_detail_layout, null);
        TextView descText = (TextView) header.findViewById(R.id.desc_text);
        TextView pathDescText = (TextView) header.findViewById(R.id.path_desc_text);
        TextView startPointNameText = (TextView) header.findViewById(R.id.start_point_name_text);
        descText.setText(routeInfo.desc);
        pathDescText.setText(getPathDesc(routeInfo));
        startPointNameText.setText("从" + routeInfo.startPointName + "出发");
        pathList.addHeaderView(header);
    }

    /**
     * Builds the summary line in the header. Type 2 gives duration, walking length, and cost only
     * when it parses above zero: cost "12" appends " | 12元" while "0" appends nothing. Types 3 and
     * 5 give duration and total distance. Any other type discards the duration and shows desc
     * alone.
     */
    private String getPathDesc(RouteInfoBean bean) {
        String duration = AMapUtil.getFriendlyTime(bean.duration);
        StringBuilder builder = new StringBuilder(duration);
        switch (bean.trafficType) {
            case 2:
                builder.append(" | 步行");
                builder.append(AMapUtil.getFriendlyLength(bean.walkingDistance));
                if (ConvertUtils.stringToInt(bean.cost) > 0) {
                    builder.append(" | ");
                    builder.append(bean.cost);
                    builder.append("元");
                }
                break;
            case 3:
            case 5:
                builder.append(" | ");
                String distance = AMapUtil.getFriendlyLength(bean.distance);
                builder.append(distance);
                break;
            default:
                builder.setLength(0);
                builder.append(bean.desc);
                break;
        }
        return builder.toString();
    }

    /**
     * Maps a traffic type to an icon resource; types other than 2, 3, 5, 6 and 7 give 0.
     */
    private int getTypeIconResId(int type) {
        int iconResId = 0;
        switch (type) {
            case 2:
                iconResId = R.drawable.traffic_bus_icon;
                break;
            case 3:
                iconResId = R.drawable.traffic_driver_icon;
                break;
            case 5:
                iconResId = R.drawable.traffic_walking_icon;
                break;
            case 6:
                iconResId = R.drawable.train_icon;
                break;
            case 7:
                iconResId = R.drawable.flight_icon;
                break;
        }
        return iconResId;
    }
}
