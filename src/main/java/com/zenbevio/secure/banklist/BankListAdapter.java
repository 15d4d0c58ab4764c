/*
 * Adapts a list of BankItem objects into bank rows, reusing each row's BankViewHolder through the
 * view's tag. A row is enabled, with its status label hidden, only when the item's state is 0. The
 * check mark shows only on rows whose bankcode and cardtype both match selectedItem. setItems
 * refreshes the list, but setSelectedItem does not, so the list must be redrawn to move the check
 * mark.
 */
package com.zenbevio.secure.banklist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevio.secure.model.BankItem;
import com.zenbevio.secure.ui.BankItemView;
import com.zenbevio.secure.res.Constants2;

import java.util.List;

/**
 * 银行列表适配器。
 */
public class BankListAdapter extends BaseAdapter {

	public List items;

	private Context context;

	public BankItem selectedItem;

	class BankViewHolder {

		TextView nameView;

		TextView statusView;

		ImageView checkView;

		View root;

		public BankViewHolder(View root) {
			this.root = root;
			nameView = (TextView) root.findViewById(Constants2.ViewIds.bankName);
			statusView = (TextView) root.findViewById(Constants2.ViewIds.bankStatus);
			checkView = (ImageView) root.findViewById(Constants2.ViewIds.bankChecked);
		}
	}

	public BankListAdapter(Context context) {
		super();
		this.context = context;
	}

    private void bindView(BankViewHolder holder, int position) {
		BankItem item = getItemAt(position);
        if (isEnabled(position)) {
            holder.statusView.setVisibility(View.GONE);
             holder.root.setEnabled(true);
        } else {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.root.setEnabled(false);
        }
		
		// With no selection every check mark is hidden. A match needs both bankcode and cardtype,
		// so the same bank with a different card type stays unchecked.
		if (selectedItem == null) {
			holder.checkView.setVisibility(View.GONE);
		} else if (!selectedItem.bankcode.equals(item.bankcode)
				|| !selectedItem.cardtype.equals(item.cardtype)) {
			holder.checkView.setVisibility(View.GONE);
		} else {
			holder.checkView.setVisibility(View.VISIBLE);
		}

		holder.nameView.setText(item.bankname);
	}

	public BankItem getItemAt(int position) {
		// items must hold BankItem objects; getCount treats a null list as empty.
		return (BankItem) items.get(position);
	}

	public void setSelectedItem(BankItem item) {
		selectedItem = item;
	}

	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BankViewHolder holder;
		if (convertView == null) {
			BankItemView root = new BankItemView(context);
			holder = new BankViewHolder(root);
			root.setTag(holder);
			convertView = root;
		} else {
			holder = (BankViewHolder) convertView.getTag();
		}

		bindView(holder, position);

		return convertView;
	}
	
	/**
	 * 根据状态来判断是否是可用的。
	 */
	@Override
    public boolean isEnabled(int position) {
		BankItem item = getItemAt(position);
		// Only state 0 enables a row. A state of 1 disables it, and bindView then shows its status
		// label.
		return item.state.equals("0");
	}

}
