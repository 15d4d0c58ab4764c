/*
 * Shows a destination's area list as a grid of titled cells, each with a selection marker the user
 * toggles by tap or long press. The constructor stores the destination info and listener,
 * initViews finds the grid, and setupGrid then builds the adapter over the area list and attaches
 * the handlers, so initViews must run before setupGrid. A toggle flips the bean's isSelected flag,
 * updates the touched cell's marker directly and passes the bean to the listener. refreshItem
 * redraws cells from the same shared beans.
 */
package com.talnono.znm.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.IItemSelectedListener;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.DestinationInfoListBean;

/**
 * Data arrives through a constructor instead of fragment arguments, and this annotation keeps lint
 * from flagging that.
 */
@SuppressLint("ValidFragment")
public class DestGridFragment extends BaseFragment {

    private CommonAdapter<DestinationInfoListBean.DestItemBean> adapter;

    private GridView gridView;
    private DestinationInfoListBean.DestinationInfoBean destinationInfo;

    private IItemSelectedListener<DestinationInfoListBean.DestItemBean> itemSelectedListener;

    public DestGridFragment(DestinationInfoListBean.DestinationInfoBean destinationInfo, IItemSelectedListener<DestinationInfoListBean.DestItemBean> itemSelectedListener) {
        this.destinationInfo = destinationInfo;
        this.itemSelectedListener = itemSelectedListener;
        // walks the area list without doing any per-item work
        for (DestinationInfoListBean.DestItemBean itemBean : destinationInfo.area) {
        }
    }

    @Override
    public int getLayoutId() { return R.layout.fragment_destination; }

    /**
     * Rebinds every visible cell from the beans; adapter is only assigned in setupGrid, so this
     * must not be called before it.
     */
    public void refreshItem(DestinationInfoListBean.DestItemBean itemBean) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initViews() {
        gridView = (GridView)rootView.findViewById(R.id.imgGrid);
    }

    @Override
    public void setupGrid() {
        adapter = new CommonAdapter<DestinationInfoListBean.DestItemBean>(getActivity(), destinationInfo.area, R.layout.dest_grid_item) {
            public void bindItem(ViewHolder holder, DestinationInfoListBean.DestItemBean itemBean) {
                ImageView iv = (ImageView) holder.getView(R.id.imgIv);
                AndroidPlatformUtil.dpToPx(15, DestGridFragment.this.getActivity());
                holder.setText(R.id.titleTv, itemBean.place_name_cn, true);
                // Binding the marker from isSelected keeps recycled cells showing the right state
                // after scrolling.
                holder.setImageResource(R.id.selectIb, itemBean.isSelected ? R.drawable.picture_selected : R.drawable.picture_unselected);
            }

            @Override
            public void convert(ViewHolder holder, DestinationInfoListBean.DestItemBean itemBean) {
                bindItem(holder, itemBean);
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> gv, View v, int position, long id) {
                // The position indexes destinationInfo.area directly, which matches because the
                // adapter was built over that same list.
                DestinationInfoListBean.DestItemBean itemBean = destinationInfo.area.get(position);
                // The flag lives in the shared bean, so a later rebind shows the same marker; for
                // example false becomes true and picture_selected is drawn.
                itemBean.isSelected = !itemBean.isSelected;
                ImageView btn = (ImageView) v.findViewById(R.id.selectIb);
                btn.setImageResource(itemBean.isSelected ? R.drawable.picture_selected : R.drawable.picture_unselected);
                // The listener receives the bean after its flag has flipped, so it sees the new
                // selection state.
                itemSelectedListener.onItemSelect(itemBean);
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> gv, View v, int position, long id) {
                DestinationInfoListBean.DestItemBean itemBean = destinationInfo.area.get(position);
                itemBean.isSelected = !itemBean.isSelected;
                ImageView btn = (ImageView) v.findViewById(R.id.selectIb);
                btn.setImageResource(itemBean.isSelected ? R.drawable.picture_selected : R.drawable.picture_unselected);
                itemSelectedListener.onItemSelect(itemBean);
                // Returning true consumes the long press so the item click does not also fire.
                return true;
            }
        });
    }
}
