/*
 * Grid adapter for mall products. It owns a growing list of MallEntity items and binds each one to
 * a recycled mall_shop_item row through MallItemHolder. Tapping a row's image area opens the
 * product detail page. Images come from an ImageLoader, which either returns a cached drawable at
 * once or later calls MallImageCallback; that callback finds the row's ImageView in gridView by
 * its url tag.
 */
package com.rentenia.bmhshuihulu.mall;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.web.WebViewActivity;
import com.rentenia.tools.ImageLoader;
import com.rentenia.tools.LogUtil;
import com.rentenia.tools.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public final class MallGridAdapter extends BaseAdapter implements
		View.OnClickListener {

	/**
	 * Both constructors do the same work. The detail url is built once from ApiClient's base url,
	 * and the product id is appended on each click.
	 */
	public MallGridAdapter(Context context, GridView gridView) {
		this.imageLoader = null;
		this.detailUrl = ApiClient.getInstance().getBaseUrl() + "/Mall/ProductDetail.aspx?id=";
		this.loadImages = true;
		this.context = context;
		this.items = new ArrayList<MallEntity>();
		this.gridView = gridView;
		this.imageLoader = new ImageLoader();
	}

	public MallGridAdapter(FragmentActivity activity, GridView listView) {
		this.imageLoader = null;
		this.detailUrl = ApiClient.getInstance().getBaseUrl() + "/Mall/ProductDetail.aspx?id=";
		this.loadImages = true;
		this.context = activity;
		this.items = new ArrayList<MallEntity>();
		this.gridView = listView;
		this.imageLoader = new ImageLoader();
	}

	/**
	 * Returns the live list, so changes made by callers affect the grid.
	 */
	public final List<MallEntity> getItems() {
		return this.items;
	}

	/**
	 * Appends without notifying, so the caller must call notifyDataSetChanged. A null list adds
	 * nothing.
	 */
	public final void addItems(List<MallEntity> listProducts) {
		if (listProducts != null) {
			this.items.addAll(listProducts);
		}
	}

	public final void clearItems() {
		this.items.clear();
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		if (this.items.size() == 0) {
			return 0;
		} else {
			return this.items.size();
		}
	}

	@Override
	public final Object getItem(int i) {
		return this.items.get(i);
	}

	@Override
	public final long getItemId(int i) {
		return 0L;
	}

	@Override
	public final View getView(int position, View view, ViewGroup viewGroup) {
		MallItemHolder shopItemHolder;
		// A row is inflated only when no recycled view is passed in; on reuse, the holder stored
		// in the tag avoids repeated findViewById calls.
		if (view == null) {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.mall_shop_item, null);
			shopItemHolder = new MallItemHolder(this);
			shopItemHolder.image = (ImageView) view.findViewById(R.id.shopimg);
			shopItemHolder.price = (TextView) view.findViewById(R.id.price);
			shopItemHolder.container = (RelativeLayout) view
					.findViewById(R.id.pro_img);

			view.setTag(shopItemHolder);
		} else {
			shopItemHolder = (MallItemHolder) view.getTag();
		}
		MallEntity shopItem = this.items.get(position);
		// onClick reads back the product id stored in this tag.
		shopItemHolder.container.setTag(
				Integer.valueOf(shopItem.getProductId()));
		shopItemHolder.container.setOnClickListener(this);

		// The url tag lets MallImageCallback find this view. A recycled row gets the new url, so a
		// late result for the old url no longer matches it.
		shopItemHolder.image.setTag(shopItem.getProductImg());
		Drawable cachedImage = imageLoader.loadDrawableAsync(
				shopItem.getProductImg(), position, new MallImageCallback(this));
		// A null result shows the placeholder, which the callback may replace later.
		if (cachedImage == null) {
			shopItemHolder.image.setImageResource(R.drawable.pro_default);
		} else {
			shopItemHolder.image.setImageDrawable(cachedImage);

		}
		shopItemHolder.price
				.setText(Html
						.fromHtml("<html><font color='#ffde00' >\u00a5</font>"
								+ shopItem.getProductPrice() + "</html>"));
		// The height is half of the screen width less 8dp, using integer division; for example,
		// (1080 - 24) / 2 = 528 px at 3x density.
		shopItemHolder.image.getLayoutParams().height = (ScreenUtil
				.getScreenWidth() - ScreenUtil.dp2px(8.0f)) / 2;
		return view;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.pro_img: {
			// For example, id 42 opens detailUrl followed by 42.
			int tag = ((Integer) v.getTag()).intValue();
			try {
				LogUtil.i("保护爱商城详情" + detailUrl + tag);
				WebViewActivity.startWithoutTid(context,
						(new StringBuilder()).append(detailUrl).append(tag)
								.toString(), "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		}
	}

	private Context context;
	GridView gridView;
	private ImageLoader imageLoader;
	private ArrayList<MallEntity> items;
	private String detailUrl;
	private boolean loadImages;

}
