/*
 * Shows one topic category, taken from its "cid" argument, as a pull-to-refresh list with an ad
 * banner as the list header. onCreate opens per-cid caches. onCreateView maps the cid to a page
 * id, registers for network-state changes, shows any cached page and then calls loadData. showData
 * puts a result page into the list adapter and into TopicListCache, calls loadPage for the next
 * page number, and logs a statistics event for the category. loadPageData fetches a page by number
 * and sends nothing while the loading flag is set.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.amusement.AsmTuiJianEntity;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.net.NetworkStateListener;
import com.rentenia.bmhshuihulu.net.ReceiverFront;
import com.rentenia.bmhshuihulu.net.entity.ResultEntity;
import com.rentenia.bmhshuihulu.viewpager.weight.AdvertisementLayout;
import com.rentenia.bmhshuihulu.viewpager.weight.BannerClickCallback;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.ItemListAdapter;
import com.rentenia.bmhshuihulu.widgets.PullToRefreshView1;
import com.rentenia.bmhshuihulu.yueba.guanggao.AdvertisementEntity;
import com.rentenia.tools.AdJumper;
import com.rentenia.tools.JsonUtil;
import com.rentenia.tools.KeyValueCache;
import com.rentenia.tools.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class TopicListPageView extends Fragment implements

	NetworkStateListener, BannerClickCallback {

	private static Map<Integer, TopicListPageView> instances = new HashMap<Integer, TopicListPageView>();

	/**
	 * cids and tabIds are parallel arrays: the cid at index i maps to pageId tabIds[i]; for
	 * example, cid 7 is at index 3 and gives 99.
	 */
	private static final int[] cids = new int[] { 0, 2, 3, 7, 5, 6 };
	
	private static final int[] tabIds = new int[] { 96, 97, 98, 99, 100,
			101 };

	/**
	 * Stays 0 when the cid is not in cids, and loadData then sends no request.
	 */
	private int pageId;
	//网络加载异常布局
	private LinearLayout networkLayout;

	ItemListAdapter listAdapter;

	KeyValueCache adCache;

	KeyValueCache dataCache;

	/**
	 * Holds a Date, which isContentExpired compares with the current time.
	 */
	KeyValueCache expiredCache;

	/**
	 * Page number that showData uses to place items and to key TopicListCache.
	 */
	int page = 1;

	// 每页条数
	private int pageSize = 10;

	/**
	 * While set, loadPageData sends no request.
	 */
	boolean loading = false;

	PullToRefreshView1 refreshView;

	ListView listView;

	private boolean pendingRefresh = false;

	AdvertisementLayout adLayout;

	int cid;

	List<AsmTuiJianEntity> adEntities;

	/**
	 * The arguments must hold "cid" as a numeric string, as showTopicMenus supplies it; each cid
	 * gets its own ad, data and expiry caches.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//cid的数据库的查询条件
		this.cid = Integer.parseInt(getArguments().getString("cid"));
		//广告数据缓存，key以cid区分
		this.adCache = new KeyValueCache("topic_list_ad_data" + cid, (byte) 0);
		//列表数据缓存
		this.dataCache = new KeyValueCache("topic_list_data" + cid, (byte) 0);
		//过期时间缓存
		this.expiredCache = new KeyValueCache("topic_list_expired" + cid, (byte) 0);
	}

	@SuppressLint("UseValueOf")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// 根据cid找到对应的pageId
		for (int i = 0; i < cids.length; i++) {
			// There is no break, so the last match would win; cids holds no duplicates, so at most
			// one index matches.
			if (cids[i] == cid) {
				this.pageId = tabIds[i];
			}
		}
		
		for (int i = 0; i < cids.length; i++) {
			if (cids[i] == cid) {
				/*
				 * 为已存在的同cid视图页注册网络状态监听
				 */
				for (short j = 0; j < TopicListActivity.fragments.size(); j++) {
					if (TopicListActivity.fragments.get(j) instanceof TopicListPageView) {
						TopicListPageView itemPage = (TopicListPageView) TopicListActivity.fragments
								.get(j);

						if (itemPage.getArguments().getString("cid")
								.equals(String.valueOf(cid))) {
							//注册
							ReceiverFront.register("aiba" + cid, itemPage);
						}					
					}
				}

				// Leaves the outer loop after the first matching cid.
				break;
			}
		}

		View view = inflater.inflate(R.layout.viewpager_context_layout, null);

		refreshView = (PullToRefreshView1) view.findViewById(R.id.pullToRefresh);
		listView = (ListView) view.findViewById(R.id.lv);

		adLayout = new AdvertisementLayout(getActivity());
		adLayout.setDefaultImage(R.drawable.default_guang_gao);

		// 将广告布局作为列表头
		try {

			// The header is added before setAdapter; any exception here is swallowed, and the list
			// then has no banner.
			listView.addHeaderView(adLayout);
		} catch (Exception e) {
		}
		
		adLayout.setBannerClickCallback(this);
		listAdapter = new ItemListAdapter(getActivity(), new ItemFieldMap(this));
		listAdapter.setItemListener(new TopicItemBinder(this));

		//给刷新的布局设置listener
		refreshView.setOnRefreshListener(new RefreshListener(this));

		// 上拉加载更多
		refreshView.setOnLoadMoreListener(new LoadMoreListener(this));
		// 绑定listView
		listView.setAdapter(listAdapter);

		// 设置更新时间
		refreshView.setLastUpdateTime(new Date().toLocaleString());

		// 从缓存中取出一个page的数据
		String content = dataCache.get();
		// An empty or missing cached page stops the refresh indicator. Otherwise the cached page
		// is shown with synCache true, which clears the adapter first.
		if (content == null || content.isEmpty()) {
			refreshView.stopRefresh();
		}else{
			//如果在缓存里取出了数据，先进行页面的填充，快速显示
			showData(content, true);
		}

		// The network request is always made, even after cached content has been shown.
		loadData();

		// 异常提示布局
		networkLayout = (LinearLayout) view
				.findViewById(R.id.networkLayout);

		// 设置setBt
		Button setBt = (Button) view.findViewById(R.id.setBt);
		setBt.setOnClickListener(new NetworkSettingsClickListener(this));

		// Sets the overlay's first state; onResume, loadPageData and onNetStateChanged update it
		// later.
		ApiClient.getInstance();
		if (!ApiClient.isNetworkAvailable()) {
			networkLayout.setVisibility(View.VISIBLE);
		} else {
			networkLayout.setVisibility(View.GONE);
		}

		return view;
	}

	// 解析广告数据并显示到广告布局
	final void showAd(String data) {
		// Each content item needs title, url and txt1. An exception leaves adEntities holding the
		// items parsed so far, and the banner does not receive them.
		try {
			JsonArray content = new Gson().fromJson(data, ResultEntity.class).getContent();
			adEntities = new ArrayList<AsmTuiJianEntity>(content.size());
			for (JsonElement element : content) {
				JsonObject item = element.getAsJsonObject();
				AsmTuiJianEntity entity = new AsmTuiJianEntity();
				entity.title = item.get("title").getAsString();
				entity.url = item.get("url").getAsString();
				entity.setPic(item.get("txt1").getAsString());
				adEntities.add(entity);
			}
			// An empty result leaves the banner unchanged.
			if (adEntities.size() > 0) {
				adLayout.setAdList(adEntities);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	boolean requesting = false;

	final void loadData() {

		// pageId 0 means the cid was not mapped; requesting stops overlapping fetches.
		if (pageId != 0 && !requesting) {

			requesting = true;

			ApiClient.getInstance().fetchTopicList(pageId, new CacheCallBack(this));
		}

	}

	final void showData(String data, boolean synCache) {

		// Returns early on empty data, or before onCreateView has made the adapter, so no
		// statistics event is sent in those cases.
		if (data == null || data.isEmpty()) {
			return;
		}

		if (listAdapter == null) {
			return;
		}

		// true replaces the list contents, false appends to them.
		if (synCache) {
			listAdapter.clear();
		}

		Gson gson = new Gson();

		try {

			SparseArray<TopicListItemData> pageData = new SparseArray<TopicListItemData>();

			ResultEntity result = gson.fromJson(data, ResultEntity.class);

			for (int i = 0; i < result.getContent().size(); i++) {

				// 结果实体
				Map<String, Object> entity = JsonUtil.toMap(result
						.getContent().get(i));

				listAdapter.add(entity);

				TopicListItemData item = new TopicListItemData();

				// Each item needs TopicId as integer text and Title; an exception stops the loop
				// and skips the caching below.
				item.topicId = Integer.parseInt(entity.get("TopicId")
						.toString());
				item.title = entity.get("Title").toString();
				//按页计算的位置
				pageData.put((page - 1) * pageSize + i, item);
			}

			result.getCurrentPage();

			result.getPageTotal();

			listAdapter.notifyDataSetChanged();

			// 将当前页的数据加入缓存，第1页时先清空缓存
			TopicListCache cache = TopicListCache.getInstance(cid);
			// Page 1 clears the cache first, so a refresh drops pages loaded earlier.
			if (page == 1) {
				cache.clear();
			}
			cache.addPage(page, pageData);

			// After page 2 is stored, loadPage is called for page 3.
			int cpage = this.page + 1;
			cache.loadPage(cpage);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		String labelName = null;
		int labelNumber = 0;


		// Maps a cid to a statistics event id and label; for example, cid 7 sends id 5. A cid not
		// listed here sends no event.
		switch (cid) {
		case 0:
			labelNumber = 1;
			labelName = "爱吧列表-精选";
			break;

		case 2:
			labelNumber = 3;
			labelName = "爱吧列表-性感秀";
			break;

		case 3:
			labelNumber = 4;
			labelName = "爱吧列表-搞笑动图";
			break;

		case 5:
			labelNumber = 6;
			labelName = "爱吧列表-内涵笑话";
			break;

		case 6:
			labelNumber = 7;
			labelName = "爱吧列表-闲聊吐槽";
			break;

		case 7:
			labelNumber = 5;
			labelName = "爱吧列表-热辣宝贝";
			break;

		default:
			break;

		}

		if (labelName != null) {
			// A failure in the statistics call is caught, so the list update above is not
			// affected.
			try {
				StatService.onEvent(getActivity(), String.valueOf(labelNumber), labelName,
						1);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onDestroy() {
		//取消注册
		ReceiverFront.unregister("aiba" + cid);
		super.onDestroy();
	}

	@Override
	public void onItemClick(int position) {
		// position indexes adEntities directly; only a null list is guarded against.
		if (adEntities != null) {

			AsmTuiJianEntity entity = adEntities.get(position);

			if (entity != null) {
				AdvertisementEntity tempAdEntity = new AdvertisementEntity();
				tempAdEntity.setTitle(entity.getTitle());
				tempAdEntity.setUrl(entity.getUrl());
				tempAdEntity.setImagePath(entity.getTxt1());

				AdJumper.jump(tempAdEntity, getActivity());
			}
		}
	}

	/**
	 * 显示网络异常，Hidden为false显示，为true隐藏
	 * 
	 * @param isHidden
	 */
	@Override
	public final void onNetStateChanged(boolean isHidden) {
			// true hides the network-error layout and false shows it.
			if (isHidden) {
				networkLayout.setVisibility(View.GONE);
			} else {
				networkLayout.setVisibility(View.VISIBLE);
			}
	}

	/**
	 * Content counts as expired when there is no cached data, no stored Date, or the current time
	 * is at or after the stored time. Any exception makes it count as not expired.
	 */
	public final boolean isContentExpired() {

		boolean isExpired;

		try {
			if (dataCache.get() == null) {
				isExpired = true;
			} else {
				Date expiredDate = (Date) expiredCache.getObject();
				isExpired = expiredDate == null ? true : new Date().getTime() >= expiredDate.getTime();
			}
		} catch (Exception e) {
			LogUtil.log();
			ConfirmDialog.showToast("com.rentenia.bmhshuihulu.aiba.TopicListPageView.isContentExpired()空指针异常");
			e.printStackTrace();
			isExpired = false;
		}
	     
	     return isExpired;

	}

	// 刷新
	public final void reload() {
		(new RefreshHandler(this)).sendMessage(new Message());
	}

	/**
	 * The overlay is updated even when the request is skipped because loading is set.
	 */
	public final void loadPageData(int page_) {
		ApiClient.getInstance();
		if (!ApiClient.isNetworkAvailable()) {
			//显示网络加载异常界面
			networkLayout.setVisibility(View.VISIBLE);
		} else {
			//隐藏网络加载异常界面
			networkLayout.setVisibility(View.GONE);
		}

		// A callback is created on every call but sent only when no load is in progress.
		PageCallBack cbk = new PageCallBack(this, page_);
		if (!loading) {
			loading = true;
			ApiClient.getInstance().fetchPage(cid, page_, pageSize, cbk);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ApiClient.getInstance();
		if (!ApiClient.isNetworkAvailable()) {
			//显示网络加载异常界面
			networkLayout.setVisibility(View.VISIBLE);
		} else {
			//隐藏网络加载异常界面
			networkLayout.setVisibility(View.GONE);
		}
		// adLayout is created in onCreateView, so this relies on the view already existing.
		adLayout.resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		//暂停
		adLayout.pause();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

}
