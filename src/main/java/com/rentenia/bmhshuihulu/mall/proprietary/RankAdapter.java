/*
 * Shows the ranked products in a grid. setData puts the given list in place of the one held but
 * does not notify, so the caller must call notifyDataSetChanged afterwards.
 */
package com.rentenia.bmhshuihulu.mall.proprietary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.tools.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * The ranking strip of the product page: each product's picture, title and price.
 */
final class RankAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Starts as an empty list so the grid can be drawn before any data arrives.
	 */
	private List<ProductDetailRankEntity> ranks = new ArrayList<ProductDetailRankEntity>();

	RankAdapter(Context context, GridView grid) {
		this.context = context;
	}

	void setData(List<ProductDetailRankEntity> ranks) {
		this.ranks = ranks;
	}

	@Override
	public int getCount() {
		return ranks.size();
	}

	@Override
	public Object getItem(int position) {
		return ranks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the products' item ids, not their positions.
		return ranks.get(position).getItemId();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.product_card_item, parent, false);
		ProductDetailRankEntity rank = ranks.get(position);
		ImageLoader2.displayImage((ImageView) view.findViewById(R.id.cardImg), rank.getPic());
		((TextView) view.findViewById(R.id.cardTitleTv)).setText(rank.getTitle());
		((TextView) view.findViewById(R.id.cardPriceTv)).setText("￥" + rank.getPrice());
		return view;
	}
}
