/*
 * Backs the area picker's list. items is replaced as a whole by ModifyCallback, which then
 * notifies the adapter, and AddressItemClickListener reads rows back through getItem.
 */
package com.rentenia.bmhshuihulu.more;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The provinces, or a province's cities, of the area picker, one name a row.
 */
final class AddressAdapter extends BaseAdapter {

	private final SettingAddressActivity activity;
	List<AddressSetEntity> items = new ArrayList<AddressSetEntity>();

	AddressAdapter(SettingAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public AddressSetEntity getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).getID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) convertView).setText(items.get(position).getName());
		return convertView;
	}
}
