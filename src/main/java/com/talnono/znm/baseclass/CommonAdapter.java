/*
 * Adapts a list for a ListView: getView gets a recycled or new ViewHolder for the position, then
 * hands it and the item to the subclass's convert.
 */
package com.talnono.znm.baseclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器：子类在 convert 中绑定一行，行的创建与复用由 {@link ViewHolder} 完成。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
        this.mItemLayoutId = itemLayoutId;
    }

    public abstract void convert(ViewHolder holder, T item);

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem is not called on it.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder's position is updated on reuse, before convert runs.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    /** 换成新的列表（不复制）并刷新 */
    public void updateItems(List<T> datas) {
        // The caller's list is kept rather than copied, so later changes to it appear after the
        // next notifyDataSetChanged.
        mDatas = datas;
        notifyDataSetChanged();
    }
}
