/*
 * Lists the products of one class in a grid. onCreate reads typeId (default 1) and the title from
 * the intent, and shows the page cached under recomm_mall_list plus typeId. It then requests page
 * 1 with 20 items, and caches and shows the reply. showProducts swaps the products list and
 * toggles the no-data view. instance is set in onCreate and cleared in onDestroy.
 */
package com.rentenia.bmhshuihulu.mall.proprietary;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.mall.MallEntity;
import com.rentenia.bmhshuihulu.mall.MallTagEntity;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.net.entity.ResultEntity;
import com.rentenia.tools.ImageLoader2;
import com.rentenia.tools.LogUtil;
import com.rentenia.tools.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * The recommended products of a class (extras "typeId", "title"), its first page; a tap opens the
 * product's own page, whose Back comes back here while this screen is open (instance).
 */
public class RecommProList extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	public static RecommProList instance;
	private int typeId;
	/**
	 * Replaced as a whole by showProducts; the adapter and onItemClick both read it by position.
	 */
	List<MallEntity> products = new ArrayList<MallEntity>();
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			return products.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are product ids, the same values onItemClick passes on.
			return products.get(position).getProductId();
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null)
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_card_item, parent, false);
			MallEntity product = products.get(position);
			ImageLoader2.displayImage((ImageView) view.findViewById(R.id.cardImg), product.getProductImg());
			((TextView) view.findViewById(R.id.cardTitleTv)).setText(product.getTitle());
			((TextView) view.findViewById(R.id.cardPriceTv)).setText("￥" + product.getProductPrice());
			return view;
		}
	};

	/**
	 * An empty or null string returns before touching any view. A reply whose list is null keeps
	 * the old products but still sets the no-data view from them.
	 */
	void showProducts(String json) {
		if (TextUtils.isEmpty(json))
			return;
		try {
			Gson gson = new Gson();
			List<MallEntity> list = gson.fromJson(gson.fromJson(json, ResultEntity.class).getContent(),
					new TypeToken<List<MallEntity>>() {
					}.getType());
			if (list != null) {
				products = list;
				adapter.notifyDataSetChanged();
			}
			// Runs after the swap so the empty view matches the list now shown: a reply with []
			// shows it, and one with a product hides it.
			findViewById(R.id.rlNoData_g).setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
		} catch (RuntimeException e) {
			LogUtil.error("推荐商品: " + e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newpro_list);
		instance = this;
		typeId = getIntent().getIntExtra("typeId", 1);
		((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.tvHeaderLeft).setOnClickListener(this);
		GridView grid = (GridView) findViewById(R.id.shoplist);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		// The class id is appended to the cache key, so each class keeps its own copy; typeId 5
		// uses recomm_mall_list + 5.
		showProducts(ScreenUtil.getCache(MallTagEntity.recomm_mall_list + typeId));
		// Only the first page of 20 is requested; nothing here loads later pages.
		ApiClient.getInstance().requestProductList(2, typeId, 1, 20, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String json) {
				ScreenUtil.putCache(MallTagEntity.recomm_mall_list + typeId, json);
				showProducts(json);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ProductDetatilActivity.start(this, String.valueOf(products.get(position).getProductId()));
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Cleared so instance does not keep this screen reachable after it is destroyed.
		instance = null;
		super.onDestroy();
	}
}
