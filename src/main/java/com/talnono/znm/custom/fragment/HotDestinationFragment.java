/*
 * Loads recommended destination groups and shows each group as a row holding a nested two-column
 * grid of places the user can toggle. Selection state lives in
 * ChooseDestinationActivity.selectedDestinationList. setCityStatus copies that state onto each
 * item's isSelected every time a row is bound, and a click flips isSelected and posts an
 * UpdateDestinationEvent. The fragment registers with EventBus in loadData and unregisters in
 * onDestroy. Both UpdateSelectedDestination and UpdateDestinationEvent events from other senders
 * refresh the list, so selections made elsewhere show up here.
 */
package com.talnono.znm.custom.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.activity.PlanActivity;
import com.talnono.znm.adapter.BaseQuickAdapter;
import com.talnono.znm.adapter.BaseViewHolder;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.base.UniversalItemDecoration;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.DestinationHotBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.custom.activity.ChooseDestinationActivity;
import com.talnono.znm.fragment.BaseProgressFragment;
import com.talnono.znm.protocol.ZnmCachedHttpQuery;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.view.RoundImageView;

import io.rong.eventbus.EventBus;

import java.util.List;

/**
 * 类描述：推荐目的地
 */
public class HotDestinationFragment extends BaseProgressFragment {
    private RecyclerView recyclerView;
    /**
     * Built once by setHotDestinationAdapter; later refreshes reuse it and only call
     * notifyDataSetChanged.
     */
    private BaseQuickAdapter adapter;

    /**
     * Set only in onFinish when the response has a non-empty data list, and handed by reference to
     * the outer adapter.
     */
    private List<DestinationHotBean.DestinationHotInfoBean> hotDestinationList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hot_destination_layout;
    }

    @Override
    protected void findViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
    }

    @Override
    protected void setupViews() {
        setHotDestinationAdapter();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The isRegistered check keeps repeated loadData calls from registering this fragment more
        // than once.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A non-empty data list is stored and gives STATE_CONTENT. A null response or an empty
        // list gives STATE_NO_DATA, and an error gives STATE_NETWORK_ERROR.
        new ZnmCachedHttpQuery<>(activity, DestinationHotBean.class, new BaseHttpQuery.OnQueryFinishListener<DestinationHotBean>() {
            @Override
            public void onFinish(DestinationHotBean response) {
                if (response != null && !ListUtils.isEmpty(response.data)) {
                    hotDestinationList = response.data;
                    sendHandlerMessage(STATE_CONTENT);
                    return;
                }
                sendHandlerMessage(STATE_NO_DATA);
            }

            @Override
            public void onError(int code, String error) {
                sendHandlerMessage(STATE_NETWORK_ERROR);
            }
        }).doGetQuery(ServerConfig.urlWithSuffix("custom/recommendplace"));
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, so no event handler runs against a destroyed
        // fragment.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Rebinding the rows reruns setCityStatus for each visible group, so a selection change made
     * elsewhere shows here.
     */
    public void onEvent(EventBusModel.UpdateSelectedDestination updateSelectedDestination){
        setHotDestinationAdapter();
    }

    public void onEvent(EventBusModel.UpdateDestinationEvent updateDestinationEvent) {
        // Ignores events posted by this fragment itself, whose clicked cell has already updated
        // its own view. Also does nothing while no groups are loaded.
        if(!updateDestinationEvent.fragmentName.equals(getClass().getSimpleName()) && !ListUtils.isEmpty(hotDestinationList)) {
            setHotDestinationAdapter();
        }
    }

    /**
     * The first call creates the outer adapter and the vertical layout manager. Each later call
     * only notifies, which rebinds every visible row and its nested grid.
     */
    private void setHotDestinationAdapter() {
        if (adapter == null) {
            adapter = new BaseQuickAdapter<DestinationHotBean.DestinationHotInfoBean>(activity, hotDestinationList) {

                @Override
                protected void convert(BaseViewHolder holder, DestinationHotBean.DestinationHotInfoBean hotInfoBean) {
                    holder.setText(R.id.title_text, hotInfoBean.title);
                    if (!TextUtils.isEmpty(hotInfoBean.desc)) {
                        holder.setText(R.id.des_text, hotInfoBean.desc);
                        holder.setVisible(R.id.des_text, true);
                    } else {
                        holder.setVisible(R.id.des_text, false);
                    }
                    if (!ListUtils.isEmpty(hotInfoBean.area)) {
                        // The count shows the number of places in the group; a group with 4 areas
                        // reads " / 4", and an empty or null area list gives blank text.
                        holder.setText(R.id.count_text, " / " + hotInfoBean.area.size());
                    } else {
                        holder.setText(R.id.count_text, "");
                    }
                    // Each row's inner RecyclerView gets its own grid adapter for that group's
                    // areas.
                    setChildHotDestinationAdapter((RecyclerView) holder.getView(R.id.item_recycler), hotInfoBean.area);
                }

                @Override
                protected int getItemLayoutId() {
                    return R.layout.item_recommend_city_layout;
                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(adapter);
            return;
        }
        adapter.notifyDataSetChanged();
    }

    private void setChildHotDestinationAdapter(RecyclerView recyclerView, List<DestinationBean.DestinationItemBean> areas) {
        // Runs on every bind, so isSelected always reflects the activity's current selection
        // before any cell is drawn.
        setCityStatus(areas);
        // The tag caches the nested adapter, so a recycled row does not add its item decoration a
        // second time. A reused view given a different area list gets a new adapter for that
        // list.
        if(recyclerView.getTag() == null || recyclerView.getTag(R.id.item_recycler) != areas) {
            // Two columns share the screen width minus 60 dp, and the height follows a 1.56 aspect
            // ratio plus 2 px. On a 1080 px screen at density 3: (1080 - 180) / 2 = 450 wide, and
            // (int)(450 / 1.56) + 2 = 288 + 2 = 290 high.
            final int itemWidth = (screenWidth - AndroidPlatformUtil.dpToPx(60)) / 2;
            final int itemHeight = (int)(itemWidth / 1.56f) + 2;
            BaseQuickAdapter adapter = new BaseQuickAdapter<DestinationBean.DestinationItemBean>(activity, areas) {

                @Override
                protected void convert(final BaseViewHolder holder, final DestinationBean.DestinationItemBean destinationItemBean) {
                    holder.setText(R.id.city_name_text, destinationItemBean.place_name_cn);
                    holder.setText(R.id.city_name_en_text, destinationItemBean.place_name_en);
                    holder.setText(R.id.info_text, destinationItemBean.info);
                    ((NetworkImageView) holder.getView(R.id.city_icon)).displayImage(destinationItemBean.place_img, itemWidth, itemHeight, true);
                    // The selection overlay is given at least the image height, so the selected
                    // background covers the whole picture.
                    holder.getView(R.id.checked_status_view).setMinimumHeight(itemHeight);
                    holder.setVisible(R.id.checked_image, destinationItemBean.isSelected);
                    if(destinationItemBean.isSelected) {
                        holder.setBackgroundRes(R.id.checked_status_view, R.drawable.item_place_selected_bg);
                    } else {
                        holder.setBackgroundRes(R.id.checked_status_view, R.drawable.item_place_unselected_bg);
                    }

                    ZnmApplication.setFontApe((TextView) holder.getView(R.id.city_name_en_text));
                    holder.setOnClickListener(R.id.content_layout, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Changes the shared bean in place and updates only this cell's views,
                            // without notifying the adapter. The event then carries this
                            // fragment's name so that its own handler skips it while other
                            // subscribers refresh.
                            destinationItemBean.isSelected = !destinationItemBean.isSelected;
                            holder.setVisible(R.id.checked_image, destinationItemBean.isSelected);
                            if(destinationItemBean.isSelected) {
                                holder.setBackgroundRes(R.id.checked_status_view, R.drawable.item_place_selected_bg);
                            } else {
                                holder.setBackgroundRes(R.id.checked_status_view, R.drawable.item_place_unselected_bg);
                            }
                            EventBus.getDefault().post(new EventBusModel.UpdateDestinationEvent(HotDestinationFragment.this.getClass().getSimpleName(), destinationItemBean));
                        }
                    });
                }

                @Override
                protected int getItemLayoutId() {
                    return R.layout.item_child_recommend_destination_layout;
                }
            };
            // A null tag means this RecyclerView has never been set up, so the grid layout and the
            // 12 dp spacing are added only once per view.
            if(recyclerView.getTag() == null) {
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
                final int divider = AndroidPlatformUtil.dpToPx(12);
                recyclerView.addItemDecoration(new UniversalItemDecoration(divider, divider, false));
            }
            recyclerView.setAdapter(adapter);
            // The plain tag holds the adapter for the notify-only path. The keyed tag holds the
            // list, compared by reference, so a different list instance with equal content still
            // gets a new adapter.
            recyclerView.setTag(adapter);
            recyclerView.setTag(R.id.item_recycler, areas);
        } else {
            ((BaseQuickAdapter) recyclerView.getTag()).notifyDataSetChanged();
        }
    }

    /**
     * Clears every item's flag and then sets it when any entry of the activity's
     * selectedDestinationList has an equal place_id. This compares each item with each selected
     * entry, returns early on a null list, and needs the host activity to be a
     * ChooseDestinationActivity for the cast.
     */
    public void setCityStatus(List<DestinationBean.DestinationItemBean> allCity) {
        if(allCity == null) {
            return;
        }
        for(DestinationBean.DestinationItemBean item : allCity) {
            item.isSelected = false;
            for(DestinationBean.DestinationItemBean selected : ((ChooseDestinationActivity) activity).selectedDestinationList) {
                if(item.place_id.equals(selected.place_id)) {
                    item.isSelected = true;
                    break;
                }
            }
        }
    }

    private void addHeaderView(BaseQuickAdapter adapter) {
        final boolean isCustomizeDestination = activity instanceof ChooseDestinationActivity && ((ChooseDestinationActivity) activity).destinationInfo.getItemCustomizeType() == 2;
        if(adapter.getHeaderViewsCount() <= 0 && !isCustomizeDestination) {
            final RoundImageView headerView = new RoundImageView(activity);
            headerView.setRadius(AndroidPlatformUtil.dpToPx(8));
            headerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            headerView.setImageResource(R.drawable.header_recommend_icon);
            adapter.addHeaderView(headerView);
            final int margin = AndroidPlatformUtil.dpToPx(24);
            final ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(screenWidth - AndroidPlatformUtil.dpToPx(48), ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = margin;
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            headerView.setLayoutParams(layoutParams);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlanActivity.enter(activity, true);
                }
            });
        }
    }
}
