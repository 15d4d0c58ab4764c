/*
 * Lets the user pick one route from a list passed in the intent, then closes the screen.
 * lastPosition tracks the checked row: convert records it whenever it binds an item flagged
 * isChecked, and a click on another row moves the flag, clears the old row's icon if it is on
 * screen, sets the new one and posts a SwitchRoute event carrying the new position on the default
 * EventBus. enter starts the screen with the list under the "routeListData" extra.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.talnono.app.R;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.view.CommonNavigationBar;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description: 线路列表切换
 */
public class SwitchRouteActivity extends BaseActivity {

    private CommonNavigationBar navigationBar;
    private ListView routeList;

    /**
     * Stays 0 until a checked row is bound, so when no row is checked, clicks are compared against
     * row 0.
     */
    private int lastPosition;

    private ArrayList<RouteInfoBean> routeListData;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_switch_route_layout;
    }

    @Override
    protected void getViews() {
        navigationBar = (CommonNavigationBar) findViewById(R.id.navigation_bar);
        routeList = (ListView) findViewById(R.id.route_list);
        // Added before setAdapter, as older Android versions require for footer views.
        View footer = new View(this);
        routeList.addFooterView(footer);
    }

    @Override
    protected void initActivity() {
        // The extra holds a serialized ArrayList of RouteInfoBean; if it is missing,
        // setRouteAdapter returns without setting an adapter.
        routeListData = (ArrayList<RouteInfoBean>) getIntent().getSerializableExtra("routeListData");
        navigationBar.setTitle("选择显示的路线");
        setRouteAdapter();
    }

    private void setRouteAdapter() {
        if (routeListData == null)
            return;
        CommonAdapter<SwitchRouteActivity.RouteInfoBean> adapter = new CommonAdapter<SwitchRouteActivity.RouteInfoBean>(this, routeListData, R.layout.item_switch_route_layout) {
            @Override
            public void convert(ViewHolder holder, SwitchRouteActivity.RouteInfoBean model) {
                LogUtil.i("========getVIew==");
                holder.setImageUrl(R.id.route_icon, model.routeIcon);
                holder.setText(R.id.route_title_text, model.routeTitle, true);
                holder.setText(R.id.route_address_text, model.routeAddress, true);
                // Rows are recycled, so an unchecked row sets resource 0 to clear a check icon
                // left from an earlier bind.
                int rid = 0;
                if (model.isChecked) {
                    lastPosition = holder.getPosition();
                    rid = R.drawable.choose_route_icon;
                }
                holder.setImageResource(R.id.checked_icon, rid);
            }
        };
        routeList.setAdapter(adapter);
        routeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the already checked row changes nothing and posts no event; the screen
                // closes in both cases.
                if (lastPosition != position) {
                    routeListData.get(lastPosition).isChecked = false;
                    routeListData.get(position).isChecked = true;
                    // Runs before lastPosition is updated below, so it still clears the previously
                    // checked row.
                    resetLastSelectedItem();
                    ((ImageView) view.findViewById(R.id.checked_icon)).setImageResource(R.drawable.choose_route_icon);
                    lastPosition = position;
                    // The list has no header, so the clicked position is also the index into
                    // routeListData that listeners receive.
                    EventBus.getDefault().post(new EventBusModel.SwitchRoute(position));
                }
                finish();
            }

        });
    }

    /**
     * Only rows on screen have views; off-screen rows are redrawn from their isChecked flag when
     * they are bound again.
     */
    private void resetLastSelectedItem() {
        int first = routeList.getFirstVisiblePosition();
        int last = routeList.getLastVisiblePosition();
        if (lastPosition >= first && lastPosition <= last) {
            // getChildAt counts from the first visible row, e.g. first = 3 and lastPosition = 5
            // gives child 2.
            View lastSelectedView = routeList.getChildAt(lastPosition - first);
            ImageView lastSelectedIcon = (ImageView) lastSelectedView.findViewById(R.id.checked_icon);
            lastSelectedIcon.setImageResource(0);
        }
    }

    public static void enter(Context context, ArrayList<RouteInfoBean> routeListData) {
        Intent intent = new Intent(context, SwitchRouteActivity.class);
        intent.putExtra("routeListData", routeListData);
        context.startActivity(intent);
    }

    /**
     * Serializable so that the ArrayList of routes can travel as an intent extra.
     */
    public static class RouteInfoBean implements Serializable{

        public RouteInfoBean() {
        }

        public RouteInfoBean(String routeId, String routeIcon, String routeTitle, String routeAddress, boolean isChecked) {
            this.routeId = routeId;
            this.routeIcon = routeIcon;
            this.routeTitle = routeTitle;
            this.routeAddress = routeAddress;
            this.isChecked = isChecked;
        }

        public String routeId;
        public String routeIcon;
        public String routeTitle;
        public String routeAddress;
        public boolean isChecked;
    }
}
