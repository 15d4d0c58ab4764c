/*
 * Fetches recommended destination groups once and shows each group as a titled row holding a
 * three-column grid of places that the user can toggle into the host activity's selection.
 * initData sends the request, and its callback stores the groups in hotGroups and builds the
 * nested adapters through refreshHotAdapter. Unlike the city grid in SelectDestinationFragment,
 * selection here lives in each place's own isSelected flag. For that reason setPlaceSelected,
 * selectPlaces and resetSelection edit those flags across all groups and then redraw.
 */
package com.talnono.znm.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.activity.SelectDestinationActivity;
import com.talnono.znm.adapter.BaseQuickAdapter;
import com.talnono.znm.adapter.BaseViewHolder;
import com.talnono.znm.base.ItemSpaceDecoration;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.DestinationHotBean;
import com.talnono.znm.listener.OnRecyclerViewItemClickListener;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门目的地Fragment
 */

public class SelectDestinationHotFragment extends BaseFragment {

    private RecyclerView hotRecyclerView;

    private ProtocolRequest<DestinationHotBean> hotRequest;
    /**
     * Groups from the latest response that had any; null until then.
     */
    private List<DestinationHotBean.DestinationHotInfoBean> hotGroups;
    private SelectDestinationActivity activity;
    /**
     * Modes for setPlaceSelected and fragmentNotifyDataSetChanged, with the same values as in
     * SelectDestinationFragment.
     */
    private final int MODE_SELECT = 0;
    private final int MODE_DESELECT = 1;
    private final int MODE_RESTORE = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hot_destination_select;
    }

    @Override
    protected void initViews() {
        hotRecyclerView = (RecyclerView) rootView.findViewById(R.id.hot_recycler_view);
        hotRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void initData() {
        LogUtil.i(LogUtil.out, "initFragment()");
        // The context must be a SelectDestinationActivity; clicks reach its selection layout
        // through this reference.
        activity = (SelectDestinationActivity) context;
        hotRequest = new ProtocolRequest<>(context, DestinationHotBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            @Override
            public void onFinish(BaseBean response) {
                handleResult((DestinationHotBean) response);
            }

            @Override
            public void onError(int errorCode, String msg) {

            }

            public void handleResult(DestinationHotBean bean) {

                // Only a response with at least one group replaces hotGroups and redraws.
                if (bean != null && bean.data != null && bean.data.size() > 0) {
                    hotGroups = bean.data;
                    refreshHotAdapter();
                }
            }
        });
        // Sent without parameters; it is the only fetch in this class.
        hotRequest.request(ServerConfig.urlWithSuffix("custom/recommendplace"));
    }

    public void refreshHotAdapter() {
        // The outer adapter is cached in the view's tag. The first call creates it and adds the
        // 24dp header, and later calls pass it the current hotGroups.
        BaseQuickAdapter adapter = (BaseQuickAdapter) hotRecyclerView.getTag();
        if (adapter == null) {
            adapter = new BaseQuickAdapter<DestinationHotBean.DestinationHotInfoBean>(context, hotGroups) {
                @Override
                protected int getItemLayoutId() {
                    return R.layout.item_hot_country_layout;
                }

                @Override
                protected void convert(BaseViewHolder holder, final DestinationHotBean.DestinationHotInfoBean info) {
                    holder.setText(R.id.hot_title, (CharSequence) info.title);
                    // The total is the number of places in the group, e.g. "  /6" for six.
                    holder.setText(R.id.hot_total, (CharSequence) ("  /" + info.area.size()));
                    RecyclerView gridView = (RecyclerView) holder.getView(R.id.hot_gridview);
                    // Rows are recycled, so the inner grid may already hold an adapter from
                    // another group. That adapter is then refilled with this group's places, and
                    // the layout manager and 12dp spacing are added only once per grid view.
                    BaseQuickAdapter flagAdapter = (BaseQuickAdapter) gridView.getTag();
                    if (flagAdapter == null) {
                        flagAdapter = new BaseQuickAdapter<DestinationBean.DestinationItemBean>(mContext, info.area) {
                            @Override
                            protected int getItemLayoutId() {
                                return R.layout.item_select_destination_city;
                            }

                            @Override
                            protected void convert(BaseViewHolder holder, DestinationBean.DestinationItemBean item) {
                                holder.setImageUrl(R.id.city_icon, !TextUtils.isEmpty(item.place_img) ? item.place_img + "!small" : "", R.drawable.default_placeholder_image, R.drawable.default_placeholder_image);
                                holder.setText(R.id.city_name_cn, (CharSequence) item.place_name_cn);
                                holder.setText(R.id.city_name_en, (CharSequence) item.place_name_en);

                                int resid;
                                if (item.isSelected) {
                                    holder.setVisible(R.id.city_icon_ok, true);
                                    resid = R.drawable.select_city_bg;
                                } else {
                                    holder.setVisible(R.id.city_icon_ok, false);
                                    resid = R.drawable.item_place_unselected_bg;
                                }
                                holder.setBackgroundRes(R.id.select_city_root_layout, resid);
                            }
                        };
                        gridView.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
                        gridView.addItemDecoration(new ItemSpaceDecoration(AndroidPlatformUtil.dpToPx(12), AndroidPlatformUtil.dpToPx(12), false));
                        gridView.setHasFixedSize(true);
                        gridView.setTag(flagAdapter);
                        gridView.setAdapter(flagAdapter);
                    } else {
                        flagAdapter.setItems(info.area);
                        flagAdapter.notifyDataSetChanged();
                    }
                    // The listener is replaced on every bind so it refers to the group now shown
                    // in this row.
                    flagAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View itemView, int position) {
                            if (!ListUtils.isEmpty(info.area)) {
                                // Toggles the bean flag in place, so the state lasts through
                                // redraws; the new value picks MODE_SELECT (0) or MODE_DESELECT
                                // (1) for the activity.
                                info.area.get(position).isSelected = !info.area.get(position).isSelected;
                                int selected = 1;
                                if (info.area.get(position).isSelected) {
                                    selected = SelectDestinationHotFragment.this.MODE_SELECT;
                                } else {
                                    selected = SelectDestinationHotFragment.this.MODE_DESELECT;
                                }
                                if (activity != null && activity.choose_destination_layout != null) {
                                    if (!ListUtils.isEmpty(info.area)) {
                                        if (info.area.get(position).isSelected) {
                                            activity.choose_destination_layout.updateSelectedPlaces(info.area.get(position), true);
                                        } else {
                                            activity.choose_destination_layout.updateSelectedPlaces(info.area.get(position), false);
                                        }
                                    }
                                    activity.fragmentNotifyDataSetChanged(null, info.area.get(position).place_id, info.area.get(position).place_name_cn, selected);
                                }
                            }
                        }

                    });
                }
            };
            TextView headerView = new TextView(context);
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(24)));
            adapter.addHeaderView(headerView);
            hotRecyclerView.setTag(adapter);
            hotRecyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(hotGroups);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies one mode to every place whose place_id and place_name_cn both match, across all
     * groups, so a place listed in two groups changes in both.
     */
    public void setPlaceSelected(String place_id, String place_name_cn, int selected) {
        if (!ListUtils.isEmpty(hotGroups)) {
            for (int i = 0; i < hotGroups.size(); i++) {
                DestinationHotBean.DestinationHotInfoBean group = hotGroups.get(i);
                if (!ListUtils.isEmpty(group.area)) {
                    for (int j = 0; j < group.area.size(); j++) {
                        DestinationBean.DestinationItemBean place = group.area.get(j);
                        // MODE_SELECT has no break after a match, so it falls into MODE_RESTORE
                        // and sets the flag; both modes therefore select. MODE_DESELECT clears a
                        // match and then falls into default. Any other value changes nothing.
                        // Example: MODE_SELECT on a place that matches by id but not by name
                        // reaches the break and stays as it was.
                        switch (selected) {
                            case MODE_SELECT:
                                if (!place.place_id.equals(place_id) || !place.place_name_cn.equals(place_name_cn)) {
                                    break;
                                }
                            case MODE_RESTORE:
                                if (place.place_id.equals(place_id) && place.place_name_cn.equals(place_name_cn)) {
                                    place.isSelected = true;
                                }
                                break;
                            case MODE_DESELECT:
                                if (place.place_id.equals(place_id) && place.place_name_cn.equals(place_name_cn)) {
                                    place.isSelected = false;
                                }
                            default:
                                break;
                        }
                    }
                }
            }
            // One redraw after all groups are scanned; it is skipped when no groups have loaded.
            refreshHotAdapter();
        }
    }

    /**
     * Clears every flag first, then marks each given place. This refreshes the adapter after
     * clearing and once per place, so an empty list clears and redraws.
     */
    public void selectPlaces(ArrayList<DestinationBean.DestinationItemBean> selectedPlaces) {
        if (!ListUtils.isEmpty(hotGroups)) {
            for (DestinationHotBean.DestinationHotInfoBean group : hotGroups) {
                if (!ListUtils.isEmpty(group.area)) {
                    for (DestinationBean.DestinationItemBean place : group.area) {
                        place.isSelected = false;
                    }
                }
            }
            refreshHotAdapter();
        }
        // Before the groups arrive, each call here does nothing, and no selection is kept for
        // later.
        for (DestinationBean.DestinationItemBean place : selectedPlaces) {
            setPlaceSelected(place.place_id, place.place_name_cn, MODE_RESTORE);
        }
    }

    /**
     * Clears every place's flag; the redraw is called whether or not groups have loaded.
     */
    public void resetSelection() {
        if (!ListUtils.isEmpty(hotGroups)) {
            for (DestinationHotBean.DestinationHotInfoBean group : hotGroups) {
                if (!ListUtils.isEmpty(group.area)) {
                    for (DestinationBean.DestinationItemBean place : group.area) {
                        place.isSelected = false;
                    }
                }
            }
        }
        refreshHotAdapter();
    }
}
