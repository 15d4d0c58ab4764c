/*
 * Inflates one row layout and stores itself as the root view's tag, so get can recover the holder
 * from a recycled view. getView caches child lookups by id, and every chainable setter goes
 * through it. On reuse, only the position changes.
 */
package com.talnono.znm.baseclass;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.view.NetworkImageView;

/**
 * 列表行的 ViewHolder：按 id 缓存子 View，并提供常用的设置方法。
 * 新建的行把自己存为根 View 的 tag，复用的行从 tag 取回。
 */
public class ViewHolder {

    /**
     * The cache lasts as long as the row and never needs clearing, because the row's layout does
     * not change.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    protected final Context context;
    protected int position;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.position = position;
        // Passing parent with false applies the parent's layout params without attaching the view;
        // the adapter returns it instead.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get depends on this tag to recognise a reusable row.
        convertView.setTag(this);
    }

    /** convertView 为 null 时新建一行，否则取回它的 ViewHolder 并更新位置 */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A tag of any other type causes a new row to be inflated rather than a cast failure.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // The first lookup of an id searches the view tree and later ones hit the cache; an id
        // that is not found stores null and is searched again each time.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The unchecked cast fails at the caller's assignment if the view type does not match.
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    // ---------------------------------------------------------------- 文字

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /** useTypeface 为 true 时同时换用应用的字体 */
    public ViewHolder setText(int viewId, String text, boolean useTypeface) {
        TextView view = getView(viewId);
        view.setText(text);
        if (useTypeface) {
            ZnmApplication.applyTypeface(view);
        }
        return this;
    }

    /** 设置文字并设颜色（颜色值，不是资源 id） */
    public ViewHolder setText(int viewId, String text, int color) {
        TextView view = getView(viewId);
        view.setText(text);
        // color is an ARGB value; passing an R.color id here gives a wrong color, so use
        // setTextColorRes for resource ids.
        view.setTextColor(color);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView view = getView(viewId);
        // Resolves the resource id to its color value first.
        view.setTextColor(context.getResources().getColor(colorRes));
        return this;
    }

    // ---------------------------------------------------------------- 图片

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /** 网络图片，view 须为 NetworkImageView */
    public ViewHolder setImage(int viewId, String url) {
        NetworkImageView view = getView(viewId);
        view.displayImage(url);
        return this;
    }

    /** 网络图片，defResId 为占位及失败时的图；layoutParams 不为 null 时先设给该 View */
    public ViewHolder setImage(int viewId, int defResId, ViewGroup.LayoutParams layoutParams, String url) {
        NetworkImageView view = getView(viewId);
        // Existing layout params are kept when null is passed.
        if (layoutParams != null) {
            view.setLayoutParams(layoutParams);
        }
        // defResId serves as both the placeholder and the error image.
        view.displayImage(url, defResId, defResId);
        return this;
    }

    /**
     * loadImage and both setImageUrl variants below with the same arguments only forward to
     * setImage.
     */
    public ViewHolder loadImage(int viewId, int defResId, ViewGroup.LayoutParams layoutParams, String url) {
        return setImage(viewId, defResId, layoutParams, url);
    }

    public ViewHolder setImageUrl(int viewId, String url) {
        return setImage(viewId, url);
    }

    public ViewHolder setImageUrl(int viewId, int defResId, ViewGroup.LayoutParams layoutParams, String url) {
        return setImage(viewId, defResId, layoutParams, url);
    }

    /** 网络图片，分别给出占位图和失败图 */
    public ViewHolder setImageUrl(int viewId, String url, int defResId, int errorResId) {
        NetworkImageView view = getView(viewId);
        view.displayImage(url, defResId, errorResId);
        return this;
    }

    // ---------------------------------------------------------------- 其他

    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // false uses GONE, not INVISIBLE, so the view gives up its space.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** 与 setVisible 相同：true 显示，false 隐藏（不占位） */
    public ViewHolder setLayoutVisible(int viewId, boolean visible) {
        return setVisible(viewId, visible);
    }

    public ViewHolder setLayoutParams(int viewId, ViewGroup.LayoutParams layoutParams) {
        getView(viewId).setLayoutParams(layoutParams);
        return this;
    }

    public ViewHolder setRating(int viewId, float rating) {
        RatingBar view = getView(viewId);
        view.setRating(rating);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /** 文字为空时隐藏该 View，否则显示并设置文字 */
    protected static void setTextOrHide(TextView view, String text) {
        // Null counts as empty. The visible branch sets VISIBLE again because a recycled row may
        // have been hidden for an earlier item.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }
}
