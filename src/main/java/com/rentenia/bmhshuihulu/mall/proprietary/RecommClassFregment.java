/*
 * Draws a two-column grid of recommended classes. onCreateView first shows whatever reply is
 * cached under MallTagEntity.recomm_mall, then requests fresh data. Each reply is cached and shown
 * through the same showClasses path, which replaces the classes list and notifies the inner
 * adapter. Taps read the same list, so the grid and the click handler agree on positions.
 */
package com.rentenia.bmhshuihulu.mall.proprietary;

import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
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
import com.rentenia.bmhshuihulu.amusement.AsmTuiJianEntity;
import com.rentenia.bmhshuihulu.mall.MallTagEntity;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.net.entity.ResultEntity;
import com.rentenia.bmhshuihulu.web.WebViewActivity;
import com.rentenia.tools.ImageLoader2;
import com.rentenia.tools.LogUtil;
import com.rentenia.tools.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 小编推荐: the classes the editors recommend, each a picture and a title. The list is cached and
 * the cached one shows first; a tap opens the class's link (a page, or a screen of the app).
 */
public class RecommClassFregment extends Fragment implements AdapterView.OnItemClickListener {

	/** Sent as the type of the recommend request. */
	protected int requestType = 203;
	/**
	 * Replaced as a whole by showClasses, never changed in place; the adapter reads it on every
	 * call.
	 */
	List<AsmTuiJianEntity> classes = new ArrayList<AsmTuiJianEntity>();
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return classes.size();
		}

		@Override
		public Object getItem(int position) {
			return classes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null)
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_card_item, parent, false);
			ImageLoader2.displayImage((ImageView) view.findViewById(R.id.cardImg), classes.get(position).getTxt1());
			((TextView) view.findViewById(R.id.cardTitleTv)).setText(classes.get(position).getTitle());
			return view;
		}
	};

	/**
	 * Parses twice: first the reply into ResultEntity, then its content into the list. An empty or
	 * null string returns at once, a null list keeps the old one, and parse errors are only
	 * logged, so a bad cache entry or reply leaves the grid as it was.
	 */
	void showClasses(String json) {
		if (TextUtils.isEmpty(json))
			return;
		try {
			Gson gson = new Gson();
			List<AsmTuiJianEntity> list = gson.fromJson(gson.fromJson(json, ResultEntity.class).getContent(),
					new TypeToken<List<AsmTuiJianEntity>>() {
					}.getType());
			if (list != null) {
				classes = list;
				adapter.notifyDataSetChanged();
			}
		} catch (RuntimeException e) {
			LogUtil.error("小编推荐: " + e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(2);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		// The cached reply is shown before the request so the grid is not empty while the request
		// is pending.
		showClasses(ScreenUtil.getCache(MallTagEntity.recomm_mall));
		ApiClient.getInstance().requestRecommendList(requestType, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String json) {
				// The raw reply is cached before it is parsed.
				ScreenUtil.putCache(MallTagEntity.recomm_mall, json);
				showClasses(json);
			}
		});
		return grid;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		WebViewActivity.launch(getActivity(), classes.get(position).getUrl(), classes.get(position).getTitle());
	}
}
