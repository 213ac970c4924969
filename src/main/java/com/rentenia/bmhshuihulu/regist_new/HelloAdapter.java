/*
 * List adapter over RoundUserEntity rows. Each row inflates say_hello_item once and reuses it
 * after that. The name goes into tvName, and ImageLoader2 loads the head image into ivAvatar.
 */
package com.rentenia.bmhshuihulu.regist_new;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.net.entity.RoundUserEntity;
import com.rentenia.tools.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * The users ActSayHello offers to greet: avatar and name.
 */
final class HelloAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	/**
	 * Starts as an empty list, so getCount is 0 until setData gives a list.
	 */
	private List<RoundUserEntity> users = new ArrayList<RoundUserEntity>();

	HelloAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Empties the list in place, so after setData it also empties the caller's list, then redraws.
	 */
	final void clearData() {
		users.clear();
		notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list itself, not a copy, and doesn't notify, so nothing redraws until
	 * notifyDataSetChanged runs. Passing null makes getCount throw.
	 */
	final void setData(List<RoundUserEntity> data) {
		users = data;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the user's UserID, so two rows for the same user share an id.
		return users.get(position).getUserID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old views, and both name and image are set again below, so no
		// stale user shows.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.say_hello_item, parent, false);
		RoundUserEntity user = users.get(position);
		((TextView) convertView.findViewById(R.id.tvName)).setText(user.getUserName());
		ImageLoader2.displayImage((ImageView) convertView.findViewById(R.id.ivAvatar), user.getHeadImgUrl());
		return convertView;
	}
}
