/*
 * Base for RecyclerView adapters that by default inflate every item from mLayoutId into a
 * RecyclerViewHolder. Subclasses fill the holder in convert, or in convertPayloads for partial
 * updates. Each bind also attaches the whole-item click listener if one is set. That listener
 * reports the holder's adapter position at click time and the RecyclerView remembered in
 * onAttachedToRecyclerView.
 */
package com.talnono.znm.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView 的适配器：子类在 convert 中绑定一项；局部刷新（带 payloads）时调用 convertPayloads，
 * 默认与 convert 相同。可设置整项的点击监听。
 */
public abstract class RecyclerCommonAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    /** 整项点击 */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position);
    }

    protected Context mContext;
    /**
     * Held by reference, so callers that change the list must notify the adapter themselves.
     */
    protected List<T> mDatas;
    protected final int mLayoutId;
    protected LayoutInflater mInflater;
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    public RecyclerCommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
        this.mInflater = LayoutInflater.from(context);
    }

    public abstract void convert(RecyclerViewHolder holder, T item, int position);

    /**
     * Override this to update only what the payloads name; the default rebinds the whole item.
     */
    public void convertPayloads(RecyclerViewHolder holder, T item, int position, List<Object> payloads) {
        convert(holder, item, position);
    }

    /** 用给出的布局建一个 ViewHolder */
    protected RecyclerViewHolder createBaseViewHolder(ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        return new RecyclerViewHolder(mContext, mInflater.inflate(layoutId, parent, false));
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutId);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
        bindItemClick(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position, List<Object> payloads) {
        // A null or empty payload list means a full rebind, which goes through the two-argument
        // overload.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            convertPayloads(holder, mDatas.get(position), position, payloads);
            bindItemClick(holder);
        }
    }

    private void bindItemClick(final RecyclerViewHolder holder) {
        // Nothing is attached while no listener is set. Listeners attached earlier stay on the
        // view but do nothing, because they check the field again on each click.
        if (onItemClickListener == null) return;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not at bind time, so moves after binding
                // still report the current index. NO_POSITION means the item is no longer in the
                // adapter.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && onItemClickListener != null) {
                    // recyclerView is null if the adapter was never attached to a RecyclerView.
                    onItemClickListener.onItemClick(recyclerView, v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        // Rebinds all items so that every bound view picks up the new listener.
        notifyDataSetChanged();
    }
}
