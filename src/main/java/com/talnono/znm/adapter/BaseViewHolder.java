/*
 * Wraps one RecyclerView row and looks up each child view by id only once, caching it in a
 * SparseArray. The setters all go through getView and return this, so calls can be chained.
 */
package com.talnono.znm.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.talnono.znm.view.NetworkImageView;

/**
 * {@link BaseQuickAdapter} 的 ViewHolder：按 id 缓存子 View，并提供常用的设置方法。
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A cached null cannot be told apart from a missing entry, so an id that is not in the row
        // is searched for again on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: requesting the wrong view type fails with a ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /** 网络图片，分别给出占位图和失败图；view 须为 NetworkImageView */
    public BaseViewHolder setImageUrl(int viewId, String url, int defResId, int errorResId) {
        NetworkImageView view = getView(viewId);
        view.displayImage(url, defResId, errorResId);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        // Hiding uses GONE, so the view also gives up its space in the layout.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
