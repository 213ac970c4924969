/*
 * Feeds the activity's commitList into a list, one row per comment. The list is read through the
 * activity on every call, so a callback that replaces commitList only has to call
 * notifyDataSetChanged for the new rows to show.
 */
package com.rentenia.bmhshuihulu.mall.proprietary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;

/**
 * The comments of the product page: who, when and what.
 */
final class CommitAdapter extends BaseAdapter {
	private final ProductDetatilActivity activity;

	CommitAdapter(ProductDetatilActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list, before the detail reply has arrived, counts as zero rows, so the list draws
		// nothing.
		return activity.commitList == null ? 0 : activity.commitList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.commitList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(activity).inflate(R.layout.product_commit_item, parent, false);
		ProductDetailCommitEntity commit = activity.commitList.get(position);
		((TextView) view.findViewById(R.id.commitUserTv)).setText(commit.getUserName() + "  " + commit.getCreated());
		((TextView) view.findViewById(R.id.commitContentTv)).setText(commit.getContent());
		return view;
	}
}
