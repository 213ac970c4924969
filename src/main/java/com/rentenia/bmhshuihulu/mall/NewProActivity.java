/*
 * Shows a pull-to-refresh grid of mall products for one product id passed in the launching intent.
 * onCreate wires NewProRefreshListener and NewProLoadMoreListener to the refresh view and then
 * starts a refresh. The refresh path requests page 1 and caches the raw JSON per id in the default
 * shared preferences. It then hands that JSON to parseProductList, which replaces the grid's
 * items. pageIndex and noMoreData are the paging state that the listeners and callbacks share.
 */
package com.rentenia.bmhshuihulu.mall;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.App;
import com.rentenia.bmhshuihulu.net.entity.ResultEntity;
import com.rentenia.bmhshuihulu.widgets.PullToRefreshView1;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.List;

import org.json.JSONObject;

/**
 * 商城商店界面
 * 
 */
public class NewProActivity extends Activity implements View.OnClickListener {

	/**
	 * Set once the server reports a current page of at least the page total; refresh clears it,
	 * and load-more checks it before requesting.
	 */
	boolean noMoreData;

	public static List<MallEntity> proList = null;

	/**
	 * The next page to request; each open screen pages on its own.
	 */
	public int pageIndex = 1;
	/**
	 * Static, so every instance requests pages of the same size.
	 */
	public static int pageSize = 20;
	// 结果总页数
	public static int totalPages = 1;
	// 结果总条数
	public static int totalRows = 0;

	private TextView titleView, backView;
	GridView gridView = null;
	MallGridAdapter adapter = null;
	private List<MallEntity> proEntities = null;
	private View rootView = null;
	/**
	 * Read from the intent extra "proid", defaulting to 1; it is sent with each request and is
	 * also the suffix of the cache key.
	 */
	public int proId = 1;
	/**
	 * Sent as the first request parameter; this class keeps it at 2.
	 */
	public int listType = 2;
	private GridView listGrid = null;
	PullToRefreshView1 refreshView = null;
	private String title="";

	/**
	 * The key is "pro_list" plus the id, so id 3 reads "pro_list3"; an id with nothing stored
	 * yields an empty string.
	 */
	static String readCache(int id) {
		return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString("pro_list" + id, "");
	}

	/**
	 * Clears the adapter first, so the parsed page replaces what was shown. An empty or malformed
	 * body throws inside the try block, which leaves the grid empty and shows the no-data view.
	 */
	void parseProductList(String json) {
		Log.d("wall", json);
		adapter.clearItems();
		try {
			// throws on malformed JSON
			new JSONObject(json);
			Gson gson = new Gson();
			ResultEntity result = gson.fromJson(json, ResultEntity.class);
			// 数据
			JsonArray items = result.getContent();
			result.getExtras();
			// Static totals, so each parse overwrites the values for all instances.
			totalPages = result.getPageTotal();
			totalRows = result.getRowTotal();

			List<MallEntity> templist = gson.fromJson(items,
					new NewProListTypeToken(this).getType());

			adapter.addItems(templist);
			adapter.notifyDataSetChanged();
			// 判断是否是最后一页
			if (result.getCurrentPage() >= result.getPageTotal())
				noMoreData = true;
			// The no-data view shows only when the parsed page added no items.
			if (adapter.getItems().size() == 0)
				findViewById(R.id.rlNoData_g).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.rlNoData_g).setVisibility(View.GONE);

		} catch (Exception e) {
			findViewById(R.id.rlNoData_g).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * commit() writes synchronously on the calling thread and replaces any earlier JSON stored for
	 * this id.
	 */
	static void saveCache(String json, int id) {
		PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit()
				.putString("pro_list" + id, json).commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.newpro_list);
		gridView = (GridView) findViewById(R.id.shoplist);
		// Defaults to 1 when the intent carries no "proid" extra.
		proId = getIntent().getIntExtra("proid", 1);
		title= getIntent().getStringExtra("title");
		titleView=((TextView) findViewById(R.id.tvTitle));
		titleView.setText(title);
		backView = (TextView) findViewById(R.id.tvHeaderLeft);
		backView.setOnClickListener(this);
		findViewById(R.id.rlNoData_g).setVisibility(View.GONE);
		// 下拉刷新
		refreshView = (PullToRefreshView1) findViewById(R.id.pullToRefresh1);
		refreshView.setOnRefreshListener(new NewProRefreshListener(this));
		refreshView.setOnLoadMoreListener(new NewProLoadMoreListener(this));
		adapter = new MallGridAdapter(this, gridView);
		gridView.setAdapter(adapter);
		// The listeners and the adapter are in place before the refresh starts, so the first
		// response finds them set.
		refreshView.startRefresh();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header's left text acts as a back button and closes the screen.
		case R.id.tvHeaderLeft:
			finish();
			break;

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
