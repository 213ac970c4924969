/*
 * Row holder for ItemListAdapter: keeps the row's root view, tags that view with itself, and
 * carries the item currently bound to the row, which the adapter swaps when the view is reused.
 */
package com.rentenia.bmhshuihulu.widgets;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public final class ViewHolder {
	
	private final View root;
	private final Map<String, Object> extras;
	Object data;
	final ItemListAdapter adapter;
	
	public ViewHolder(ItemListAdapter adapter, View root, Object data) {
		this.adapter = adapter;
		this.root = root;
		this.data = data;
		this.extras = new HashMap<String, Object>();
		this.root.setTag(this);
	}
	
	/**
	 * Searches the row's view tree on every call; nothing is cached.
	 */
	public final View findView(int id) {
		return root.findViewById(id);
	}

	public final Object getData() {
		return data;
	}
}
