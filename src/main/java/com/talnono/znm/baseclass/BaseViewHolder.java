/*
 * Extends ViewHolder with chainable setters that pass URLs to NetworkImageView and apply the app's
 * number font. getInstance mirrors ViewHolder.get, but it reuses only rows whose tag is a
 * BaseViewHolder.
 */
package com.talnono.znm.baseclass;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.view.NetworkImageView;

/**
 * {@link BaseCommonAdapter} 的行：在 {@link ViewHolder} 之上加网络图片与字体的设置。
 */
public class BaseViewHolder extends ViewHolder {

    public BaseViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        super(context, parent, layoutId, position);
    }

    /** convertView 为 null（或不是本类创建的）时新建一行，否则取回并更新位置 */
    public static BaseViewHolder getInstance(Context context, View convertView, ViewGroup parent,
                                             int layoutId, int position) {
        // A recycled row tagged with a plain ViewHolder is not reused, and a new row is inflated,
        // so an adapter should use only one of get and getInstance.
        if (convertView == null || !(convertView.getTag() instanceof BaseViewHolder)) {
            return new BaseViewHolder(context, parent, layoutId, position);
        }
        BaseViewHolder holder = (BaseViewHolder) convertView.getTag();
        // Only the position is refreshed and cached child views are kept, so convertView must come
        // from the same layoutId.
        holder.position = position;
        return holder;
    }

    /** 网络图片，view 须为 NetworkImageView */
    public BaseViewHolder setImageResource(int viewId, String url) {
        // getView casts without a check, so an id whose view is not a NetworkImageView throws
        // ClassCastException here.
        NetworkImageView view = getView(viewId);
        view.displayImage(url);
        return this;
    }

    /** 网络图片，cacheOnDisk 为 true 时同时存入磁盘缓存 */
    public BaseViewHolder setImageResource(int viewId, String url, boolean cacheOnDisk) {
        NetworkImageView view = getView(viewId);
        view.displayImage(url, cacheOnDisk);
        return this;
    }

    public BaseViewHolder displayImage(int viewId, String url) {
        // Same as the two-argument setImageResource.
        return setImageResource(viewId, url);
    }

    /** 按给出的宽高解码网络图片 */
    public BaseViewHolder displayImage(int viewId, String url, int width, int height) {
        NetworkImageView view = getView(viewId);
        view.displayImage(url, width, height, true);
        return this;
    }

    /** 设置文字并换用数字字体 */
    public BaseViewHolder setTextFonsApe(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        // The font is applied again on every bind, after the text is set.
        ZnmApplication.setFontApe(view);
        return this;
    }

    /** visibility 取 View.VISIBLE、INVISIBLE、GONE */
    public BaseViewHolder setVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    /** 在网络图片上盖一层图（如半透明遮罩），resId 为遮罩图片 */
    public BaseViewHolder setOverlayImageId(int viewId, int resId) {
        NetworkImageView view = getView(viewId);
        view.setOverlayImageId(resId);
        return this;
    }
}
