/*
 * Adapts a list of items to list rows and leaves the binding of each row to subclasses through
 * convert. getView picks a layout from getItemViewType: type 0 uses the main layout, and any other
 * type uses the layout given to setOtherItemLayout. It then gets a recycled or new BaseViewHolder,
 * calls convert with the item at that position and returns the holder's view.
 */
package com.talnono.znm.baseclass;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseCommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected LayoutInflater mInflater;
	protected int mItemLayoutId;

	/**
	 * Stays 0 until setOtherItemLayout is called, and is used for every view type other than 0.
	 */
	protected int mOtherItemLayout;

	public BaseCommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	public abstract void convert(BaseViewHolder helper, T item);

	private BaseViewHolder getViewHolder(int position, View convertView,
			ViewGroup parent) {
		int itemViewType = getItemViewType(position);
		// BaseAdapter reports type 0 for every position unless a subclass overrides
		// getItemViewType, so by default only mItemLayoutId is used.
		int ItemLayoutId =itemViewType==0? mItemLayoutId:mOtherItemLayout;
		return BaseViewHolder.getInstance(mContext, convertView, parent,
				ItemLayoutId, position);
	}

	@Override
	public int getCount() {
		// A null list makes this throw NullPointerException, so callers must pass a list, even an
		// empty one.
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder viewHolder = getViewHolder(position, convertView,
				parent);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();

	}

	public void setOtherItemLayout(@LayoutRes int otherItemLayout) {
		this.mOtherItemLayout = otherItemLayout;
	}

	public void updateItems(List<T> datas) {
		// Keeps the passed list itself, not a copy; the notify call makes the list view ask for
		// getCount and getView again.
		mDatas = datas;
		notifyDataSetChanged();
	}
}
