/*
 * Wraps one item view and caches child views by id in a SparseArray, so each findViewById runs
 * once per holder. Each setter fetches a child through getView, casts it to the type it needs,
 * changes it and returns the holder, so calls can be chained.
 */
package com.talnono.znm.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.view.StarRatingBar;

/**
 * RecyclerView 的 ViewHolder：按 id 缓存子 View，并提供常用的设置方法。
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id. A null lookup is stored too, but get returns null for it, so the next call
     * searches again.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View contentView;
    protected final Context context;

    public RecyclerViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.contentView = itemView;
    }

    public View getContentView() {
        return contentView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = contentView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public RecyclerViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /** 给文字加下划线 */
    public RecyclerViewHolder setUnderline(int viewId) {
        TextView view = getView(viewId);
        // Ors the flag into the existing ones so other paint flags are kept; calling it twice
        // changes nothing more.
        view.setPaintFlags(view.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG);
        return this;
    }

    public RecyclerViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public RecyclerViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /** 网络图片，view 须为 NetworkImageView */
    public RecyclerViewHolder setImageResource(int viewId, String url) {
        NetworkImageView view = getView(viewId);
        view.displayImage(url);
        return this;
    }

    /** 网络图片，cacheOnDisk 为 true 时同时存入磁盘缓存 */
    public RecyclerViewHolder setImageResource(int viewId, String url, boolean cacheOnDisk) {
        NetworkImageView view = getView(viewId);
        view.displayImage(url, cacheOnDisk);
        return this;
    }

    /** 按给出的宽高解码网络图片 */
    public RecyclerViewHolder setImageResource(int viewId, String url, int width, int height, boolean cacheOnDisk) {
        NetworkImageView view = getView(viewId);
        view.displayImage(url, width, height, cacheOnDisk);
        return this;
    }

    public RecyclerViewHolder setImage(int viewId, String url) {
        // Alias for the single-URL setImageResource.
        return setImageResource(viewId, url);
    }

    public RecyclerViewHolder setVisible(int viewId, boolean visible) {
        // Hidden means GONE, so the view takes no space in the layout.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public RecyclerViewHolder setRating(int viewId, float rating) {
        View view = getView(viewId);
        // Accepts either kind of rating view: StarRatingBar is checked first, and anything else is
        // cast to the platform RatingBar.
        if (view instanceof StarRatingBar) {
            ((StarRatingBar) view).setRating(rating);
        } else {
            ((RatingBar) view).setRating(rating);
        }
        return this;
    }

    public RecyclerViewHolder setStarRatingBarRating(int viewId, float rating) {
        // Unlike setRating, this requires the view to be a StarRatingBar.
        StarRatingBar view = getView(viewId);
        view.setRating(rating);
        return this;
    }

    public RecyclerViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        // Sets the listener on the child only; the whole-item click from RecyclerCommonAdapter is
        // set on itemView.
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
