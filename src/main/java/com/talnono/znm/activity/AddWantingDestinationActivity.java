/*
 * Shows the user's list of places they want to visit, built on the shared list screen base class.
 * requestData loads the whole list in one GET; after an empty or failed load, a single placeholder
 * item is appended. Each row can be swiped open to reveal a delete menu, and at most one row is
 * kept open at a time. A row's design button opens SubmitRequirementActivity. A floating bottom
 * button opens place search. A ChooseCityEvent from the EventBus adds a destination, and a delete
 * action removes one; after either succeeds, the list is reloaded. The activity is registered on
 * the bus from init until onDestroy.
 */
package com.talnono.znm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.designer_app.designer_activity.SearchPlaceActivity;
import com.talnono.znm.base.RecyclerViewHolder;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.WantingDestinationBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.LayerDeleteLayout;
import com.talnono.znm.view.ShadowDrawable;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 添加想去的目的地页面
 */
public class AddWantingDestinationActivity extends BaseCommonListActivity<WantingDestinationBean.ListBean> {

    /**
     * Created lazily on the first requestData and reused for each reload.
     */
    private ZnmHttpQuery<WantingDestinationBean> query;
    /**
     * Built once in init and shared by every row, instead of being rebuilt on each bind.
     */
    private Drawable itemBg;
    private Drawable deleteBg;
    private Drawable designTextBg;

    /**
     * Builds a bold promotional text view with 20dp left padding and 18dp side margins, wrapped in
     * a RecyclerViewHolder. The base class decides which view types use it.
     */
    @Override
    protected RecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        TextView footText = new TextView(this);
        footText.setPadding(AndroidPlatformUtil.dpToPx(20), 0, 0, 0);
        footText.setGravity(Gravity.CENTER_VERTICAL);
        footText.setText("添加想去的目的地领10元基金");
        footText.setTextSize(16);
        footText.setTextColor(ContextCompat.getColor(this, R.color.b1));
        footText.setTypeface(Typeface.DEFAULT_BOLD);
        footText.setBackgroundResource(R.drawable.reward_travel_fund_bg);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = params.rightMargin = AndroidPlatformUtil.dpToPx(18);
        footText.setLayoutParams(params);
        return new RecyclerViewHolder(this, footText);
    }

    @Override
    protected void init() {
        // The isRegistered check means register runs at most once per instance, even if init is
        // reached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Paging is off because the list endpoint returns everything in one response.
        canLoadMore = false;
        appBar.setVisibility(View.GONE);
        navigationBar.setTitle("想去的目的地");
        navigationBar.setVisibility(View.VISIBLE);
        navigationBar.setNavigationStyle(CommonNavigationBar.NAVIGATION_STYLE_NORMAL);
        // The 90dp bottom padding covers the bottom add button's 60dp height plus its 18dp bottom
        // margin (78dp), so the last row can scroll clear of the button.
        mRecyclerView.setPadding(0, AndroidPlatformUtil.dpToPx(72), 0,
                AndroidPlatformUtil.dpToPx(90));
        addAddText();
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_line_8dp));
        mRecyclerView.addItemDecoration(divider);
        setItemLayout(R.layout.item_want_to_go_destination_layout);
        int radius = AndroidPlatformUtil.dpToPx(8);
        itemBg = ShadowDrawable.getShadowDrawable(radius, Color.WHITE,
                ContextCompat.getColor(this, R.color.b2_80), AndroidPlatformUtil.dpToPx(3), 0, 0);
        int deleteBgColor = ContextCompat.getColor(this, R.color.t2);
        // The delete background takes its color from t2. Only some corners get the 8dp radius, so
        // it fits beside the rounded row card.
        deleteBg = ViewBgUtils.getDrawable(0, deleteBgColor, new float[]{0, 0, radius, radius, radius, radius, 0, 0});

        // Built with an 18dp radius and a 1dp outline in color z1.
        designTextBg = ViewBgUtils.getDrawable(0, 0, ContextCompat.getColor(this, R.color.z1),
                AndroidPlatformUtil.dpToPx(1), AndroidPlatformUtil.dpToPx(18));
    }

    /**
     * The row whose delete menu is currently open, or null when none is open. It is used to close
     * that row when another row is touched.
     */
    private LayerDeleteLayout lastOpenedLayout;

    @Override
    protected void setContentAdapter(RecyclerViewHolder holder, final WantingDestinationBean.ListBean contentInfo, int position) {

        holder.setImageResource(R.id.destination_icon, contentInfo.point_img);
        holder.setText(R.id.destination_name_text, contentInfo.point_name);
        holder.setText(R.id.time_text, DateTimeUtils.formatDate(contentInfo.create_time, "添加时间:yyyy.MM.dd"));
        holder.getView(R.id.content_layout).setBackground(itemBg);
        holder.getView(R.id.design_schedule_text).setBackground(designTextBg);
        // Each item's root view is a LayerDeleteLayout. Its first child is the delete menu, which
        // gets the delete background.
        final LayerDeleteLayout deleteLayout = (LayerDeleteLayout) holder.getContentView();
        deleteLayout.getChildAt(0).setBackground(deleteBg);
        deleteLayout.setOnItemClickListener(new LayerDeleteLayout.OnMenuItemClickListener() {
            @Override
            public void onItemClick(int menuPosition, View view) {
                deleteWantingDestination(contentInfo.id);
            }
        });
        deleteLayout.setOnEventListener(new LayerDeleteLayout.OnEventListener() {
            @Override
            public void onDown() {
                // A touch on a different row closes the previously open one. Touching the same row
                // leaves it alone, so its menu can still be used.
                if (lastOpenedLayout != null && !lastOpenedLayout.equals(deleteLayout)) {
                    lastOpenedLayout.closeItem();
                    lastOpenedLayout = null;
                }

            }

            @Override
            public void onUp(int menuPosition) {
                // A menuPosition of 1 on release records this row as the open one; any other value
                // clears the record.
                if (menuPosition == 1) {
                    lastOpenedLayout = deleteLayout;
                } else {
                    lastOpenedLayout = null;
                }
            }
        });
        holder.setOnClickListener(R.id.design_schedule_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DestinationBean destinationBean = new DestinationBean();
                // The destination is pre-filled only for a place entry (place_id set, point_id
                // empty). A point entry opens the requirement screen with an empty
                // DestinationBean.
                if (!TextUtils.isEmpty(contentInfo.place_id) && TextUtils.isEmpty(contentInfo.point_id)) {
                    destinationBean.data = new ArrayList<>();
                    destinationBean.data.add(new DestinationBean.DestinationItemBean(contentInfo.place_id, contentInfo.point_name));
                }
                SubmitRequirementActivity.enter(mContext, destinationBean, false);
            }
        });
    }

    /**
     * Adds a full-width, 60dp-tall button pinned to the bottom of the list container, with 21dp
     * side margins and an 18dp bottom margin.
     */
    private void addAddText() {
        TextView addText = new TextView(this);
        addText.setGravity(Gravity.CENTER);
        addText.setText("添加想去的目的地");
        addText.setTextSize(16);
        addText.setTextColor(Color.WHITE);
        int dp3 = AndroidPlatformUtil.dpToPx(3);
        // The bottom padding is twice the 3dp shadow offset (6dp), so the text stays centered
        // above the shadow.
        addText.setPadding(dp3, 0, dp3, dp3 * 2);
        ShadowDrawable.setShadowDrawable(addText, ContextCompat.getColor(this, R.color.z1),
                AndroidPlatformUtil.dpToPx(27), Color.parseColor("#26000000"),
                dp3, 0, dp3);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AndroidPlatformUtil.dpToPx(60));
        params.leftMargin = params.rightMargin = AndroidPlatformUtil.dpToPx(21);
        params.bottomMargin = AndroidPlatformUtil.dpToPx(18);
        params.gravity = Gravity.BOTTOM;
        listContainerLayout.addView(addText, params);
        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only opens the search screen. A destination is added here only when a
                // ChooseCityEvent later reaches onEvent.
                startActivity(new Intent(mContext, SearchPlaceActivity.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here means the bus no longer references or delivers events to a destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered by the EventBus through the onEvent naming convention. It forwards the chosen id
     * and its kind to addWantingDestination.
     */
    public void onEvent(EventBusModel.ChooseCityEvent event) {
        addWantingDestination(event.cityId, event.isCity);
    }

    /**
     * On success, isRefresh is set before requestData so the base class treats the reload as a
     * full refresh and the new item appears in a fresh list.
     */
    private void addWantingDestination(String id, boolean isCity) {
        BaseHttpQuery query = new ZnmHttpQuery<>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onFinish(BaseProtocolBean bean) {
                if (bean.code == 1) {
                    ToastUtil.show(mContext, "添加成功");
                    isRefresh = true;
                    requestData();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });
        HashMap<String, String> postParams = new HashMap<>(1);
        // The id's kind picks the form key. For example, cityId "12" with isCity true posts
        // place_id=12; with isCity false it posts point_id=12.
        postParams.put(isCity ? "place_id" : "point_id", id);
        query.doPostQuery(ServerConfig.urlWithSuffix("userWantGoingPlace/add"), postParams);
    }

    /**
     * Deletes by the entry's own record id, not its place or point id, then reloads the same way
     * as an add.
     */
    private void deleteWantingDestination(String id) {
        BaseHttpQuery query = new ZnmHttpQuery<>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onFinish(BaseProtocolBean bean) {
                if (bean.code == 1) {
                    ToastUtil.show(mContext, "删除成功");
                    isRefresh = true;
                    requestData();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });
        HashMap<String, String> postParams = new HashMap<>(1);
        postParams.put("id", id);
        query.doPostQuery(ServerConfig.urlWithSuffix("userWantGoingPlace/delete"), postParams);
    }

    @Override
    protected void requestData() {
        if (query == null) {
            query = new ZnmHttpQuery<>(this, WantingDestinationBean.class, new BaseHttpQuery.OnQueryFinishListener<WantingDestinationBean>() {
                @Override
                public void onFinish(WantingDestinationBean queryInfo) {
                    // The returned list is shown only when code is 1 and data.list is non-empty.
                    if (queryInfo.code == 1 && queryInfo.data != null && !ListUtils.isEmpty(queryInfo.data.list)) {
                        requestComplete(queryInfo.data.list, true, false);
                    } else {
                        // An empty, failed or non-success response first completes with no data.
                        // Then one ListBean(0) placeholder is appended, so the list always ends up
                        // holding an item.
                        requestComplete(null, true, false);
                        mRecyclerViewData.add(new WantingDestinationBean.ListBean(0));
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    // Network errors take the same path as an empty result, so the placeholder
                    // also appears offline.
                    requestComplete(null, true, false);
                    mRecyclerViewData.add(new WantingDestinationBean.ListBean(0));
                }
            });
        }
        query.doGetQuery(ServerConfig.urlWithSuffix("userWantGoingPlace/list"));
    }
}
