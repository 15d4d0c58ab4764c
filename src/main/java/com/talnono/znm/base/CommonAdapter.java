/*
 * A generic ListView adapter over a list of T. For each row, getView gets a ViewHolder from
 * ViewHolder.get using the row layout id and passes it, with the row's item and position, to the
 * subclass's convert. It then returns the holder's view. The adapter keeps the caller's list by
 * reference. updateItems swaps in a new list and calls notifyDataSetChanged so the list view asks
 * for its rows again.
 */
package com.talnono.znm.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talnono.znm.baseclass.ViewHolder;

import java.util.List;

/**
 * 列表适配器（布局在前、数据在后）：子类在 convert 中绑定一行，并拿到该行的位置。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected final int layoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.mDatas = datas;
    }

    protected abstract void convert(ViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        // A null list counts as empty, so a list view on a null list asks for no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a row's id changes whenever items ahead of it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /** 换成新的列表（不复制）并刷新 */
    public void updateItems(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }
}
