/*
 * Adapts a list for RecyclerView, with optional header views placed before the data. Positions
 * below the header count show headers, and the remaining positions map to mData shifted by that
 * count. Subclasses supply one item layout and fill it in convert.
 */
package com.talnono.znm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talnono.znm.listener.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器：子类给出一项的布局并在 convert 中绑定；可在列表头部加若干 View。
 */
public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Each header gets its own view type, counting down from here: header 0 is -1000, header 1 is
     * -1001, and data rows use 0.
     */
    private static final int TYPE_HEADER_BASE = -1000;

    protected final Context mContext;
    protected List<T> mData;
    private final List<View> headerViews = new ArrayList<>();
    private OnRecyclerViewItemClickListener onItemClickListener;

    public BaseQuickAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract int getItemLayoutId();

    protected abstract void convert(BaseViewHolder holder, T item);

    /** 换成新的列表（不复制）；之后需调用 notifyDataSetChanged */
    public void setItems(List<T> items) {
        this.mData = items == null ? new ArrayList<T>() : items;
    }

    /** 点击数据项时回调，position 为数据中的位置（不计头部） */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void addHeaderView(View header) {
        headerViews.add(header);
        notifyDataSetChanged();
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) return TYPE_HEADER_BASE - position;
        return 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType <= TYPE_HEADER_BASE) {
            // Reverses that encoding; for example, type -1001 gives index -1000 - (-1001) = 1.
            View header = headerViews.get(TYPE_HEADER_BASE - viewType);
            // A view can have only one parent, so the header is detached from any earlier wrapper
            // before being placed in the new one.
            if (header.getParent() instanceof ViewGroup) ((ViewGroup) header.getParent()).removeView(header);
            FrameLayout wrapper = new FrameLayout(parent.getContext());
            wrapper.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            wrapper.addView(header);
            return new BaseViewHolder(wrapper);
        }
        View itemView = LayoutInflater.from(mContext).inflate(getItemLayoutId(), parent, false);
        return new BaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Header views are supplied ready-made, so nothing is bound for them.
        if (position < headerViews.size()) return;
        final int dataPosition = position - headerViews.size();
        convert(holder, mData.get(dataPosition));
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the data index computed when the row was bound; for example, adapter
                    // position 3 with two headers reports 1.
                    onItemClickListener.onItemClick(v, dataPosition);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + mData.size();
    }
}
